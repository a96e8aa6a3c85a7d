package com.welnotix.hearingtest.custom

import android.text.TextPaint
import android.text.style.ClickableSpan
import androidx.core.content.ContextCompat
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R

// 实现Span点击相关，需要继承ClickableSpan
abstract class LinkClickableSpan(private val showUnderLine: Boolean = true) : ClickableSpan() {
    // 重写updateDrawState方法，可更改文字颜色，背景色，下滑线
    override fun updateDrawState(ds: TextPaint) {
        // The base call applies the paint's link color and underline, and both are then
        // overridden.
        super.updateDrawState(ds)
        // Takes the color through the application context in App.instance.
        ds.color = ContextCompat.getColor(App.instance, R.color.colorBlue4773E4)
        // Underline is on by default; subclasses pass false to hide it.
        ds.isUnderlineText = showUnderLine
    }
}
