/*
 * Wraps the activity_cannot_hear_tv layout, whose only exposed view is its root. Because bind
 * looks up no children, it never throws the missing-view exception used elsewhere; its only check
 * is the cast of the root.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnotix.hearingtest.R;

/**
 * Holds only the root view of activity_cannot_hear_tv.
 */
public final class ActivityCannotHearTvBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public ActivityCannotHearTvBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCannotHearTvBinding bind(@NonNull View rootView) {
        // Any LinearLayout is accepted here, whatever it contains; a root of another type throws
        // ClassCastException.
        return new ActivityCannotHearTvBinding((LinearLayout) rootView);
    }

    @NonNull
    public static ActivityCannotHearTvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCannotHearTvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Unless attachToParent is true, parent is used only for layout params; when it is true,
        // parent must be non-null.
        View root = inflater.inflate(R.layout.activity_cannot_hear_tv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
