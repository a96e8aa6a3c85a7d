/*
 * Gives typed access to a bar card's chart and its three text views under a ConstraintLayout root.
 * inflate builds the layout and then calls bind. bind checks the chart first, then the index, sum
 * and frequency texts. The holder exists only once all four are found, and any gap ends in a
 * NullPointerException naming it.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.mikephil.charting.charts.BarChart;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of layout_hearing_test_bar, one bar card of the hearing test.
 */
public final class LayoutHearingTestBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final BarChart barChart;
    @NonNull
    public final TextView tvBarIndex;
    @NonNull
    public final TextView tvBarSum;
    @NonNull
    public final TextView tvBarFreq;

    /**
     * Private, so every holder comes from bind and all four of its views are non-null.
     */
    private LayoutHearingTestBarBinding(@NonNull ConstraintLayout rootView, @NonNull BarChart barChart, @NonNull TextView tvBarIndex, @NonNull TextView tvBarSum, @NonNull TextView tvBarFreq) {
        this.rootView = rootView;
        this.barChart = barChart;
        this.tvBarIndex = tvBarIndex;
        this.tvBarSum = tvBarSum;
        this.tvBarFreq = tvBarFreq;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHearingTestBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHearingTestBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false means the inflater only uses the parent for layout params. Attaching is the
        // explicit addView below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_hearing_test_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutHearingTestBarBinding bind(@NonNull View rootView) {
        int id;
        // Suppose the chart and index text are present but tv_bar_sum is absent: the third break
        // leaves id at R.id.tv_bar_sum, and the message below names it. tv_bar_freq is never
        // looked up.
        missingId: {
            id = R.id.bar_chart;
            BarChart barChart = ViewBindings.findChildViewById(rootView, id);
            if (barChart == null) {
                break missingId;
            }
            id = R.id.tv_bar_index;
            TextView tvBarIndex = ViewBindings.findChildViewById(rootView, id);
            if (tvBarIndex == null) {
                break missingId;
            }
            id = R.id.tv_bar_sum;
            TextView tvBarSum = ViewBindings.findChildViewById(rootView, id);
            if (tvBarSum == null) {
                break missingId;
            }
            id = R.id.tv_bar_freq;
            TextView tvBarFreq = ViewBindings.findChildViewById(rootView, id);
            if (tvBarFreq == null) {
                break missingId;
            }
            // The root is cast unchecked, so a root of another class throws ClassCastException
            // rather than reaching the message below.
            return new LayoutHearingTestBarBinding((ConstraintLayout) rootView, barChart, tvBarIndex, tvBarSum, tvBarFreq);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
