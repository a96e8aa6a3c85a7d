/*
 * A ViewBinding holding no views, whose getRoot always returns null.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutTutorialNoProfile2Binding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
