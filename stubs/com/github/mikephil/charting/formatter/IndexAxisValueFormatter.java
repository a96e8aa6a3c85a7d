/* Stand-in for MPAndroidChart (not served): labels an axis value by the list entry at its whole part. */
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> values;

    public IndexAxisValueFormatter(String[] values) {
        this(java.util.Arrays.asList(values));
    }

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = new ArrayList<>(values);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = (int) value;
        return index >= 0 && index < values.size() ? values.get(index) : "";
    }
}
