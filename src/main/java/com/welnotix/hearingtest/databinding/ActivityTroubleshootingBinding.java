/*
 * Binds activity_troubleshooting by inflating it, requiring first_layout and then container, and
 * storing both with the root. Both inflate overloads end in bind, and a missing child raises a
 * NullPointerException naming it.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Holds the root, firstLayout and container (the entries hidden for ZBC10), all LinearLayouts;
 * bind looks them up in activity_troubleshooting.
 */
public final class ActivityTroubleshootingBinding implements ViewBinding {

  @NonNull public final LinearLayout rootView;

  @NonNull public final LinearLayout firstLayout;

  @NonNull public final LinearLayout container;

  public ActivityTroubleshootingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout firstLayout, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.container = container;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTroubleshootingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives failures a single exit: break leaves it with id naming the lookup
    // that just returned null, and the throw below uses that id. For example, if first_layout is
    // found but container is missing, id is R.id.container.
    missingId: {
      id = R.id.first_layout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      // Reached only when both children exist; the root cast comes last, so a root that is not a
      // LinearLayout throws ClassCastException after the checks pass.
      return new ActivityTroubleshootingBinding((LinearLayout) rootView, firstLayout, container);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static ActivityTroubleshootingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTroubleshootingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView, and the view is attached before
    // bind checks its children.
    View root = inflater.inflate(R.layout.activity_troubleshooting, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
  }
}
