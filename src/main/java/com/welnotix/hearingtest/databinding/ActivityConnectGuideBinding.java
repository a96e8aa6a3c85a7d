/*
 * Gives typed access to the four image views of activity_connect_guide. inflate turns the layout
 * into a view tree and passes its root to bind, which looks for image1 through image4 in that
 * order. All four must be present under the root, or bind throws naming the first one not found. A
 * returned binding therefore never holds a null image.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of activity_connect_guide: the four pictures of the connect help.
 */
public final class ActivityConnectGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final ImageView image4;

  /**
   * Private, so the only way in is bind, which has already checked every argument.
   */
  private ActivityConnectGuideBinding(@NonNull LinearLayout rootView, @NonNull ImageView image1, @NonNull ImageView image2, @NonNull ImageView image3, @NonNull ImageView image4) {
    this.rootView = rootView;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so this call returns the inflated root; attaching, when requested,
    // happens below with addView.
    View root = inflater.inflate(R.layout.activity_connect_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectGuideBinding bind(@NonNull View rootView) {
    int id;
    // A break from any lookup skips the constructor call and lands on the throw, with id naming
    // the view that was not found. For example, a layout lacking only image3 yields a message with
    // R.id.image3's resource name.
    missingId: {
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

      id = R.id.image4;
      ImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      return new ActivityConnectGuideBinding((LinearLayout) rootView, image1, image2, image3, image4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
