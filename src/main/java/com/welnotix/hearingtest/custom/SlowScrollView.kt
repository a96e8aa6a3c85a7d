/*
 * ScrollView that can scroll to a position over a chosen duration using its own Scroller.
 * smoothScrollBySlow starts the Scroller and invalidates. Each draw then calls computeScroll,
 * which moves to the Scroller's current offset and requests another frame until the scroll
 * finishes. A drag by the user aborts the running animation.
 */
package com.welnotix.hearingtest.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import android.widget.Scroller
import kotlin.math.absoluteValue

class SlowScrollView : ScrollView {

    private var mScroller: Scroller

    constructor(context: Context) : super(context) {
        mScroller = Scroller(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mScroller = Scroller(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mScroller = Scroller(context)
    }

    override fun computeScroll() {
        // 1.先调用判断是否融入computeScrollOffset()方法进行判断
        if (mScroller.computeScrollOffset()) {
            // 2.调用这个方法进行滑动滚动条
            scrollTo(mScroller.currX, mScroller.currY)
            // Requests the next frame so computeScroll keeps stepping until computeScrollOffset
            // returns false.
            postInvalidate()
        }
        super.computeScroll()
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // Stops the scripted scroll so it does not fight the finger during a drag.
            MotionEvent.ACTION_MOVE -> mScroller.abortAnimation()
        }
        return super.onTouchEvent(ev)
    }

    /**
     * 用于自定义滑动事件
     *
     * @param dx       水平滑动距离
     * @param dy       垂直滑动距离
     * @param duration 滑动时间
     */
    fun smoothScrollBySlow(dx: Int, dy: Int, duration: Int) {
        // Starts from the current scroll position; the deltas are relative to it.
        mScroller.startScroll(scrollX, scrollY, dx, dy, duration)
        invalidate()
    }

    /**
     * 用于自定义滑动事件
     *
     * @param fx       滑动位置
     * @param fy       垂直滑动位置
     * @param duration 滑动时间
     */
    fun smoothScrollToSlow(fx: Int, fy: Int, duration: Int? = null) {
        val dx = fx - scrollX
        val dy = fy - scrollY
        duration?.let {
            smoothScrollBySlow(dx, dy, it)
        } ?: kotlin.run {
            // The default duration depends only on vertical distance: dy = -200 gives |-300| = 300
            // ms, and a purely horizontal move gets 0.
            val duration = (dy * 1.5).absoluteValue.toInt()
            smoothScrollBySlow(dx, dy, duration)
        }
    }
}
