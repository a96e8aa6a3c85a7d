package com.welnotix.hearingtest.view;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Customized data set: the last bar gets the second color, all others the first.
 */

public class ColoredBarDataSet extends BarDataSet {
    public ColoredBarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * Only the index equal to r() - 1 gets the second color. For example, if r() returns 5, index
     * 4 uses a_5.get(1) and indices 0 to 3 use a_5.get(0).
     */
    @Override
    public int getColor(int index) {
        int barCount = r();
        String message= "get color, index:" + index + ",bar count:" + barCount;

        // a_5 must hold at least two entries for this branch.
        if (index == barCount - 1) {
            return a_5.get(1);
        }

        return a_5.get(0);
    }
}
