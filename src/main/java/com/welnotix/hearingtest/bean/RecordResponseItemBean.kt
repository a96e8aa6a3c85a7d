/*
 * Holds one server record: its creation time, doctor and user ids, and test data.
 */
package com.welnotix.hearingtest.bean

data class RecordResponseItemBean(
    val createAt: Int,
    val doctorId: Int,
    val userId: Int,
    val testData: TestData
)
