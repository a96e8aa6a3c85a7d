/*
 * Sealed main-screen requests: setup, version check, report request, and parsing a raw frame.
 */
package com.welnotix.hearingtest.intent

sealed class MainIntent {
    object InitData : MainIntent()

    object CheckVersion : MainIntent()

    object RequestReportData : MainIntent()

    data class ParseData(val header: Byte, val length: Byte, val realData: ByteArray) : MainIntent()
}
