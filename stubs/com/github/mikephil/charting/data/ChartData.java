/* Stand-in for MPAndroidChart (not served): a chart's data sets and their common ranges. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> mDataSets = new ArrayList<>();
    private float xMin, xMax, yMin, yMax;

    public ChartData() {
    }

    @SafeVarargs
    public ChartData(T... sets) {
        for (T set : sets) mDataSets.add(set);
        notifyDataChanged();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public void addDataSet(T set) {
        mDataSets.add(set);
        notifyDataChanged();
    }

    public boolean removeDataSet(int index) {
        if (index < 0 || index >= mDataSets.size()) return false;
        mDataSets.remove(index);
        notifyDataChanged();
        return true;
    }

    /**
     * An index out of range throws here, whereas MPAndroidChart only logs it and drops the entry.
     */
    @SuppressWarnings("unchecked")
    public void addEntry(Entry e, int dataSetIndex) {
        ((IDataSet<Entry>) mDataSets.get(dataSetIndex)).addEntry(e);
        notifyDataChanged();
    }

    @SuppressWarnings("unchecked")
    public boolean removeEntry(Entry e, int dataSetIndex) {
        if (e == null || dataSetIndex >= mDataSets.size()) return false;
        boolean removed = ((IDataSet<Entry>) mDataSets.get(dataSetIndex)).removeEntry(e);
        notifyDataChanged();
        return removed;
    }

    /** The entry that a highlight points at: in its data set, the one nearest its x (and y). */
    public Entry getEntryForHighlight(Highlight h) {
        T set = getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : set.getEntryForXValue(h.getX(), h.getY());
    }

    public int getEntryCount() {
        int n = 0;
        for (T set : mDataSets) n += set.getEntryCount();
        return n;
    }

    /** Recomputes the ranges over the sets that hold entries. */
    public void notifyDataChanged() {
        // Unlike MPAndroidChart, which resets every range to ±Float.MAX_VALUE before scanning,
        // this stub keeps the previous values (0 at first) when no set holds an entry.
        boolean first = true;
        for (T set : mDataSets) {
            if (set.getEntryCount() == 0) continue;
            xMin = first ? set.getXMin() : Math.min(xMin, set.getXMin());
            xMax = first ? set.getXMax() : Math.max(xMax, set.getXMax());
            yMin = first ? set.getYMin() : Math.min(yMin, set.getYMin());
            yMax = first ? set.getYMax() : Math.max(yMax, set.getYMax());
            first = false;
        }
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
