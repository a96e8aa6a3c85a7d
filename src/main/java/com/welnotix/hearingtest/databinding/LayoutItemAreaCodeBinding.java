package com.welnotix.hearingtest.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.welnotix.hearingtest.custom.FormItemLayout;

/**
 * There is no bind method here. Callers must pass an already found root and form item, and neither
 * is checked.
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
}
