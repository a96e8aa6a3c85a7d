/*
 * Gives typed access to an icon-and-text row under a LinearLayout root: an inner LinearLayout, a
 * title, two content texts and an icon. inflate builds the layout detached, adds it to the parent
 * if asked, and passes the root to bind. bind looks up the five children in field order and builds
 * the holder only when all of them are present.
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
 * Holds the views of R.layout.layout_icon_text_item, the row of IconTextItemLayout.
 */
public final class LayoutIconTextItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Obtained by an id lookup, unlike rootView, which bind takes by cast; the layout must hold a
   * view with id layout_icon_text_item.
   */
  @NonNull
  public final LinearLayout layoutIconTextItem;

  @NonNull
  public final TextView tvItemTitle;

  @NonNull
  public final TextView tvItemContent;

  /**
   * A second content line with its own required id; bind fails if the layout lacks
   * tv_item_content2.
   */
  @NonNull
  public final TextView tvItemContent2;

  @NonNull
  public final ImageView ivItemIcon;

  /**
   * Private, so bind is the only route in and no field is ever null.
   */
  private LayoutIconTextItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutIconTextItem, @NonNull TextView tvItemTitle, @NonNull TextView tvItemContent, @NonNull TextView tvItemContent2, @NonNull ImageView ivItemIcon) {
    this.rootView = rootView;
    this.layoutIconTextItem = layoutIconTextItem;
    this.tvItemTitle = tvItemTitle;
    this.tvItemContent = tvItemContent;
    this.tvItemContent2 = tvItemContent2;
    this.ivItemIcon = ivItemIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIconTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIconTextItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Because of the false flag, the parent, when given, only lends layout params. The explicit
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_icon_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIconTextItemBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the lookup that returned null. If the first three are found but
    // tv_item_content2 is absent, the message names R.id.tv_item_content2 and iv_item_icon is
    // never searched.
    missingId: {
      id = R.id.layout_icon_text_item;
      LinearLayout layoutIconTextItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutIconTextItem == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      id = R.id.tv_item_content;
      TextView tvItemContent = ViewBindings.findChildViewById(rootView, id);
      if (tvItemContent == null) {
        break missingId;
      }

      id = R.id.tv_item_content2;
      TextView tvItemContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvItemContent2 == null) {
        break missingId;
      }

      id = R.id.iv_item_icon;
      ImageView ivItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivItemIcon == null) {
        break missingId;
      }

      return new LayoutIconTextItemBinding((LinearLayout) rootView, layoutIconTextItem, tvItemTitle, tvItemContent, tvItemContent2, ivItemIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
