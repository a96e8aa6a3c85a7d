/*
 * A form row that inflates a title, a content text and a trailing arrow into itself. It fills them
 * once from XML attributes, then lets callers change title, title size and content, attach a click
 * handler and switch to a greyed look. Attributes are read only when an AttributeSet is given, so
 * a row built in code keeps the layout's defaults, including the visible arrow.
 */
package com.welnotix.hearingtest.custom

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.databinding.LayoutFormItemBinding
import com.welnotix.hearingtest.utils.DensityUtil
import com.welnotix.hearingtest.utils.dp2px

class FormItemLayout : LinearLayout {
    var contentMaxLength = 0 // 设置输入内容的最大长度，为0代表无限制
    private var contentMaxEms = 0 // 设置输入内容的最大宽度（ems），为0代表无限制

    /**
     * Becomes true only in setDisable and is never reset; setDisable keeps the click listener, so
     * callers that must ignore taps check this.
     */
    fun isDisable(): Boolean = _isDisable

    private var _isDisable = false
    lateinit var binding: LayoutFormItemBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        run {
            // The binding is inflated unattached and then added as a child, and it must exist
            // before setStyle writes through it.
            binding = LayoutFormItemBinding.inflate(LayoutInflater.from(context), this, false)
            addView(binding.root)
            setStyle(context, attrs)
        }
    }

    // 设置属性（按styleable下标读取）
    private fun setStyle(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return
        val typedArray =
            context.obtainStyledAttributes(attrs, com.welnotix.hearingtest.R.styleable.FormItemLayout)
        // Indices are positions in the FormItemLayout styleable array: 2 title, 3 content, 4 title
        // size, 5 arrow flag, 1 max length, 0 ems.
        val title = typedArray.getString(2)
        binding.tvFormTitle.text = title
        val content =
            typedArray.getString(3)
        // XML content is shown in full, because contentMaxLength is applied only in setItemValue.
        binding.tvFormContent.text = content
        val titleSize =
            typedArray.getDimension(4,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17f, resources.displayMetrics))
        binding.tvFormTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        val showNext =
            typedArray.getBoolean(5,
                true)
        if (!showNext) {
            binding.ivNext.visibility = GONE
            // With the arrow gone the content gets 24dp of right padding, and its other paddings
            // become 0.
            binding.tvFormContent.setPadding(0, 0, dp2px(context, 24f), 0)
        }
        contentMaxLength =
            typedArray.getInteger(1,
                0)
        setContentMaxEms(typedArray.getInteger(0, 0))
        if (contentMaxEms > 0) {
            binding.tvFormContent.setEms(contentMaxEms)
        }
        typedArray.recycle()
    }

    // 设置输入内容的最大宽度（ems）
    private fun setContentMaxEms(ems: Int) {
        if (ems > 0) {
            binding.tvFormContent.setEms(ems)
            contentMaxEms = ems
        }
    }

    /**
     * 点击项
     */
    fun setClickListener(listener: View.OnClickListener) {
        binding.llFormItem.setOnClickListener(listener)
    }

    /**
     * 设置为置灰效果
     */
    fun setDisable() {
        _isDisable = true
        binding.apply {
            llFormItem.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorGreyF7
                )
            )
            tvFormTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorGrey87
                )
            )
            tvFormContent.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorGrey87
                )
            )
            ivNext.setImageResource(R.drawable.ic_item_next_disable)
            ivNext.alpha = 0.3f
        }
    }

    /**
     * 设置标题Key：传入String
     */
    fun setItemKey(key: String) {
        binding.tvFormTitle.text = key
    }

    /**
     * 设置标题Key字号：传入px
     */
    fun setKeyTextSize(size: Float) {
        // The pixel size is converted to sp because setTextSize without a unit treats its value as
        // sp.
        binding.tvFormTitle.setTextSize(DensityUtil.px2sp(context, size).toFloat())
    }

    /**
     * 设置内容Value：传入String
     */
    fun setItemValue(value: String) {
        // Cuts by char count: with contentMaxLength 5, "abcdefgh" shows "abcde"; 0 or a shorter
        // value shows the text unchanged.
        if (contentMaxLength > 0 && value.length > contentMaxLength) {
            binding.tvFormContent.text = value.substring(0, contentMaxLength)
        } else {
            binding.tvFormContent.text = value
        }
    }
}
