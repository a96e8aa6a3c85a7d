/*
 * Stores one test record with timing, identifiers and optional parsed results, and converts it
 * into a RecordItem for display or listing.
 */
package com.welnotix.hearingtest.bean

import com.welnotix.hearingtest.EarStatus

data class TestData(
    var type: Int = 1,
    var starttime: Long = 0,
    var testLength: Long = 0,// 测试耗时
    var startAt: Long = 0,// 开始时间
    var id: Int = 0,
    var uid: Int = 0,
    var uuid: String,
    var data: RecordData? = null,
    var testData: String? = "",
    var lossType: Int = 0,
    var ver: Int = 0,
) {
    fun toRecordItemBean(): RecordItem? {
        // Takes the later of the two start fields, so startAt 0 with starttime 1000 gives 1000.
        val starttime1 = startAt.coerceAtLeast(starttime)
        // Returns null when there are no parsed results in data.
        return data?.let {
            // Ear status falls back to "BOTH" when none is recorded.
            RecordItem(
                id,
                it.caseTitle,
                starttime1,
                it.left,
                it.right,
                it.softwareV,
                it.hardwareV,
                it.appVersion,
                it.freqList,
                it.earStatus?.name ?: "BOTH"

            )

        }
    }
}
