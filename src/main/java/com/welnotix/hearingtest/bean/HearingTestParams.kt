/*
 * Bundles three version bytes, a channel count defaulting to two, and two BarParams.
 */
package com.welnotix.hearingtest.bean

data class HearingTestParams(
	val testVersion: Byte = 0,
	val fittingVersion: Byte = 0,
	val wcaVersion: Byte = 0,
	val channelTotal: Int = 2,

	val firstBarParams: BarParams = BarParams(),
	val secondsBarParams: BarParams = BarParams()
)
