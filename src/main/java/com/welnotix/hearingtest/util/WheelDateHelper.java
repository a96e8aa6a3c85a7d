package com.welnotix.hearingtest.util;

import android.content.Context;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Drives six wheels (year, month, day, hour, minute, second) as one date: the day wheel follows the
 * month's length, wheels whose type flag is false are hidden, and every change reports the shown
 * fields as "yyyy-MM-dd" (then " HH:mm:ss" parts when those wheels are shown).
 */
public class WheelDateHelper {
    public interface OnDateChangedListener {
        void onDateChanged(String date);
    }

    private static final int START_YEAR = 1900;
    private final WheelView[] wheels;
    private boolean[] type = {true, true, true, true, true, true};
    private OnDateChangedListener listener;

    public WheelDateHelper(Context context, WheelView[] wheels) {
        this.wheels = wheels;
    }

    public void setTextColor(int color) {
        for (WheelView wheel : wheels) wheel.setTextColorCenter(color);
    }

    public void setTextSize(float size) {
        for (WheelView wheel : wheels) wheel.setTextSize(size);
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) wheel.setCyclic(cyclic);
    }

    public void setType(boolean[] type) {
        this.type = type;
    }

    public void setLabels(String... labels) {
        for (int i = 0; i < wheels.length && i < labels.length; i++) wheels[i].setLabel(labels[i]);
    }

    public void setListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    private static WheelAdapter<Integer> range(final int from, final int to) {
        return new WheelAdapter<Integer>() {
            @Override
            public int getItemsCount() {
                return to - from + 1;
            }

            @Override
            public Integer getItem(int index) {
                return from + index;
            }
        };
    }

    private int value(int wheel) {
        return (Integer) wheels[wheel].getAdapter().getItem(wheels[wheel].getCurrentItem());
    }

    public void initWheels() {
        Calendar now = Calendar.getInstance();
        int[][] ranges = {{START_YEAR, now.get(Calendar.YEAR)}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        int[] current = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setAdapter(range(ranges[i][0], ranges[i][1]));
            wheels[i].setCurrentItem(current[i] - ranges[i][0]);
            wheels[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            final int wheel = i;
            wheels[i].setOnItemSelectedListener(index -> onChanged(wheel));
        }
        fitDays();
    }

    private void fitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(value(0), value(1) - 1, 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(value(2), days);
        wheels[2].setAdapter(range(1, days));
        wheels[2].setCurrentItem(day - 1);
    }

    private void onChanged(int wheel) {
        if (wheel < 2) fitDays();
        if (listener != null) listener.onDateChanged(getDate());
    }

    public String getDate() {
        String date = String.format(Locale.US, "%04d-%02d-%02d", value(0), value(1), value(2));
        if (type[3]) {
            date += String.format(Locale.US, " %02d:%02d:%02d", value(3), value(4), value(5));
        }
        return date;
    }
}
