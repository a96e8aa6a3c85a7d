/*
 * An edit text that shows a grey circular clear icon at its end only while it is focused and holds
 * text; releasing a touch over the icon's area empties the text. A text watcher and a focus
 * listener set up at construction refresh the icon. They also pass the text before and after each
 * change, and each focus change, to one optional listener.
 */
package com.welnotix.hearingtest.custom

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * An edit text with a clear icon at its end while it has focus and text. A [NextWorkListener]
 * hears the text before and after each change and the focus changes.
 */
class ClearEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface NextWorkListener {
        fun beforeTextChanged(beforeText: String)
        fun doTextChanged(s: String?)
        fun doFocusChange(b: Boolean)
    }

    private var listener: NextWorkListener? = null
    /**
     * setBounds is needed because setCompoundDrawablesRelative, unlike its WithIntrinsicBounds
     * variant, draws the drawable at its own bounds.
     */
    private val clearIcon: Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.parseColor("#B0B7C0"))
        val size = (18 * resources.displayMetrics.density).toInt()
        setSize(size, size)
        setBounds(0, 0, size, size)
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Null text is passed on as an empty string, so the listener always gets a
                // non-null before-text.
                listener?.beforeTextChanged(s?.toString() ?: "")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateClearIcon()
                // The icon is refreshed before the listener hears the new text.
                listener?.doTextChanged(s?.toString())
            }
        })
        setOnFocusChangeListener { _, hasFocus ->
            updateClearIcon()
            listener?.doFocusChange(hasFocus)
        }
    }

    fun setListener(listener: NextWorkListener?) {
        this.listener = listener
    }

    private fun updateClearIcon() {
        // Both conditions must hold, so clearing the text or losing focus hides the icon.
        val show = hasFocus() && !text.isNullOrEmpty()
        setCompoundDrawablesRelative(null, null, if (show) clearIcon else null, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 is the end drawable of the relative set, which is present only while the icon is
        // shown.
        val icon = compoundDrawablesRelative[2]
        // Reacts only on release, with x between width minus totalPaddingEnd and width minus
        // paddingEnd, measured from the left edge; that band is where the end drawable sits.
        if (icon != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - totalPaddingEnd && event.x <= width - paddingEnd
        ) {
            // Emptying the text triggers afterTextChanged, which hides the icon and notifies the
            // listener; the release is consumed rather than passed to the edit text.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
