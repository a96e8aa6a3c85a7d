package com.welnotix.hearingtest.model;

import android.util.Pair;

import com.welnotix.hearingtest.device.HeadphoneDataHolder;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.params_compute.EarSide;
import com.welnotix.params_compute.HearingCalculator;
import com.welnotix.params_compute.ThresholdMap;

/**
 * The older version's hearing parameters: six thresholds per ear (500..6000 Hz) and the case id
 * of the record they come from, scored and turned into device bytes by params_compute.
 */
public class HearingParameter {
    /** Input modes, as in ProfileInputMode: measured through the hearing aid, or typed in. */
    private static final int FROM_HEARING_AID = 0;

    private final float[] leftEar;
    private final float[] rightEar;
    private final ThresholdMap profile;
    private int caseId;

    /** Thresholds as the device keeps them, taken unconverted. */
    public HearingParameter(float[] left, float[] right) {
        leftEar = left;
        rightEar = right;
        profile = HearingCalculator.createResult(left, right);
    }

    public HearingParameter(float[] left, float[] right, boolean manual) {
        this(left, right, manual ? 1 : FROM_HEARING_AID);
    }

    public HearingParameter(float[] left, float[] right, int inputMode) {
        leftEar = left;
        rightEar = right;
        profile = inputMode == FROM_HEARING_AID
                ? HearingCalculator.buildNamedResult(left, right, headphone())
                : HearingCalculator.buildResult(left, right);
    }

    private static String headphone() {
        return HeadphoneDataHolder.getInstance().getDataSet();
    }

    public int getCaseId() {
        return caseId;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }

    public float[] getLeftEar() {
        return leftEar;
    }

    public float[] getRightEar() {
        return rightEar;
    }

    private HearingRecord.HearingStatus statusOf(EarSide side) {
        int level = HearingCalculator.fromValue(HearingCalculator.computeLevel(profile, side)).getValue();
        return HearingRecord.HearingStatus.getEnumByOridinal(level);
    }

    public HearingRecord.HearingStatus getLeftStatus() {
        return statusOf(EarSide.LEFT);
    }

    public HearingRecord.HearingStatus getRightStatus() {
        return statusOf(EarSide.RIGHT);
    }

    public HearingRecord.HearingStatus getTotalStatus() {
        return statusOf(EarSide.BOTH);
    }

    /** The thresholds of both ears as the charts show them. */
    public Pair<float[], float[]> getHardwareProfile() {
        return HearingCalculator.getFrequencyCurves(profile);
    }

    /** The 36 fitting bytes of command 0x02. */
    public byte[] generateHearingParameterToDevice() {
        return HearingCalculator.exportChart(profile, headphone(), false);
    }

    /**
     * The body of command 0x60, laid out as the device answers 0x61: six left bytes, six right
     * bytes and the case id.
     */
    public byte[] generateHearingProfileToDevice() {
        byte[] body = new byte[16];
        for (int i = 0; i < 6; i++) {
            body[i] = (byte) leftEar[i];
            body[6 + i] = (byte) rightEar[i];
        }
        System.arraycopy(CommonUtils.intToBytes(caseId), 0, body, 12, 4);
        return body;
    }
}
