/*
 * Wraps an inflated activity_device_local_record tree so callers reach the RecyclerView list and
 * the bottom LinearLayout through fields rather than repeated lookups. Both inflate overloads
 * build the tree and pass it to bind, which checks that each required child exists and throws if
 * one does not. getRoot hands back the ConstraintLayout that was inflated.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of activity_device_local_record: the stored devices list and the bottom bar below it.
 */
public final class ActivityDeviceLocalRecordBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final RecyclerView lvList;
    @NonNull
    public final LinearLayout clBottomLayout;

    public ActivityDeviceLocalRecordBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView lvList, @NonNull LinearLayout clBottomLayout) {
        this.rootView = rootView;
        this.lvList = lvList;
        this.clBottomLayout = clBottomLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceLocalRecordBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so a break out of the labeled block leaves it on
        // the first view that was not found; if only the list exists, the message names
        // cl_bottom_layout.
        int id;
        missingId: {
            id = R.id.lv_list;
            RecyclerView lvList = ViewBindings.findChildViewById(rootView, id);
            if (lvList == null) {
                break missingId;
            }
            id = R.id.cl_bottom_layout;
            LinearLayout clBottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (clBottomLayout == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ActivityDeviceLocalRecordBinding((ConstraintLayout) rootView, lvList, clBottomLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityDeviceLocalRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceLocalRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters, and attaching is forced off, so bind
        // receives the layout's own root rather than the parent; a true attachToParent is then
        // honoured by addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_device_local_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
