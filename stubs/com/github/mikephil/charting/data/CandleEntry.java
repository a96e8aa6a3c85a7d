/* Stand-in for MPAndroidChart (not served): a candle's entry (high, low, open, close). */
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    public CandleEntry(float x, float high, float low, float open, float close) {
        super(x, (high + low) / 2f);
    }
}
