/*
 * Hosts six wheel views and hands them to a WheelDateHelper set up for a year, month and day
 * choice with cyclic wheels. The helper reports each change through a callback that stores the
 * date string in selectedDate. The confirm button then passes the stored value to the registered
 * OnDateSelectedListener.
 */
package com.welnotix.hearingtest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.contrarywind.view.WheelView;
import com.welnotix.hearingtest.MyApplication;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.util.WheelDateHelper;

/**
 * Wheel date picker.
 */

public class WheelDatePicker extends LinearLayout {
    /**
     * Only written by the helper's change callback, so it stays null until the helper first
     * reports a date.
     */
    private String selectedDate;
    private OnDateSelectedListener listener;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public void setDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = LayoutInflater.from(context).inflate(R.layout.date_picker_layout, this);
        WheelView dateYear = (WheelView) rootView.findViewById(R.id.picker_year);
        WheelView dateMonth = (WheelView) rootView.findViewById(R.id.picker_month);
        WheelView dateDay = (WheelView) rootView.findViewById(R.id.pivker_day);
        WheelView dateHour = (WheelView) rootView.findViewById(R.id.picker_hour);
        WheelView dateMinute = (WheelView) rootView.findViewById(R.id.picker_min);
        WheelView dateSecond = (WheelView) rootView.findViewById(R.id.picker_sec);
        // The type flags and labels below are given in this same year-to-second order.
        WheelDateHelper dateHelper = new WheelDateHelper(context, new WheelView[]{dateYear, dateMonth, dateDay,
                dateHour, dateMinute, dateSecond});
        dateHelper.setTextColor(context.getResources().getColor(R.color.wheel_item_color));
        dateHelper.setTextSize(13);
        dateHelper.setCyclic(true);

        // True for the first three positions, year, month and day, and false for hour, minute and
        // second.
        boolean[] type = new boolean[]{true, true, true, false, false, false};
        dateHelper.setType(type);
        // Labels are read from the application context, and the three time wheels get null labels.
        dateHelper.setLabels(MyApplication.getAppContext().getString(R.string.year),
                MyApplication.getAppContext().getString(R.string.month),
                MyApplication.getAppContext().getString(R.string.day), null, null, null);
        dateHelper.setListener(new WheelDateHelper.OnDateChangedListener() {
            @Override
            public void onDateChanged(String date) {
                selectedDate = date;
            }
        });
        // Called only after color, size, cyclic mode, type, labels and listener have been set on
        // the helper.
        dateHelper.initWheels();
        Button btnOK = (Button) findViewById(R.id.btn_confirm);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check: the listener must be set before the button is tapped, and null is
                // passed if no change has been reported yet.
                listener.onDateSelected(selectedDate);
            }
        });
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }
}
