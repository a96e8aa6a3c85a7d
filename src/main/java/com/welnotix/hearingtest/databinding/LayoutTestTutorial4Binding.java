/*
 * Implements ViewBinding with no view fields; getRoot always returns null.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutTestTutorial4Binding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
