/*
 * Passes a click on to origin only once needClickCount clicks land within times milliseconds of a
 * burst's first click, then resets the count to zero.
 */
package com.welnotix.hearingtest.utils

import android.view.View

class ClickProxy(
    private var needClickCount: Int = 2,
    private val times: Long = 800,
    private val origin: View.OnClickListener
)
    : View.OnClickListener{

    var count = 0
    var lastClickStartTime = 0L

    override fun onClick(v: View) {
        if (System.currentTimeMillis() - lastClickStartTime < times) {
            count++
            if (count >= needClickCount) {
                origin.onClick(v)
                count = 0
            }
        } else {
            // A click outside the window starts a new burst counted as one and does not call
            // origin.
            lastClickStartTime = System.currentTimeMillis()
            count = 1
        }
    }
}
