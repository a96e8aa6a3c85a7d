package com.welnotix.hearingtest.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for R.layout.layout_hearing_profile, the dashboard's last-profile card. The heading is
 * read under two names (titleText by MainActivity, summaryText by MainTutorialActivity), as is the
 * root.
 */
public final class LayoutHearingProfileBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView tvLeftEar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView tvRightEar;

  public LayoutHearingProfileBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView tvLeftEar,
      @NonNull TextView titleText, @NonNull TextView tvRightEar) {
    this.rootLayout = rootLayout;
    this.tvLeftEar = tvLeftEar;
    this.titleText = titleText;
    this.summaryText = titleText;
    this.tvRightEar = tvRightEar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }
}
