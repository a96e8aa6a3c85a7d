/*
 * Stand-in for ShadowLayout (com.github.lihangleo2:ShadowLayout, not served): the dashboard's cards are
 * laid out in it; here it is a plain FrameLayout that draws no shadow.
 */
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
