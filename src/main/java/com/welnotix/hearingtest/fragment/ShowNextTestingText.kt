/*
 * Cycles a TextView through array strings using a shared mutable index.
 */
package com.welnotix.hearingtest.fragment

import android.widget.TextView
import kotlin.jvm.internal.Ref

internal suspend fun showNextTestingText(view: TextView, array: Array<String>, index: Ref.IntRef) {
    view.text = array[index.element]
    // Index 3 wraps back to 0.
    index.element = (index.element + 1) % 4
}
