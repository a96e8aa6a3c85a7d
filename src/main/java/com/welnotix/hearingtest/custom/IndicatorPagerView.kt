package com.welnotix.hearingtest.custom

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2

/** A row of dots, one per page of a ViewPager2, the current page's dot highlighted. */
class IndicatorPagerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var pager: ViewPager2? = null
    private val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = select(position)
    }

    init {
        orientation = HORIZONTAL
    }

    /**
     * Follows [viewPager]. With [loop] the pager's adapter repeats its pages endlessly and the dots
     * count only one round of them (the adapter's item count halved).
     */
    fun setViewPager(viewPager: ViewPager2, loop: Boolean) {
        pager?.unregisterOnPageChangeCallback(callback)
        pager = viewPager
        removeAllViews()
        val total = viewPager.adapter?.itemCount ?: 0
        val count = if (loop) total / 2 else total
        val size = (8 * resources.displayMetrics.density).toInt()
        repeat(count) {
            addView(View(context).apply {
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
                layoutParams = LayoutParams(size, size).apply { marginStart = size / 2; marginEnd = size / 2 }
            })
        }
        viewPager.registerOnPageChangeCallback(callback)
        select(viewPager.currentItem)
    }

    private fun select(position: Int) {
        if (childCount == 0) return
        val current = position % childCount
        for (i in 0 until childCount) {
            (getChildAt(i).background as GradientDrawable)
                .setColor(if (i == current) Color.parseColor("#3A7BD5") else Color.parseColor("#C8CED6"))
        }
    }
}
