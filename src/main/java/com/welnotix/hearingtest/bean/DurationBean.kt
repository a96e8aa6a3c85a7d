/*
 * Groups eight integer durations with no unit or conversion; every field is required.
 */
package com.welnotix.hearingtest.bean

data class DurationBean(
    val PowerOnDuration: Int,
    val ChargeDuration: Int,
    val OVDDuration: Int,
    val SNRHDuration: Int,
    val SNRMDuration: Int,
    val SNRLDuration: Int,
    val A2DPDuration: Int,
    val HFPDuration: Int,
)
