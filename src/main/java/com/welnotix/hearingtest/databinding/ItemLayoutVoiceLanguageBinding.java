/*
 * Binds one voice language row. inflate loads R.layout.item_layout_voice_language, and bind finds
 * the inner item layout, the language name, the default tag and the check icon by id under a
 * LinearLayout root. The first id with no matching view throws a NullPointerException naming it.
 * The constructor and rootView are public, so a binding can also be built directly from given
 * views, without bind's checks.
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
 * Typed references to the views of item_layout_voice_language: one voice language row with its default tag and checkmark.
 */
public final class ItemLayoutVoiceLanguageBinding implements ViewBinding {
    /**
     * Public, so the root can be read directly as well as through getRoot.
     */
    @NonNull
    public final LinearLayout rootView;
    /**
     * A LinearLayout found by id below the root. It is always a separate view from rootView,
     * because the lookup never matches the root itself.
     */
    @NonNull
    public final LinearLayout itemLayout;
    @NonNull
    public final TextView langName;
    @NonNull
    public final TextView defaultTag;
    @NonNull
    public final ImageView checkIcon;

    /**
     * Stores the given views without checks; bind is the path that verifies each one exists.
     */
    public ItemLayoutVoiceLanguageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemLayout, @NonNull TextView langName, @NonNull TextView defaultTag, @NonNull ImageView checkIcon) {
        this.rootView = rootView;
        this.itemLayout = itemLayout;
        this.langName = langName;
        this.defaultTag = defaultTag;
        this.checkIcon = checkIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLayoutVoiceLanguageBinding bind(@NonNull View rootView) {
        int id;
        // Example: if item_layout and lang_name are found but default_tag is not, id holds
        // R.id.default_tag and check_icon is never looked up.
        missingId: {
            id = R.id.item_layout;
            LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
            if (itemLayout == null) {
                break missingId;
            }
            id = R.id.lang_name;
            TextView langName = ViewBindings.findChildViewById(rootView, id);
            if (langName == null) {
                break missingId;
            }
            id = R.id.default_tag;
            TextView defaultTag = ViewBindings.findChildViewById(rootView, id);
            if (defaultTag == null) {
                break missingId;
            }
            id = R.id.check_icon;
            ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
            if (checkIcon == null) {
                break missingId;
            }
            // The root must be a LinearLayout for this cast to succeed.
            return new ItemLayoutVoiceLanguageBinding((LinearLayout) rootView, itemLayout, langName, defaultTag, checkIcon);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ItemLayoutVoiceLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLayoutVoiceLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added only when attachToParent is true, which then
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.item_layout_voice_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
