/*
 * Binds activity_setting's five FormItemLayout rows and its log-out text to typed fields, under a
 * LinearLayout root. The constructor is private, so instances come only from bind, either directly
 * or through inflate. bind looks up the six views in a fixed order and stops at the first one
 * missing, throwing a NullPointerException that names it. inflate creates the tree, optionally
 * adds it to a parent, and then binds it.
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
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.custom.FormItemLayout;

/**
 * Holds the views of R.layout.activity_setting: the setting rows and the log-out text.
 */
public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; the other fields are public and final, set once in
   * the constructor.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FormItemLayout itemUserInfo;

  @NonNull
  public final FormItemLayout itemLanguage;

  @NonNull
  public final FormItemLayout itemHearingProfiles;

  @NonNull
  public final FormItemLayout itemDeviceManagement;

  @NonNull
  public final FormItemLayout itemAppInfo;

  /**
   * Held as a TextView, so callers get TextView methods such as setOnClickListener and setText,
   * but no Button-specific API.
   */
  @NonNull
  public final TextView btnLogOut;

  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull FormItemLayout itemUserInfo, @NonNull FormItemLayout itemLanguage, @NonNull FormItemLayout itemHearingProfiles, @NonNull FormItemLayout itemDeviceManagement, @NonNull FormItemLayout itemAppInfo, @NonNull TextView btnLogOut) {
    this.rootView = rootView;
    this.itemUserInfo = itemUserInfo;
    this.itemLanguage = itemLanguage;
    this.itemHearingProfiles = itemHearingProfiles;
    this.itemDeviceManagement = itemDeviceManagement;
    this.itemAppInfo = itemAppInfo;
    this.btnLogOut = btnLogOut;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so layout params from a container are not applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater never attaches the view by itself; the
    // explicit addView below does it. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so the view is already in parent when its children are looked
    // up; a missing child still throws, leaving it attached.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a break leaves it at the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.itemUserInfo;
      FormItemLayout itemUserInfo = ViewBindings.findChildViewById(rootView, id);
      // The order of checks decides which view the message names. For example, if both
      // itemLanguage and btnLogOut are missing, the break happens here at itemLanguage and
      // btnLogOut is never looked up.
      if (itemUserInfo == null) {
        break missingId;
      }

      id = R.id.itemLanguage;
      FormItemLayout itemLanguage = ViewBindings.findChildViewById(rootView, id);
      if (itemLanguage == null) {
        break missingId;
      }

      id = R.id.itemHearingProfiles;
      FormItemLayout itemHearingProfiles = ViewBindings.findChildViewById(rootView, id);
      if (itemHearingProfiles == null) {
        break missingId;
      }

      id = R.id.itemDeviceManagement;
      FormItemLayout itemDeviceManagement = ViewBindings.findChildViewById(rootView, id);
      if (itemDeviceManagement == null) {
        break missingId;
      }

      id = R.id.itemAppInfo;
      FormItemLayout itemAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (itemAppInfo == null) {
        break missingId;
      }

      id = R.id.btnLogOut;
      TextView btnLogOut = ViewBindings.findChildViewById(rootView, id);
      if (btnLogOut == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast needs the layout root to be a
      // LinearLayout.
      return new ActivitySettingBinding((LinearLayout) rootView, itemUserInfo, itemLanguage, itemHearingProfiles, itemDeviceManagement, itemAppInfo, btnLogOut);
    }
    // getResourceName turns the int id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
