/*
 * Stand-in for MPAndroidChart (not served): bars and lines in one chart, drawn in the given order.
 * Bars stand on the axis minimum, with their shadow column and their fill; a line may be dashed,
 * filled down to its fill formatter's value, and have circles, the marked one drawn larger.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;

public class CombinedChart extends BarLineChartBase<CombinedData> implements LineDataProvider {
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};
    /**
     * This stub only stores these two flags, where the library uses them to place value text above
     * or inside bars and to mark whole stacked bars.
     */
    private boolean drawBarShadow, drawValueAboveBar = true, highlightFullBar;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CombinedData getCombinedData() {
        return mData;
    }

    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
    }

    public void setDrawBarShadow(boolean draw) {
        drawBarShadow = draw;
    }

    public void setDrawValueAboveBar(boolean above) {
        drawValueAboveBar = above;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Only bar and line data are drawn here; bubble, candle and scatter steps in the order are
        // passed over, where the library draws each kind in turn.
        for (DrawOrder order : drawOrder) {
            if (order == DrawOrder.BAR && mData.getBarData() != null) drawBars(canvas, mData.getBarData());
            if (order == DrawOrder.LINE && mData.getLineData() != null) {
                for (ILineDataSet set : mData.getLineData().getDataSets()) {
                    if (set.isVisible()) drawLine(canvas, (LineDataSet) set);
                }
            }
        }
    }

    private void drawBars(Canvas canvas, BarData data) {
        float half = data.getBarWidth() / 2;
        paint.setStyle(Paint.Style.FILL);
        for (IBarDataSet iSet : data.getDataSets()) {
            if (!iSet.isVisible()) continue;
            BarDataSet set = (BarDataSet) iSet;
            Transformer t = getTransformer(set.getAxisDependency());
            // Bars stand on the left axis minimum here whatever their axis side, whereas the
            // library's bars run from zero.
            float base = t.yToPixel(getAxisLeft().getAxisMinimum());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = t.xToPixel(e.getX() - half), right = t.xToPixel(e.getX() + half);
                boolean selected = data.isHighlightSelectedBar() && (int) Math.floor(e.getX()) == data.getSelectedIndex();
                if (drawBarShadow) {
                    paint.setColor(selected ? set.getColor(i) : set.getBarShadowColor());
                    // The shadow column stops at the bar's base here, where the library runs it
                    // down to the content bottom.
                    canvas.drawRect(left, mViewPortHandler.contentTop(), right, base, paint);
                }
                if (data.isDrawBlankBars()) continue;
                float top = t.yToPixel(e.getY());
                if (!set.getFills().isEmpty()) {
                    set.getFills().get(i % set.getFills().size()).fillRect(canvas, left, top, right, base);
                } else {
                    paint.setColor(set.getColor(i));
                    canvas.drawRect(left, top, right, base, paint);
                }
            }
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        float density = getResources().getDisplayMetrics().density;
        Transformer t = getTransformer(set.getAxisDependency());
        Path path = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) path.moveTo(t.xToPixel(e.getX()), t.yToPixel(e.getY()));
            else path.lineTo(t.xToPixel(e.getX()), t.yToPixel(e.getY()));
        }
        if (set.isDrawFilledEnabled() && set.getEntryCount() > 0 && set.getFillDrawable() != null) {
            float fillY = set.getFillFormatter() == null ? getAxisLeft().getAxisMinimum() : set.getFillFormatter().getFillLinePosition(set, this);
            Path fill = new Path(path);
            fill.lineTo(t.xToPixel(set.getEntryForIndex(set.getEntryCount() - 1).getX()), t.yToPixel(fillY));
            fill.lineTo(t.xToPixel(set.getEntryForIndex(0).getX()), t.yToPixel(fillY));
            fill.close();
            int saveId = canvas.save();
            canvas.clipPath(fill);
            Drawable drawable = set.getFillDrawable();
            drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(), (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
            drawable.draw(canvas);
            canvas.restoreToCount(saveId);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount() && set.isDrawCirclesEnabled(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = t.xToPixel(e.getX()), y = t.yToPixel(e.getY());
            float scale = set.isDrawHighlightCircleEnabled() && (int) Math.floor(e.getX()) == set.getHighlightIndex() ? 1.5f : 1f;
            paint.setColor(set.getCircleColor(i));
            canvas.drawCircle(x, y, set.getCircleRadius() * density * scale, paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, set.getCircleHoleRadius() * density * scale, paint);
            }
        }
        if (set.getIconBitmap() != null && set.getEntryCount() > 0) {
            Entry first = set.getEntryForIndex(0);
            canvas.drawBitmap(set.getIconBitmap(), t.xToPixel(first.getX()) - set.getIconBitmap().getWidth() / 2f,
                    t.yToPixel(first.getY()) - set.getIconBitmap().getHeight() - set.getCircleRadius() * density, paint);
        }
    }
}
