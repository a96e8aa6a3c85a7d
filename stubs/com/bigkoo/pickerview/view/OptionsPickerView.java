/*
 * Stand-in for Android-PickerView's OptionsPickerView (not served): three linked wheels (options,
 * their sub-options, and those's sub-options) in the caller's layout, laid over the activity's
 * content; returnData hands the chosen positions to the select listener.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder options;
    private final FrameLayout overlay;
    private final View content;
    private final WheelView[] wheels = new WheelView[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private OnDismissListener dismissListener;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
        overlay = new FrameLayout(options.context);
        overlay.setBackgroundColor(0x66000000);
        content = LayoutInflater.from(options.context).inflate(options.layoutRes, overlay, false);
        content.setBackgroundColor(options.bgColor);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        overlay.addView(content, lp);
        if (options.outSideCancelable) overlay.setOnClickListener(v -> dismiss());
        content.setClickable(true);
        LinearLayout row = new LinearLayout(options.context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new WheelView(options.context);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        ViewGroup holder = content.findViewById(options.context.getResources()
                .getIdentifier("optionspicker", "id", options.context.getPackageName()));
        (holder != null ? holder : (ViewGroup) content).addView(row);
        wheels[0].setOnItemSelectedListener(index -> refresh(1));
        wheels[1].setOnItemSelectedListener(index -> refresh(2));
        if (options.customListener != null) options.customListener.customLayout(content);
    }

    private static <E> WheelAdapter<E> adapter(List<E> list) {
        final List<E> items = list == null ? Collections.emptyList() : list;
        return new WheelAdapter<E>() {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            public E getItem(int index) {
                return items.get(index);
            }
        };
    }

    private static <E> List<E> at(List<List<E>> lists, int index) {
        return lists == null || index >= lists.size() ? null : lists.get(index);
    }

    private void refresh(int from) {
        int o1 = wheels[0].getCurrentItem();
        if (from <= 1) wheels[1].setAdapter(adapter(at(items2, o1)));
        List<List<T>> areas = items3 == null || o1 >= items3.size() ? null : items3.get(o1);
        // When options3 is null the third wheel stays in the row with an empty adapter, whereas
        // the library hides that wheel.
        wheels[2].setAdapter(adapter(at(areas, wheels[1].getCurrentItem())));
    }

    @SuppressWarnings("unchecked")
    public void setPicker(List<?> options1, List<? extends List<?>> options2, List<? extends List<? extends List<?>>> options3) {
        items1 = (List<T>) options1;
        items2 = (List<List<T>>) options2;
        items3 = (List<List<List<T>>>) options3;
        wheels[0].setAdapter(adapter(items1));
        refresh(1);
    }

    /**
     * Adds the overlay to the activity's content view at once and without animation; the library
     * slides the picker in, or opens a Dialog when isDialog is set.
     */
    public void show() {
        if (overlay.getParent() == null) {
            ((ViewGroup) ((Activity) options.context).findViewById(android.R.id.content)).addView(overlay,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return overlay.getParent() != null;
    }

    public void returnData() {
        options.selectListener.onOptionsSelect(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(),
                wheels[2].getCurrentItem(), content);
    }

    public OptionsPickerView<T> setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    /**
     * Removes the overlay at once, with none of the library's exit animation, and then tells the
     * dismiss listener.
     */
    public void dismiss() {
        if (overlay.getParent() == null) return;
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        if (dismissListener != null) dismissListener.onDismiss(this);
    }
}
