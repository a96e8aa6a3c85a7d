/*
 * Binds activity_web's WebView and the FrameLayout meant for custom views to public fields, with a
 * FrameLayout root. inflate creates the view tree and passes its root to bind. bind looks up
 * web_view and then custom_view_container. The first one missing is named in a
 * NullPointerException.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of activity_web: the web view and the container for full-screen content.
 */
public final class ActivityWebBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final WebView webView;
    /**
     * A second FrameLayout inside the root, distinct from rootView even though both share the same
     * type.
     */
    @NonNull
    public final FrameLayout customViewContainer;

    /**
     * The constructor is public, so a binding can also be built from views the caller already
     * holds, without the lookups in bind.
     */
    public ActivityWebBinding(@NonNull FrameLayout rootView, @NonNull WebView webView, @NonNull FrameLayout customViewContainer) {
        this.rootView = rootView;
        this.webView = webView;
        this.customViewContainer = customViewContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebBinding bind(@NonNull View rootView) {
        // id is set before each lookup so that, when a lookup fails, the throw names that view.
        int id;
        missingId: {
            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            // If web_view is missing, custom_view_container is never looked up and the message
            // names web_view.
            if (webView == null) {
                break missingId;
            }
            id = R.id.custom_view_container;
            FrameLayout customViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (customViewContainer == null) {
                break missingId;
            }
            // The root element must be a FrameLayout for this cast to succeed.
            return new ActivityWebBinding((FrameLayout) rootView, webView, customViewContainer);
        }
        // Reached only by a break out of the labeled block.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the caller must attach getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only for layout params, and attachToRoot is false. With attachToParent
        // true, parent must not be null, or addView fails.
        View root = inflater.inflate(R.layout.activity_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
