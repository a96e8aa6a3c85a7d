/*
 * Callback that receives a span's text through onSpanClick.
 */
package com.welnotix.hearingtest.utils

interface ClickableSpanClickListener {
    fun onSpanClick(spanText: String)
}
