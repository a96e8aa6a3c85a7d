package com.welnotix.hearingtest.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the root and firstLayout, both LinearLayouts set once by the constructor without any
 * checks.
 */
public final class ActivityTroubleshootingBinding implements ViewBinding {

  @NonNull public final LinearLayout rootView;

  @NonNull public final LinearLayout firstLayout;

  public ActivityTroubleshootingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout firstLayout) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
