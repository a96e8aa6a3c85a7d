/*
 * Gives typed access to a radio row's icon, title, content text and check image under a
 * ConstraintLayout root. inflate builds the layout without attaching it, adds it to the parent on
 * request, and passes the root to bind. bind looks up the four children in order and returns a
 * holder only when all of them are found.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.welnotix.hearingtest.R;

/**
 * Holds the views of R.layout.layout_radio_item, the row of RadioItemLayout.
 */
public final class LayoutRadioItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView content;

  /**
   * An ImageView rather than a checkable widget, so the holder itself keeps no checked state.
   */
  @NonNull
  public final ImageView checkbox;

  private LayoutRadioItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView content, @NonNull ImageView checkbox) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.content = content;
    this.checkbox = checkbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRadioItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRadioItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is the explicit step below, which requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_radio_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRadioItemBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the failed lookup. If icon and title exist but content does not, the
    // message names R.id.content and checkbox is never searched.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.checkbox;
      ImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // The root is cast unchecked, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new LayoutRadioItemBinding((ConstraintLayout) rootView, icon, title, content, checkbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
