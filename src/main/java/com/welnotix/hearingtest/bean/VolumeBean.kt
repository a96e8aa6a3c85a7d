/*
 * Pairs two integer levels, HearingVolume and A2DPVolume, with no range checks applied.
 */
package com.welnotix.hearingtest.bean

data class VolumeBean(
    val HearingVolume: Int,
    val A2DPVolume: Int
)
