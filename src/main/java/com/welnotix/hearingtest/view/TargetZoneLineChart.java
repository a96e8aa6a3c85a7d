/*
 * Extends an MPAndroidChart line chart to shade horizontal bands between two y-values of the left
 * axis, each with a colour and a label. Zones go into a list created in init. onDraw converts each
 * band's y-values to pixels with the left-axis transformer, fills the band across the content area
 * and writes its label. All of this happens before the chart itself draws, so lines and axes
 * appear on top.
 */
package com.welnotix.hearingtest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.welnotix.hearingtest.R;

import java.util.ArrayList;
import java.util.List;

public class TargetZoneLineChart extends LineChart {

    protected Paint zonePaint;
    protected TextPaint textPaint;

    private List<TargetZone> targetZones;

    public TargetZoneLineChart(Context context) {
        super(context);
    }

    public TargetZoneLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TargetZoneLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void init() {
        // The paints and zone list are created after super.init(); addTargetZone and onDraw need them
        // to exist.
        super.init();

        // These fields must stay without initializers: the base chart constructor calls init, and
        // an initializer would run afterwards and overwrite what is set here.
        zonePaint = new Paint();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // onDraw sets the text size to 30 pixels on every draw, so this density-based size never
        // reaches the drawn labels.
        textPaint.setTextSize(getResources().getDisplayMetrics().density * 20);

        zonePaint.setStyle(Paint.Style.FILL);

        targetZones = new ArrayList<>();
    }

    /**
     * Requests no redraw; call invalidate to show a zone added after the chart is drawn.
     */
    public void addTargetZone(TargetZone targetZone) {
        targetZones.add(targetZone);
    }

    /**
     * Returns the live list, so changes made through it affect the next draw.
     */
    public List<TargetZone> getTargetZones() {
        return targetZones;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (TargetZone targetZone : targetZones) {
            // only the y values are converted to pixels
            float[] xy = new float[4];
            xy[1] = targetZone.top;
            xy[3] = targetZone.bottom;
            // Converts the array in place as x,y pairs; the x entries stay 0 and go unused.
            mLeftAxisTransformer.pointValuesToPixel(xy);

            zonePaint.setColor(targetZone.color);
            // The band spans the full content width, whatever the x range.
            canvas.drawRect(mViewPortHandler.contentLeft(), xy[1],mViewPortHandler.contentRight(), xy[3], zonePaint);

            textPaint.setColor(getResources().getColor(R.color.test_item_text_color));
            textPaint.setTextSize(30);
            String x_label = "top-bottom center:" + (xy[3] - xy[1])/2;
            // Half the pixel distance between the edges, added to xy[3], puts the baseline midway:
            // edges at 100 and 300 give a baseline at 200.
            float y_label = (xy[1] - xy[3])/2;
            // The text starts at the chart's horizontal centre with the paint's default left
            // alignment, so the label extends rightward from there.
            canvas.drawText(targetZone.label, getCenter().x, xy[3]+y_label, textPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * Immutable zone: color is a colour int, and top and bottom are left-axis y-values.
     */
    public static class TargetZone {
        public final int color;
        public final float top;
        public final float bottom;
        public final String label;

        public TargetZone(int color, float top, float bottom, String label) {
            this.color = color;
            this.top = top;
            this.bottom = bottom;
            this.label = label;
        }
    }


}
