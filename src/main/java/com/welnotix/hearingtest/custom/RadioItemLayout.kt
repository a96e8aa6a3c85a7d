/*
 * Compound radio-style row that inflates layout_radio_item into itself, keeps its view binding,
 * then fills the icon, title, content and checkbox state from XML attributes. The binding is
 * public, so callers can change the child views after construction, and setRadioButtonVisible
 * toggles the checkbox later.
 */
package com.welnotix.hearingtest.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.databinding.LayoutRadioItemBinding

class RadioItemLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var binding: LayoutRadioItemBinding

    init {
        // Inflated with attachToRoot false so the binding can be built from the returned view
        // before it is added to this layout.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_radio_item, this, false)

        this.binding = LayoutRadioItemBinding.bind(view)

        addView(view)
        // Runs after binding is assigned, because setStyle writes through it.
        setStyle(context, attrs)
    }

    private fun setStyle(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it,
                R.styleable.RadioItemLayout)

            val srcDrawable = typedArray.getDrawable(R.styleable.RadioItemLayout_radioSrc1)
            srcDrawable?.let {
                binding.icon.setImageDrawable(srcDrawable)
            }
            binding.title.text = typedArray.getString(R.styleable.RadioItemLayout_radioTitle)
            binding.content.text = typedArray.getString(R.styleable.RadioItemLayout_radioContent)

            // The checked state is shown through isSelected and defaults to true when the
            // attribute is absent.
            binding.checkbox.isSelected = typedArray.getBoolean(R.styleable.RadioItemLayout_radioChecked, true)

            val isVisible = typedArray.getBoolean(R.styleable.RadioItemLayout_radioVisible, true)
            // INVISIBLE keeps the checkbox's space, unlike the GONE that setRadioButtonVisible
            // uses.
            binding.checkbox.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
            typedArray.recycle()
        }
    }

    fun setRadioButtonVisible(show: Boolean) {
        binding.checkbox.visibility = if (show) View.VISIBLE else View.GONE
        invalidate()
    }

}
