/* Stand-in for MPAndroidChart (not served): a horizontal line at one value of an axis. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {
    private final float limit;
    private float lineWidth = 2f;
    private int lineColor = Color.RED;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }
}
