/* Stand-in for MPAndroidChart (not served): how a bar is filled, a vertical gradient or a drawable. */
package com.github.mikephil.charting.utils;

import android.graphics.drawable.Drawable;

public class Fill {
    private int startColor, endColor;
    private Drawable drawable;

    public Fill(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public Fill(Drawable drawable) {
        this.drawable = drawable;
    }
}
