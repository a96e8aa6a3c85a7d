/*
 * Binds activity_own_voice_loud's subtitle and replace-eartip text to typed public fields. inflate
 * builds the view tree and hands its root to bind. bind finds tv_subtitle and then
 * tv_replace_eartip by id. If either is absent, it throws a NullPointerException that names the
 * first one not found.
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
 * Typed references to the views of activity_own_voice_loud: the subtitle and the replace-eartips tip.
 */
public final class ActivityOwnVoiceLoudBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvReplaceEartip;

    /**
     * A public constructor, so the binding can also be assembled from views found some other way,
     * with no checks.
     */
    public ActivityOwnVoiceLoudBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSubtitle, @NonNull TextView tvReplaceEartip) {
        this.rootView = rootView;
        this.tvSubtitle = tvSubtitle;
        this.tvReplaceEartip = tvReplaceEartip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOwnVoiceLoudBinding bind(@NonNull View rootView) {
        // id is written before each lookup, so a break leaves it at the failing id for the throw
        // below.
        int id;
        missingId: {
            id = R.id.tv_subtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            // A null here jumps out of the labeled block at once; tv_replace_eartip is then not
            // searched for.
            if (tvSubtitle == null) {
                break missingId;
            }
            id = R.id.tv_replace_eartip;
            TextView tvReplaceEartip = ViewBindings.findChildViewById(rootView, id);
            if (tvReplaceEartip == null) {
                break missingId;
            }
            // The cast assumes the layout's root element is a LinearLayout and throws
            // ClassCastException otherwise.
            return new ActivityOwnVoiceLoudBinding((LinearLayout) rootView, tvSubtitle, tvReplaceEartip);
        }
        // Reached only by a break; getResourceName turns the int id into a readable resource name
        // for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityOwnVoiceLoudBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOwnVoiceLoudBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the inflater make fitting layout params.
        // A true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_own_voice_loud, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
