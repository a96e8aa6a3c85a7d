/*
 * Holds one test's left and right readings with case metadata, and derives each ear's score as a
 * truncated mean and its status from getStatus.
 */
package com.welnotix.hearingtest.bean

import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.EarStatus
import com.welnotix.hearingtest.utils.AppUtils

data class RecordData(
    val left: FloatArray,
    val right: FloatArray,
    val docName: String? = null,
    val docId: String? = null,
    val userName: String? = App.getInstance().userBean?.setting?.userName,
    val caseTitle: String,
    val questionnaire: Questionnaire? = null,
    val isImported: Boolean = false,
    val softwareV: String = "",
    val hardwareV: String = "",
    val appVersion: String = AppUtils.getVersionName(),
    val freqList: List<Int> = listOf(500, 1000, 2000, 3000, 4000, 6000),
    var earStatus: EarStatus? = EarStatus.BOTH
) {
    /**
     * Example: [20, 25, 31] sums to 76, 76 / 3 is 25.33, so the score is 25; an empty array gives
     * NaN, which toInt turns into 0.
     */
    val leftScore: Int
        get() = (left.sum() / left.size).toInt()
    val leftStatus: Int
        get() = getStatus(leftScore)
    val rightScore: Int
        get() = (right.sum() / right.size).toInt()
    val rightStatus: Int
        get() = getStatus(rightScore)
}
