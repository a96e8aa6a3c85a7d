/* Stand-in for MPAndroidChart (not served): how a bar is filled, a vertical gradient or a drawable. */
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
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

    /**
     * A new Paint is made on each call here, whereas MPAndroidChart's fillRect takes the caller's
     * Paint and a gradient direction.
     */
    public void fillRect(Canvas canvas, float left, float top, float right, float bottom) {
        if (drawable != null) {
            drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
            drawable.draw(canvas);
            return;
        }
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, top, 0, bottom, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
