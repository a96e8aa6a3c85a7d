/*
 * Implements ViewBinding without any view fields; getRoot always returns null.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutTutorialMoreFunctionsBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
