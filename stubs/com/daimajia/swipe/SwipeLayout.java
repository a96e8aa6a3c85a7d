/*
 * Stand-in for daimajia's AndroidSwipeLayout (com.daimajia.swipe:library is not served): a layout
 * whose last child (the surface) slides sideways to uncover the child beneath it (the bottom view).
 * Only the members the app calls; written from its callers.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);
        void onClose(SwipeLayout layout);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private DoubleClickListener doubleClickListener;
    private boolean open;
    private float downX;
    private long lastTap;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottom() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        View surface = surface(), bottom = bottom();
        if (surface == null || bottom == null) return;
        // The surface jumps straight to its open place with no animation; the library slides it
        // there and follows the finger during the drag.
        surface.setTranslationX(-bottom.getWidth());
        open = true;
        for (SwipeListener l : new ArrayList<>(listeners)) l.onOpen(this);
    }

    public void close() {
        View surface = surface();
        if (surface != null) surface.setTranslationX(0);
        if (open) {
            open = false;
            for (SwipeListener l : new ArrayList<>(listeners)) l.onClose(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // Only the horizontal distance at release counts: more than 16 pixels left opens
                // and more than 16 right closes, while the library tracks the drag as it goes.
                if (dx < -16) {
                    open();
                } else if (dx > 16) {
                    close();
                } else {
                    long now = ev.getEventTime();
                    if (doubleClickListener != null && now - lastTap < 300) {
                        doubleClickListener.onDoubleClick(this, !open);
                    }
                    lastTap = now;
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
