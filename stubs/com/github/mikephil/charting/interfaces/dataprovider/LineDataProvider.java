/* Stand-in for MPAndroidChart (not served): the chart that draws line data, handed to a fill formatter. */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;

public interface LineDataProvider {
    YAxis getAxisLeft();
}
