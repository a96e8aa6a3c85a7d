/*
 * Binds the hearing test preparation layout. inflate loads R.layout.fragment_hearing_test_prepare
 * and passes the root to bind. bind finds the start button, the image, two advice views and a
 * Group by id, then builds the binding through the private constructor. Any id that finds nothing
 * ends the lookup with a NullPointerException naming it, so every field of a built binding is
 * non-null.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of fragment_hearing_test_prepare.
 */
public final class FragmentHearingTestPrepareBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final View btnStart;
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final View advice1;
    @NonNull
    public final View advice4;
    /**
     * A ConstraintLayout Group applies its visibility to every view it references, so changing
     * this one field affects several views at once.
     */
    @NonNull
    public final Group group;

    private FragmentHearingTestPrepareBinding(@NonNull ConstraintLayout rootView, @NonNull View btnStart, @NonNull ImageView ivImage, @NonNull View advice1, @NonNull View advice4, @NonNull Group group) {
        this.rootView = rootView;
        this.btnStart = btnStart;
        this.ivImage = ivImage;
        this.advice1 = advice1;
        this.advice4 = advice4;
        this.group = group;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHearingTestPrepareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. The root is added by hand rather than
     * by the inflater, because inflating with attach returns the parent instead of the root that
     * bind needs.
     */
    @NonNull
    public static FragmentHearingTestPrepareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_hearing_test_prepare, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHearingTestPrepareBinding bind(@NonNull View rootView) {
        int id;
        // The first lookup that returns null breaks out with id still set to that view's id,
        // skipping the return and reaching the throw.
        missingId: {
            id = R.id.btn_start;
            View btnStart = ViewBindings.findChildViewById(rootView, id);
            if (btnStart == null) {
                break missingId;
            }
            id = R.id.iv_image;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }
            id = R.id.advice1;
            View advice1 = ViewBindings.findChildViewById(rootView, id);
            if (advice1 == null) {
                break missingId;
            }
            id = R.id.advice4;
            View advice4 = ViewBindings.findChildViewById(rootView, id);
            if (advice4 == null) {
                break missingId;
            }
            id = R.id.group;
            // findChildViewById searches below the root and never matches the root itself, so the
            // Group must sit among its descendants.
            Group group = ViewBindings.findChildViewById(rootView, id);
            if (group == null) {
                break missingId;
            }
            // Needs the layout's root to be a ConstraintLayout, or the cast throws
            // ClassCastException.
            return new FragmentHearingTestPrepareBinding((ConstraintLayout) rootView, btnStart, ivImage, advice1, advice4, group);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
