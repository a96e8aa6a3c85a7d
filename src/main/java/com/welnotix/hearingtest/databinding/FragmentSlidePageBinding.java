/*
 * Binds one tutorial slide page. inflate loads R.layout.fragment_slide_page, and bind finds its
 * text and image views by id, returning a binding whose root is the layout's LinearLayout. A
 * missing view stops the lookup and throws a NullPointerException naming its id.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of fragment_slide_page, one page of the test tutorial.
 */
public final class FragmentSlidePageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvText;
    @NonNull
    public final ImageView ivImage;

    private FragmentSlidePageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvText, @NonNull ImageView ivImage) {
        this.rootView = rootView;
        this.tvText = tvText;
        this.ivImage = ivImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSlidePageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is used for layout params and, only when attachToParent is true, for addView, so it
     * must be non-null in that case.
     */
    @NonNull
    public static FragmentSlidePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_slide_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSlidePageBinding bind(@NonNull View rootView) {
        int id;
        // id keeps the last id tried, so a failed tv_text lookup reports tv_text without ever
        // looking for iv_image.
        missingId: {
            id = R.id.tv_text;
            TextView tvText = ViewBindings.findChildViewById(rootView, id);
            if (tvText == null) {
                break missingId;
            }
            id = R.id.iv_image;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }
            // This root is cast to LinearLayout, so the layout's top view must be one, or a
            // ClassCastException is thrown.
            return new FragmentSlidePageBinding((LinearLayout) rootView, tvText, ivImage);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
