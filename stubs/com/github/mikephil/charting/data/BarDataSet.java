/* Stand-in for MPAndroidChart (not served): one bar per entry. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Fill;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet extends BaseDataSet<BarEntry> implements IBarDataSet {
    private int barShadowColor = 0xFFD7D7D7;
    private List<Fill> fills = new ArrayList<>();

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setBarShadowColor(int color) {
        barShadowColor = color;
    }

    public int getBarShadowColor() {
        return barShadowColor;
    }

    /** Fills replace the colours: bar i takes fill i in turn. */
    public void setFills(List<Fill> fills) {
        this.fills = fills;
    }

    public List<Fill> getFills() {
        return fills;
    }
}
