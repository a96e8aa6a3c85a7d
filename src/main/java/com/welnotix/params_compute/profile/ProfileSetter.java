package com.welnotix.params_compute.profile;

import androidx.annotation.NonNull;

import com.welnotix.params_compute.ThresholdMap;

import java.util.Map;

/**
 * Results are written into dst; profileName is required by HearingAidProfileSetter and ignored by
 * the others.
 */
public interface ProfileSetter {

    /**
     * 从样本频率表转换成频率表到ThresholdMap中
     *
     * @param dst 目标
     * @param src 各频点名称和数值
     * @param profileName 设置与此Profile对应的数据
     */
    void apply(@NonNull ThresholdMap dst, @NonNull Map<String, Float> src, String profileName);
}
