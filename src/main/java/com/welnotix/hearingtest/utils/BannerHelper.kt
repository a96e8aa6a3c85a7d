package com.welnotix.hearingtest.utils

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.RequestManager
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.adapter.BannerAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The banner carousel: the images go into a ViewPager2 through BannerAdapter, which repeats them
 * endlessly; one dot per image in the indicator marks the current one, and startScroll turns the
 * page every few seconds for as long as the given scope lives.
 */
class BannerHelper(private val scope: CoroutineScope) {
    private var viewPager: ViewPager2? = null
    private var scrollJob: Job? = null

    fun initView(viewPager: ViewPager2, indicator: ViewGroup, images: MutableList<Drawable?>, glide: RequestManager) {
        this.viewPager = viewPager
        val imageList = images.filterNotNull()
        viewPager.adapter = BannerAdapter(imageList, glide)
        indicator.removeAllViews()
        imageList.indices.forEach { i ->
            indicator.addView(ImageView(indicator.context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { marginEnd = DensityUtil.dp2px(6f) }
                setBackgroundResource(if (i == 0) R.drawable.md_point_s else R.drawable.md_point_n)
            })
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (imageList.isEmpty()) return
                for (i in 0 until indicator.childCount) {
                    indicator.getChildAt(i).setBackgroundResource(
                        if (i == position % imageList.size) R.drawable.md_point_s else R.drawable.md_point_n
                    )
                }
            }
        })
        // Start in the middle of the endless list, on the first image, so it can be swiped both ways.
        if (imageList.isNotEmpty()) {
            val middle = Int.MAX_VALUE / 2
            viewPager.setCurrentItem(middle - middle % imageList.size, false)
        }
    }

    fun startScroll() {
        scrollJob?.cancel()
        scrollJob = scope.launch {
            while (true) {
                delay(SCROLL_INTERVAL)
                viewPager?.let { it.currentItem = it.currentItem + 1 }
            }
        }
    }

    companion object {
        private const val SCROLL_INTERVAL = 3000L
    }
}
