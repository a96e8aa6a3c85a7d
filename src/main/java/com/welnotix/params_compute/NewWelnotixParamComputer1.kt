package com.welnotix.params_compute

object NewWelnotixParamComputer1 {

    // One byte per entry of an ear's fitting table, row by row (modes 0 to 2, then row 3, which
    // computeFittingTable leaves at zero): 24 bytes, the order ScoreCalculator.computeParamBytes
    // gives each ear.
    private fun tableBytes(table: Array<IntArray>): ByteArray =
        ByteArray(table.size * 6) { table[it / 6][it % 6].toByte() }

    fun calculateParamForHearingAid(fittingVersion: Int, profile: ThresholdMap): ByteArray {
        // The compensation of each ear is its fitting table.
        val hearingAidParams = Pair(
            ScoreCalculator.computeFittingTable(profile, EarSide.LEFT),
            ScoreCalculator.computeFittingTable(profile, EarSide.RIGHT)
        )

        val leftParamBytes: ByteArray
        val rightParamBytes: ByteArray

        // Version 16 (RIC) had its own encoder, and version 0 passed another flag to the common one;
        // nothing in the tree tells their formats apart, so every version encodes the table alike.
        when (fittingVersion) {
            0 -> {
                leftParamBytes = tableBytes(hearingAidParams.first)
                rightParamBytes = tableBytes(hearingAidParams.second)
            }

            // RIC case
            16 -> {
                System.out.println("CompensationRic")
                leftParamBytes = tableBytes(hearingAidParams.first)

                rightParamBytes = tableBytes(hearingAidParams.second)
            }

            else -> {
                leftParamBytes = tableBytes(hearingAidParams.first)
                rightParamBytes = tableBytes(hearingAidParams.second)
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
