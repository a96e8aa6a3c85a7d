/*
 * Binds activity_ota_history's list and its empty-state text to typed public fields. inflate
 * creates the view tree and calls bind on its root. bind looks up recycler_view and then
 * empty_text, and throws a NullPointerException naming the first one missing. The binding only
 * holds the views: which of the two is shown is up to the caller.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of activity_ota_history: the release notes list and its empty text.
 */
public final class ActivityOtaHistoryBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyText;

    public ActivityOtaHistoryBinding(@NonNull LinearLayout rootLayout, @NonNull RecyclerView recyclerView, @NonNull TextView emptyText) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityOtaHistoryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // recycler_view is checked first. If it is absent, empty_text is never looked up and
            // the message names recycler_view, even when both are missing.
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = R.id.empty_text;
                TextView emptyText = ViewBindings.findChildViewById(rootView, id);
                if (emptyText != null) {
                    // The cast requires the layout root to be a LinearLayout.
                    return new ActivityOtaHistoryBinding((LinearLayout) rootView, recyclerView, emptyText);
                }
            }
        }
        // id here is whichever lookup last returned null, turned into its resource name by
        // getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityOtaHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to passing a null parent and false, so the view is neither sized for nor
        // added to any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOtaHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent lets the inflater build the right layout params while attachToRoot stays false.
        // The addView step that follows needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_ota_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
