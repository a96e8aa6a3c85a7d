/*
 * Static entry points that each forward their arguments directly to one ScoreCalculator method and
 * return its result unchanged. All the scoring, level mapping, chart export and profile-building
 * logic therefore lives in ScoreCalculator, and this class holds no state.
 */
package com.welnotix.params_compute;

import android.util.Pair;

import androidx.annotation.NonNull;

public class HearingCalculator {

    public static int computeLevel(ThresholdMap thresholds, EarSide side) {
        return ScoreCalculator.computeProfileScore(thresholds, side);
    }

    public static boolean isPassed(ThresholdMap thresholds, EarSide side) {
        // The result is exactly what ScoreCalculator.needsDirectionalLock returns for these
        // thresholds and this side.
        return ScoreCalculator.needsDirectionalLock(thresholds, side);
    }

    public static HearingLossLevel fromValue(int value) {
        return ScoreCalculator.getHearingLossLevel(value);
    }

    public static Pair<float[], float[]> getCurvePoints(ThresholdMap thresholds) {
        return ScoreCalculator.getRawData(thresholds);
    }

    public static byte[] exportChart(@NonNull ThresholdMap thresholds, @NonNull String outputPath, boolean isCalibration) {
        // Only the thresholds and outputPath are forwarded.
        return ScoreCalculator.computeParamBytes(thresholds, outputPath);
    }

    /**
     * Frequencies come first here, while buildResult takes thresholds first, so check the order
     * when switching between the two.
     */
    public static ThresholdMap createResult(float[] frequencies, float[] thresholds) {
        return ScoreCalculator.createProfileFromData(frequencies, thresholds);
    }

    /**
     * The label and both arrays are passed to createProfileFromHearingAid in the order received.
     */
    public static ThresholdMap buildNamedResult(float[] audibilities, float[] frequencies, String label) {
        return ScoreCalculator.createProfileFromHearingAid(audibilities, frequencies, label);
    }

    public static ThresholdMap buildResult(float[] thresholds, float[] frequencies) {
        return ScoreCalculator.createProfileManually(thresholds, frequencies);
    }

    public static Pair<float[], float[]> getFrequencyCurves(ThresholdMap thresholds) {
        return ScoreCalculator.getProfileForDisplay(thresholds);
    }

}
