package com.welnotix.hearingtest.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Without a bind method, the root and addProfileTxt are taken as given and are never looked up or
 * checked.
 */
public final class LayoutNoHearingProfileBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView addProfileTxt;

  public LayoutNoHearingProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addProfileTxt) {
    this.rootView = rootView;
    this.addProfileTxt = addProfileTxt;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
