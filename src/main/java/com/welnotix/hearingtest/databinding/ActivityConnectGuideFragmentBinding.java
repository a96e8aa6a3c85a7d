/*
 * Binds activity_connect_guide_fragment, a ConstraintLayout holding a ViewPager2, a LinearLayout
 * for page dots and a next text view. bind finds the three by id in order and throws with the
 * resource name of the first missing id. The inflate overloads inflate the layout and pass its
 * root through bind.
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
import androidx.viewpager2.widget.ViewPager2;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of activity_connect_guide_fragment: the guide pager, its page dots and the next button.
 */
public final class ActivityConnectGuideFragmentBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so getRoot can return that type without a further
   * cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Typed as a plain LinearLayout, so the binding adds no page-tracking behaviour; any dots must
   * be added to it as children by the caller.
   */
  @NonNull
  public final LinearLayout llIndicator;

  @NonNull
  public final TextView tvNext;

  private ActivityConnectGuideFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 viewPager, @NonNull LinearLayout llIndicator, @NonNull TextView tvNext) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.llIndicator = llIndicator;
    this.tvNext = tvNext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectGuideFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectGuideFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than parent because attachToRoot is false; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_connect_guide_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectGuideFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The pager is looked up first, so if it and later views are all missing, the message names
      // view_pager.
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.ll_indicator;
      LinearLayout llIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llIndicator == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      return new ActivityConnectGuideFragmentBinding((ConstraintLayout) rootView, viewPager, llIndicator, tvNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
