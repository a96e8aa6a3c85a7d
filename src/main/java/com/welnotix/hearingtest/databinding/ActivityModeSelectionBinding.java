/*
 * Inflates activity_mode_selection and holds its views in typed final fields: one plain view and
 * two included panels. Each panel is wrapped in its own nested binding through that binding's bind
 * method. The constructor is private, so inflate is the only way to get an instance. inflate
 * checks the three ids in a fixed order and throws a NullPointerException naming the first one it
 * cannot find.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/** Binding for R.layout.activity_mode_selection; the two mode panels are nested bindings. */
public final class ActivityModeSelectionBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View leftIconNoXBle;

  @NonNull
  public final LayoutHearingAssistanceModeBinding hasHearingAssistanceMode;

  @NonNull
  public final LayoutBtEarphoneModeBinding hasBtEarphoneMode;

  private ActivityModeSelectionBinding(@NonNull RelativeLayout rootView, @NonNull View leftIconNoXBle,
      @NonNull LayoutHearingAssistanceModeBinding hasHearingAssistanceMode,
      @NonNull LayoutBtEarphoneModeBinding hasBtEarphoneMode) {
    this.rootView = rootView;
    this.leftIconNoXBle = leftIconNoXBle;
    this.hasHearingAssistanceMode = hasHearingAssistanceMode;
    this.hasBtEarphoneMode = hasBtEarphoneMode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root element's layout attributes get no parent to build layout params
    // from, and nothing is attached; the caller must add getRoot() to a window or container
    // itself.
    View rootView = inflater.inflate(R.layout.activity_mode_selection, null, false);
    // id is reassigned before each lookup, so when a check fails it still holds the id that was
    // not found, and the throw after the ifs names that view.
    int id = R.id.left_icon_noXBle;
    View leftIconNoXBle = ViewBindings.findChildViewById(rootView, id);
    if (leftIconNoXBle != null) {
      id = R.id.has_hearing_assistance_mode;
      View hearingAssistance = ViewBindings.findChildViewById(rootView, id);
      if (hearingAssistance != null) {
        id = R.id.has_bt_earphone_mode;
        View btEarphone = ViewBindings.findChildViewById(rootView, id);
        if (btEarphone != null) {
          // The cast needs the layout's root element to be a RelativeLayout. Each panel's view is
          // handed to its nested binding's bind, which looks up that panel's own children.
          return new ActivityModeSelectionBinding((RelativeLayout) rootView, leftIconNoXBle,
              LayoutHearingAssistanceModeBinding.bind(hearingAssistance),
              LayoutBtEarphoneModeBinding.bind(btEarphone));
        }
      }
    }
    // Reached only when one of the three lookups returned null. getResourceName turns the int id
    // into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
