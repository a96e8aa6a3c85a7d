package com.welnotix.hearingtest.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds only the root view; no child views are bound, and getRoot returns the constructor's
 * argument.
 */
public final class ActivityMaximizeBatteryLifetimeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    public ActivityMaximizeBatteryLifetimeBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
