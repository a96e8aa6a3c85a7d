/*
 * Stand-in for MPAndroidChart (not served): a chart on an x axis and two y axes. It draws the
 * grid, axis labels and limit lines; subclasses draw the data sets.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected XAxis mXAxis;
    protected YAxis mAxisLeft, mAxisRight;
    protected Transformer mLeftAxisTransformer, mRightAxisTransformer;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawGridBackground = true;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler, mXAxis, mAxisLeft);
        mRightAxisTransformer = new Transformer(mViewPortHandler, mXAxis, mAxisRight);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency side) {
        return side == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mData.notifyDataChanged();
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    private float px(float sp) {
        return sp * getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = px(mXAxis.getTextSize()) * 3;
        mViewPortHandler.setContent(mAxisLeft.isEnabled() ? pad : 8, 8, getWidth() - (mAxisRight.isEnabled() ? pad : 8), getHeight() - pad);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), paint);
        }
        drawYAxis(canvas, mAxisLeft, mLeftAxisTransformer, true);
        drawYAxis(canvas, mAxisRight, mRightAxisTransformer, false);
        if (mXAxis.isEnabled()) {
            paint.setTextSize(px(mXAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (float v : mXAxis.getLabelValues()) {
                float x = mLeftAxisTransformer.xToPixel(v);
                paint.setColor(Color.LTGRAY);
                if (mXAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), paint);
                paint.setColor(Color.DKGRAY);
                if (mXAxis.isDrawLabelsEnabled()) canvas.drawText(mXAxis.getFormattedLabel(v), x, mViewPortHandler.contentBottom() + paint.getTextSize() * 1.2f, paint);
            }
        }
        if (mData != null) drawData(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer transformer, boolean left) {
        if (!axis.isEnabled()) return;
        paint.setTextSize(px(axis.getTextSize()));
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float labelX = left ? mViewPortHandler.contentLeft() - 4 : mViewPortHandler.contentRight() + 4;
        for (float v : axis.getLabelValues()) {
            float y = transformer.yToPixel(v);
            paint.setColor(Color.LTGRAY);
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, paint);
            paint.setColor(Color.DKGRAY);
            if (axis.isDrawLabelsEnabled()) canvas.drawText(axis.getFormattedLabel(v), labelX, y, paint);
        }
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) continue;
            float y = transformer.yToPixel(line.getLimit());
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth());
            canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, paint);
        }
        paint.setStrokeWidth(0);
    }

    protected abstract void drawData(Canvas canvas);
}
