/* Stand-in for MPAndroidChart (not served): draws each visible bar data set, one bar per entry. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow, highlightFullBar;
    private float bottomBaseValue;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return mData;
    }

    public void setDrawBarShadow(boolean draw) {
        // The flag is only stored and no shadow is ever drawn; in the library it draws a shaded
        // column behind each bar.
        drawBarShadow = draw;
    }

    /** The value the bars stand on (0 unless set). */
    public void setBottomBaseValue(float value) {
        bottomBaseValue = value;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        // Stored only: highlighting in this stub never reads it.
        highlightFullBar = enabled;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mData != null) mXAxis.calculate(mData.getXMin() - mData.getBarWidth() / 2, mData.getXMax() + mData.getBarWidth() / 2);
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        float half = mData.getBarWidth() / 2;
        for (IBarDataSet set : mData.getDataSets()) {
            if (!set.isVisible()) continue;
            Transformer t = getTransformer(set.getAxisDependency());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                // a set of one colour draws all its bars in it; only a set of several asks per bar
                paint.setColor(set.getColors().size() == 1 ? set.getColor() : set.getColor(i));
                canvas.drawRect(t.xToPixel(e.getX() - half), t.yToPixel(Math.max(e.getY(), bottomBaseValue)),
                        t.xToPixel(e.getX() + half), t.yToPixel(Math.min(e.getY(), bottomBaseValue)), paint);
            }
        }
    }
}
