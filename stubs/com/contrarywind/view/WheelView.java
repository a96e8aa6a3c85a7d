/*
 * Stand-in for the wheelview library's WheelView (com.contrarywind:wheelview is not served): shows
 * the current item of its adapter with its label; a drag up or down moves to the next or previous
 * item (wrapping when cyclic) and reports it to the listener.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current;
    private boolean cyclic;
    private String label;
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
        setMinimumHeight(120);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        current = 0;
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        current = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTextSize(float sp) {
        paint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextColorCenter(int color) {
        paint.setColor(color);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Moves by steps items, wrapping when cyclic and stopping at the ends otherwise. */
    public void scrollBy(int steps) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        int next = current + steps;
        next = cyclic ? ((next % count) + count) % count : Math.max(0, Math.min(next, count - 1));
        if (next != current) {
            current = next;
            invalidate();
            if (listener != null) listener.onItemSelected(current);
        }
    }

    private String text(Object item) {
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        String text = text(adapter.getItem(current)) + (label == null ? "" : label);
        // Only the current item is drawn, with the label after it; the library's wheel also draws
        // the neighbouring items above and below the centre.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            // Any drag longer than 10 pixels moves exactly one item, whatever its length; the
            // library's wheel scrolls and flings by the distance dragged.
            if (Math.abs(dy) > 10) scrollBy(dy < 0 ? 1 : -1);
        }
        return true;
    }
}
