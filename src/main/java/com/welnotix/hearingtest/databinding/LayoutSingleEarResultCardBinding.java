/*
 * Wraps an inflated single-ear result card whose root is a ConstraintLayout. bind looks up seven
 * child IDs in a fixed order. It throws a NullPointerException naming the first absent ID;
 * otherwise it passes every found view, plus the root, to the constructor. Each view that bind
 * checks is kept in a field, including the leftOrRightEar text.
 */
package com.welnotix.hearingtest.databinding;

import com.welnotix.hearingtest.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutSingleEarResultCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView earIcon;

  @NonNull
  public final View earView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView leftOrRightEar;

  @NonNull
  public final TextView showTime;

  /**
   * Does no checks of its own; only bind verifies that each view exists before calling this.
   */
  public LayoutSingleEarResultCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull View earView, @NonNull ImageView earIcon, @NonNull TextView titleText,
      @NonNull TextView unitText, @NonNull TextView valueText, @NonNull TextView leftOrRightEar,
      @NonNull TextView showTime) {
    this.rootView = rootView;
    this.earIcon = earIcon;
    this.earView = earView;
    this.titleText = titleText;
    this.unitText = unitText;
    this.valueText = valueText;
    this.leftOrRightEar = leftOrRightEar;
    this.showTime = showTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSingleEarResultCardBinding bind(@NonNull View rootView) {
    // Every required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The background is typed only as View, so any widget class that carries bg_single_card is
      // accepted.
      id = R.id.bg_single_card;
      View earView = ViewBindings.findChildViewById(rootView, id);
      if (earView == null) {
        break missingId;
      }

      id = R.id.show_left_icon;
      ImageView earIcon = ViewBindings.findChildViewById(rootView, id);
      if (earIcon == null) {
        break missingId;
      }

      id = R.id.show_time;
      TextView showTime = ViewBindings.findChildViewById(rootView, id);
      if (showTime == null) {
        break missingId;
      }

      id = R.id.single_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // leftOrRightEar is the card's own text that names the ear; the icon above still comes from
      // show_left_icon.
      id = R.id.left_or_right_ear;
      TextView leftOrRightEar = ViewBindings.findChildViewById(rootView, id);
      if (leftOrRightEar == null) {
        break missingId;
      }

      id = R.id.single_unit_text;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      // valueText holds the view with ID show_left_or_right_score, which is the card's single
      // score.
      id = R.id.show_left_or_right_score;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a ConstraintLayout, even after all seven
      // children were found.
      return new LayoutSingleEarResultCardBinding((ConstraintLayout) rootView, earView, earIcon,
          titleText, unitText, valueText, leftOrRightEar, showTime);
    }
    // Reached only by break, with id left at the lookup that failed. For example, if
    // single_unit_text is absent, the message names it and show_left_or_right_score is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
