/* Stand-in for MPAndroidChart (not served): what a chart reads from a data set. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

/**
 * Declares only part of MPAndroidChart's IDataSet, which also declares getLabel and more.
 */
public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    T getEntryForXValue(float x, float closestToY);

    boolean removeEntry(T entry);

    boolean addEntry(T entry);

    int getColor(int index);

    int getColor();

    java.util.List<Integer> getColors();

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isDrawValuesEnabled();

    float getValueTextSize();

    YAxis.AxisDependency getAxisDependency();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
