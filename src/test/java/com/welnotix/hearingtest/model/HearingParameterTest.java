package com.welnotix.hearingtest.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older version's hearing parameters: the status of each ear and the profile sent with 0x60. */
@RunWith(RobolectricTestRunner.class)
public class HearingParameterTest {
    private static final float[] NORMAL = {10, 10, 15, 15, 20, 20};
    private static final float[] SEVERE = {70, 75, 80, 85, 90, 90};

    @Test
    public void statusFollowsEachEarAndTheWorseForBoth() {
        HearingParameter typed = new HearingParameter(NORMAL, SEVERE, true);
        assertEquals(HearingRecord.HearingStatus.NORMAL, typed.getLeftStatus());
        assertEquals(HearingRecord.HearingStatus.SEVERE, typed.getRightStatus());
        // measured through the hearing aid: converted with the headphone data loaded at the start
        HearingParameter measured = new HearingParameter(NORMAL, SEVERE, false);
        assertEquals(HearingRecord.HearingStatus.NORMAL, measured.getLeftStatus());
        assertEquals(HearingRecord.HearingStatus.SEVERE, measured.getRightStatus());
        assertEquals(36, measured.generateHearingParameterToDevice().length);
    }

    @Test
    public void profileBodyIsLaidOutAsTheDeviceAnswersIt() {
        HearingParameter parameter = new HearingParameter(NORMAL, SEVERE);
        parameter.setCaseId(258);
        byte[] body = parameter.generateHearingProfileToDevice();
        assertArrayEquals(new byte[]{10, 10, 15, 15, 20, 20, 70, 75, 80, 85, 90, 90, 0, 0, 1, 2}, body);
    }
}
