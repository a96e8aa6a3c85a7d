/*
 * Binds fragment_main_guide to its root FrameLayout, which has no required children; only the
 * three-argument inflate is offered.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnotix.hearingtest.R;

public final class FragmentMainGuideBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootFrame;

    public FragmentMainGuideBinding(@NonNull FrameLayout rootFrame) {
        this.rootFrame = rootFrame;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootFrame;
    }

    @NonNull
    public static FragmentMainGuideBinding bind(@NonNull View rootView) {
        // The cast is the only check, so a root other than a FrameLayout throws
        // ClassCastException.
        return new FragmentMainGuideBinding((FrameLayout) rootView);
    }

    @NonNull
    public static FragmentMainGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params during inflation, and addView attaches the view only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_main_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
