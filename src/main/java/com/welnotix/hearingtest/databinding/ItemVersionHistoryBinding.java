/*
 * Builds a typed holder for a version-history item's LinearLayout root and its three text views,
 * either from a view tree already inflated elsewhere (bind) or by inflating the layout first
 * (inflate, which ends in bind). The holder is only built once every lookup succeeds; a missing
 * child ends in a NullPointerException that names its resource.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of item_version_history: one release's version, date and notes.
 */
public final class ItemVersionHistoryBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView versionText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView changeLogText;

    /**
     * Public, so callers can also assemble the holder from views they already hold, with no lookup
     * or null check.
     */
    public ItemVersionHistoryBinding(@NonNull LinearLayout rootLayout, @NonNull TextView versionText, @NonNull TextView dateText, @NonNull TextView changeLogText) {
        this.rootLayout = rootLayout;
        this.versionText = versionText;
        this.dateText = dateText;
        this.changeLogText = changeLogText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemVersionHistoryBinding bind(@NonNull View rootView) {
        int id;
        // This block is only left by falling off its end: every path that finds all three views
        // returns inside it, so reaching the throw means one lookup came back null while id still
        // holds that lookup's resource id.
        missingId: {
            id = R.id.version_text;
            TextView versionText = ViewBindings.findChildViewById(rootView, id);
            if (versionText != null) {
                id = R.id.date_text;
                TextView dateText = ViewBindings.findChildViewById(rootView, id);
                if (dateText != null) {
                    id = R.id.change_log_text;
                    TextView changeLogText = ViewBindings.findChildViewById(rootView, id);
                    if (changeLogText != null) {
                        // The root is cast rather than looked up, so a root that is not a
                        // LinearLayout fails here with ClassCastException.
                        return new ItemVersionHistoryBinding((LinearLayout) rootView, versionText, dateText, changeLogText);
                    }
                }
            }
        }
        // For example, if date_text is absent, id was last set to R.id.date_text, and
        // getResourceName turns it into its full "package:type/entry" name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ItemVersionHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVersionHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets it supply layout params without attaching; attaching
        // is the explicit addView below, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.item_version_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
