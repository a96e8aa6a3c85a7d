/*
 * Fixed tables for the pure-tone test. FREQUENCIES, LEFT_KEYS and RIGHT_KEYS each have six
 * entries, and matching indexes refer to the same frequency, so index 2 gives 2000 Hz, "left_2000"
 * and "right_2000".
 */
package com.welnotix.params_compute;

/**
 * 纯音测试常量定义
 */

public class TestConstants {
    // 标准测试频率（Hz）
    public static final int[] FREQUENCIES = {500, 1000, 2000, 3000, 4000, 6000};
    // 听力阈值，默认0dB
    public static final float[] THRESHOLDS = {0, 0, 0, 0, 0, 0, 0};
    public static final String[] LEFT_KEYS = {"left_500", "left_1000", "left_2000", "left_3000","left_4000","left_6000"};
    public static final String[] RIGHT_KEYS = {"right_500", "right_1000", "right_2000", "right_3000","right_4000","right_6000"};
}
