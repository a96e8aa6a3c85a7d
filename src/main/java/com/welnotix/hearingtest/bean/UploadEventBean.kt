/*
 * Bundles a list of log entries with client, channel and open identifiers.
 */
package com.welnotix.hearingtest.bean

data class UploadEventBean(
    val clientId: String,
    val channelId: String,
    val openId: String,
    val logs: List<Logs>
)
