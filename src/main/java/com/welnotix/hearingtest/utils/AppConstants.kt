package com.welnotix.hearingtest.utils

/** Shared constants. */
object AppConstants {
    /** Shows the hearing test's debug values. */
    const val isDebug = false
    const val DENSITY = 160
    const val keyIndex = "logs"
    const val value = 0
    const val volumeLevel = 45
}
