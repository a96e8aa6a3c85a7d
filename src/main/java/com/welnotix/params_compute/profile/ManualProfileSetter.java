/*
 * Stores manually entered values after ScoreCalculator.addFrequencyOffset adjusts each one for its
 * frequency. A point absent from src is written as -100000 instead. Index i ties LEFT_KEYS[i],
 * RIGHT_KEYS[i] and FREQUENCIES[i] together, so all three arrays must list the six points in the
 * same order.
 */
package com.welnotix.params_compute.profile;

import androidx.annotation.NonNull;

import com.welnotix.params_compute.ScoreCalculator;
import com.welnotix.params_compute.TestConstants;
import com.welnotix.params_compute.ThresholdMap;

import java.util.Map;

public class ManualProfileSetter implements ProfileSetter {

    @Override
    public void apply(@NonNull ThresholdMap tt, @NonNull Map<String, Float> src, String profileName) {
        for (int i = 0; i < 6; i++) {
            // The same frequency adjusts both ears at index i, so the left and right values for
            // one point get the same offset.
            int freq = TestConstants.FREQUENCIES[i];
            Float v1 = src.get(TestConstants.LEFT_KEYS[i]);
            Float v2 = src.get(TestConstants.RIGHT_KEYS[i]);

            // 左耳
            if (v1 == null) tt.setThreshold(TestConstants.LEFT_KEYS[i], -100000f);
            else
                tt.setThreshold(TestConstants.LEFT_KEYS[i],
                        ScoreCalculator.addFrequencyOffset(v1, freq));

            // 右耳
            if (v2 == null) tt.setThreshold(TestConstants.RIGHT_KEYS[i], -100000f);
            else
                tt.setThreshold(TestConstants.RIGHT_KEYS[i],
                        ScoreCalculator.addFrequencyOffset(v2, freq));
        }
    }
}
