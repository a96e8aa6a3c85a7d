/*
 * Binds activity_ota's version text, notice layout and fifth notice text to typed public fields,
 * all of them required. inflate creates the tree and passes its root to bind. bind checks the ids
 * in the order version_text, notice_layout, notice_text5, using nested ifs rather than breaks.
 * When a lookup fails, control falls out of the labeled block to one throw that names the missing
 * id.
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
 * Typed references to the views of activity_ota: the new version, its release notes and the warning.
 */
public final class ActivityOtaBinding implements ViewBinding {
    /**
     * This binding's root field is named rootLayout, and getRoot returns it.
     */
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView versionText;
    @NonNull
    public final LinearLayout noticeLayout;
    @NonNull
    public final TextView noticeText5;

    public ActivityOtaBinding(@NonNull LinearLayout rootLayout, @NonNull TextView versionText, @NonNull LinearLayout noticeLayout, @NonNull TextView noticeText5) {
        this.rootLayout = rootLayout;
        this.versionText = versionText;
        this.noticeLayout = noticeLayout;
        this.noticeText5 = noticeText5;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityOtaBinding bind(@NonNull View rootView) {
        // id is set before each lookup and never reset, so it names the first view not found. For
        // example, if notice_layout is absent, id stays R.id.notice_layout and notice_text5 is
        // never searched for.
        int id;
        missingId: {
            id = R.id.version_text;
            TextView versionText = ViewBindings.findChildViewById(rootView, id);
            if (versionText != null) {
                id = R.id.notice_layout;
                LinearLayout noticeLayout = ViewBindings.findChildViewById(rootView, id);
                if (noticeLayout != null) {
                    id = R.id.notice_text5;
                    TextView noticeText5 = ViewBindings.findChildViewById(rootView, id);
                    if (noticeText5 != null) {
                        // Returned only when all three lookups succeed. The cast assumes the root
                        // element is a LinearLayout.
                        return new ActivityOtaBinding((LinearLayout) rootView, versionText, noticeLayout, noticeText5);
                    }
                }
            }
        }
        // Reached whenever the nested ifs end without returning.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOtaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Handing parent over with attachToRoot false only shapes the root's layout params. The
        // addView below needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_ota, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
