package com.welnotix.hearingtest.utils

import android.util.Log

object LogUtils {
    private const val TAG = "HearingTest"

    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    fun d(msg: String) {
        Log.d(TAG, msg)
    }
}

/** Logs this value at debug level; [timeMark] tells apart the steps of one job. */
fun Any?.LogD(tag: String = "LogD", timeMark: String = "") {
    Log.d(tag, if (timeMark.isEmpty()) toString() else "[$timeMark] $this")
}

/** Hex digits of each byte, e.g. "0A 1F" with [withSpace], else "0A1F". */
fun ByteArray.toHexString(withSpace: Boolean = false): String =
    joinToString(if (withSpace) " " else "") { String.format("%02X", it) }
