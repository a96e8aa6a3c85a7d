/*
 * Stand-in for daimajia's BaseSwipeAdapter: a list adapter whose rows hold a SwipeLayout. A row is
 * made by generateView and filled by fillValues; in Single mode opening one row closes the others.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseSwipeAdapter extends BaseAdapter {
    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<SwipeLayout> openLayouts = new HashSet<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
            SwipeLayout layout = view.findViewById(getSwipeLayoutResourceId(position));
            if (layout != null) {
                layout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout opened) {
                        // Open rows are tracked by layout, not by position, so a recycled row
                        // keeps whatever open state it had; the library tracks open positions and
                        // restores them each time a row is bound.
                        if (mode == Attributes.Mode.Single) {
                            for (SwipeLayout other : openLayouts.toArray(new SwipeLayout[0])) {
                                if (other != opened) other.close();
                            }
                        }
                        openLayouts.add(opened);
                    }

                    @Override
                    public void onClose(SwipeLayout closed) {
                        openLayouts.remove(closed);
                    }
                });
            }
        }
        fillValues(position, view);
        return view;
    }
}
