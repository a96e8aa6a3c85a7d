/*
 * Binds activity_zbc10_connect_guide and holds only the root ConstraintLayout with no required
 * children; both inflate overloads end in bind.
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

public final class ActivityZbc10ConnectGuideBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    public ActivityZbc10ConnectGuideBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityZbc10ConnectGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityZbc10ConnectGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToParent false gives the root the parent's layout
        // params, and addView then attaches it; a null parent with attachToParent true throws at
        // addView.
        View root = inflater.inflate(R.layout.activity_zbc10_connect_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityZbc10ConnectGuideBinding bind(@NonNull View rootView) {
        // No children are checked, so the cast is the only way bind can fail.
        return new ActivityZbc10ConnectGuideBinding((ConstraintLayout) rootView);
    }
}
