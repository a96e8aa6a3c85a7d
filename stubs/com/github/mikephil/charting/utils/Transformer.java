/* Stand-in for MPAndroidChart (not served): maps chart values of one axis to pixels. */
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;

public class Transformer {
    private final ViewPortHandler viewPort;
    private final XAxis xAxis;
    private final AxisBase yAxis;

    public Transformer(ViewPortHandler viewPort, XAxis xAxis, AxisBase yAxis) {
        this.viewPort = viewPort;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    public float xToPixel(float x) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return viewPort.contentLeft() + (range == 0 ? 0 : (x - xAxis.getAxisMinimum()) / range) * (viewPort.contentRight() - viewPort.contentLeft());
    }

    public float yToPixel(float y) {
        float range = yAxis.getAxisMaximum() - yAxis.getAxisMinimum();
        return viewPort.contentBottom() - (range == 0 ? 0 : (y - yAxis.getAxisMinimum()) / range) * (viewPort.contentBottom() - viewPort.contentTop());
    }

    /** Converts x,y pairs in place. */
    public void pointValuesToPixel(float[] pts) {
        // Only linear scaling of the axis range onto the content rectangle is done here, whereas
        // MPAndroidChart's matrices also apply zoom, pan and offsets.
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = xToPixel(pts[i]);
            pts[i + 1] = yToPixel(pts[i + 1]);
        }
    }
}
