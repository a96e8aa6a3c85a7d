/* Stand-in for daimajia's SimpleSwipeListener: a SwipeLayout.SwipeListener whose callbacks do nothing. */
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
