package com.welnotix.hearingtest.utils

import android.view.View
import com.welnotix.hearingtest.R

/**
 * Runs [block] on a click unless the view was clicked less than [time] ms before, so that a double
 * tap does the job once.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    triggerDelay = time
    setOnClickListener {
        if (clickEnable(this)) {
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

private var View.triggerLastTime: Long
    get() = getTag(R.id.triggerLastTimeKey) as? Long ?: 0L
    set(value) = setTag(R.id.triggerLastTimeKey, value)

private var View.triggerDelay: Long
    get() = getTag(R.id.triggerDelayKey) as? Long ?: 600L
    set(value) = setTag(R.id.triggerDelayKey, value)

/** True when the last accepted click on this view lies at least its trigger delay back. */
fun clickEnable(view: View): Boolean {
    val now = System.currentTimeMillis()
    if (now - view.triggerLastTime < view.triggerDelay) return false
    view.triggerLastTime = now
    return true
}
