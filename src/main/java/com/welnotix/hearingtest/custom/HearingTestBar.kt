/*
 * A header for one hearing test step that wraps a bar chart, reached through barChart, with the
 * step number, total steps and frequency label. Values are taken from XML once and can then be
 * replaced by the setters.
 */
package com.welnotix.hearingtest.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.mikephil.charting.charts.BarChart
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.databinding.LayoutHearingTestBarBinding

class HearingTestBar : ConstraintLayout {
    private lateinit var binding: LayoutHearingTestBarBinding
    val barChart: BarChart
        get() = binding.barChart

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // binding is lateinit and is set here before setStyle and the barChart getter use it.
        binding = LayoutHearingTestBarBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)
        setStyle(context, attrs)
    }

    /**
     * 初始化属性（按styleable下标读取）
     */
    private fun setStyle(context: Context, attrs: AttributeSet?) {
        attrs ?: return
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.HearingTestBar)
        // Without these attributes the index shows 1 and the total 6; the total is always
        // formatted through the str_bar_sum string.
        val barIndex = typedArray.getInteger(0, 1)
        binding.tvBarIndex.text = "$barIndex"
        val barSum =
            typedArray.getInteger(2, 6)
        binding.tvBarSum.text = context.getString(R.string.str_bar_sum, barSum)
        val tvFreq = typedArray.getString(1)
        binding.tvBarFreq.text = tvFreq
        typedArray.recycle()
    }

    /**
     * 设置频率值
     */
    fun setBarFrequency(freq: String) {
        binding.tvBarFreq.text = freq
    }

    /**
     * 设置Bar索引值
     */
    fun setBarIndex(index: Int) {
        binding.tvBarIndex.text = "$index"
    }

    /**
     * 设置Bar总数（完整频率次数值）
     */
    fun setBarSum(sum: Int) {
        binding.tvBarSum.text = context.getString(R.string.str_bar_sum, sum)
    }

    fun setSize(width: Int, height: Int) {
        // Width and height take pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants, and
        // replace any earlier layout params.
        layoutParams = LayoutParams(width, height)
        invalidate()
    }
}
