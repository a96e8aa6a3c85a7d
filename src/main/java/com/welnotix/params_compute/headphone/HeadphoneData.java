/*
 * Stores one headphone's name and a map from frequency in Hz to a float gain; getGain needs an
 * exact frequency key and throws IllegalArgumentException instead of returning a default when none
 * is stored.
 */
package com.welnotix.params_compute.headphone;

import java.util.HashMap;

/**
 * 耳机参数类，记录耳机名称、各频率的gain
 */
public class HeadphoneData {

    /**
     * 耳机名称
     */
    public String name = null;

    /**
     * 各频点的增益，key为频率(Hz)
     */
    HashMap<Integer, Float> gains = new HashMap<>();

    /**
     * 获取一个频点的增益
     *
     * @param freq 频点
     * @return 此频点的Gain
     */
    public float getGain(int freq) {
        Float v = gains.get(freq);

        if (v == null)
            throw new IllegalArgumentException(String.format("Can not find headphone data for freq %dHz", freq));
        else
            return v;
    }
}
