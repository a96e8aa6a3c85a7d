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
     * 4 uses mColors.get(1) and indices 0 to 3 use mColors.get(0).
     */
    @Override
    public int getColor(int index) {
        int barCount = getEntryCount();
        String message= "get color, index:" + index + ",bar count:" + barCount;

        // mColors must hold at least two entries for this branch.
        if (index == barCount - 1) {
            return mColors.get(1);
        }

        return mColors.get(0);
    }
}
