/*
 * Copies each left key and then each right key from src into the ThresholdMap without changing the
 * values; a key absent from src is written as -100000, the same marker the FreqDataReader check
 * treats as missing.
 */
package com.welnotix.params_compute.profile;

import androidx.annotation.NonNull;

import com.welnotix.params_compute.TestConstants;
import com.welnotix.params_compute.ThresholdMap;
import com.welnotix.params_compute.TestItem;

import java.util.Map;

public class DirectProfileFreqDataSetter implements ProfileSetter {

    // 用于调试的TestItem
    private TestItem logger = new TestItem("DirectProfileFreqDataSetter", true);

    /**
     * 不做换算，直接把各频点数值写入ThresholdMap
     */
    @Override
    public void apply(@NonNull ThresholdMap tt, @NonNull Map<String, Float> src, String profileName) {
        for (String key : TestConstants.LEFT_KEYS) {
            Float v = src.get(key);
            if (v == null) tt.setThreshold(key, -100000f);
            else tt.setThreshold(key, v);
        }

        for (String key : TestConstants.RIGHT_KEYS) {
            Float v = src.get(key);
            if (v == null) tt.setThreshold(key, -100000f);
            else tt.setThreshold(key, v);
        }
    }
}
