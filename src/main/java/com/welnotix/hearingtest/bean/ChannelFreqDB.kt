/*
 * Stores one dB value for a frequency index on the left or right channel.
 */
package com.welnotix.hearingtest.bean

data class ChannelFreqDB(
    val freqIndex: Int = 0,
    val isLeft: Boolean = true,
    val dbValue: Float = 0f,
)
