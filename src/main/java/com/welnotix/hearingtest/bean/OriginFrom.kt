/*
 * Groups five non-null strings: channel, channelName, nickname, openId and origin.
 */
package com.welnotix.hearingtest.bean

data class OriginFrom(
    val channel: String,
    val channelName: String,
    val nickname: String,
    val openId: String,
    val origin: String
)
