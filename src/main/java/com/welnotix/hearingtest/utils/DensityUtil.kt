package com.welnotix.hearingtest.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager
import com.welnotix.hearingtest.App

/** Unit conversions and screen sizes, in pixels of the app's display. */
object DensityUtil {
    private val metrics: DisplayMetrics get() = App.instance.resources.displayMetrics

    fun dp2px(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    fun dp2px(dp: Int): Int = dp2px(dp.toFloat())

    fun getDp2px(dp: Int): Int = dp2px(dp)

    fun sp2px(sp: Float): Int = (sp * metrics.scaledDensity + 0.5f).toInt()

    fun px2sp(context: Context, px: Float): Int = (px / context.resources.displayMetrics.scaledDensity + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The whole display, system bars included. */
    @Suppress("DEPRECATION")
    fun getScreenRealHeight(context: Context): Int {
        val real = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(real)
        return real.heightPixels
    }

    /** Height of the navigation bar when the display shows one below the app, else 0. */
    fun getNavigationBarRealHeight(context: Context): Int =
        (getScreenRealHeight(context) - getScreenHeight(context)).coerceAtLeast(0)

    fun getStatusBarHeight(resources: Resources): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}

fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

@JvmName("contextDp2px")
fun Context.dp2px(dp: Float): Int = dp2px(this, dp)
