/*
 * Wraps an already-inflated Bluetooth-earphone panel by finding its switch, connected-device title
 * and connected-device text under a LinearLayout root. Binding only works on a view tree inflated
 * elsewhere.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.welnotix.hearingtest.R;

/** Binding for R.layout.layout_bt_earphone_mode, ModeSelectionActivity's Bluetooth-earphone panel. */
public final class LayoutBtEarphoneModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchButton earphoneModeAssistHearingSwitch;

  /**
   * Held as a plain View, so callers get no TextView methods without a cast.
   */
  @NonNull
  public final View tvConnectedTitle;

  @NonNull
  public final TextView tvConnectedDevice;

  /**
   * Private, so bind is the only way in and every field has passed a null check.
   */
  private LayoutBtEarphoneModeBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchButton earphoneModeAssistHearingSwitch, @NonNull View tvConnectedTitle,
      @NonNull TextView tvConnectedDevice) {
    this.rootView = rootView;
    this.earphoneModeAssistHearingSwitch = earphoneModeAssistHearingSwitch;
    this.tvConnectedTitle = tvConnectedTitle;
    this.tvConnectedDevice = tvConnectedDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBtEarphoneModeBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so when a lookup returns null, control drops to the
    // throw with id naming the absent view. Lookups run in field order and stop at the first miss.
    int id = R.id.earphone_mode_assist_hearing_switch;
    SwitchButton earphoneModeAssistHearingSwitch = ViewBindings.findChildViewById(rootView, id);
    if (earphoneModeAssistHearingSwitch != null) {
      id = R.id.tv_connected_title;
      View tvConnectedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectedTitle != null) {
        id = R.id.tv_connected_device;
        TextView tvConnectedDevice = ViewBindings.findChildViewById(rootView, id);
        if (tvConnectedDevice != null) {
          return new LayoutBtEarphoneModeBinding((LinearLayout) rootView,
              earphoneModeAssistHearingSwitch, tvConnectedTitle, tvConnectedDevice);
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
