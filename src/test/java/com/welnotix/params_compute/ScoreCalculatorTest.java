/*
 * Robolectric tests of ScoreCalculator's static functions on fixed arrays: the both-ears channel
 * score and its argument check, the parameter bytes of a one-ear profile, and addFrequencyOffset
 * undone by subtractReferenceLevels.
 */
package com.welnotix.params_compute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreCalculatorTest {

    @Test
    public void bothEarsTakeTheBetterEarPerBandAndLeaveBandThreeOut() {
        float[] left = {30, 40, 50, 99, 60};
        float[] right = {20, 45, 40, -99, 70};
        // Lower value per band, with band 3 skipped: 20, 40, 40 and 60 average to 160 / 4 = 40.
        assertEquals(40, ScoreCalculator.computeChannelScore(left, right, EarSide.BOTH));
    }

    @Test
    public void bothEarsNeedBothChannels() {
        assertThrows(IllegalArgumentException.class,
                () -> ScoreCalculator.computeChannelScore(new float[]{1, 2, 3, 4, 5}, null, EarSide.BOTH));
    }

    @Test
    public void aProfileOfOneEarGivesAllZeroParamBytes() {
        ThresholdMap profile = ScoreCalculator.createProfileManually(new float[]{50, 55, 60, 65, 70, 70}, null);
        // With a null second ear the result is 36 bytes, all zero.
        assertArrayEquals(new byte[36], ScoreCalculator.computeParamBytes(profile, ""));
    }

    @Test
    public void frequencyOffsetIsUndoneBySubtractingReferenceLevels() {
        float[] data = new float[6];
        for (int i = 0; i < 6; i++) {
            data[i] = ScoreCalculator.addFrequencyOffset(10 * i, TestConstants.FREQUENCIES[i]);
        }
        float[] back = ScoreCalculator.subtractReferenceLevels(data);
        for (int i = 0; i < 6; i++) {
            assertEquals(10f * i, back[i], 0.001f);
        }
        // 750 is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ScoreCalculator.addFrequencyOffset(1, 750));
    }
}
