/*
 * Release notes for one language of an over-the-air update.
 */
package com.welnotix.hearingtest.bean

data class OtaReleaseNotes(
    val lang: String,
    val name: String,
    val version: String,
    val changeLog: String,
    val publishDate: Long,// 发布日期
)
