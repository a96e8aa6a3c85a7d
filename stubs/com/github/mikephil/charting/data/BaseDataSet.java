/* Stand-in for MPAndroidChart (not served): entries with their colours, axis side and value text. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {
    protected List<Integer> mColors = new ArrayList<>();
    /**
     * Empty here and never filled by this stub, whereas the library starts the value colours with
     * black.
     */
    private List<Integer> valueColors = new ArrayList<>();
    protected final List<T> mEntries;
    private final String label;
    private boolean visible = true, drawValues = true, drawIcons = true;
    private float valueTextSize = 10f;
    private int highLightColor = Color.rgb(255, 187, 115);
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public BaseDataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    /** The entry whose x is nearest, the one nearest closestToY among equals (NaN: the first). */
    @Override
    public T getEntryForXValue(float x, float closestToY) {
        // A linear scan here, so the entries need not be sorted, where the library binary-searches
        // entries it expects sorted by x.
        T best = null;
        for (T e : mEntries) {
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)
                    || (e.getX() == best.getX() && !Float.isNaN(closestToY)
                    && Math.abs(e.getY() - closestToY) < Math.abs(best.getY() - closestToY))) {
                best = e;
            }
        }
        return best;
    }

    @Override
    public boolean removeEntry(T entry) {
        return mEntries.remove(entry);
    }

    @Override
    public boolean addEntry(T entry) {
        return mEntries.add(entry);
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(int... colors) {
        mColors.clear();
        for (int c : colors) mColors.add(c);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    /** The colours of the values' text, one an entry in turn. */
    public List<Integer> getValueColors() {
        return valueColors;
    }

    public void setDrawIcons(boolean draw) {
        drawIcons = draw;
    }

    public boolean isDrawIconsEnabled() {
        return drawIcons;
    }

    @Override
    public int getColor() {
        return mColors.get(0);
    }

    @Override
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /**
     * Kept as given here; the library turns the size from dp into pixels.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    private float extreme(boolean x, boolean max) {
        float v = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (T e : mEntries) {
            float f = x ? e.getX() : e.getY();
            v = max ? Math.max(v, f) : Math.min(v, f);
        }
        // An empty set gives 0 here, whereas the library leaves its extremes at the float limits.
        return mEntries.isEmpty() ? 0 : v;
    }

    @Override
    public float getXMin() {
        return extreme(true, false);
    }

    @Override
    public float getXMax() {
        return extreme(true, true);
    }

    @Override
    public float getYMin() {
        return extreme(false, false);
    }

    @Override
    public float getYMax() {
        return extreme(false, true);
    }
}
