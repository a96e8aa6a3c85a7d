/*
 * A dialog that shows a bubble with a progress spinner or an icon plus an optional message,
 * assembled through the nested Builder. The Builder inflates the bubble once and records the
 * spinner container's background, the spinner's margin and gravity, and the message's text size.
 * resetSize then switches between a square look without a message and the default look, choosing a
 * line count and text size from the measured message width. create links the builder to the dialog
 * and returns it, and updateContent or setMessage with relayout can later change a bubble already
 * on screen through the same views.
 */
package com.welnotix.hearingtest.custom

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.welnotix.hearingtest.R

/**
 * @des BubbleWindows
 */
class BubbleWindows : Dialog {

    /**
     * Set by Builder.create; reading it before create throws.
     */
    lateinit var builder: Builder
    private var clickListener: OutsideClickListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * With no listener, the default Dialog handling runs first. With a listener, that handling is
     * skipped and each ACTION_UP calls the listener instead. In both cases the event is reported
     * as consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (clickListener == null) {
            super.onTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                clickListener?.onClick()
            }
        }
        return true
    }

    interface OutsideClickListener {
        fun onClick()
    }

    fun setClickOutsideListener(listener: OutsideClickListener?) {
        clickListener = listener
    }

    class Builder(val context: Context, themeResId: Int) {
        private val dialog: BubbleWindows
        private val layout: View
        private var progressBar: ProgressBar? = null
        private var iconView: ImageView? = null
        private var tvMessage: TextView
        /**
         * -1 means no icon, so create and updateContent show the spinner and hide the icon view.
         */
        private var icon = -1
        private var message: String? = null
        /**
         * Reference widths for the line-count choice, measured with the same bold 17sp paint as
         * the message so they can be compared directly with its width.
         */
        private val singleLineWidth = getTextWidth(context, "哈哈哈哈哈哈")//6字
        private val twoLinesWidth = getTextWidth(context, "一二三四五六七")//7字
        private val threeLinesWidth = getTextWidth(context, "一二三四五六七八")//8字
        /**
         * Captured in init from the freshly inflated layout so resetSize can restore them after
         * the message-less look was used.
         */
        private var defaultBackground: Drawable? = null
        private var defaultTopMargin = 0
        private var defaultGravity = Gravity.NO_GRAVITY
        private var defaultTextSize = 0F

        init {
            dialog = BubbleWindows(context, themeResId)
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            layout = inflater.inflate(R.layout.layout_bubble_window, null)
            progressBar = layout.findViewById(R.id.progress_bar)
            iconView = layout.findViewById(R.id.iv_icon)
            tvMessage = layout.findViewById(R.id.tv_message)
            (progressBar?.parent as? View)?.let { defaultBackground = it.background }
            (progressBar?.layoutParams as? LinearLayout.LayoutParams)?.let {
                defaultTopMargin = it.topMargin
                defaultGravity = it.gravity
            }
            defaultTextSize = tvMessage.textSize

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the transparent window background
            // leaves only the bubble's own drawable visible.
            dialog.addContentView(layout, ViewGroup.LayoutParams(-1, -2))
            dialog.window?.run {
                setBackgroundDrawableResource(android.R.color.transparent)
            }
        }

        private fun getTextWidth(context: Context, text: String): Float {
            val tp = TextPaint()
            tp.typeface = Typeface.DEFAULT_BOLD
            // Multiplying 17 by scaledDensity turns 17sp into pixels and follows the user's font
            // scale.
            tp.textSize = 17 * context.resources.displayMetrics.scaledDensity
            return tp.measureText(text)
        }

        private fun resetSize() {
            // A null or empty message gets the square background, hides the text and centers the
            // spinner with no top margin.
            if (TextUtils.isEmpty(message)) {
                (progressBar?.parent as View).setBackgroundResource(R.drawable.layout_bubble_windows_square_bg)
                tvMessage.visibility = View.GONE
                val layoutParams = progressBar?.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = 0
                layoutParams.gravity = Gravity.CENTER
                progressBar?.layoutParams = layoutParams
            } else {
                tvMessage.visibility = View.VISIBLE
                (progressBar?.parent as? View)?.background = defaultBackground
                (progressBar?.layoutParams as? LinearLayout.LayoutParams)?.let {
                    it.topMargin = defaultTopMargin
                    it.gravity = defaultGravity
                    progressBar?.layoutParams = it
                }
                val message = message
                if (message != null) {
                    val hasSpace = message.contains(" ")
                    val width = getTextWidth(context, message)
                    // Example: if every character measures c pixels, the samples measure 6c, 7c
                    // and 8c. A 10-character message (10c) exceeds 6c but not 14c, so it gets two
                    // lines; a 30-character one gets three.
                    when {
                        width <= singleLineWidth -> {
                            tvMessage.setLines(1)
                        }
                        width <= twoLinesWidth * 2 -> {
                            tvMessage.setLines(2)
                            // Within the two-line band, one fixed literal error text, and three
                            // string resources when the message contains a space, are forced to
                            // three lines.
                            when {
                                this.message == "HTTP 500 Internal Server Error" -> {
                                    tvMessage.setLines(3)
                                }
                                hasSpace && (this.message == context.getString(R.string.under_maintenance)
                                        || this.message == context.getString(R.string.LoginActivity_Lock_Desc)
                                        || this.message == context.getString(R.string.LoginActivity_Old_Password_Tips)) -> {
                                    tvMessage.setLines(3)
                                }
                            }
                        }
                        else -> tvMessage.setLines(3)
                    }
                    // Above three times the eight-character sample (24c in the example), the size
                    // drops to 14sp, because setTextSize(float) uses sp. Otherwise the captured
                    // pixel size is restored, so a reused builder does not keep the smaller size.
                    if (width > threeLinesWidth * 3) {
                        tvMessage.textSize = 14F
                    } else {
                        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize)
                    }
                }
            }
        }

        /**
         * 创建弹窗
         */
        fun create(): BubbleWindows {
            message?.let {
                val textView: TextView = layout.findViewById(R.id.tv_message)
                textView.text = it
            }
            if (icon != -1) {
                progressBar?.visibility = View.GONE
                iconView?.run {
                    this.visibility = View.VISIBLE
                    this.setImageResource(icon)
                }
            } else {
                progressBar?.visibility = View.VISIBLE
                iconView?.visibility = View.GONE
            }
            resetSize()
            // Lets code holding only the dialog reach its builder, for example to call
            // updateContent.
            dialog.builder = this
            return dialog
        }

        fun setIcon(iconId: Int): Builder {
            icon = iconId
            return this
        }

        /**
         * 内容
         */
        fun setMessage(message: String?, relayout: Boolean = false): Builder {
            // Without relayout the message is only stored and applied later by create. With
            // relayout, a non-null message updates the shown text and resizes at once; null is
            // stored without touching the view.
            this.message = message
            message?.let {
                if (relayout) {
                    val textView: TextView = layout.findViewById(R.id.tv_message)
                    textView.text = it
                    resetSize()
                }
            }
            return this
        }

        /**
         * Repeats create's view updates for a bubble that may already be showing, without linking
         * the dialog again; passing -1 brings the spinner back.
         */
        fun updateContent(message: String?, icon: Int) {
            this.message = message
            this.icon = icon
            message?.let {
                val textView: TextView = layout.findViewById(R.id.tv_message)
                textView.text = it
            }
            if (icon != -1) {
                progressBar?.visibility = View.GONE
                iconView?.run {
                    this.visibility = View.VISIBLE
                    this.setImageResource(icon)
                }
            } else {
                progressBar?.visibility = View.VISIBLE
                iconView?.visibility = View.GONE

            }
            resetSize()
        }
    }


}
