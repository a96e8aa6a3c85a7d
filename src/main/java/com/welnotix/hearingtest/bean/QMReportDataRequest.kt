/*
 * Bundles account, endpoint and report text, and turns EventContent into Gson JSON.
 */
package com.welnotix.hearingtest.bean

import com.google.gson.Gson

data class QMReportDataRequest(
    val accountId: String,
    val apiUrl: String,
    val reportData: String
)

fun EventContent.toJson(): String {
    val gson = Gson()
    return gson.toJson(this)
}
