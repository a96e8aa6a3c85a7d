/*
 * Reads the six left and six right values from a ThresholdMap into two arrays, using -100000 to
 * mark missing points. A side is returned only if all six of its points are present. The
 * missing-value check comes from FreqDataReader.isChannelAvailable.
 */
package com.welnotix.params_compute.profile;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.welnotix.params_compute.TestItem;
import com.welnotix.params_compute.TestConstants;
import com.welnotix.params_compute.ThresholdMap;

import java.util.Map;

public class DirectProfileFreqDataGetter implements FreqDataReader {

    private TestItem logger = new TestItem("DirectProfileFreqDataGetter", true);

    /**
     * 把左右耳的频率表分开获取
     *
     * @param src 样本频率表
     * @return 左右耳频率表，不可用的一侧为null；两侧都不可用时返回null
     */
    @Override
    public Pair<float[], float[]> getFreqData(@NonNull ThresholdMap src, String profileName) {
        float[] leftValues = new float[6];
        float[] rightValues = new float[6];

        Map<String, Float> map = src.getValues();
        // With no values map, neither side can be built.
        if (map == null)
            return null;

        for (int i = 0; i < 6; i++) {
            Float lv = map.get(TestConstants.LEFT_KEYS[i]);
            Float rv = map.get(TestConstants.RIGHT_KEYS[i]);

            // -100000 is the missing marker that isChannelAvailable rejects, so one absent left
            // key makes the whole left side unavailable.
            if (lv == null) leftValues[i] = -100000f;
            else
                leftValues[i] = lv;

            if (rv == null) rightValues[i] = -100000f;
            else
                rightValues[i] = rv;
        }

        boolean hasLeft = isChannelAvailable(leftValues);
        boolean hasRight = isChannelAvailable(rightValues);

        logger.logStart("left channel available is " + hasLeft);
        logger.logStart("right channel available is " + hasRight);

        // 如果全都有值
        if (hasLeft && hasRight)
            return new Pair<>(leftValues, rightValues);

        // Only one side is available at this point, and the other side's slot in the Pair is null.
        if (hasLeft)
            return new Pair<>(leftValues, null);
        if (hasRight)
            return new Pair<>(null, rightValues);

        // Null here means neither ear has a full set of six points.
        return null;
    }
}
