/*
 * A compound view for one advice entry: it inflates a row with an index label and a content label
 * and applies the XML attributes once while the view is built. Afterwards callers can replace the
 * index or the content (plain text, a Spanned, or HTML turned into a Spanned), make both labels
 * bold, recolor both, or change the row's top margin in place.
 */
package com.welnotix.hearingtest.custom

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.utils.DensityUtil

/**
 * @des 建议item
 */
class AdviceItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * These are assigned in init before setStyle runs, so every setter below relies on
     * construction having finished.
     */
    private lateinit var rootLayout: LinearLayout
    private lateinit var tvIndex: TextView
    private lateinit var tvContent: TextView

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.item_advice, this)
        rootLayout = root.findViewById(R.id.root_view)
        tvIndex = root.findViewById(R.id.tv_index)
        tvContent = root.findViewById(R.id.tv_content)
        setStyle(context, attrs)
    }

    /**
     * 样式
     */
    private fun setStyle(context: Context, attrs: AttributeSet?) {
        // When the view is built from code without attributes nothing is read, so the labels keep
        // the layout's own text, size, color and weight.
        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.AdviceItemLayout)
            val index = ta.getString(R.styleable.AdviceItemLayout_index)
            tvIndex.text = index
            val htmlContent = ta.getString(R.styleable.AdviceItemLayout_content_html)
            // HTML content wins; content_text is read only when content_html is absent.
            if (htmlContent != null) {
                setHtmlContent(htmlContent)
            } else {
                val content = ta.getString(R.styleable.AdviceItemLayout_content_text)
                tvContent.text = content
            }
            //文字大小
            val textSize = ta.getDimension(
                R.styleable.AdviceItemLayout_advice_text_size,
                DensityUtil.sp2px(17f).toFloat()
            )
            // getDimension returns pixels, hence COMPLEX_UNIT_PX; the size and color attributes
            // affect only the content label, while bold affects both labels.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            //文字颜色
            val defaultColor = ContextCompat.getColor(context, R.color.uniform_color)
            val textColor =
                ta.getColor(R.styleable.AdviceItemLayout_advice_text_color, defaultColor)
            tvContent.setTextColor(textColor)
            //是否加粗
            val textBold = ta.getBoolean(R.styleable.AdviceItemLayout_text_bold, false)
            if (textBold) {
                tvIndex.typeface = Typeface.DEFAULT_BOLD
                tvContent.typeface = Typeface.DEFAULT_BOLD
            }
            // The TypedArray is recycled only after the last attribute has been read.
            ta.recycle()
        }
    }

    fun setBold() {
        tvIndex.typeface = Typeface.DEFAULT_BOLD
        tvContent.typeface = Typeface.DEFAULT_BOLD
    }

    fun setContent(content: String) {
        tvContent.text = content
    }

    fun setContent(content: Spanned) {
        tvContent.text = content
    }

    fun setHtmlContent(htmlStr: String) {
        // FROM_HTML_OPTION_USE_CSS_COLORS makes color names in the markup resolve to CSS values;
        // the Spanned result goes to the Spanned overload of setContent.
        val result = Html.fromHtml(htmlStr, Html.FROM_HTML_OPTION_USE_CSS_COLORS)
        setContent(result)
    }

    fun setIndex(index: String) {
        tvIndex.text = index
    }

    /**
     * Converts dpValue with DensityUtil.dp2px and writes it as the inner root layout's top margin;
     * the branch follows the parent's LayoutParams type, and any other type leaves the margin
     * unchanged.
     */
    fun setMarginTop(dpValue: Int) {
        try {
            val param = rootLayout.layoutParams
            when (param) {
                is LinearLayout.LayoutParams -> {
                    val margin = param as LinearLayout.LayoutParams
                    margin.topMargin = DensityUtil.dp2px(dpValue)
                }
                is RelativeLayout.LayoutParams -> {
                    val margin = param as RelativeLayout.LayoutParams
                    margin.topMargin = DensityUtil.dp2px(dpValue)
                }
                is FrameLayout.LayoutParams -> {
                    val margin = param as FrameLayout.LayoutParams
                    margin.topMargin = DensityUtil.dp2px(dpValue)
                }
                else -> {}
            }
            // Reassigning the params makes the view request a new layout so the margin takes
            // effect; any exception is printed and swallowed.
            rootLayout.layoutParams = param
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the advice_text_color attribute, this recolors the index label as well.
     */
    fun setTextColor(color: Int) {
        tvIndex.setTextColor(color)
        tvContent.setTextColor(color)
    }


}
