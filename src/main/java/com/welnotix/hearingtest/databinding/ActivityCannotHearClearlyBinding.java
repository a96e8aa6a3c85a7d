/*
 * Exposes the title text, the group layout and the image of activity_cannot_hear_clearly as typed
 * fields. bind resolves them by id in the order title, group, image. It either returns a complete
 * binding or throws a NullPointerException naming the first id that was absent. Both inflate
 * overloads end in bind.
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
 * Typed references to the views of activity_cannot_hear_clearly: its title, the English-only tips and the picture.
 */
public final class ActivityCannotHearClearlyBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView title;
    /**
     * group is itself a LinearLayout, so callers can change its children or its visibility as one
     * container.
     */
    @NonNull
    public final LinearLayout group;
    @NonNull
    public final ImageView image;

    public ActivityCannotHearClearlyBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull LinearLayout group, @NonNull ImageView image) {
        this.rootView = rootView;
        this.title = title;
        this.group = group;
        this.image = image;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCannotHearClearlyBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.group;
            // The lookup is generic, so this assignment casts whatever view carries R.id.group to
            // LinearLayout. A view of a different type there throws ClassCastException rather than
            // the missing-view exception.
            LinearLayout group = ViewBindings.findChildViewById(rootView, id);
            if (group == null) {
                break missingId;
            }
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            return new ActivityCannotHearClearlyBinding((LinearLayout) rootView, title, group, image);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityCannotHearClearlyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCannotHearClearlyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the return value as the layout's own root, which
        // bind casts to LinearLayout.
        View root = inflater.inflate(R.layout.activity_cannot_hear_clearly, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
