/*
 * Handles taps on clickable agreement text: text equal to privacy opens WebActivity with
 * WebType.PRIVACY under the "type" extra, and text equal to userTerm opens it with
 * WebType.AGREEMENT. Any other span text does nothing.
 */
package com.welnotix.hearingtest.base

import com.welnotix.hearingtest.WebType
import com.welnotix.hearingtest.activity.WebActivity
import com.welnotix.hearingtest.utils.ClickableSpanClickListener
import com.welnotix.hearingtest.utils.openActivity

class AgreementSpanClickListener(
    private val privacy: String,
    private val activity: BaseDialogActivity,
    private val userTerm: String
) :
    ClickableSpanClickListener {
    override fun onSpanClick(spanText: String) {
        if (spanText == privacy) {
            activity.openActivity(WebActivity::class.java) {
                putExtra("type", WebType.PRIVACY)
            }
        } else if (spanText == userTerm) {
            activity.openActivity(WebActivity::class.java) {
                putExtra("type", WebType.AGREEMENT)
            }
        }
    }
}
