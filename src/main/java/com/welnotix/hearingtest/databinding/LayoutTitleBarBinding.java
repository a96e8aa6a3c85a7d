/*
 * Wraps a title bar whose root is a RelativeLayout. bind requires four child IDs and throws a
 * NullPointerException that names the first absent one. The constructor also finds the right icon
 * and right text itself with findViewById, so those two fields come from the root's subtree rather
 * than from bind's arguments.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.welnotix.hearingtest.R;

public final class LayoutTitleBarBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView titleText;

  /** The same view as rootView. */
  @NonNull
  public final RelativeLayout rootLayout;

  /** The right icon (ivTopRightIcon) and the right text (tvRightTitle, null where a bar has none). */
  @NonNull
  public final ImageView ivRight;

  @Nullable
  public final TextView tvProfileCount;

  /**
   * Direct callers also get ivRight and tvProfileCount filled from rootView's subtree.
   * findViewById checks the root itself first, then its descendants.
   */
  public LayoutTitleBarBinding(@NonNull RelativeLayout rootView, @NonNull TextView back,
      @NonNull AppCompatImageView backButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.back = back;
    this.titleText = titleText;
    this.rootLayout = rootView;
    this.ivRight = rootView.findViewById(R.id.ivTopRightIcon);
    this.tvProfileCount = rootView.findViewById(R.id.tvRightTitle);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitleBarBinding bind(@NonNull View rootView) {
    // Every required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The TextView with ID tvLeftView goes into the field back, which is separate from the image
      // in backButton.
      id = R.id.tvLeftView;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.back_button;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // bind only succeeds if tvRightTitle exists, but it discards the view it finds here; the
      // constructor fetches it again as tvProfileCount.
      id = R.id.tvRightTitle;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a RelativeLayout.
      return new LayoutTitleBarBinding((RelativeLayout) rootView, back, backButton, titleText);
    }
    // Reached only by break, with id still holding the failing lookup. For example, if back_button
    // is absent, the message names back_button, and tvRightTitle and title_text are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
