/*
 * Watches the activity's visible window height to report soft keyboard show and hide events, and
 * offers helpers to open or close the keyboard for a view. The constructor registers a global
 * layout listener on the decor view. On each layout pass it compares the visible height to a
 * stored baseline, fires the callback only for jumps above 200 pixels, and then moves the
 * baseline. A callback set after construction, as setListener does, still receives later events
 * because the listener reads the field on every layout.
 */
package com.welnotix.hearingtest.utils

import android.app.Activity
import android.content.Context.INPUT_METHOD_SERVICE
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

class SoftKeyBoardListener(activity: Activity) {
    private var rootView: View? = null
    /**
     * Zero means no baseline yet, so the first layout only records it. For example, with a
     * baseline of 1800 and a visible height of 1000, the gap of 800 is above 200, so
     * keyBoardShow(800) fires and the baseline becomes 1000.
     */
    var rootViewVisibleHeight = 0
    private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null

    init {
        rootView = activity.window.decorView
        rootView?.getViewTreeObserver()?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //获取当前窗口可视区域大小
                val r = Rect()
                rootView?.getWindowVisibleDisplayFrame(r)
                val visibleHeight = r.height()
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight
                    return
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return
                }
                //可以认为高度差大于200为弹出软键盘
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    onSoftKeyBoardChangeListener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                    rootViewVisibleHeight = visibleHeight
                    return
                }
                //可以认为高度差大于200为收起软键盘
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    onSoftKeyBoardChangeListener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                    rootViewVisibleHeight = visibleHeight
                    return
                }
            }
        })
    }

    private fun setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    companion object {
        fun setListener(activity: Activity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
            SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener)
        }

        //弹出键盘
        fun showSoftInput(editText: View) {
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            // Focus is requested first because showSoftInput acts on a view that holds focus.
            editText.requestFocus()
            val imm = editText.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        }

        //隐藏键盘
        fun hideKeyboard(editText: View) {
            val imm = editText.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }
}
