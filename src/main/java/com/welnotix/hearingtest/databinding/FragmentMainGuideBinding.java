package com.welnotix.hearingtest.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds only the root FrameLayout, which getRoot returns unchanged.
 */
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
}
