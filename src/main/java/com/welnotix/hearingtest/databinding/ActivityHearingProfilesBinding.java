/*
 * Exposes the hearing profiles screen's search EditText, its RecyclerView and its empty-state view
 * from a LinearLayout root. bind checks the three children in order. It either returns a binding
 * over them or throws a NullPointerException naming the first one missing. Both inflate overloads
 * create the tree and end in bind.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of activity_hearing_profiles: the search box, the list of hearing profiles and the view shown when it is empty.
 */
public final class ActivityHearingProfilesBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final EditText searchEt;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * Typed as a plain View, so through this field the empty layout can only be shown, hidden or
     * handled as a generic view.
     */
    @NonNull
    public final View emptyLayout;

    public ActivityHearingProfilesBinding(@NonNull LinearLayout rootLayout, @NonNull EditText searchEt, @NonNull RecyclerView recyclerView, @NonNull View emptyLayout) {
        this.rootLayout = rootLayout;
        this.searchEt = searchEt;
        this.recyclerView = recyclerView;
        this.emptyLayout = emptyLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityHearingProfilesBinding bind(@NonNull View rootView) {
        // Set before each lookup (searchEt, then recyclerView, then emptyLayout), so the message
        // refers to the first missing one.
        int id;
        missingId: {
            id = R.id.searchEt;
            EditText searchEt = ViewBindings.findChildViewById(rootView, id);
            if (searchEt == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.emptyLayout;
            View emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }
            // The root passed in must be a LinearLayout, or this cast throws.
            return new ActivityHearingProfilesBinding((LinearLayout) rootView, searchEt, recyclerView, emptyLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityHearingProfilesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHearingProfilesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is inflated without attaching so bind runs on the layout root; the one-argument
        // overload passes a null parent and false, which skips addView.
        View root = inflater.inflate(R.layout.activity_hearing_profiles, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
