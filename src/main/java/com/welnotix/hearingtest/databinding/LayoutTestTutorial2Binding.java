/*
 * Implements ViewBinding but holds no views; getRoot always returns null.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutTestTutorial2Binding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
