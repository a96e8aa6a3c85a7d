/*
 * Binds the views of activity_no_sound_from_bt, a tip text and three images, to public final
 * fields. inflate builds the view tree and hands its root to bind. bind looks up each child by id
 * in a fixed order. The first id it cannot find stops the lookup and is named in a
 * NullPointerException. The one-argument inflate is the three-argument form with no parent and no
 * attaching.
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
 * Typed references to the views of activity_no_sound_from_bt: the tip and its three pictures.
 */
public final class ActivityNoSoundFromBtBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tipText;
    @NonNull
    public final ImageView image1;
    @NonNull
    public final ImageView image2;
    @NonNull
    public final ImageView image3;

    /**
     * The constructor is public, so a caller that already holds the five views can build a binding
     * without any lookup.
     */
    public ActivityNoSoundFromBtBinding(@NonNull LinearLayout rootView, @NonNull TextView tipText, @NonNull ImageView image1, @NonNull ImageView image2, @NonNull ImageView image3) {
        this.rootView = rootView;
        this.tipText = tipText;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNoSoundFromBtBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so every break leaves it at the id
        // that failed.
        int id;
        // The labeled block lets each missing-view check jump to the single throw after it instead
        // of repeating the throw. For example, if image2 is absent, the break happens with id
        // equal to R.id.image2, and image3 is never looked up.
        missingId: {
            id = R.id.tip_text;
            TextView tipText = ViewBindings.findChildViewById(rootView, id);
            if (tipText == null) {
                break missingId;
            }
            id = R.id.image1;
            ImageView image1 = ViewBindings.findChildViewById(rootView, id);
            if (image1 == null) {
                break missingId;
            }
            id = R.id.image2;
            ImageView image2 = ViewBindings.findChildViewById(rootView, id);
            if (image2 == null) {
                break missingId;
            }
            id = R.id.image3;
            ImageView image3 = ViewBindings.findChildViewById(rootView, id);
            if (image3 == null) {
                break missingId;
            }
            // The cast requires the layout's root element to be a LinearLayout; any other root
            // type fails here with a ClassCastException.
            return new ActivityNoSoundFromBtBinding((LinearLayout) rootView, tipText, image1, image2, image3);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityNoSoundFromBtBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNoSoundFromBtBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is given parent with attachToRoot false, so it can build layout params
        // suited to parent without adding the view. Adding is done next, only if asked. If
        // attachToParent is true, parent must not be null, or addView fails.
        View root = inflater.inflate(R.layout.activity_no_sound_from_bt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
