/*
 * Counts down on the dialog's single or negative button, one second per step. For example, seconds
 * = 3 shows 3, 2 and 1 through countingTextRid while the dialog cannot be cancelled. Zero or less
 * skips straight to the end.
 */
package com.welnotix.hearingtest.base

import kotlinx.coroutines.delay

suspend fun BaseDialogActivity.countDown(
    seconds: Long,
    isSingleBtn: Boolean,
    countingTextRid: Int,
    cancelable: Boolean,
    countFinishText: String
) {
    for (i in seconds downTo 1) {
        mDialog?.setCancelable(false)
        if (isSingleBtn) {
            mDialog?.setSingleButtonText(
                getString(countingTextRid, i),
                false
            )
        }else {
            mDialog?.setNegativeButtonText(
                getString(countingTextRid, i),
                false
            )
        }
        delay(1000L)
    }
    // After the count, the requested cancelability is restored and the button shows
    // countFinishText with true.
    mDialog?.setCancelable(cancelable)
        if (isSingleBtn) {
            mDialog?.setSingleButtonText(
                countFinishText,
                true
            )
        }else {
            mDialog?.setNegativeButtonText(
                countFinishText,
                true
            )
        }
}
