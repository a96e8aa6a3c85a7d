package com.welnotix.params_compute.profile;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.welnotix.params_compute.ThresholdMap;

public interface FreqDataReader {

    /**
     * 从ThresholdMap中获取出左右耳的频率表
     * @param src 来源为ThresholdMap
     * @param profileName 耳机名称
     * @return 左右耳的频率表
     */
    Pair<float[], float[]> getFreqData(@NonNull ThresholdMap src, String profileName);

    /**
     * 这个频率表是否可用，辅助方法
     * @param ff 频率表
     * @return 是否可用
     */
    default boolean isChannelAvailable(float[] ff) {
        if (ff == null) return false;

        // 逐个频点检查，只要有一个没有数据就认为这个频率表不可用
        for (float a : ff) {
            // Uses a tolerance of 1 because values are floats, so anything strictly between
            // -100001 and -99999 counts as missing. An empty array passes.
            if (Math.abs(a - -100000f) < 1f) return false;
        }
        return true;
    }
}
