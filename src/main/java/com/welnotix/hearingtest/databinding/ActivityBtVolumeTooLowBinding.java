/*
 * Lets code reach the two image views of activity_bt_volume_too_low as fields b and c instead of
 * calling findViewById. bind requires both ids under the root and throws naming the first missing
 * one. The inflate overloads inflate the layout and route its root through bind.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of activity_bt_volume_too_low: the volume down and up pictures.
 */
public final class ActivityBtVolumeTooLowBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView b;
    @NonNull
    public final ImageView c;

    /**
     * Public, so a caller already holding the three views can build the binding directly; that
     * path skips the id checks bind performs.
     */
    public ActivityBtVolumeTooLowBinding(@NonNull LinearLayout rootView, @NonNull ImageView b, @NonNull ImageView c) {
        this.rootView = rootView;
        this.b = b;
        this.c = c;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBtVolumeTooLowBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // b is looked up first, so when both images are absent the exception names
            // volume_decrease_image.
            id = R.id.volume_decrease_image;
            ImageView b = ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }
            id = R.id.volume_increase_image;
            ImageView c = ViewBindings.findChildViewById(rootView, id);
            if (c == null) {
                break missingId;
            }
            return new ActivityBtVolumeTooLowBinding((LinearLayout) rootView, b, c);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityBtVolumeTooLowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBtVolumeTooLowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent must be non-null whenever attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.activity_bt_volume_too_low, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
