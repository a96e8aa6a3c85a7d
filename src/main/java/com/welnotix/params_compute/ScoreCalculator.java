/*
 * Turns six-band hearing threshold arrays into hearing scores, hearing loss levels, a choice of
 * ear to fit, new profiles, and a 36-byte table of fitting parameters. Profile data is read as a
 * Pair of left and right float arrays, mostly through HearingAidProfileGetter. It is then scored
 * by computeChannelScore or computeSixBandScore and graded by getHearingLossLevel. In
 * computeParamBytes it is also balanced between the ears and passed to computeFittingTable. The
 * profile builders work the other way, putting arrays under LEFT_KEYS and RIGHT_KEYS into a map
 * that a ProfileSetter applies to a new ThresholdMap. Every method is static, the only shared
 * state is the logger, and the array methods read band indexes up to 5, so each ear needs at least
 * six entries.
 */
package com.welnotix.params_compute;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.welnotix.params_compute.headphone.HeadphoneData;
import com.welnotix.params_compute.headphone.HeadphoneManager;
import com.welnotix.params_compute.math.FloatMath;
import com.welnotix.params_compute.profile.DirectProfileFreqDataGetter;
import com.welnotix.params_compute.profile.DirectProfileFreqDataSetter;
import com.welnotix.params_compute.profile.HearingAidProfileGetter;
import com.welnotix.params_compute.profile.ProfileFactory;
import com.welnotix.params_compute.profile.ProfileInputMode;
import com.welnotix.params_compute.profile.ProfileLogCategory;
import com.welnotix.params_compute.profile.ProfileSetter;

import java.util.HashMap;

import static com.welnotix.params_compute.TestConstants.FREQUENCIES;
import static com.welnotix.params_compute.TestConstants.LEFT_KEYS;
import static com.welnotix.params_compute.TestConstants.RIGHT_KEYS;
import static com.welnotix.params_compute.TestConstants.THRESHOLDS;

/**
 * Hearing score, hearing loss level and fitting param computations for profiles.
 */
public class ScoreCalculator {

    /**
     * Shared by all methods for tracing; apart from it the class keeps no state of its own.
     */
    private static TestItem logger = new TestItem("WelnotixParamComputerInner", true);

    /**
     * Compute the overall hearing score of a single channel or both channels. High score
     * means more possible to have mild hearing loss or more. Score <= 25 means normal hearing.
     *
     * @param leftParam  freq data of left ear
     * @param rightParam freq data of right ear
     * @param earSide    channel to compute score
     */
    public static int computeChannelScore(float[] leftParam, float[] rightParam, EarSide earSide) {

        // Bands 0, 1, 2 and 4 enter the score while bands 3 and 5 are left out;
        // detectChannelFromData and computeParamBytes use the same four indexes, so changing them
        // here alone makes those methods grade ears differently.
        int[] indexes = new int[]{0, 1, 2, 4};
        float score = 0;

        // A null earSide makes the switch throw NullPointerException, and NONE matches no case, so
        // it skips every check and returns 0.
        switch (earSide) {
            case BOTH:
                // For both ears each band takes the lower of the two thresholds before averaging,
                // so a left 40 and right 30 at band 0 contribute 30.
                if (earSide == EarSide.BOTH && leftParam != null && rightParam != null) {
                    score = FloatMath.average(
                            Math.min(leftParam[indexes[0]], rightParam[indexes[0]]),
                            Math.min(leftParam[indexes[1]], rightParam[indexes[1]]),
                            Math.min(leftParam[indexes[2]], rightParam[indexes[2]]),
                            Math.min(leftParam[indexes[3]], rightParam[indexes[3]])
                    );
                } else {
                    logger.logStop("You want to calculate score of both channels but there is only single or none channel");
                    throw new IllegalArgumentException("You want to calculate score of both channels but " +
                            "there is only single or none channel");
                }
                break;
            case LEFT:
                if (leftParam != null) {
                    score = FloatMath.average(
                            leftParam[indexes[0]],
                            leftParam[indexes[1]],
                            leftParam[indexes[2]],
                            leftParam[indexes[3]]
                    );
                } else {
                    logger.logStop("You want to calculate score of left channel but left param is null");
                    throw new IllegalArgumentException("You want to calculate score of left channel but " +
                            "left param is null");
                }
                break;
            case RIGHT:
                if (rightParam != null) {
                    score = FloatMath.average(
                            rightParam[indexes[0]],
                            rightParam[indexes[1]],
                            rightParam[indexes[2]],
                            rightParam[indexes[3]]
                    );
                } else {
                    logger.logStop("You want to calculate score of right channel but right param is null");
                    throw new IllegalArgumentException("You want to calculate score of right channel but " +
                            "right param is null");
                }
        }
        logger.logStop("Overall hearing score: " + score);
        // Math.round converts half-up (31.5 becomes 32), and negative averages, possible with
        // negative thresholds, are clamped to 0.
        return Math.max(Math.round(score), 0);
    }

    /**
     * Similar to described above but takes profile as parameter.
     *
     * @param profile  thresholdMap
     * @param earSide  channel to compute score
     */
    public static int computeProfileScore(ThresholdMap profile, EarSide earSide) {

        // A missing profile counts as score 0, which getHearingLossLevel grades as normal hearing
        // rather than raising an error.
        if (profile == null) {
            return 0;
        }

        int score = 0;
        // Reads the profile with no headphone name, unlike the read in computeParamBytes, which
        // passes one, so the two can see different data if the getter uses that name.
        Pair<float[], float[]> leftRight = new HearingAidProfileGetter().getFreqData(profile, null);

        // As in computeChannelScore, NONE matches no case and yields 0; these side checks throw
        // before computeChannelScore could, with messages naming the ear missing from the profile.
        switch (earSide) {
            case BOTH:
                if (leftRight.first != null && leftRight.second != null) {
                    score = computeChannelScore(
                            leftRight.first,
                            leftRight.second,
                            EarSide.BOTH);
                } else {
                    logger.logStop("");
                    throw new IllegalArgumentException("You want to calculate score of both channels but " +
                            "profile only contains single or none channel");
                }
                break;
            case LEFT:
                if (leftRight.first != null) {
                    score = computeChannelScore(
                            leftRight.first,
                            null,
                            EarSide.LEFT);
                } else {
                    logger.logStop("This profile only contains available right ear data but you want the left ear score");
                    throw new IllegalArgumentException("This profile only contains available right ear data " +
                            "but you want the left ear data");
                }
                break;
            case RIGHT:
                if (leftRight.second != null) {
                    score = computeChannelScore(
                            null,
                            leftRight.second,
                            EarSide.RIGHT);
                } else {
                    logger.logStop("This profile only contains available left ear data but you want the right ear data");
                    throw new IllegalArgumentException("This profile only contains available left ear data " +
                            "but you want the right ear data");
                }
        }
        logger.logStop("Overall hearing score: " + score);
        return Math.max(score, 0);
    }

    /**
     * This function is used to determine if we need to lock directional mic, which is the case
     * when the score over all six frequency bands exceeds 70.
     *
     * @param profile the profile
     * @param earSide channel to check
     */
    public static boolean needsDirectionalLock(ThresholdMap profile, EarSide earSide){
        logger.logStop("needToLockDirectionalFunction");

        if (profile == null) {
            logger.logStop("This profile only contains");
            return false;
        }

        float score = 0;
        Pair<float[], float[]> leftRight = new HearingAidProfileGetter().getFreqData(profile, null);

        // Unlike computeProfileScore this scores all six bands through computeSixBandScore, and
        // NONE leaves the score at 0, so the answer is false.
        switch (earSide) {
            case BOTH:
                if (leftRight.first != null && leftRight.second != null) {
                    score = computeSixBandScore(
                            leftRight.first,
                            leftRight.second,
                            EarSide.BOTH);
                } else {
                    logger.logStop("");
                    throw new IllegalArgumentException("You want to calculate score of both channels but " +
                            "profile only contains single or none channel");
                }
                break;
            case LEFT:
                if (leftRight.first != null) {
                    score = computeSixBandScore(
                            leftRight.first,
                            null,
                            EarSide.LEFT);
                } else {
                    logger.logStop("This profile only contains available right ear data but you want the left ear score");
                    throw new IllegalArgumentException("This profile only contains available right ear data " +
                            "but you want the left ear data");
                }
                break;
            case RIGHT:
                if (leftRight.second != null) {
                    score = computeSixBandScore(
                            null,
                            leftRight.second,
                            EarSide.RIGHT);
                } else {
                    logger.logStop("This profile only contains available left ear data but you want the right ear data");
                    throw new IllegalArgumentException("This profile only contains available left ear data " +
                            "but you want the right ear data");
                }
        }
        // Strictly greater: a six-band score of exactly 70 does not lock.
        return score > 70;
    }

    /**
     * This function is computing the score using all six frequency bands, this function is used by the directional score.
     */
    public static float computeSixBandScore(float[] leftParam, float[] rightParam, EarSide earSide){
        // All six bands take part here, including 3 and 5, which computeChannelScore leaves out.
        int[] indexes = new int[]{0, 1, 2, 3,4,5};
        float score = 0;
        switch (earSide){
            case BOTH:
                if(earSide == EarSide.BOTH && leftParam != null&& rightParam != null){
                    // Each ear is averaged over its own six bands before FloatMath.min combines
                    // the two results, rather than combining band by band as computeChannelScore
                    // does.
                    score = FloatMath.min(
                            FloatMath.average(
                                    leftParam[indexes[0]],
                                    leftParam[indexes[1]],
                                    leftParam[indexes[2]],
                                    leftParam[indexes[3]],
                                    leftParam[indexes[4]],
                                    leftParam[indexes[5]]
                            ),
                            FloatMath.average(
                                    rightParam[indexes[0]],
                                    rightParam[indexes[1]],
                                    rightParam[indexes[2]],
                                    rightParam[indexes[3]],
                                    rightParam[indexes[4]],
                                    rightParam[indexes[5]]
                            )
                    );
                }else{
                    logger.logStop("You want to calculate score of both channels but there is only single or none channel");
                    throw new IllegalArgumentException("You want to calculate score of both channels but " +
                            "there is only single or none channel");
                }
                break;
            case LEFT:
                if(leftParam != null){
                    score = FloatMath.average(
                            leftParam[indexes[0]],
                            leftParam[indexes[1]],
                            leftParam[indexes[2]],
                            leftParam[indexes[3]],
                            leftParam[indexes[4]],
                            leftParam[indexes[5]]
                    );
                }else{
                    logger.logStop("You want to calculate score of left channel but left param is null");
                    throw new IllegalArgumentException("You want to calculate score of left channel but " +
                            "left param is null");
                }
                break;
            case RIGHT:
                if(rightParam != null){
                    score = FloatMath.average(
                            rightParam[indexes[0]],
                            rightParam[indexes[1]],
                            rightParam[indexes[2]],
                            rightParam[indexes[3]],
                            rightParam[indexes[4]],
                            rightParam[indexes[5]]
                    );
                }else{
                    logger.logStop("You want to calculate score of right channel but right param is null");
                    throw new IllegalArgumentException("You want to calculate score of right channel but " +
                            "right param is null");
                }
        }
        logger.logStop("Overall hearing score: " + score);
        // Returned as an unrounded float with no clamp at 0, so needsDirectionalLock compares the
        // raw value against 70.
        return score;
    }

    /**
     * Detect channel from profile data.
     *
     * @param profile the profile
     * @return detected channel
     */
    public static EarSide getChannelFromProfile(@NonNull ThresholdMap profile) {

        Pair<float[], float[]> leftRight = new HearingAidProfileGetter()
                .getFreqData(profile, null);

        // With both ears present the choice goes to detectChannelFromData, which can return NONE,
        // LEFT or RIGHT.
        if (leftRight.first != null && leftRight.second != null) {
            return detectChannelFromData(leftRight.first, leftRight.second);
        }

        // With one ear present, that ear is chosen only if its four-band score is above 25; 25 or
        // less gives NONE. A left-only score of 30 grades as mild loss, so LEFT.
        if (leftRight.first != null) {
            int score = computeChannelScore(leftRight.first, null, EarSide.LEFT);
            if (getHearingLossLevel(score) == HearingLossLevel.NORMAL_HEARING) {
                return EarSide.NONE;
            } else {
                return EarSide.LEFT;
            }
        }

        if (leftRight.second != null) {
            int score = computeChannelScore(null, leftRight.second, EarSide.RIGHT);
            if (getHearingLossLevel(score) == HearingLossLevel.NORMAL_HEARING) {
                return EarSide.NONE;
            } else {
                return EarSide.RIGHT;
            }
        }
        // Neither ear has data: null, which computeFittingTable handles like NONE by returning an
        // all-zero table.
        return null;
    }

    /**
     * Get hearing loss level from the score. The score is between 0 and 100. Lower score means
     * better hearing.
     *
     * @param score an integer between 0 and 100.
     * @return hearing loss level
     */
    public static HearingLossLevel getHearingLossLevel(int score) {
        // Each range includes its upper bound: 25 is normal, 26 to 40 mild, 41 to 60 moderate, and
        // anything above 60, values over 100 included, severe; negative scores count as normal.
        logger.logStart("Score: " + score);
        if (score <= 25) {
            logger.logStart("Level: " + score);
            return HearingLossLevel.NORMAL_HEARING;
        } else if (25 < score && score <= 40) {
            logger.logStart("Level: " + score);
            return HearingLossLevel.MILD_HEARING_LOSS;
        } else if (40 < score && score <= 60) {
            logger.logStart("Level: " + score);
            return HearingLossLevel.MODERATE_HEARING_LOSS;
        } else {
            logger.logStart("Level: " + score);
            return HearingLossLevel.SEVERE_HEARING_LOSS;
        }
    }

    /**
     * Shifts a threshold by the headphone's gain at freq relative to 110: threshold 30 with gain
     * 115 gives 35, with gain 100 gives 20. An unknown headphone name throws
     * IllegalArgumentException instead of leaving the threshold unchanged.
     */
    public static float adjustForHeadphone(float threshold, @NonNull String headphone, int freq) {
        HeadphoneData headphoneData = HeadphoneManager.getInstance().findHeadphone(headphone);
        if (headphoneData == null) {
            throw new IllegalArgumentException("Can not find headphone named: " + headphone);
        }
        float res = threshold + (headphoneData.getGain(freq) - 110);
        return res;
    }

    /**
     * Returns a new six-entry array with each band's THRESHOLDS value taken off; freqData needs at
     * least six entries and is not modified, and addFrequencyOffset adds the same per-band value
     * back.
     */
    public static float[] subtractReferenceLevels(float[] freqData) {
        float[] res = new float[6];
        for (int i = 0; i < 6; i++) {
            res[i] = freqData[i] - THRESHOLDS[i];
        }
        return res;
    }

    /**
     * True as soon as any entry exceeds 70 (70 itself does not count); an empty array gives false,
     * and a null one throws when its length is read.
     */
    public static boolean hasHighThreshold(float[] freqData) {
        for (int i = 0; i < freqData.length; i++) {
            if (freqData[i] > 70) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the first position of freq in FREQUENCIES and adds the THRESHOLDS value at that same
     * position; freq must equal a test frequency exactly, or IllegalArgumentException is thrown.
     */
    public static float addFrequencyOffset(float value, int freq) {
        int id = -1;
        for (int i = 0; i < FREQUENCIES.length; i++) {
            if (freq == FREQUENCIES[i]) {
                id = i;
                break;
            }
        }
        if (id == -1) {
            throw new IllegalArgumentException(String.format("%dHz is not test frequency", freq));
        }
        return value + THRESHOLDS[id];
    }

    /**
     * Both arrays are required with at least six entries each, since nothing checks null or
     * length. The setter is a DirectProfileFreqDataSetter made directly rather than through
     * ProfileFactory, and no headphone name is passed.
     */
    public static ThresholdMap createProfileFromData(float[] left, float[] right) {
        ProfileSetter setter = new DirectProfileFreqDataSetter();
        ThresholdMap profile = new ThresholdMap();
        HashMap<String, Float> freqData = new HashMap<>();
        for (int i = 0; i < 6; i++) {
            freqData.put(LEFT_KEYS[i], left[i]);
            freqData.put(RIGHT_KEYS[i], right[i]);
        }
        setter.apply(profile, freqData, null);
        return profile;
    }

    /**
     * Either side may be null, but a side that is given must have exactly six entries. If both are
     * null the map stays empty and null is returned instead of an empty profile; otherwise the
     * INPUT_MANUALLY setter from ProfileFactory fills a new profile.
     */
    public static ThresholdMap createProfileManually(float[] left, float[] right) {
        HashMap<String, Float> freqData = new HashMap<>();
        if (left != null) {
            if (left.length != 6) {
                throw new IllegalArgumentException("If you pass leftData, its length should be 6");
            }
            for (int i = 0; i < 6; i++) {
                freqData.put(LEFT_KEYS[i], left[i]);
            }
        }
        if (right != null) {
            if (right.length != 6) {
                throw new IllegalArgumentException("If you pass rightData, its length should be 6");
            }
            for (int i = 0; i < 6; i++) {
                freqData.put(RIGHT_KEYS[i], right[i]);
            }
        }
        if (freqData.size() == 0) {
            return null;
        }
        ThresholdMap profile = new ThresholdMap();
        ProfileSetter setter = ProfileFactory
                .createProfileSetter(ProfileInputMode.INPUT_MANUALLY);
        setter.apply(profile, freqData, null);
        return profile;
    }

    /**
     * Detect channel from manually or app collected data.
     *
     * @param left  param of left ear
     * @param right param of right ear
     * @return detected channel
     */
    public static EarSide detectChannelFromData(@NonNull float[] left, @NonNull float[] right) {

        hasHighThreshold(left);
        hasHighThreshold(right);

        // Both ears are reduced to the plain mean of bands 0, 1, 2 and 4, the same bands
        // computeChannelScore scores.
        int[] indexes = new int[]{0, 1, 2, 4};
        float leftMean = 0;
        float rightMean = 0;
        for (int i = 0; i < indexes.length; i++) {
            leftMean += left[indexes[i]];
            rightMean += right[indexes[i]];
        }
        leftMean /= (float) indexes.length;
        rightMean /= (float) indexes.length;
        // If either ear averages 25 or less the result is NONE, so one ear in the normal range is
        // enough, whatever the other ear shows.
        if (leftMean <= 25 || rightMean <= 25) {
            return EarSide.NONE;
        }
        // A gap of 5 or more picks the ear with the lower mean: left 45 and right 38 differ by 7,
        // so RIGHT.
        if (leftMean - rightMean >= 5) {
            return EarSide.RIGHT;
        } else if (rightMean - leftMean >= 5) {
            return EarSide.LEFT;
        } else {
            // Near-equal ears are separated by roughness, the sum of absolute steps between
            // neighbouring bands across all six bands, band 3 included. Left 30,40,30,40,30,40 has
            // roughness 50 and right 35 in every band has 0, so leftDiff >= rightDiff gives RIGHT.
            float leftDiff = 0;
            float rightDiff = 0;
            for (int i = 0; i < 5; i++) {
                leftDiff += Math.abs(left[i] - left[i + 1]);
                rightDiff += Math.abs(right[i] - right[i + 1]);
            }
            // Equal roughness, including two identical curves, goes to RIGHT.
            if (leftDiff >= rightDiff) {
                return EarSide.RIGHT;
            } else {
                return EarSide.LEFT;
            }
        }
    }

    /**
     * Get raw freq data of the profile.
     *
     * @param profile the profile
     */
    public static Pair<float[], float[]> getRawData(ThresholdMap profile) {
        // Uses DirectProfileFreqDataGetter rather than the HearingAidProfileGetter used by the
        // scoring methods, and passes no headphone name.
        DirectProfileFreqDataGetter getter = new DirectProfileFreqDataGetter();
        return getter.getFreqData(profile, null);
    }

    /**
     * Compute param bytes according to profile.
     * <p>
     * Param bytes is a byte array of size 36 in which [0, 17] stands for left channel and
     * [18, 35] stands for right channel.
     * In each channel 3 * 6 param bytes is stored. The first dimension stands for three
     * modes, and the second dimension stands for six frequency bands.
     * All bytes stay zero unless both ears have hearing loss.
     *
     * @param profile   the profile
     * @param headphone name of headphone
     */
    public static byte[] computeParamBytes(@NonNull ThresholdMap profile, @NonNull String headphone) {

        float[] freqL;
        float[] freqR;
        int[][] lef;
        int[][] rig;
        // All 36 bytes start at zero and stay so unless both ears grade above normal.
        byte[] params = new byte[36 * 1];
        // The headphone name is passed here, while the scores below come from computeProfileScore,
        // which reads the profile again without it.
        Pair<float[], float[]> freqLR = new HearingAidProfileGetter().getFreqData(profile, headphone);
        freqL = freqLR.first;
        freqR = freqLR.second;

        // check hearing loss level of both ears
        int leftscore = freqL != null ? computeProfileScore(profile, EarSide.LEFT) : 0;
        // An ear with no data gets score 0, which grades as normal hearing, so a profile with only
        // one ear always yields all-zero params.
        int rightscore = freqR != null ? computeProfileScore(profile, EarSide.RIGHT) : 0;
        HearingLossLevel leftlevel = getHearingLossLevel(leftscore);
        HearingLossLevel rightlevel = getHearingLossLevel(rightscore);
        if (leftlevel != HearingLossLevel.NORMAL_HEARING
                && rightlevel != HearingLossLevel.NORMAL_HEARING) {

            // freqL and freqR are non-null here because a missing side would have graded normal
            // and skipped this block.
            int[] indexes = new int[]{0, 1, 2, 4};
            float leftmean = 0;
            float rightmean = 0;
            for (int i = 0; i < indexes.length; i++) {
                leftmean += freqL[indexes[i]];
                rightmean += freqR[indexes[i]];
            }
            leftmean /= (float) indexes.length;
            rightmean /= (float) indexes.length;

            // When the means differ by 20 or more, every band of the ear with the higher mean is
            // lowered by 5% of the gap. Left mean 60 and right mean 35 give a gap of 25, so each
            // left band drops by 1.25.
            float dis = Math.abs(leftmean - rightmean);
            if (dis >= 20) {
                if (leftmean > rightmean) {
                    logger.logStart("compute params v3, left ear is worse");
                    for (int i = 0; i < freqL.length; i++) {
                        freqL[i] -= (0.05f) * (dis);
                    }
                } else {
                    logger.logStart("compute params v3, right ear is worse");
                    for (int i = 0; i < freqR.length; i++) {
                        freqR[i] -= (0.05f) * dis;
                    }
                }
            } else {
                logger.logStart("compute params v3, one ear is normal, don't adjust");
            }
            // The arrays in freqLR were changed in place, so passing freqLR hands the lowered
            // values to the fitting tables; computeFittingTable does not reread the profile for
            // LEFT or RIGHT.
            lef = computeFittingTable(profile, EarSide.LEFT, freqLR);
            rig = computeFittingTable(profile, EarSide.RIGHT, freqLR);
            // Only rows 0 to 2 of each table are copied. Left row i lands at i*6+j and right row i
            // at (i+3)*6+j, so right mode 0 band 2 is index 20. The (byte) cast keeps the low
            // eight bits, so table values from 128 to 255 read back as negative bytes.
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 6; j++) {
                    params[i * 6 + j] = (byte) lef[i][j];
                    params[(i + 3) * 6 + j] = (byte) rig[i][j];
                }
            }
        }
        return params;
    }

    /**
     * Compute the fitting table of one ear according to profile.
     * Rows 0 to 2 stand for three modes and the columns for six frequency bands.
     * If the ear side is neither left nor right, the channel detected from the profile is used.
     *
     * @param profile the user profile
     * @param earSide channel to compute
     * @return fitting table for the ear side
     */
    public static int[][] computeFittingTable(@NonNull ThresholdMap profile, EarSide earSide) {
        // Reads the profile with no headphone name and applies none of the left/right balancing
        // done in computeParamBytes.
        return computeFittingTable(profile, earSide,
                new HearingAidProfileGetter().getFreqData(profile, null));
    }

    private static int[][] computeFittingTable(@NonNull ThresholdMap profile, EarSide earSide,
                                               Pair<float[], float[]> freqLR) {

        // Per-band constants for the five fitted bands, profile bands 0, 1, 2, 4 and 5 in freqdata
        // order; every array must keep five entries.
        float[] targetRmsKFilterOutSampLvldB = new float[]{42, 32, 30, 28, 25};
        float[] targetRmsLimGainLvldB = new float[]{58, 53, 48, 43, 40};
        float[] ihgain = new float[]{5, 4, 0, -5, 4};
        float[] ilgain = new float[]{-8, 0, 1, 0, 1};
        float[] alpha = new float[]{0.1f, 0.2f, 0.3f, 0.2f, 0.1f};

        // Added to the first-mode gain and to the compression numerator alike.
        int rmsShift = 18;

        // Four rows are allocated, but only rows 0 to 2 are written and column 3 never is, so
        // those entries stay 0; the early returns hand back the table all zero.
        int[][] table = new int[4][6];
        float[] channelParams;

        // LEFT or RIGHT take that side's array directly, and it must be non-null. Any other side,
        // null included, falls back to getChannelFromProfile, which reads the profile again rather
        // than using freqLR.
        if (earSide == EarSide.LEFT) {
            channelParams = freqLR.first;
        } else if (earSide == EarSide.RIGHT) {
            channelParams = freqLR.second;
        } else {
            EarSide detectedChannel = getChannelFromProfile(profile);
            if (detectedChannel == null) {
                return table;
            }
            if (detectedChannel == EarSide.NONE) {
                return table;
            }
            if (detectedChannel == EarSide.LEFT) {
                channelParams = freqLR.first;
            } else {
                channelParams = freqLR.second;
            }
        }

        // band 3 is skipped
        float[] freqdata = new float[]{
                channelParams[0],
                channelParams[1],
                channelParams[2],
                channelParams[4],
                channelParams[5]
        };

        float[] tgain1 = new float[5];
        float[] tgain2 = new float[5];

        float rcr = 0.48f;

        // The first-mode gain is threshold plus ihgain minus targetRmsKFilterOutSampLvldB plus 18,
        // and the second starts as 0.48 times the threshold plus ilgain. For band 0 at 50 this
        // gives 50+5-42+18 = 31 and 50*0.48-8 = 16.
        for (int i = 0; i < 5; ++i) {

            tgain1[i] = freqdata[i] + ihgain[i] - targetRmsKFilterOutSampLvldB[i];
            tgain1[i] += rmsShift;
            tgain2[i] = freqdata[i] * rcr + ilgain[i];

        }


        // The outer bands may not exceed their neighbours: band 0 is capped by band 1 and the last
        // band by the one before it.
        tgain1[0] = Math.min(tgain1[0], tgain1[1]);
        tgain1[4] = Math.min(tgain1[3], tgain1[4]);
        float[] wdrc = new float[5];
        float maxgain = 0.8f;

        // Each band's ratio is (targetRmsLimGainLvldB - targetRmsKFilterOutSampLvldB + 18) divided
        // by a denominator floored at 0.1, then kept between 1 and 2.92. For band 0 at 50 the
        // denominator is 58+16-50-5 = 19 and the numerator 58-42+18 = 34, giving about 1.79.
        for (int i = 0; i < 5; ++i) {
            // get wdrc
            wdrc[i] = targetRmsLimGainLvldB[i] + tgain2[i] - freqdata[i] - ihgain[i];
            wdrc[i] = Math.max(wdrc[i], 0.1f);
            wdrc[i] = (targetRmsLimGainLvldB[i] - targetRmsKFilterOutSampLvldB[i] + rmsShift) / wdrc[i];

            wdrc[i] = Math.min(wdrc[i], 2.92f);
            wdrc[i] = Math.max(wdrc[i], 1f);
        }
        // The outer ratios are likewise capped by their neighbours.
        wdrc[0] = Math.min(wdrc[1], wdrc[0]);
        wdrc[4] = Math.min(wdrc[3], wdrc[4]);


        // Every ratio is at least 1, so 15/ratio - 15 is zero or negative and the second-mode gain
        // never exceeds the first. With gain 31 and ratio 1.79 it is 31+8.38-15 = 24.38.
        for (int i = 0; i < 5; ++i) {
            tgain2[i] = tgain1[i] + (15 / wdrc[i]) - 15;
        }
        // Both gains are scaled by alpha times ratio times 0.8, a positive factor that keeps their
        // order. For band 0 the factor is 0.1*1.79*0.8 = 0.143, turning 31 and 24.38 into 4.44 and
        // 3.49.
        for (int i = 0; i < 5; i++) {
            tgain1[i] = tgain1[i] * alpha[i] * wdrc[i] * maxgain;
            tgain2[i] = tgain2[i] * alpha[i] * wdrc[i] * maxgain;
        }


        float[] rms = new float[5];
        // The third mode sits below the second by 1.5 times the gap between the first two, so it
        // never exceeds the second, and it is capped at 20; 3.49 - 1.5*0.95 is about 2.07.
        for (int i = 0; i < 5; i++) {
            rms[i] = tgain2[i] - 1.5f * (tgain1[i] - tgain2[i]);
            rms[i] = Math.min(20, rms[i]);
        }

        // Middle-band values are saved before smoothing so each curve can be rescaled afterwards
        // to keep its band-2 value.
        float base = tgain1[2];
        float base1 = tgain2[2];
        float base2 = rms[2];

        tgain1 = FloatMath.smooth(tgain1);
        tgain2 = FloatMath.smooth(tgain2);
        rms = FloatMath.smooth(rms);
        float vartgain1 = tgain1[2];
        float vartgain2 = tgain2[2];
        float varrms = rms[2];

        // rescale smoothed curves so the middle band keeps its value
        for (int i = 0; i < 5; i++) {
            // Multiplying by saved over smoothed middle value puts index 2 back at its
            // pre-smoothing value while the other bands keep their smoothed shape relative to it.
            tgain1[i] = tgain1[i] * base / vartgain1;
            tgain2[i] = tgain2[i] * base1 / vartgain2;
            rms[i] = rms[i] * base2 / varrms;
        }

        // Fixed offsets after rescaling: the lowest band drops by 6 and the highest by 3, then
        // every band gains 1.6.
        tgain1[0] -= 6;
        tgain2[0] -= 6;
        rms[0] -= 6;
        tgain1[4] -= 3;
        tgain2[4] -= 3;
        rms[4] -= 3;
        for (int i = 0; i < 5; i++) {
            tgain1[i] += 1.6f;
            tgain2[i] += 1.6f;
            rms[i] += 1.6f;
        }

        for (int i = 0; i < 5; i++) {
            // Negative gains are clamped to 0, and the int casts below drop the fraction, so 2.07
            // + 1.6 = 3.67 becomes 3.
            tgain1[i] = Math.max(tgain1[i], 0);
            tgain2[i] = Math.max(tgain2[i], 0);
            rms[i] = Math.max(rms[i], 0);


        }

        table[0][0] = (int) tgain1[0];
        table[1][0] = (int) tgain2[0];
        table[2][0] = (int) rms[0];

        table[0][1] = (int) tgain1[1];
        table[1][1] = (int) tgain2[1];
        table[2][1] = (int) rms[1];

        table[0][2] = (int) tgain1[2];
        table[1][2] = (int) tgain2[2];
        table[2][2] = (int) rms[2];

        // The last two fitted bands go to columns 4 and 5, leaving column 3, the skipped profile
        // band, at 0.
        table[0][4] = (int) tgain1[3];
        table[1][4] = (int) tgain2[3];
        table[2][4] = (int) rms[3];

        table[0][5] = (int) tgain1[4];
        table[1][5] = (int) tgain2[4];
        table[2][5] = (int) rms[4];

        return table;
    }

    /**
     * Create profile from hearing aid test data
     *
     * @param leftData   raw data of left channel
     * @param rightData  raw data of right channel
     * @param headphone name of headphone
     * @return created profile
     */
    public static ThresholdMap createProfileFromHearingAid(
            float[] leftData, float[] rightData, String headphone) {
        // Same validation and map building as createProfileManually; here the
        // HEARING_TEST_FROM_HEARING_AID setter is used and the headphone name is passed to it.
        HashMap<String, Float> data = new HashMap<>();
        if (leftData != null) {
            if (leftData.length != 6) {
                throw new IllegalArgumentException(
                        "If you pass leftData, its length should be 6");
            }
            for (int i = 0; i < 6; i++) {
                data.put(LEFT_KEYS[i], leftData[i]);
            }
        }
        if (rightData != null) {
            if (rightData.length != 6) {
                throw new IllegalArgumentException(
                        "If you pass rightData, its length should be 6");
            }
            for (int i = 0; i < 6; i++) {
                data.put(RIGHT_KEYS[i], rightData[i]);
            }
        }
        if (data.size() == 0) {
            return null;
        }
        ThresholdMap profile = new ThresholdMap();
        ProfileSetter setter =
                ProfileFactory.createProfileSetter(ProfileInputMode.HEARING_TEST_FROM_HEARING_AID);
        setter.apply(profile, data, headphone);
        return profile;
    }

    /**
     * Get freq data of profile for app to display in GUI.
     *
     * @param profile the profile to get freq data from
     */
    public static Pair<float[], float[]> getProfileForDisplay(ThresholdMap profile) {
        // A new getter for APP_PROFILE_SHOW is made from ProfileFactory on each call, and no
        // headphone name is given.
        return ProfileFactory.createFreqDataGetter(ProfileLogCategory.APP_PROFILE_SHOW).getFreqData(profile, null);
    }
}
