/*
 * Wraps an already-inflated chart header, whose root may be any View, and finds the left-ear text,
 * the right-ear text and the ChartHeaderLayout in that order. bind either returns a complete
 * holder or throws a NullPointerException naming the first view it could not find.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.custom.ChartHeaderLayout;

/**
 * Typed references to the views of layout_report_chart_header (the two ear tabs over the report chart); bound on the screen that includes it.
 */
public final class LayoutReportChartHeaderBinding implements ViewBinding {
    /**
     * Public and typed as View, so bind makes no cast and accepts any root class.
     */
    @NonNull
    public final View rootView;
    @NonNull
    public final TextView tvLeftEar;
    @NonNull
    public final TextView tvRightEar;
    @NonNull
    public final ChartHeaderLayout chartHeader;

    /**
     * Public, so callers may assemble a holder from views they already have, without bind's null
     * checks.
     */
    public LayoutReportChartHeaderBinding(@NonNull View rootView, @NonNull TextView tvLeftEar, @NonNull TextView tvRightEar, @NonNull ChartHeaderLayout chartHeader) {
        this.rootView = rootView;
        this.tvLeftEar = tvLeftEar;
        this.tvRightEar = tvRightEar;
        this.chartHeader = chartHeader;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutReportChartHeaderBinding bind(@NonNull View rootView) {
        int id;
        // A break leaves id at the failed lookup. With both ear texts found but no chartHeader,
        // the message names R.id.chartHeader.
        missingId: {
            id = R.id.tvLeftEar;
            TextView tvLeftEar = ViewBindings.findChildViewById(rootView, id);
            if (tvLeftEar == null) {
                break missingId;
            }
            id = R.id.tvRightEar;
            TextView tvRightEar = ViewBindings.findChildViewById(rootView, id);
            if (tvRightEar == null) {
                break missingId;
            }
            id = R.id.chartHeader;
            ChartHeaderLayout chartHeader = ViewBindings.findChildViewById(rootView, id);
            if (chartHeader == null) {
                break missingId;
            }
            return new LayoutReportChartHeaderBinding(rootView, tvLeftEar, tvRightEar, chartHeader);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
