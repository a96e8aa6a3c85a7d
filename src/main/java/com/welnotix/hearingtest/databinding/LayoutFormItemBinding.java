/*
 * Gives typed access to a form row's inner container, title, value text and trailing ImageView
 * under a LinearLayout root. The holder is filled either by inflate, which builds the layout
 * without attaching it and then calls bind, or by bind on an existing tree. bind checks the four
 * children in field order and stops at the first one that is absent.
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
 * Holds the views of R.layout.layout_form_item, the title/value row of FormItemLayout.
 */
public final class LayoutFormItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Obtained by an id lookup, unlike rootView, which bind only casts; bind fails if the layout has
   * no ll_form_item.
   */
  @NonNull
  public final LinearLayout llFormItem;

  @NonNull
  public final TextView tvFormTitle;

  @NonNull
  public final TextView tvFormContent;

  @NonNull
  public final ImageView ivNext;

  private LayoutFormItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llFormItem, @NonNull TextView tvFormTitle, @NonNull TextView tvFormContent, @NonNull ImageView ivNext) {
    this.rootView = rootView;
    this.llFormItem = llFormItem;
    this.tvFormTitle = tvFormTitle;
    this.tvFormContent = tvFormContent;
    this.ivNext = ivNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFormItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFormItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the parent only lends its layout params. The
    // explicit addView afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_form_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFormItemBinding bind(@NonNull View rootView) {
    int id;
    // If, say, tv_form_content is absent, the break leaves id at R.id.tv_form_content and the
    // message ends with that resource's name. ll_form_item and tv_form_title have already been
    // found by then, but are dropped.
    missingId: {
      id = R.id.ll_form_item;
      LinearLayout llFormItem = ViewBindings.findChildViewById(rootView, id);
      if (llFormItem == null) {
        break missingId;
      }

      id = R.id.tv_form_title;
      TextView tvFormTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFormTitle == null) {
        break missingId;
      }

      id = R.id.tv_form_content;
      TextView tvFormContent = ViewBindings.findChildViewById(rootView, id);
      if (tvFormContent == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of another type throws ClassCastException here
      // rather than the NullPointerException below.
      return new LayoutFormItemBinding((LinearLayout) rootView, llFormItem, tvFormTitle, tvFormContent, ivNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
