/*
 * Stand-in for MPAndroidChart (not served): a chart on an x axis and two y axes. It draws the
 * grid, axis labels and limit lines; subclasses draw the data sets.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected XAxis mXAxis;
    protected YAxis mAxisLeft, mAxisRight;
    protected Transformer mLeftAxisTransformer, mRightAxisTransformer;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final XAxisRenderer mXAxisRenderer = new XAxisRenderer();
    private boolean drawGridBackground = true, dragEnabled = true, scaleEnabled = true;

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

    public XAxisRenderer getRendererXAxis() {
        return mXAxisRenderer;
    }

    public void setDragEnabled(boolean enabled) {
        // Stored only: onTouchEvent handles nothing but a tap, so the chart never pans or zooms,
        // unlike the library's chart.
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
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

    /** The content rectangle: the view less room for the axes' labels. */
    private void calculateOffsets() {
        float pad = px(mXAxis.getTextSize()) * 3;
        // The margins are a fixed three times the x axis text size (8 pixels on a side whose y
        // axis is off), not measured from the labels as in the library.
        mViewPortHandler.setContent(mAxisLeft.isEnabled() ? pad : 8, 8, getWidth() - (mAxisRight.isEnabled() ? pad : 8), getHeight() - pad);
    }

    /** A tap selects the value nearest to it (or clears the selection when there is none). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || mData == null) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap on the value already selected selects it again, where the library clears the
            // selection instead.
            highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()), true);
        }
        return true;
    }

    /** The entry nearest in x to the touched point (nearest in y among equals), over every data set. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        calculateOffsets();
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isVisible()) continue;
            Transformer t = getTransformer(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float dx = Math.abs(t.xToPixel(e.getX()) - x), dy = Math.abs(t.yToPixel(e.getY()) - y);
                // Every entry counts however far it lies from the touch, so a tap anywhere selects
                // something while a visible set has entries; the library ignores entries beyond
                // its maximum highlight distance.
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = new Highlight(e.getX(), e.getY(), i);
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        calculateOffsets();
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
            boolean centered = mXAxis.isCenterAxisLabelsEnabled();
            float shift = centered ? mXAxis.getGranularity() / 2 : 0;
            for (float v : centered ? mXAxis.getCenteredStepValues() : mXAxis.getLabelValues()) {
                float x = mLeftAxisTransformer.xToPixel(v + shift);
                paint.setColor(mXAxis.getGridColor());
                if (mXAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), paint);
                String label = mXAxis.getFormattedLabel(v);
                boolean selected = label.equals(mXAxisRenderer.getSelectedLabel());
                paint.setColor(selected ? Color.BLACK : mXAxis.getTextColor());
                paint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                if (mXAxis.isDrawLabelsEnabled()) canvas.drawText(label, x, mViewPortHandler.contentBottom() + paint.getTextSize() * 1.2f, paint);
            }
            paint.setTypeface(Typeface.DEFAULT);
        }
        if (mData != null) drawData(canvas);
        drawMarkers(canvas);
    }

    /** The marker at each selected value, filled with that value. */
    private void drawMarkers(Canvas canvas) {
        if (mMarker == null || !valuesToHighlight() || mData == null) return;
        for (Highlight h : mIndicesToHighlight) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
            Entry e = mData.getEntryForHighlight(h);
            if (set == null || e == null) continue;
            Transformer t = getTransformer(set.getAxisDependency());
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, t.xToPixel(e.getX()), t.yToPixel(e.getY()));
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer transformer, boolean left) {
        if (!axis.isEnabled()) return;
        paint.setTextSize(px(axis.getTextSize()));
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float labelX = left ? mViewPortHandler.contentLeft() - 4 : mViewPortHandler.contentRight() + 4;
        for (float v : axis.getLabelValues()) {
            float y = transformer.yToPixel(v);
            paint.setColor(axis.getGridColor());
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, paint);
            paint.setColor(axis.getTextColor());
            if (axis.isDrawLabelsEnabled()) canvas.drawText(axis.getFormattedLabel(v), labelX, y, paint);
        }
        if (axis.isDrawZeroLineEnabled()) {
            paint.setColor(axis.getGridColor());
            float y = transformer.yToPixel(0);
            canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, paint);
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
