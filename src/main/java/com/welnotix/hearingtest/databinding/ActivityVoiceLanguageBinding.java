/*
 * Binds activity_voice_language to its root ConstraintLayout and the RecyclerView under
 * R.id.recycler_view. Every inflate goes through bind, which requires the RecyclerView and
 * otherwise throws a NullPointerException naming that id.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

public final class ActivityVoiceLanguageBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    public ActivityVoiceLanguageBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVoiceLanguageBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup the labeled block has only one break; id is set before it so the
        // throw can name recycler_view.
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The root is cast only after the RecyclerView is found; another root type throws
            // ClassCastException.
            return new ActivityVoiceLanguageBinding((ConstraintLayout) rootView, recyclerView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityVoiceLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, leaving the root unattached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVoiceLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When attaching, addView runs before bind, so a failed bind leaves the view already in
        // parent.
        View root = inflater.inflate(R.layout.activity_voice_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
