/* Stand-in for MPAndroidChart (not served): a line through its entries, with a circle at each. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends BaseDataSet<Entry> implements ILineDataSet {
    private float lineWidth = 1f, circleRadius = 4f, circleHoleRadius = 2f;
    private int circleColor;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
        circleColor = getColor();
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = radius;
    }

    @Override
    public float getCircleHoleRadius() {
        return circleHoleRadius;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }
}
