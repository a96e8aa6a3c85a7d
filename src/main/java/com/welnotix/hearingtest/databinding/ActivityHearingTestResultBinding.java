/*
 * Binds the hearing test result screen and gives typed access to its scroll view, title, chart
 * area with the CombinedChart, the toggle and send texts, and three included layouts. bind walks
 * twelve children in a fixed order. Three of them (llBoth, llSingle and tlPlaceholder) are wrapped
 * by their own binding classes as they are found, so their inner views are reachable through
 * nested fields. Both result cards and the share layout are bound together, and the binding itself
 * does not choose which one appears. inflate creates the tree and always ends in bind.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.CombinedChart;
import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of activity_hearing_test_result: the report of one hearing test (chart, result cards, tips) and its hidden share picture.
 */
public final class ActivityHearingTestResultBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final NestedScrollView nsRoot;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final View bgChart;
    @NonNull
    public final ConstraintLayout chartLayout;
    /**
     * An MPAndroidChart chart that draws several kinds of data sets on shared axes in one plot.
     */
    @NonNull
    public final CombinedChart combinedChart;
    /**
     * Nested binding over the included layout with id llBoth; its inner views are reached as
     * llBoth's own fields.
     */
    @NonNull
    public final LayoutDoubleEarResultCardBinding llBoth;
    @NonNull
    public final LayoutSingleEarResultCardBinding llSingle;
    @NonNull
    public final View space;
    @NonNull
    public final TextView tvToggle;
    @NonNull
    public final TextView tvSend;
    /**
     * Held only as a plain View; no typed children are bound from it.
     */
    @NonNull
    public final View clPlaceholder;
    @NonNull
    public final LayoutShareReportBinding tlPlaceholder;

    /**
     * Public, so a caller can build an instance directly, without the null checks that bind
     * performs.
     */
    public ActivityHearingTestResultBinding(@NonNull LinearLayout rootLayout, @NonNull NestedScrollView nsRoot, @NonNull TextView tvTitle, @NonNull View bgChart, @NonNull ConstraintLayout chartLayout, @NonNull CombinedChart combinedChart, @NonNull LayoutDoubleEarResultCardBinding llBoth, @NonNull LayoutSingleEarResultCardBinding llSingle, @NonNull View space, @NonNull TextView tvToggle, @NonNull TextView tvSend, @NonNull View clPlaceholder, @NonNull LayoutShareReportBinding tlPlaceholder) {
        this.rootLayout = rootLayout;
        this.nsRoot = nsRoot;
        this.tvTitle = tvTitle;
        this.bgChart = bgChart;
        this.chartLayout = chartLayout;
        this.combinedChart = combinedChart;
        this.llBoth = llBoth;
        this.llSingle = llSingle;
        this.space = space;
        this.tvToggle = tvToggle;
        this.tvSend = tvSend;
        this.clPlaceholder = clPlaceholder;
        this.tlPlaceholder = tlPlaceholder;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityHearingTestResultBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. For example, if nsRoot through llSingle are
        // found but space is absent, the exception names space and no later view is looked up.
        int id;
        missingId: {
            id = R.id.nsRoot;
            NestedScrollView nsRoot = ViewBindings.findChildViewById(rootView, id);
            if (nsRoot == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.bgChart;
            View bgChart = ViewBindings.findChildViewById(rootView, id);
            if (bgChart == null) {
                break missingId;
            }
            id = R.id.chartLayout;
            ConstraintLayout chartLayout = ViewBindings.findChildViewById(rootView, id);
            if (chartLayout == null) {
                break missingId;
            }
            id = R.id.combinedChart;
            CombinedChart combinedChart = ViewBindings.findChildViewById(rootView, id);
            if (combinedChart == null) {
                break missingId;
            }
            id = R.id.llBoth;
            View llBothView = ViewBindings.findChildViewById(rootView, id);
            if (llBothView == null) {
                break missingId;
            }
            // Wraps the found card view in its own binding; an exception from that bind escapes
            // before llSingle is searched for.
            LayoutDoubleEarResultCardBinding llBoth = LayoutDoubleEarResultCardBinding.bind(llBothView);
            id = R.id.llSingle;
            View llSingleView = ViewBindings.findChildViewById(rootView, id);
            if (llSingleView == null) {
                break missingId;
            }
            LayoutSingleEarResultCardBinding llSingle = LayoutSingleEarResultCardBinding.bind(llSingleView);
            id = R.id.space;
            View space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }
            id = R.id.tvToggle;
            TextView tvToggle = ViewBindings.findChildViewById(rootView, id);
            if (tvToggle == null) {
                break missingId;
            }
            id = R.id.tvSend;
            TextView tvSend = ViewBindings.findChildViewById(rootView, id);
            if (tvSend == null) {
                break missingId;
            }
            id = R.id.clPlaceholder;
            View clPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (clPlaceholder == null) {
                break missingId;
            }
            id = R.id.tlPlaceholder;
            View tlPlaceholderView = ViewBindings.findChildViewById(rootView, id);
            if (tlPlaceholderView == null) {
                break missingId;
            }
            // The share layout is bound last, after every other view has been found.
            LayoutShareReportBinding tlPlaceholder = LayoutShareReportBinding.bind(tlPlaceholderView);
            // Requires a LinearLayout root, which is stored as rootLayout and returned by getRoot.
            return new ActivityHearingTestResultBinding((LinearLayout) rootView, nsRoot, tvTitle, bgChart, chartLayout, combinedChart, llBoth, llSingle, space, tvToggle, tvSend, clPlaceholder, tlPlaceholder);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityHearingTestResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHearingTestResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so bind runs on the layout root; parent, when given, only supplies
        // layout parameters until addView attaches the tree.
        View root = inflater.inflate(R.layout.activity_hearing_test_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
