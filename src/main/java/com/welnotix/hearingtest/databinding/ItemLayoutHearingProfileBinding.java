/*
 * Binds one hearing profile row. bind finds the row content, title, left and right scores, icon,
 * status and button among the descendants of a SwipeMenuLayout root. inflate loads
 * R.layout.item_layout_hearing_profile and passes its root to bind. The first id with no matching
 * view throws a NullPointerException naming it. The constructor and rootView are public here, so a
 * binding can also be built from views obtained elsewhere, without the null checks bind makes.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of item_layout_hearing_profile: one hearing profile row (title, scores, sync state) with its delete button behind a swipe.
 */
public final class ItemLayoutHearingProfileBinding implements ViewBinding {
    /**
     * Public and final, so callers can read the root directly as well as through getRoot.
     */
    @NonNull
    public final SwipeMenuLayout rootView;
    /**
     * Typed as plain View, so row-level calls on it are limited to View methods.
     */
    @NonNull
    public final View layout;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView leftScore;
    @NonNull
    public final TextView rightScore;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView status;
    @NonNull
    public final TextView button;

    /**
     * Stores each argument as given; only bind checks that the views exist before calling it.
     */
    public ItemLayoutHearingProfileBinding(@NonNull SwipeMenuLayout rootView, @NonNull View layout, @NonNull TextView title, @NonNull TextView leftScore, @NonNull TextView rightScore, @NonNull ImageView icon, @NonNull TextView status, @NonNull TextView button) {
        this.rootView = rootView;
        this.layout = layout;
        this.title = title;
        this.leftScore = leftScore;
        this.rightScore = rightScore;
        this.icon = icon;
        this.status = status;
        this.button = button;
    }

    @Override
    @NonNull
    public SwipeMenuLayout getRoot() {
        return rootView;
    }

    /**
     * Tries the ids in field order, from layout to button. Each lookup searches below the root
     * only, and each typed assignment casts the found view.
     */
    @NonNull
    public static ItemLayoutHearingProfileBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.layout;
            View layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // These two ids are camel-case, R.id.leftScore and R.id.rightScore, unlike the others;
            // they must match the layout's ids exactly.
            id = R.id.leftScore;
            TextView leftScore = ViewBindings.findChildViewById(rootView, id);
            if (leftScore == null) {
                break missingId;
            }
            id = R.id.rightScore;
            TextView rightScore = ViewBindings.findChildViewById(rootView, id);
            if (rightScore == null) {
                break missingId;
            }
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.status;
            TextView status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }
            id = R.id.button;
            TextView button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            // The root must be a SwipeMenuLayout, or this cast throws ClassCastException.
            return new ItemLayoutHearingProfileBinding((SwipeMenuLayout) rootView, layout, title, leftScore, rightScore, icon, status, button);
        }
        // Example: if title is found but leftScore is not, id holds R.id.leftScore and the message
        // names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ItemLayoutHearingProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent. The root is added by hand so that bind gets
     * the row itself rather than the parent.
     */
    @NonNull
    public static ItemLayoutHearingProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_layout_hearing_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
