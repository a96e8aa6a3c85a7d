/*
 * Binds the hearing test host screen: a ConstraintLayout with an included title bar and a
 * FrameLayout named container. bind finds the title bar container and wraps it with
 * LayoutTitleBarBinding.bind, then finds the FrameLayout. inflate creates the tree and delegates
 * to bind, and getRoot returns the ConstraintLayout.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of activity_hearing_test_fragment: the title bar and the fragment
 * container. The tutorial overlay in the same root is bound by LayoutTutorialBinding.
 */
public final class ActivityHearingTestFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final LayoutTitleBarBinding titleBar;
    @NonNull
    public final FrameLayout container;

    /**
     * Private, so instances come only from bind after both lookups have succeeded.
     */
    private ActivityHearingTestFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull LayoutTitleBarBinding titleBar, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHearingTestFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHearingTestFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so bind receives this layout's root; addView below runs only when
        // attachToParent is true and requires a parent.
        View root = inflater.inflate(R.layout.activity_hearing_test_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHearingTestFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.title_bar;
            View titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // The nested binding is created before container is looked up, so a problem inside the
            // title bar surfaces first.
            LayoutTitleBarBinding titleBarBinding = LayoutTitleBarBinding.bind(titleBar);
            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            // Requires a ConstraintLayout root; any other type makes the cast throw.
            return new ActivityHearingTestFragmentBinding((ConstraintLayout) rootView, titleBarBinding, container);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
