/* Stand-in for MPAndroidChart (not served): the data of a BarChart, with the bars' width in x units. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarData extends ChartData<IBarDataSet> {
    private float barWidth = 0.85f;
    private boolean highlightSelectedBar, drawBlankBars;
    private int selectedIndex = -1;

    public BarData(IBarDataSet... sets) {
        super(sets);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /** With it on, the bar whose x lies in [selectedIndex, selectedIndex + 1) is drawn marked. */
    public void setHighlightSelectedBar(boolean highlight) {
        highlightSelectedBar = highlight;
    }

    public boolean isHighlightSelectedBar() {
        return highlightSelectedBar;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Blank bars: only their shadow column is drawn, not the bar. */
    public void setDrawBlankBars(boolean blank) {
        drawBlankBars = blank;
    }

    public boolean isDrawBlankBars() {
        return drawBlankBars;
    }
}
