/*
 * Binds the single replace-eartip text of activity_own_voice_loud_kite1, together with its
 * LinearLayout root, to public fields. inflate creates the view tree and calls bind. bind makes
 * one lookup and throws a NullPointerException naming tv_replace_eartip if that view is missing.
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
 * Typed references to the views of activity_own_voice_loud_kite1: the replace-eartips tip.
 */
public final class ActivityOwnVoiceLoudKite1Binding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tvReplaceEartip;

    public ActivityOwnVoiceLoudKite1Binding(@NonNull LinearLayout rootView, @NonNull TextView tvReplaceEartip) {
        this.rootView = rootView;
        this.tvReplaceEartip = tvReplaceEartip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOwnVoiceLoudKite1Binding bind(@NonNull View rootView) {
        // With one lookup, id can only hold R.id.tv_replace_eartip when the throw is reached, but
        // it follows the same pattern as the bindings with more views.
        int id;
        missingId: {
            id = R.id.tv_replace_eartip;
            TextView tvReplaceEartip = ViewBindings.findChildViewById(rootView, id);
            // break leaves the labeled block and goes straight to the throw; there is no other way
            // out besides the return.
            if (tvReplaceEartip == null) {
                break missingId;
            }
            // The root must be a LinearLayout for this cast to succeed.
            return new ActivityOwnVoiceLoudKite1Binding((LinearLayout) rootView, tvReplaceEartip);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityOwnVoiceLoudKite1Binding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and false, so the caller must attach getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOwnVoiceLoudKite1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only guides the layout params of the root here; adding it happens next, and only
        // when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_own_voice_loud_kite1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
