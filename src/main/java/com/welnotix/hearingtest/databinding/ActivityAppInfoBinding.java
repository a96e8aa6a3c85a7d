/*
 * Wraps an activity_app_info view tree in an object whose fields point straight at its named
 * children. Either inflate overload inflates the layout and passes its root to bind. bind looks up
 * each required child by id in a fixed order. It then either builds the binding from all of them
 * or throws, naming the first id it could not find. Once built, the fields never change, so
 * callers can read them without null checks for as long as the view tree lives.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.kyleduo.switchbutton.SwitchButton;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.custom.FormItemLayout;

/**
 * Holds the views of R.layout.activity_app_info: version, legal pages, feedback, the push switch and the update check.
 */
public final class ActivityAppInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to LinearLayout, so a layout with another root type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FormItemLayout itemAppVersion;

  @NonNull
  public final FormItemLayout itemAgreement;

  @NonNull
  public final FormItemLayout itemDisclaimer;

  @NonNull
  public final FormItemLayout itemPrivacyCenter;

  @NonNull
  public final FormItemLayout itemFeedback;

  @NonNull
  public final TextView tvPush;

  @NonNull
  public final SwitchButton switchPush;

  @NonNull
  public final TextView btnAppUpdate;

  /**
   * Private, so instances come only from bind, which has checked that every argument was found.
   */
  private ActivityAppInfoBinding(@NonNull LinearLayout rootView, @NonNull FormItemLayout itemAppVersion, @NonNull FormItemLayout itemAgreement, @NonNull FormItemLayout itemDisclaimer, @NonNull FormItemLayout itemPrivacyCenter, @NonNull FormItemLayout itemFeedback, @NonNull TextView tvPush, @NonNull SwitchButton switchPush, @NonNull TextView btnAppUpdate) {
    this.rootView = rootView;
    this.itemAppVersion = itemAppVersion;
    this.itemAgreement = itemAgreement;
    this.itemDisclaimer = itemDisclaimer;
    this.itemPrivacyCenter = itemPrivacyCenter;
    this.itemFeedback = itemFeedback;
    this.tvPush = tvPush;
    this.switchPush = switchPush;
    this.btnAppUpdate = btnAppUpdate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root gets no layout params from a container until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root rather than parent, which is the view bind
    // needs; parent, when given, still supplies the root's layout params. parent must be non-null
    // whenever attachToParent is true, because it is dereferenced on the next line.
    View root = inflater.inflate(R.layout.activity_app_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id on the first missing view. For
    // example, if the first four are found and itemFeedback is not, the message names
    // R.id.itemFeedback.
    missingId: {
      id = R.id.itemAppVersion;
      FormItemLayout itemAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (itemAppVersion == null) {
        break missingId;
      }

      id = R.id.itemAgreement;
      FormItemLayout itemAgreement = ViewBindings.findChildViewById(rootView, id);
      if (itemAgreement == null) {
        break missingId;
      }

      id = R.id.itemDisclaimer;
      FormItemLayout itemDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (itemDisclaimer == null) {
        break missingId;
      }

      id = R.id.itemPrivacyCenter;
      FormItemLayout itemPrivacyCenter = ViewBindings.findChildViewById(rootView, id);
      if (itemPrivacyCenter == null) {
        break missingId;
      }

      id = R.id.itemFeedback;
      FormItemLayout itemFeedback = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedback == null) {
        break missingId;
      }

      id = R.id.tvPush;
      TextView tvPush = ViewBindings.findChildViewById(rootView, id);
      if (tvPush == null) {
        break missingId;
      }

      id = R.id.switchPush;
      SwitchButton switchPush = ViewBindings.findChildViewById(rootView, id);
      if (switchPush == null) {
        break missingId;
      }

      id = R.id.btnAppUpdate;
      TextView btnAppUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnAppUpdate == null) {
        break missingId;
      }

      return new ActivityAppInfoBinding((LinearLayout) rootView, itemAppVersion, itemAgreement, itemDisclaimer, itemPrivacyCenter, itemFeedback, tvPush, switchPush, btnAppUpdate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
