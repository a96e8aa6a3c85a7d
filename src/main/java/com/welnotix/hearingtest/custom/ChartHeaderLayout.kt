/*
 * A two-tab header view that draws each tab as a filled path. The selected tab is white, spans the
 * full width along the bottom and curves down from its half of the top edge. The other tab sits
 * lower and is painted underneath it in its stored color. onDraw rebuilds both paths and their
 * hit-test regions from the current size on every pass, and touches are matched against those
 * regions to switch tabs and notify the callback. initColor only stores colors; updateSelectTab is
 * what moves them into the paints.
 */
package com.welnotix.hearingtest.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.welnotix.hearingtest.utils.DensityUtil

/**
 *
 * @des 图表头部导航
 * 从左到右，颜色变化
 */
class ChartHeaderLayout(context: Context, attr: AttributeSet? = null) : View(context, attr) {

    var mCallback: TabChangeCallback? = null
    private var drawHalf = false
    private var mLeftPaint = Paint()  // 左边Tab画笔
    private var mRightPaint = Paint() // 右边Tab画笔
    private var mLeftPath = Path()  // 左边Tab路径
    private var mRightPath = Path() // 右边Tab路劲
    private var mLeftRegion = Region() // 左边Tab区域
    private var mRightRegion = Region()// 右边Tab区域
    /**
     * Scratch buffer overwritten by each handled touch.
     */
    var point: FloatArray = FloatArray(2)
    /**
     * Never changed in this class, so mapping through it leaves the touch coordinates as they are.
     */
    private val mMatrix = Matrix()
    /**
     * Stays -1 until a touch first lands in a tab; from then on every handled touch, even one
     * outside both tabs, triggers invalidate.
     */
    private var currSelectIndex = -1
    var mLeftColor = 0 // 左边 T选中 颜色
    var mRightColor = 0 // 右边 T未选中 颜色
    var isLeftSelected = false //左边Tab选中
    var switchByHandEnable = false // 手动切换颜色


    /**
     * Both paints and both stored colors start white with the left tab selected, so no color shows
     * until initColor and updateSelectTab have been called.
     */
    init {
        mLeftPaint.color = Color.WHITE
        mLeftPaint.flags = Paint.ANTI_ALIAS_FLAG
        mLeftPaint.style = Paint.Style.FILL

        mRightPaint.color = Color.WHITE
        mRightPaint.flags = Paint.ANTI_ALIAS_FLAG
        mRightPaint.style = Paint.Style.FILL

        mLeftColor = Color.WHITE
        mRightColor = Color.WHITE


        isLeftSelected = true
        switchByHandEnable = true
    }

    /**
     * With switching disabled nothing is handled and false is returned, so the touch passes on;
     * otherwise the result comes from View.onTouchEvent.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        var res = false
        if (switchByHandEnable) {
            point[0] = event.x
            point[1] = event.y
            mMatrix.mapPoints(point)
            handlerTouchEvent(point[0].toInt(), point[1].toInt())
            res = super.onTouchEvent(event)
        }
        return res
    }

    /**
     * 当屏幕触摸坐标在区域时，修改已选择的tab
     */
    private fun handlerTouchEvent(x: Int, y: Int) {
        // A point selects a tab only if it lies in that tab's region and not in the other's, so
        // the overlap is ignored, and only if it lies above the bottom strip of height arcHeight.
        val arcHeight = DensityUtil.dp2px(8).toFloat()
        if (mLeftRegion.contains(
                x,
                y
            ) && !mRightRegion.contains(x, y) && y < height - arcHeight
        ) {
            currSelectIndex = 0
            updateSelectTab(0)
            mCallback?.onTabUpdate(0)
        } else if (mRightRegion.contains(
                x,
                y
            ) && !mLeftRegion.contains(x, y) && y <= height - arcHeight
        ) {
            currSelectIndex = 1
            updateSelectTab(1)
            mCallback?.onTabUpdate(1)
        }
        if (currSelectIndex != -1) {
            invalidate()
        }
    }

    /**
     * 绘策路径
     */
    fun drawPath(w: Int, h: Int) {
        mLeftPath.reset()
        mRightPath.reset()

        // 绘制的参数
        val inverseRegion = Region(-w, -h, w, h)

        val arcHeight = DensityUtil.dp2px(8).toFloat() //半径
        val startHeight = DensityUtil.dp2px(4).toFloat() //上边距

        // Example with w = 400, h = 100 and arcHeight = 16px: the selected left tab runs along the
        // top to x = 180, curves down to (220, 84), runs to (384, 84) and flares through the
        // bottom-right arc to (400, 100), so its bottom edge spans the whole width.
        if (isLeftSelected) {
            mLeftPath.moveTo(0f, h.toFloat())
            mLeftPath.lineTo(0f, arcHeight)

            mLeftPath.arcTo(
                0f,
                0f,
                arcHeight * 2,
                arcHeight * 2,
                180f,
                90f,
                false
            ) //左上角圆角

            mLeftPath.lineTo(0.45f * w, 0f)

            mLeftPath.cubicTo(
                0.5F * w,
                0f,
                0.5F * w,
                h.toFloat() - arcHeight,
                0.55F * w,
                h.toFloat() - arcHeight
            )

            mLeftPath.lineTo(w.toFloat() - arcHeight, h - arcHeight)

            mLeftPath.arcTo(
                w.toFloat() - 2 * arcHeight,
                h.toFloat() - arcHeight,
                w.toFloat(),
                h.toFloat() + arcHeight,
                -90f,
                90f,
                false
            ) //右下角圆角

            mLeftPath.close()

            mLeftRegion.setPath(mLeftPath, inverseRegion)

            // The unselected right tab starts startHeight lower. Its path is built only when
            // drawHalf is off; in half mode it stays empty after the reset and nothing is drawn
            // for it.
            if (!drawHalf) {
                mRightPath.moveTo(w.toFloat(), h.toFloat())
                mRightPath.lineTo(w.toFloat(), arcHeight + startHeight)
                mRightPath.arcTo(
                    w - 2 * arcHeight,
                    startHeight,
                    w.toFloat(),
                    arcHeight * 2 + startHeight,
                    0f,
                    -90f,
                    false
                ) //右上角圆角

                mRightPath.lineTo(0.5f * w, startHeight)

                // The curve ends at (0.45w, h), so the right tab reaches under the left tab's
                // curve, and the left tab is then painted over it.
                mRightPath.cubicTo(
                    0.45f * w,
                    startHeight,
                    0.45f * w,
                    h.toFloat(),
                    0.45f * w,
                    h.toFloat()
                )

                mRightPath.close()
                mRightRegion.setPath(mRightPath, inverseRegion)
            }
        } else {
            // Mirror of the case above: the unselected left tab sits startHeight lower, and the
            // selected right tab ends in a bottom-left arc.
            if (!drawHalf) {
                mLeftPath.moveTo(0f, h.toFloat())
                mLeftPath.lineTo(0f, arcHeight + startHeight)

                mLeftPath.arcTo(
                    0f,
                    startHeight,
                    arcHeight * 2,
                    arcHeight * 2 + startHeight,
                    180f,
                    90f,
                    false
                ) //左上角圆角

                mLeftPath.lineTo(0.5F * w, startHeight)

                mLeftPath.cubicTo(
                    0.55f * w,
                    startHeight,
                    0.55f * w,
                    h.toFloat(),
                    0.55f * w,
                    h.toFloat()
                    )

                mLeftPath.close()
                mLeftRegion.setPath(mLeftPath, inverseRegion)
            }
            mRightPath.moveTo(w.toFloat(), h.toFloat())

            mRightPath.lineTo(w.toFloat(), arcHeight)

            mRightPath.arcTo(
                w.toFloat() - 2 * arcHeight,
                0f,
                w.toFloat(),
                arcHeight * 2,
                0f,
                -90f,
                false
            ) //右上角圆角

            mRightPath.lineTo(0.55f * w, 0f)

            mRightPath.cubicTo(
                w / 2f,
                0f,
                w / 2f,
                h - arcHeight,
                0.45f * w,
                h.toFloat() - arcHeight
            )

            mRightPath.arcTo(
                0f,
                h - arcHeight,
                2 * arcHeight,
                h.toFloat() + arcHeight,
                -90f,
                -90f,
                false
            ) //左下角圆角

            mRightPath.close()
            mRightRegion.setPath(mRightPath, inverseRegion)
        }
    }

    /**
     * 绘制布局
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawPath(width, height)
        // The unselected tab is painted first so the selected one overlaps it.
        if (isLeftSelected) {
            canvas.drawPath(mRightPath, mRightPaint)
            canvas.drawPath(mLeftPath, mLeftPaint)
        } else {
            canvas.drawPath(mLeftPath, mLeftPaint)
            canvas.drawPath(mRightPath, mRightPaint)
        }
    }

    /**
     * 布局只显示一半
     */
    fun onlyDrawHalf(switchByHand: Boolean = false) {
        // Once set, half mode stays on for the view's lifetime, and touch switching is turned off
        // unless switchByHand is true.
        drawHalf = true
        switchByHandEnable = switchByHand
        invalidate()
    }

    /**
     * 初始化选中状态的Tab样式
     */
    fun initColor(leftColor: Int, rightColor: Int) {
        mLeftColor = leftColor
        mRightColor = rightColor
    }

    /**
     * 设置切换回调
     */
    fun setTabChangeCallback(callback: TabChangeCallback?) {
        mCallback = callback
    }

    /**
     * 根据索引更新 Tab 样式
     */
    fun updateSelectTab(tabIndex: Int) {
        // The selected tab's paint becomes white and the other gets its stored color (index 0
        // applies mRightColor, index 1 applies mLeftColor). Any other index changes nothing but
        // still invalidates. Unlike a touch, this does not call the callback.
        when (tabIndex) {
            0 -> {
                isLeftSelected = true
                mLeftPaint.color = Color.WHITE
                mRightPaint.color = mRightColor
            }
            1 -> {
                isLeftSelected = false
                mLeftPaint.color = mLeftColor
                mRightPaint.color = Color.WHITE
            }
        }
        invalidate()
    }

    interface TabChangeCallback {
        fun onTabUpdate(selectedIndex: Int)
    }


}
