/*
 * Wraps an already-inflated health tips card, whose root may be any View, and finds its scrolling
 * container, title and LinearLayout container in that order. bind either returns a complete holder
 * or throws a NullPointerException naming the first child it could not find.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of layout_health_tips (the health tips card of the report); bound on the screen that includes it.
 */
public final class LayoutHealthTipsBinding implements ViewBinding {
    /**
     * Public and typed as View, unlike the private LinearLayout roots of most other bindings here,
     * so no cast is made and any root class binds.
     */
    @NonNull
    public final View rootView;
    @NonNull
    public final NestedScrollView cvTips;
    @NonNull
    public final TextView adviceTitle;
    @NonNull
    public final LinearLayout flContainer;

    /**
     * Public, so a holder can be built from views the caller already has, skipping bind's null
     * checks.
     */
    public LayoutHealthTipsBinding(@NonNull View rootView, @NonNull NestedScrollView cvTips, @NonNull TextView adviceTitle, @NonNull LinearLayout flContainer) {
        this.rootView = rootView;
        this.cvTips = cvTips;
        this.adviceTitle = adviceTitle;
        this.flContainer = flContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHealthTipsBinding bind(@NonNull View rootView) {
        int id;
        // Each break leaves id at the failed lookup; a missing adviceTitle, for example, gives a
        // message ending in the name of R.id.adviceTitle.
        missingId: {
            id = R.id.cvTips;
            NestedScrollView cvTips = ViewBindings.findChildViewById(rootView, id);
            if (cvTips == null) {
                break missingId;
            }
            id = R.id.adviceTitle;
            TextView adviceTitle = ViewBindings.findChildViewById(rootView, id);
            if (adviceTitle == null) {
                break missingId;
            }
            id = R.id.flContainer;
            LinearLayout flContainer = ViewBindings.findChildViewById(rootView, id);
            if (flContainer == null) {
                break missingId;
            }
            return new LayoutHealthTipsBinding(rootView, cvTips, adviceTitle, flContainer);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
