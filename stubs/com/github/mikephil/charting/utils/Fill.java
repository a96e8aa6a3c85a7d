/* Stand-in for MPAndroidChart (not served): how a bar is filled, here with a drawable. */
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class Fill {
    private final Drawable drawable;

    public Fill(Drawable drawable) {
        this.drawable = drawable;
    }

    public void fillRect(Canvas canvas, float left, float top, float right, float bottom) {
        drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
        drawable.draw(canvas);
    }
}
