/* Stand-in for MPAndroidChart (not served): an axis's range, labels, grid and limit lines. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter formatter;
    private boolean drawAxisLine = true, drawGridLines = true, drawLabels = true, granularityEnabled, centerAxisLabels;
    private int gridColor = 0xFFCCCCCC, axisLineColor = 0xFF888888;
    private float gridLineWidth = 1f;
    private int labelCount = 6;
    private float granularity = 1f;
    private float min = Float.NaN, max = Float.NaN, dataMin, dataMax;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
    }

    public void setDrawAxisLine(boolean draw) {
        drawAxisLine = draw;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean draw) {
        drawLabels = draw;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(count, 25));
    }

    /** The stand-in always spreads the labels evenly over the range, as force asks. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public float getGranularity() {
        return granularity;
    }

    /** Labels in the middle between two steps of the granularity, each naming the step on its left. */
    public void setCenterAxisLabels(boolean center) {
        centerAxisLabels = center;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    /** Steps of the granularity from the whole step at or below the minimum, up to the maximum. */
    public float[] getCenteredStepValues() {
        float lo = (float) Math.floor(getAxisMinimum() / granularity) * granularity;
        int n = Math.max(0, (int) Math.ceil((getAxisMaximum() - lo) / granularity));
        float[] out = new float[Math.min(n, 25)];
        for (int i = 0; i < out.length; i++) out[i] = lo + i * granularity;
        return out;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setAxisMinimum(float min) {
        this.min = min;
    }

    public void setAxisMaximum(float max) {
        this.max = max;
    }

    public void setAxisMaxValue(float max) {
        setAxisMaximum(max);
    }

    /** The data's own range, used where no minimum or maximum was set. */
    public void calculate(float dataMin, float dataMax) {
        this.dataMin = dataMin;
        this.dataMax = dataMax;
    }

    public float getAxisMinimum() {
        return Float.isNaN(min) ? dataMin : min;
    }

    public float getAxisMaximum() {
        return Float.isNaN(max) ? dataMax : max;
    }

    /** Label values: labelCount steps over the range, rounded to the granularity when it is on. */
    public float[] getLabelValues() {
        float lo = getAxisMinimum(), hi = getAxisMaximum();
        float step = (hi - lo) / (labelCount - 1);
        if (granularityEnabled && step < granularity) step = granularity;
        List<Float> values = new ArrayList<>();
        for (float v = lo; v <= hi + 1e-3f && values.size() < 25; v += step) values.add(v);
        float[] out = new float[values.size()];
        for (int i = 0; i < out.length; i++) out[i] = values.get(i);
        return out;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}
