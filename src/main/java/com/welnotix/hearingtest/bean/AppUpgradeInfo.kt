/*
 * Release details: version and code, force-update flag, size, md5, url, publish date, change log.
 */
package com.welnotix.hearingtest.bean

data class AppUpgradeInfo(
    val name: String,
    val version: String,
    val code: Int,
    val forceUpdate: Boolean,
    val size: Long,
    val md5: String,
    val url: String,
    val publishDate: Int,
    val changeLog: String
)
