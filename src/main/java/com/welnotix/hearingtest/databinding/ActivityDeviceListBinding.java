/*
 * Binds activity_device_list, a ConstraintLayout root holding four direct widgets plus a title bar
 * and a not-found block that come from included layouts. bind finds each by id in order. For the
 * two included ones, it finds the include's root view and wraps it with that layout's own binding,
 * so the nested views are reached through titleBar and deviceNotFound. Any id not found stops the
 * lookups and throws, naming that id.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of activity_device_list: the title bar, the scan result list, the not-found placeholder and the texts above the list.
 */
public final class ActivityDeviceListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a LayoutTitleBarBinding rather than a View, so the title bar's children are reached as
   * titleBar's fields.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @NonNull
  public final TextView headlineText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LayoutDeviceNotFoundBinding deviceNotFound;

  @NonNull
  public final TextView linkText;

  private ActivityDeviceListBinding(@NonNull ConstraintLayout rootView, @NonNull LayoutTitleBarBinding titleBar, @NonNull TextView headlineText, @NonNull TextView subtitleText, @NonNull RecyclerView recyclerView, @NonNull LayoutDeviceNotFoundBinding deviceNotFound, @NonNull TextView linkText) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.headlineText = headlineText;
    this.subtitleText = subtitleText;
    this.recyclerView = recyclerView;
    this.deviceNotFound = deviceNotFound;
    this.linkText = linkText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the ConstraintLayout root is returned; parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      // The null check here covers only the included root. Whatever LayoutTitleBarBinding.bind
      // requires inside it is checked by that call, which runs before any later lookup.
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      LayoutTitleBarBinding titleBar = LayoutTitleBarBinding.bind(titleBarView);

      id = R.id.headline_text;
      TextView headlineText = ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // recycler_view is also the id used in activity_area_code; the lookup searches only under
      // this root, so the two layouts do not clash.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.device_not_found;
      View deviceNotFoundView = ViewBindings.findChildViewById(rootView, id);
      if (deviceNotFoundView == null) {
        break missingId;
      }
      // Bound before linkText is looked up, so a failure inside the included layout surfaces
      // before a missing linkText would.
      LayoutDeviceNotFoundBinding deviceNotFound = LayoutDeviceNotFoundBinding.bind(deviceNotFoundView);

      id = R.id.linkText;
      TextView linkText = ViewBindings.findChildViewById(rootView, id);
      if (linkText == null) {
        break missingId;
      }

      return new ActivityDeviceListBinding((ConstraintLayout) rootView, titleBar, headlineText, subtitleText, recyclerView, deviceNotFound, linkText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
