/*
 * Holds the views of the no-hearing-profile card, with two aliases: rootLayout repeats the root
 * and messageText repeats textTwo. The constructor takes views the caller has already located and
 * does no lookup itself.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutNoHearingProfileBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView addProfileTxt;

  /** The card's message, read as textTwo by MainActivity and as messageText by MainTutorialActivity. */
  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView messageText;

  public LayoutNoHearingProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addProfileTxt, @NonNull TextView textTwo) {
    this.rootView = rootView;
    // Both root fields point at one view object, so changes made through either field affect the
    // same view.
    this.rootLayout = rootView;
    this.addProfileTxt = addProfileTxt;
    this.textTwo = textTwo;
    this.messageText = textTwo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
