/* Stand-in for MPAndroidChart (not served): one bar per entry. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Fill;

import java.util.List;

public class BarDataSet extends BaseDataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    private int barShadowColor;
    private List<Fill> fills;

    public void setBarShadowColor(int color) {
        barShadowColor = color;
    }

    public void setFills(List<Fill> fills) {
        this.fills = fills;
    }
}
