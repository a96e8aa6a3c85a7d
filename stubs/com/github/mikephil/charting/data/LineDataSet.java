/* Stand-in for MPAndroidChart (not served): a line through its entries, with a circle at each. */
package com.github.mikephil.charting.data;

import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends BaseDataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mode = Mode.LINEAR;
    /**
     * MPAndroidChart defaults the circle radius to 8 and the hole radius to 4 and converts the
     * radii and line width from dp to pixels, while this stub stores every value as given.
     */
    private float lineWidth = 1f, circleRadius = 4f, circleHoleRadius = 2f;
    private List<Integer> circleColors = new ArrayList<>();
    private int circleHoleColor = 0xFFFFFFFF, highlightIndex = -1;
    private boolean drawCircles = true, drawCircleHole = true, drawFilled, drawHighlightCircle;
    private DashPathEffect dashPathEffect, highlightDashPathEffect;
    private IFillFormatter fillFormatter;
    private Drawable fillDrawable;
    private Bitmap iconBitmap;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
        circleColors.add(getColor());
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = radius;
    }

    @Override
    public float getCircleHoleRadius() {
        return circleHoleRadius;
    }

    public void setCircleColor(int color) {
        circleColors = new ArrayList<>();
        circleColors.add(color);
    }

    @Override
    public int getCircleColor() {
        return getCircleColor(0);
    }

    /** The circle colours are used in turn, one an entry. */
    public int getCircleColor(int index) {
        // MPAndroidChart reads the list at the index without wrapping it; here the index wraps,
        // and an empty list falls back to the set's colour.
        return circleColors.isEmpty() ? getColor() : circleColors.get(index % circleColors.size());
    }

    public void setCircleColors(List<Integer> colors) {
        circleColors = colors;
    }

    public List<Integer> getCircleColors() {
        return circleColors;
    }

    public void setCircleHoleColor(int color) {
        circleHoleColor = color;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    public void setDrawCircles(boolean draw) {
        drawCircles = draw;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircleHole(boolean draw) {
        drawCircleHole = draw;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    /** The dashes of the line drawn through a selected value. */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        highlightDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffectHighlight() {
        return highlightDashPathEffect;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    /**
     * A null formatter stays null here, while MPAndroidChart swaps in its default fill formatter,
     * so its getter never returns null.
     */
    public void setFillFormatter(IFillFormatter formatter) {
        fillFormatter = formatter;
    }

    public IFillFormatter getFillFormatter() {
        return fillFormatter;
    }

    /** With it on, the circle of the entry at highlightIndex is drawn larger. */
    public void setDrawHighlightCircle(boolean draw) {
        drawHighlightCircle = draw;
    }

    public boolean isDrawHighlightCircleEnabled() {
        return drawHighlightCircle;
    }

    public void setHighlightIndex(int index) {
        highlightIndex = index;
    }

    public int getHighlightIndex() {
        return highlightIndex;
    }

    /** A picture drawn beside the line's first entry, telling which line it is. */
    public void setIconBitmap(Bitmap bitmap) {
        iconBitmap = bitmap;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }
}
