/*
 * Builds the holder for a report picture from an already-inflated tree using ten lookups in one
 * fixed order. For the two result cards, it hands each found card root to that card's own bind, so
 * the nested holders are ready as fields. The first view not found, at either level, ends binding
 * with a NullPointerException, and no partial holder is returned.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.CombinedChart;
import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of layout_share_report: the picture of a report that is shared (result card, tips, product, chart of both ears).
 */
public final class LayoutShareReportBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    /**
     * A nested binding rather than a View, built by LayoutDoubleEarResultCardBinding.bind from the
     * view found under R.id.doubleEarCard.
     */
    @NonNull
    public final LayoutDoubleEarResultCardBinding doubleEarCard;
    @NonNull
    public final LayoutSingleEarResultCardBinding singleEarCard;
    @NonNull
    public final View dividerContainer;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView tipsTitle;
    @NonNull
    public final TextView tvTips;
    @NonNull
    public final View flProductName;
    @NonNull
    public final ImageView ivProductIcon;
    @NonNull
    public final TextView tvProductName;
    @NonNull
    public final CombinedChart sharePictureChart;

    /**
     * Public, so a caller may assemble a holder from views and nested bindings it already has,
     * with no lookups or checks.
     */
    public LayoutShareReportBinding(@NonNull LinearLayout rootLayout, @NonNull LayoutDoubleEarResultCardBinding doubleEarCard, @NonNull LayoutSingleEarResultCardBinding singleEarCard, @NonNull View dividerContainer, @NonNull View divider, @NonNull TextView tipsTitle, @NonNull TextView tvTips, @NonNull View flProductName, @NonNull ImageView ivProductIcon, @NonNull TextView tvProductName, @NonNull CombinedChart sharePictureChart) {
        this.rootLayout = rootLayout;
        this.doubleEarCard = doubleEarCard;
        this.singleEarCard = singleEarCard;
        this.dividerContainer = dividerContainer;
        this.divider = divider;
        this.tipsTitle = tipsTitle;
        this.tvTips = tvTips;
        this.flProductName = flProductName;
        this.ivProductIcon = ivProductIcon;
        this.tvProductName = tvProductName;
        this.sharePictureChart = sharePictureChart;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LayoutShareReportBinding bind(@NonNull View rootView) {
        int id;
        // Each break leaves id at the lookup that came back null, so the message below names that
        // view. A missing divider, for instance, reports R.id.divider only after both cards have
        // already been bound.
        missingId: {
            id = R.id.doubleEarCard;
            View doubleEarCardView = ViewBindings.findChildViewById(rootView, id);
            if (doubleEarCardView == null) {
                break missingId;
            }
            // The nested bind runs before the next outer lookup. If that card cannot bind its own
            // children, its exception propagates from here and the singleEarCard lookup never
            // happens.
            LayoutDoubleEarResultCardBinding doubleEarCard = LayoutDoubleEarResultCardBinding.bind(doubleEarCardView);
            id = R.id.singleEarCard;
            View singleEarCardView = ViewBindings.findChildViewById(rootView, id);
            if (singleEarCardView == null) {
                break missingId;
            }
            // As with the double card, this nested bind can throw before dividerContainer is
            // searched.
            LayoutSingleEarResultCardBinding singleEarCard = LayoutSingleEarResultCardBinding.bind(singleEarCardView);
            id = R.id.dividerContainer;
            View dividerContainer = ViewBindings.findChildViewById(rootView, id);
            if (dividerContainer == null) {
                break missingId;
            }
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            id = R.id.tipsTitle;
            TextView tipsTitle = ViewBindings.findChildViewById(rootView, id);
            if (tipsTitle == null) {
                break missingId;
            }
            id = R.id.tvTips;
            TextView tvTips = ViewBindings.findChildViewById(rootView, id);
            if (tvTips == null) {
                break missingId;
            }
            id = R.id.flProductName;
            View flProductName = ViewBindings.findChildViewById(rootView, id);
            if (flProductName == null) {
                break missingId;
            }
            id = R.id.ivProductIcon;
            ImageView ivProductIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivProductIcon == null) {
                break missingId;
            }
            id = R.id.tvProductName;
            TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
            if (tvProductName == null) {
                break missingId;
            }
            id = R.id.sharePictureChart;
            CombinedChart sharePictureChart = ViewBindings.findChildViewById(rootView, id);
            if (sharePictureChart == null) {
                break missingId;
            }
            // rootView is cast unchecked to LinearLayout, so a root of another class throws
            // ClassCastException here, after all ten lookups have passed.
            return new LayoutShareReportBinding((LinearLayout) rootView, doubleEarCard, singleEarCard, dividerContainer, divider, tipsTitle, tvTips, flProductName, ivProductIcon, tvProductName, sharePictureChart);
        }
        // getResourceName turns the saved id into its full "package:type/entry" name, so the
        // message identifies the missing view by its layout id rather than by a number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
