/*
 * Holds the splash layout's root ConstraintLayout and a titleText view, both set only through the
 * constructor, which does no checks; getRoot returns the root.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivitySplashBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    public ActivitySplashBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull TextView titleText) {
        this.rootView = rootView;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
