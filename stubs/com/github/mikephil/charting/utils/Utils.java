/* Stand-in for MPAndroidChart (not served): number formatting for values shown on a chart. */
package com.github.mikephil.charting.utils;

import java.util.Locale;

public final class Utils {
    private Utils() {
    }

    /** The number rounded to digitCount decimals, with thousands separators when asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        return String.format(Locale.US, separateThousands ? "%,." + digitCount + "f" : "%." + digitCount + "f", number);
    }
}
