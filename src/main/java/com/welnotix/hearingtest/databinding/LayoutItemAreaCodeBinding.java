/*
 * Inflates one area-code row and wraps it so callers reach its FormItemLayout directly. inflate
 * builds the row, attaches it to the parent if asked, and then requires the form_item child,
 * throwing a NullPointerException that names the ID if it is absent.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

import com.welnotix.hearingtest.custom.FormItemLayout;

/**
 * Holds the views of R.layout.layout_item_area_code, one row of the area-code list.
 */
public final class LayoutItemAreaCodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FormItemLayout formItem;

  public LayoutItemAreaCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FormItemLayout formItem) {
    this.rootView = rootView;
    this.formItem = formItem;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemAreaCodeBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the row itself rather than the parent, so the
    // lookup and the cast below act on the row. Attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.layout_item_area_code, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    FormItemLayout formItem = ViewBindings.findChildViewById(root, R.id.form_item);
    if (formItem == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(root.getResources().getResourceName(R.id.form_item)));
    }
    // The cast requires the inflated layout's root to be a ConstraintLayout.
    return new LayoutItemAreaCodeBinding((ConstraintLayout) root, formItem);
  }
}
