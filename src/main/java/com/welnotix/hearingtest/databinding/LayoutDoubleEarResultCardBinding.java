/*
 * Wraps an inflated two-ear result card whose root is a ConstraintLayout and gives typed access to
 * its child views. The static bind looks for eleven child IDs in a fixed order. Seven of the views
 * it finds are stored, and four are only checked for presence. If an ID is absent, bind throws a
 * NullPointerException that names it. Otherwise it passes the seven stored views and the root to
 * the constructor.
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

public final class LayoutDoubleEarResultCardBinding implements ViewBinding {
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
  public final TextView showRightScore;

  @NonNull
  public final TextView showTime;

  /**
   * Stores the views as given and does no checks. Only bind confirms that each view exists before
   * it calls this, so direct callers must pass real views.
   */
  public LayoutDoubleEarResultCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull View earView, @NonNull ImageView earIcon, @NonNull TextView titleText,
      @NonNull TextView unitText, @NonNull TextView valueText, @NonNull TextView showRightScore,
      @NonNull TextView showTime) {
    this.rootView = rootView;
    this.earIcon = earIcon;
    this.earView = earView;
    this.titleText = titleText;
    this.unitText = unitText;
    this.valueText = valueText;
    this.showRightScore = showRightScore;
    this.showTime = showTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDoubleEarResultCardBinding bind(@NonNull View rootView) {
    // Every required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The bg_card view is typed only as View, so any widget class that carries this ID is
      // accepted as earView.
      id = R.id.bg_card;
      View earView = ViewBindings.findChildViewById(rootView, id);
      if (earView == null) {
        break missingId;
      }

      id = R.id.show_left_icon;
      ImageView earIcon = ViewBindings.findChildViewById(rootView, id);
      if (earIcon == null) {
        break missingId;
      }

      // This check only requires the label to exist; the binding keeps no reference to it, and the
      // same holds for right_ear_label, right_unit_text and double_divider below.
      id = R.id.left_ear_label;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.show_time;
      TextView showTime = ViewBindings.findChildViewById(rootView, id);
      if (showTime == null) {
        break missingId;
      }

      id = R.id.right_ear_label;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.right_unit_text;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.double_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // showRightScore holds show_right_score, while valueText below holds show_left_score, so the
      // two scores sit in differently named fields.
      id = R.id.show_right_score;
      TextView showRightScore = ViewBindings.findChildViewById(rootView, id);
      if (showRightScore == null) {
        break missingId;
      }

      id = R.id.double_unit_text;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      id = R.id.double_divider;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.show_left_score;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root passed in is not a ConstraintLayout, even
      // if every child was found.
      return new LayoutDoubleEarResultCardBinding((ConstraintLayout) rootView, earView, earIcon,
          titleText, unitText, valueText, showRightScore, showTime);
    }
    // Reached only by break, with id still holding the lookup that failed. For example, if
    // show_time is absent, the block stops at the fourth lookup and the message names show_time in
    // getResourceName's package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
