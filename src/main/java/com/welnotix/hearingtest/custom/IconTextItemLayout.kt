/*
 * A list row with a title, one or two content lines and an optional icon, filled from XML
 * attributes and later through setters, with a greyed look for disabled rows. It reads attributes
 * through the generated named indices rather than raw positions. The icon is hidden and the second
 * line made visible only in setStyle, so both stay as the layout defines them when a row is built
 * in code.
 */
package com.welnotix.hearingtest.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.databinding.LayoutIconTextItemBinding

class IconTextItemLayout : LinearLayout {
    /**
     * Read-only view of _isDisable, which only setDisable sets and nothing clears.
     */
    val isDisable: Boolean
        get() = _isDisable

    private var _isDisable = false
    lateinit var binding: LayoutIconTextItemBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        run {
            // Must run before setStyle, which writes every value through binding.
            binding = LayoutIconTextItemBinding.inflate(LayoutInflater.from(context), this, false)
            addView(binding.root)
            setStyle(context, attrs)
        }
    }

    // 设置属性
    private fun setStyle(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.IconTextItemLayout)
        val title =
            typedArray.getString(R.styleable.IconTextItemLayout_icontext_title)
        binding.tvItemTitle.text = title
        val textContent = typedArray.getString(
            R.styleable.IconTextItemLayout_icontext_content)
        binding.tvItemContent.text = textContent
        val textContent2 = typedArray.getString(
            R.styleable.IconTextItemLayout_icontext_content2)
        // A null or empty second line leaves tvItemContent2 with the layout's own visibility.
        if (textContent2?.isNotEmpty() == true) {
            binding.tvItemContent2.text = textContent2
            binding.tvItemContent2.visibility = View.VISIBLE
        }
        // -1 marks a missing icon reference; the icon view is then hidden with GONE.
        val rightIcon = typedArray.getResourceId(
            R.styleable.IconTextItemLayout_icontext_right_icon_resId,
            -1
        )
        if (rightIcon == -1) {
            binding.ivItemIcon.visibility = GONE
        } else {
            binding.ivItemIcon.setImageResource(rightIcon)
        }
        typedArray.recycle()
    }

    /**
     * 设置为置灰效果
     */
    fun setDisable() {
        _isDisable = true
        binding.apply {
            layoutIconTextItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorGreyF7
                )
            )
            tvItemTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorGrey87
                )
            )
            tvItemContent.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorGrey87
                )
            )
            tvItemContent2.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorGrey87
                )
            )
            // Only the icon's alpha changes here; its image stays the same.
            ivItemIcon.alpha = 0.3f
        }
    }

    // 设置标题
    fun setItemTitle(value: String) {
        binding.tvItemTitle.text = value
    }

    // 设置内容
    fun setItemContent(content: String) {
        binding.tvItemContent.text = content
    }

    // 设置内容2
    fun setItemContent2(content: String) {
        // Sets text only; the visibility of this line is changed nowhere but setStyle.
        binding.tvItemContent2.text = content
    }
}
