/*
 * Binds the hearing test welcome layout. inflate loads R.layout.fragment_hearing_test_welcome, and
 * bind finds the start button, the image, and the advice1 and advice3 views among the root's
 * descendants. It then builds the binding through the private constructor. Lookups run in field
 * order, and the first that finds nothing throws a NullPointerException naming that id.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of fragment_hearing_test_welcome.
 */
public final class FragmentHearingTestWelcomeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final View btnStart;
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final View advice1;
    @NonNull
    public final View advice3;

    private FragmentHearingTestWelcomeBinding(@NonNull ConstraintLayout rootView, @NonNull View btnStart, @NonNull ImageView ivImage, @NonNull View advice1, @NonNull View advice3) {
        this.rootView = rootView;
        this.btnStart = btnStart;
        this.ivImage = ivImage;
        this.advice1 = advice1;
        this.advice3 = advice3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHearingTestWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null. The root is inflated unattached and then
     * added, so bind receives the layout's own root rather than the parent.
     */
    @NonNull
    public static FragmentHearingTestWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_hearing_test_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHearingTestWelcomeBinding bind(@NonNull View rootView) {
        int id;
        // Example: if btn_start is found but iv_image is not, the break leaves id at R.id.iv_image
        // and the advice lookups never run.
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
            id = R.id.advice3;
            View advice3 = ViewBindings.findChildViewById(rootView, id);
            if (advice3 == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout for this cast to succeed.
            return new FragmentHearingTestWelcomeBinding((ConstraintLayout) rootView, btnStart, ivImage, advice1, advice3);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
