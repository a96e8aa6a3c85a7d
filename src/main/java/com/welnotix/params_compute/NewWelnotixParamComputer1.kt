package com.welnotix.params_compute

import com.bumptech.glide.c
import com.bumptech.glide.d
import compensation.CompensationCalculator

object NewWelnotixParamComputer1 {

    fun calculateParamForHearingAid(fittingVersion: Int, profile: ThresholdMap): ByteArray {
        val calculator = CompensationCalculator()
        val hearingAidParams = calculator.computeCompensation(profile)

        val leftParamBytes: ByteArray
        val rightParamBytes: ByteArray

        // Only version 16 uses d.a.
        when (fittingVersion) {
            0 -> {
                leftParamBytes = c.a(hearingAidParams.first, true)
                rightParamBytes = c.a(hearingAidParams.second, true)
            }

            // RIC case
            16 -> {
                System.out.println("CompensationRic")
                leftParamBytes = d.a(hearingAidParams.first)

                rightParamBytes = d.a(hearingAidParams.second)
            }

            else -> {
                leftParamBytes = c.a(hearingAidParams.first, false)
                rightParamBytes = c.a(hearingAidParams.second, false)
            }
        }

        // Interleave: 18 bytes of each side, then the remaining 6 bytes of each side
        val outputBuffer = ByteArray(leftParamBytes.size + rightParamBytes.size)
        // Each side's array must hold at least 24 bytes, or arraycopy throws
        // IndexOutOfBoundsException; bytes past 24 are never copied, so any buffer positions from
        // 48 up stay zero.
        System.arraycopy(leftParamBytes, 0, outputBuffer, 0, 18)
        System.arraycopy(rightParamBytes, 0, outputBuffer, 18, 18)
        // Left bytes 18..23 land at 36..41, and right bytes 18..23 at 42..47.
        System.arraycopy(leftParamBytes, 18, outputBuffer, 36, 6)
        System.arraycopy(rightParamBytes, 18, outputBuffer, 42, 6)
        return outputBuffer
    }


}
