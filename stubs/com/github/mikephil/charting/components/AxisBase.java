/* Stand-in for MPAndroidChart (not served): an axis's range, labels, grid and limit lines. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter formatter;
    private boolean drawAxisLine = true, drawGridLines = true, drawLabels = true, granularityEnabled;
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

    public int getLabelCount() {
        return labelCount;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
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
