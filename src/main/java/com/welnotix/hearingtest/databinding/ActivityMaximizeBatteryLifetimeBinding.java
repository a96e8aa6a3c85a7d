/*
 * Binds the activity_maximize_battery_lifetime layout and keeps only its root ConstraintLayout;
 * bind checks no children, and getRoot returns that root.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.welnotix.hearingtest.R;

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

    @NonNull
    public static ActivityMaximizeBatteryLifetimeBinding bind(@NonNull View rootView) {
        // The cast is the only check, so a root of another type throws ClassCastException.
        return new ActivityMaximizeBatteryLifetimeBinding((ConstraintLayout) rootView);
    }

    @NonNull
    public static ActivityMaximizeBatteryLifetimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMaximizeBatteryLifetimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout params from it while attachment stays off;
        // addView then attaches the view, which needs a non-null parent whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_maximize_battery_lifetime, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
