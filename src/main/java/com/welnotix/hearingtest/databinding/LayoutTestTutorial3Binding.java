/*
 * A ViewBinding holding no views; its getRoot always returns null.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutTestTutorial3Binding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
