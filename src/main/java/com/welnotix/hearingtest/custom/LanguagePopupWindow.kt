/*
 * A bottom-anchored popup that lists dataList as radio buttons and reports the chosen position to
 * an ItemSelectListener. show() dims the host Window and the dismiss listener restores it, so the
 * two must stay paired. Each button's id is its array index, which is how a checked id becomes the
 * reported index and how setSelectedIndex picks a row.
 */
package com.welnotix.hearingtest.custom

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.utils.DensityUtil

class LanguagePopupWindow(val parent: View,val window: Window, private val dataList:Array<String>) :
    PopupWindow() {
    private var mListener: ItemSelectListener? = null
    private lateinit var radioGroup: RadioGroup

    init {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = true // 设置点击popup外部消失
        isFocusable = true // 设置允许popup的焦点
        // A fully transparent background drawable, so only the inflated layout is visible.
        setBackgroundDrawable(ColorDrawable(0x00000000))
        //自定义布局
        val popupView: View = LayoutInflater.from(parent.context).inflate(
            R.layout.pup_language_select_layout,
            null,
            false
        )
        radioGroup = popupView.findViewById(R.id.rg_language_select)
        val count = dataList.size
        for (i in 0 until count) {
            val radioBtn = RadioButton(parent.context)
            // Id equals position, e.g. the third string gets id 2, and the change listener passes
            // that id on as the index.
            radioBtn.id = i
            val rbStr = dataList[i]
            radioBtn.text = rbStr
            radioBtn.textSize = 17f
            radioBtn.gravity = Gravity.CENTER
            radioBtn.setPadding(0, DensityUtil.getDp2px(18), 0, DensityUtil.getDp2px(18))
            radioBtn.background = ContextCompat.getDrawable(radioBtn.context, R.drawable.selector_radio_language_select)
            radioBtn.setTextColor(ContextCompat.getColorStateList(radioBtn.context,R.color.selector_radiobutton_language_text_color))
            radioBtn.buttonDrawable = null
            val lp = RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.setMargins(0,0,0,DensityUtil.getDp2px(8))
            radioBtn.layoutParams = lp
            radioGroup.addView(radioBtn)
        }
        // RadioGroup also calls this with -1 when clearCheck removes a selection, so listeners can
        // receive -1.
        radioGroup.setOnCheckedChangeListener { _, selectedIndex ->
            mListener?.onSelected(selectedIndex)
        }
        val okImgBtn = popupView.findViewById<TextView>(R.id.tv_close_pup)
        okImgBtn.setOnClickListener { dismiss() }
        // 设置popup的View
        contentView = popupView
        setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes = lp
        }
    }

    fun setItemSelectListener(listener: ItemSelectListener) {
        mListener = listener
    }

    fun setSelectedIndex(index: Int, noEvent: Boolean = false) {
        if (noEvent) {
            // With noEvent the listener is detached while clearing and checking, so neither -1 nor
            // the new index reaches mListener; the same forwarding listener is then put back.
            radioGroup.setOnCheckedChangeListener(null)
            radioGroup.clearCheck()
            radioGroup.check(index)
            radioGroup.setOnCheckedChangeListener { _, selectedIndex ->
                mListener?.onSelected(selectedIndex)
            }
        } else {
            // Here the listener first sees -1 if a row was checked, then the new index.
            radioGroup.clearCheck()
            radioGroup.check(index)
        }
    }

    fun interface ItemSelectListener {
        fun onSelected(index: Int)
    }

    fun show() {
        val attrs = window.attributes
        attrs.alpha = 0.5f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = attrs
        // Closes a popup that is already showing before showing it again at the bottom of parent's
        // window.
        dismiss()
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }
}
