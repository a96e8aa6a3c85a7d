package com.welnotix.params_compute.profile;

import androidx.annotation.NonNull;

import com.welnotix.params_compute.ScoreCalculator;
import com.welnotix.params_compute.TestConstants;
import com.welnotix.params_compute.TestItem;
import com.welnotix.params_compute.ThresholdMap;
import com.welnotix.params_compute.headphone.HeadphoneManager;

import java.util.Map;

/**
 * Converts each ear's points through ScoreCalculator.adjustForHeadphone for the named headphone; points absent
 * from src become -100000, the missing-value marker.
 */
public class HearingAidProfileSetter implements ProfileSetter {

    // 用于调试的TestItem
    private TestItem logger = new TestItem("DBDeviceProfileFreqDataSetter", true);

    /**
     * 把助听器视角下的各频点数值按耳机数据换算后保存至ThresholdMap中。
     * 没有数据的频点写入-100000。
     *
     * @param src 助听器频点以及其数值
     * @param profileName 耳机名称，不能为null
     */
    @Override
    public void apply(@NonNull ThresholdMap dst, @NonNull Map<String, Float> src, String profileName) {
        // Checked before any write, so a rejected call leaves dst unchanged.
        if (profileName == null)
            throw new IllegalArgumentException("If you want to set or get hearing data for heading aid device, you must pass a headphone name");

        // adjustForHeadphone takes a headphone name, so headphone data must be loaded first; loadHeadphones is
        // the shown way to fill it.
        if (!HeadphoneManager.getInstance().hasHeadphones()) {
            throw new IllegalStateException("Before this step, you need to init HeadphoneManager at first");
        }

        // Assumes LEFT_KEYS, RIGHT_KEYS and FREQUENCIES have at least six entries in matching
        // order.
        for (int i = 0; i < 6; i++) {
            String key = TestConstants.LEFT_KEYS[i];
            String rk = TestConstants.RIGHT_KEYS[i];
            int freq = TestConstants.FREQUENCIES[i];
            Float v = src.get(key);
            Float rv = src.get(rk);

            // 左耳
            if (v == null) dst.setThreshold(key, -100000f);
            else
                dst.setThreshold(key, ScoreCalculator.adjustForHeadphone(v, profileName, freq));
            // 右耳
            if (rv == null) dst.setThreshold(rk, -100000f);
            else
                dst.setThreshold(rk, ScoreCalculator.adjustForHeadphone(rv, profileName, freq));
        }
    }
}
