/*
 * Gives typed access to the tutorial overlay's pager, page indicator, content group and two texts.
 * bind searches the given root for five IDs in order. It throws a NullPointerException naming the
 * first absent ID; otherwise it wraps the root as it is. The root is stored as a plain View, so
 * bind makes no cast and accepts any container type.
 */
package com.welnotix.hearingtest.databinding;

import com.welnotix.hearingtest.R;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welnotix.hearingtest.custom.IndicatorPagerView;

/**
 * The tutorial overlay (layout_tutorial, merged into the screen's root ConstraintLayout): bound from
 * that root, whose descendants hold its views.
 */
public final class LayoutTutorialBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final Group contentGroup;

  @NonNull
  public final IndicatorPagerView pagerIndicator;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Parameter names differ from the fields: content fills contentGroup, text fills secondaryText
   * and title fills primaryText.
   */
  public LayoutTutorialBinding(@NonNull View rootView,
      @NonNull IndicatorPagerView pagerIndicator, @NonNull Group content, @NonNull TextView text,
      @NonNull TextView title, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.contentGroup = content;
    this.pagerIndicator = pagerIndicator;
    this.secondaryText = text;
    this.primaryText = title;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTutorialBinding bind(@NonNull View rootView) {
    // Every required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.pager_indicator;
      IndicatorPagerView pagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicator == null) {
        break missingId;
      }

      id = R.id.tutorial_content_group;
      // A ConstraintLayout Group is itself a View, so the same child-by-ID search finds it as long
      // as it carries this ID.
      Group content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tutorial_secondary_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.tutorial_primary_text;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // No cast is made, because the field is typed as View. Any root passes, provided all five
      // descendants were found.
      return new LayoutTutorialBinding(rootView, pagerIndicator, content, text, title, viewPager);
    }
    // Reached only by break. For example, if tutorial_secondary_text is absent, id holds that ID,
    // so the message names it, and tutorial_primary_text and view_pager are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
