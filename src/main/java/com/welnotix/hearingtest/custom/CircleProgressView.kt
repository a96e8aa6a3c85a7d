/*
 * Draws a full grey ring with a rounded blue arc that starts at the top and sweeps clockwise by
 * progress/max of 360 degrees. Setting progress clamps it and redraws the view, and setProgress
 * also recolours the arc from a colour drawable.
 */
package com.welnotix.hearingtest.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** A ring with an arc over it that shows [progress] out of [max]. */
class CircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var max = 100
    var progress = 0
        set(value) {
            // Clamped to 0..max, so 150 with max 100 stores 100; a later change to max does not
            // re-clamp the stored value.
            field = value.coerceIn(0, max)
            invalidate()
        }

    /**
     * 6dp in pixels, used as both paints' stroke width and as the oval's inset.
     */
    private val stroke = 6 * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; color = Color.parseColor("#DDE3EA")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; strokeCap = Paint.Cap.ROUND; color = Color.parseColor("#3A7BD5")
    }
    private val oval = RectF()

    /** Shows [percent] with the arc in [colorRes], a colour drawable (the dashboard's battery and volume rings). */
    @JvmOverloads
    fun setProgress(percent: Float, @DrawableRes colorRes: Int, animate: Boolean = true) {
        (ContextCompat.getDrawable(context, colorRes) as? ColorDrawable)?.let { progressPaint.color = it.color }
        // The percent is truncated, so 42.9 is shown as 42.
        progress = percent.toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insets the oval by half the stroke width so the stroke stays inside the view.
        val half = stroke / 2
        oval.set(half, half, width - half, height - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // -90 degrees is 12 o'clock; progress 25 of 100 sweeps 90 degrees.
        canvas.drawArc(oval, -90f, 360f * progress / max, false, progressPaint)
    }
}
