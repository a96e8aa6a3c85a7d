/*
 * Binds the first-pairing guide layout so the pairing screen can set its two tip texts and four
 * pictures through fields. inflate builds the tree detached, adds it to a parent if asked, and
 * passes it to bind. bind resolves the six children in a fixed order and stops at the first absent
 * one; otherwise it wraps them, with the LinearLayout root, in a new instance. The private
 * constructor means every instance has passed those checks.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of activity_first_pairing: the pairing tips and their pictures.
 */
public final class ActivityFirstPairingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPowerOnTip;

  @NonNull
  public final TextView tvConnectTip;

  @NonNull
  public final ImageView ivDescription1;

  @NonNull
  public final ImageView ivDescription2;

  @NonNull
  public final ImageView ivDescription3;

  @NonNull
  public final ImageView ivDescription4;

  /**
   * Receives only views that bind has already confirmed are non-null.
   */
  private ActivityFirstPairingBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPowerOnTip, @NonNull TextView tvConnectTip, @NonNull ImageView ivDescription1, @NonNull ImageView ivDescription2, @NonNull ImageView ivDescription3, @NonNull ImageView ivDescription4) {
    this.rootView = rootView;
    this.tvPowerOnTip = tvPowerOnTip;
    this.tvConnectTip = tvConnectTip;
    this.ivDescription1 = ivDescription1;
    this.ivDescription2 = ivDescription2;
    this.ivDescription3 = ivDescription3;
    this.ivDescription4 = ivDescription4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirstPairingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirstPairingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the returned view is the layout's own root;
    // attachToParent is honoured by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_first_pairing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirstPairingBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the exception can name the one that failed. For a layout
    // without iv_description_3, the checks from tv_power_on_tip through iv_description_2 pass and
    // the message names iv_description_3.
    int id;
    missingId: {
      id = R.id.tv_power_on_tip;
      TextView tvPowerOnTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerOnTip == null) {
        break missingId;
      }

      id = R.id.tv_connect_tip;
      TextView tvConnectTip = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectTip == null) {
        break missingId;
      }

      id = R.id.iv_description_1;
      ImageView ivDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (ivDescription1 == null) {
        break missingId;
      }

      id = R.id.iv_description_2;
      ImageView ivDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (ivDescription2 == null) {
        break missingId;
      }

      id = R.id.iv_description_3;
      ImageView ivDescription3 = ViewBindings.findChildViewById(rootView, id);
      if (ivDescription3 == null) {
        break missingId;
      }

      id = R.id.iv_description_4;
      ImageView ivDescription4 = ViewBindings.findChildViewById(rootView, id);
      if (ivDescription4 == null) {
        break missingId;
      }

      return new ActivityFirstPairingBinding((LinearLayout) rootView, tvPowerOnTip, tvConnectTip, ivDescription1, ivDescription2, ivDescription3, ivDescription4);
    }
    // Reached only by breaking out of missingId; the id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
