/*
 * Implements ViewBinding with no views held; getRoot always returns null.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutTutorialNoProfile1Binding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
