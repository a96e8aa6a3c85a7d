/*
 * Binds activity_user_info's views to typed fields. These are an included title bar wrapped in its
 * own LayoutTitleBarBinding, a ClearEditText for the name, the region row with its two texts, and
 * two plain views. The constructor is private, so instances come from bind, either directly or
 * through inflate. bind looks up the seven ids in a fixed order and builds the nested title-bar
 * binding as soon as its view is found. The first id missing ends the lookup with a
 * NullPointerException naming it.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.custom.ClearEditText;

/**
 * Holds the views of R.layout.activity_user_info: the title bar, the name field and the region row.
 */
public final class ActivityUserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view. Its own children are reached through it, and its getRoot
   * is the included title-bar view.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @NonNull
  public final ClearEditText nameEdit;

  @NonNull
  public final LinearLayout regionLayout;

  @NonNull
  public final TextView regionTitle;

  @NonNull
  public final TextView addressText;

  /**
   * Held only as View, so callers get plain View methods on it, such as setVisibility and
   * setOnClickListener.
   */
  @NonNull
  public final View pickerOverlay;

  /**
   * Also a plain View; the binding places no type on it beyond that.
   */
  @NonNull
  public final View focusView;

  private ActivityUserInfoBinding(@NonNull ConstraintLayout rootView, @NonNull LayoutTitleBarBinding titleBar, @NonNull ClearEditText nameEdit, @NonNull LinearLayout regionLayout, @NonNull TextView regionTitle, @NonNull TextView addressText, @NonNull View pickerOverlay, @NonNull View focusView) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.nameEdit = nameEdit;
    this.regionLayout = regionLayout;
    this.regionTitle = regionTitle;
    this.addressText = addressText;
    this.pickerOverlay = pickerOverlay;
    this.focusView = focusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false; nothing is attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater only uses parent for layout params. The explicit
    // addView attaches the view, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    // id holds the id of the lookup in progress, so a break leaves it at the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      // The nested bind runs before name_edit is checked, so it runs even when a later view turns
      // out to be missing. That bind searches only inside the title-bar view.
      LayoutTitleBarBinding titleBar = LayoutTitleBarBinding.bind(titleBarView);

      id = R.id.name_edit;
      // The found view is assigned to ClearEditText without a check. A view with this id of
      // another type fails here with a ClassCastException rather than being reported as missing.
      ClearEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.region_layout;
      LinearLayout regionLayout = ViewBindings.findChildViewById(rootView, id);
      if (regionLayout == null) {
        break missingId;
      }

      id = R.id.region_title;
      TextView regionTitle = ViewBindings.findChildViewById(rootView, id);
      if (regionTitle == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.picker_overlay;
      View pickerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (pickerOverlay == null) {
        break missingId;
      }

      // focus_view is checked last. For example, if both region_title and focus_view are absent,
      // the message names region_title, because the break happens there first.
      id = R.id.focus_view;
      View focusView = ViewBindings.findChildViewById(rootView, id);
      if (focusView == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a ConstraintLayout.
      return new ActivityUserInfoBinding((ConstraintLayout) rootView, titleBar, nameEdit, regionLayout, regionTitle, addressText, pickerOverlay, focusView);
    }
    // getResourceName converts the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
