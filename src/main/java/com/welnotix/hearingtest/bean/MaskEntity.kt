/*
 * Describes one masked region for MaskView: its shape, bounds, corner radius, hint text or
 * resource, layout and Direction.
 */
package com.welnotix.hearingtest.bean

import android.graphics.RectF
import android.os.Parcelable

import androidx.annotation.LayoutRes

import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.Direction
import com.welnotix.hearingtest.MaskShape
import com.welnotix.hearingtest.custom.MaskView
import com.welnotix.hearingtest.utils.dp2px

import kotlinx.parcelize.Parcelize

/**
 * Only constructor properties are parcelled; the default radius reads App.instance, so App must
 * exist first.
 */
@Parcelize
data class MaskEntity(
    val tag: String? = null,
    val shape: MaskShape = MaskShape.ROUNDED_RECTANGLE,
    val rectF: RectF,
    val roundRectRadius: Float = dp2px(App.instance, 8f).toFloat(),
    val hintText: String = "",
    val hintTextRid: Int = 0,
    @LayoutRes //布局文件的id
    val layoutResource: Int = 0,
    val direction: Direction = Direction.DOWN
) : Parcelable {
    /**
     * Declared outside the constructor, so it is neither parcelled nor compared by equals.
     */
    var tapListener: MaskView.TapListener? = null
}
