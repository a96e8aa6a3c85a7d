/*
 * Binds one row of the stored device list. inflate loads R.layout.item_layout_device, and bind
 * finds the row content, icon, name, status views, update time and button inside a SwipeMenuLayout
 * root. It then builds the binding through the private constructor. Lookups run in field order,
 * and the first missing id throws a NullPointerException naming it.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of item_layout_device, a stored device's row: its content (name, icon, status, update time) and the delete button under it.
 */
public final class ItemLayoutDeviceBinding implements ViewBinding {
  /**
   * Typed as the swipemenulib SwipeMenuLayout, and getRoot returns it with that type, so callers
   * get it without a cast.
   */
  @NonNull
  private final SwipeMenuLayout rootView;

  /**
   * Resolved by id below the root, so it is a descendant of the SwipeMenuLayout, never the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final LinearLayout statusBackground;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView updateTime;

  /**
   * Declared as TextView, so the view at R.id.button must be a TextView or a subclass, or the
   * lookup's cast fails.
   */
  @NonNull
  public final TextView button;

  private ItemLayoutDeviceBinding(@NonNull SwipeMenuLayout rootView, @NonNull ConstraintLayout layout, @NonNull ImageView icon, @NonNull TextView deviceName, @NonNull LinearLayout statusBackground, @NonNull TextView statusText, @NonNull TextView updateTime, @NonNull TextView button) {
    this.rootView = rootView;
    this.layout = layout;
    this.icon = icon;
    this.deviceName = deviceName;
    this.statusBackground = statusBackground;
    this.statusText = statusText;
    this.updateTime = updateTime;
    this.button = button;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLayoutDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. The view is inflated unattached so that
   * bind gets the SwipeMenuLayout root and not the parent.
   */
  @NonNull
  public static ItemLayoutDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_layout_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLayoutDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out leaves id at the first view that was not found. Otherwise all seven lookups
    // complete and reach the return.
    missingId: {
      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.status_background;
      LinearLayout statusBackground = ViewBindings.findChildViewById(rootView, id);
      if (statusBackground == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.update_time;
      TextView updateTime = ViewBindings.findChildViewById(rootView, id);
      if (updateTime == null) {
        break missingId;
      }

      id = R.id.button;
      TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Requires the layout's root to be a SwipeMenuLayout, or the cast throws ClassCastException.
      return new ItemLayoutDeviceBinding((SwipeMenuLayout) rootView, layout, icon, deviceName, statusBackground, statusText, updateTime, button);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. For example, if
    // the update_time lookup failed, the message names R.id.update_time rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
