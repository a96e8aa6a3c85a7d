package com.welnotix.hearingtest.utils

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Invisible popup that reports the keyboard height to the listener on every global layout of its
 * content.
 */
class KeyboardHeightProvider(
    activity: FragmentActivity,
    parentView: View,
    listener: KeyboardHeightListener?,
    ignoreStatusBarHeight: Boolean = false
) : PopupWindow(activity) {

    var listener: KeyboardHeightListener?

    fun removeListener(){
        // Stops callbacks only; the popup stays shown until the activity is destroyed.
        listener=null
    }
    /**
     * Construct a new KeyboardHeightProvider
     *
     * @param activity    The parent activity.
     * @param parentView  The parent view.
     * @param listener    The callback to be invoked when the height of the keyboard is changed.
     * @param ignoreStatusBarHeight TRUE if status bar height should NOT be subtracted from view height.
     */
    init {
        this.listener = listener
        // An invisible full-height popup whose visible frame shrinks when the keyboard opens.
        val ll = LinearLayout(activity)
        ll.layoutParams= LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        ll.getViewTreeObserver().addOnGlobalLayoutListener {
            val dm = DisplayMetrics()
            val wm = activity.windowManager
            wm.defaultDisplay.getMetrics(dm)
            val screenHeight: Int = dm.heightPixels

            val rect = Rect()
            activity.lifecycleScope.launch{
                delay(50)
            }

            ll.getWindowVisibleDisplayFrame(rect)
            // With a 2000 px screen and a visible frame of 0..1200, this gives 800; minus a 60 px
            // status bar gives 740.
            var keyboardHeight = screenHeight - (rect.bottom - rect.top)
            val resourceId =
                activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0 && !ignoreStatusBarHeight) {
                keyboardHeight -= activity.resources.getDimensionPixelSize(resourceId)
            }
            // Small differences come from system bars, not from the keyboard.
            if (keyboardHeight < 100) {
                keyboardHeight = 0
            }
            val isKeyboardShown  = keyboardHeight>0

            // Orientation is read from the same display metrics on every layout pass.
            val isLandscape = dm.widthPixels > dm.heightPixels
            this.listener?.onKeyboardHeightChanged(keyboardHeight, isKeyboardShown,isLandscape)
        }
        contentView = ll
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        // 1 is PopupWindow.INPUT_METHOD_NEEDED. With ADJUST_RESIZE, this lets the keyboard shrink
        // the popup's visible frame.
        inputMethodMode=1
        // Zero width covers no content; full height spans the screen for measuring.
        width = 0
        height = WindowManager.LayoutParams.MATCH_PARENT

        setBackgroundDrawable(ColorDrawable(0))

        // Posted so the popup is shown only once parentView is attached and has a window token.
        parentView.post { showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0) }
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if(event==Lifecycle.Event.ON_DESTROY)
                // Dismissing on destroy keeps the popup window from outliving the activity.
                dismiss()
        })
    }

    interface KeyboardHeightListener {
        fun onKeyboardHeightChanged(keyboardHeight: Int, keyboardOpen: Boolean, isLandscape: Boolean)
    }
}
