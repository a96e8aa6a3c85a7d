/*
 * Inflates activity_two_in_one_mode and binds its one mode-state text to a typed field. Only
 * inflate builds the binding, since the constructor is private. inflate has no parent overload and
 * no separate bind step. If the text is absent, it throws a NullPointerException naming
 * tv_mode_state.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/** Binding for R.layout.activity_two_in_one_mode. */
public final class ActivityTwoInOneModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvModeState;

  private ActivityTwoInOneModeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvModeState) {
    this.rootView = rootView;
    this.tvModeState = tvModeState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTwoInOneModeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params from a container and no attaching; the caller adds
    // getRoot() to a window or container.
    View rootView = inflater.inflate(R.layout.activity_two_in_one_mode, null, false);
    // With a single lookup the id is written directly rather than kept in an id variable, as the
    // other bindings do.
    TextView tvModeState = ViewBindings.findChildViewById(rootView, R.id.tv_mode_state);
    if (tvModeState == null) {
      String missingId = rootView.getResources().getResourceName(R.id.tv_mode_state);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the layout root to be a LinearLayout.
    return new ActivityTwoInOneModeBinding((LinearLayout) rootView, tvModeState);
  }
}
