/*
 * Static float helpers: an arithmetic mean, a minimum and a three-point smoothing pass. The
 * smoothing pass writes into a new array and does not change its input.
 */
package com.welnotix.params_compute.math;

import com.welnotix.params_compute.TestItem;

/**
 * 求数组的最小值、平均值以及做平滑处理的工具类
 */
public class FloatMath {
    private static final String TAG = "a";
    private static TestItem logger = new TestItem(TAG, true);

    /**
     * 求出平均值
     *
     * @param args 数值
     * @return 平均值
     */
    public static float average(float... args) {
        float sum = 0f;
        for (int i = 0; i < args.length; i++) {
            sum += args[i];

            logger.logResult("Value #" + i + " : " + args[i]);
        }
        logger.logResult("Sum: " + sum + ", length: " + args.length);

        // With no arguments this is 0f/0, which gives NaN rather than throwing.
        return sum / args.length;
    }

    public static float min(float... values) {
        // The first element seeds the minimum, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        float min = values[0];

        for (int i = 1; i < values.length; i++) {
            if (min > values[i]) min = values[i];
        }

        return min;
    }

    /**
     * 在一个一维数组内做平滑处理，首尾元素按0.75/0.25与相邻元素加权，
     * 其余元素按0.25/0.5/0.25加权
     *
     * @param ff 有序表，为null或长度小于2时原样返回
     * @return 一维平滑后的有序表
     */
    public static float[] smooth(float[] ff) {
        if (ff == null || ff.length < 2) return ff;

        int len = ff.length;
        // The results go into a separate array so that each neighbour read still sees an
        // unsmoothed value; for example, [0,4,8] becomes [1,4,7].
        float[] result = new float[len];

        result[0] = 0.75f * ff[0] + 0.25f * ff[1];
        result[len - 1] = 0.75f * ff[len - 1] + 0.25f * ff[len - 2];

        for (int i = 1; i < len - 1; i++) {
            result[i] = 0.5f * ff[i] + 0.25f * ff[i - 1] + 0.25f * ff[i + 1];
        }
        return result;
    }
}
