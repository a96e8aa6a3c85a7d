/*
 * Wraps an already-inflated hearing-assistance panel by finding its ten views from one table of
 * ids and handing them to the constructor as an array. The order of the id table and the
 * constructor's indexes must match: bind fills views[i] from ids[i], and the constructor reads
 * each field from a fixed position.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.welnotix.hearingtest.R;

/** Binding for R.layout.layout_hearing_assistance_mode, ModeSelectionActivity's hearing-assistance panel. */
public final class LayoutHearingAssistanceModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchButton assistHearingSwitch;

  @NonNull
  public final SwitchButton vertiginous;

  @NonNull
  public final View splitLine;

  @NonNull
  public final View lytEnvironment;

  @NonNull
  public final View hasEnvironmentOrientation;

  @NonNull
  public final View checkboxEnvironment;

  @NonNull
  public final View lytFocus;

  @NonNull
  public final View hasFocusOrientation;

  @NonNull
  public final View checkboxFocus;

  @NonNull
  public final TextView tvModelNum;

  /**
   * Indexes 0 and 1 must be SwitchButtons and index 9 a TextView, or the cast throws
   * ClassCastException; the other seven stay plain Views. The constructor is private, so the array
   * always comes from bind fully filled.
   */
  private LayoutHearingAssistanceModeBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.assistHearingSwitch = (SwitchButton) views[0];
    this.vertiginous = (SwitchButton) views[1];
    this.splitLine = views[2];
    this.lytEnvironment = views[3];
    this.hasEnvironmentOrientation = views[4];
    this.checkboxEnvironment = views[5];
    this.lytFocus = views[6];
    this.hasFocusOrientation = views[7];
    this.checkboxFocus = views[8];
    this.tvModelNum = (TextView) views[9];
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHearingAssistanceModeBinding bind(@NonNull View rootView) {
    // Adding or reordering an id here means shifting the matching index in the constructor.
    int[] ids = {R.id.assist_hearing_switch, R.id.vertiginous, R.id.split_line, R.id.lyt_environment,
        R.id.has_environment_orientation, R.id.checkbox_environment, R.id.lyt_focus,
        R.id.has_focus_orientation, R.id.checkbox_focus, R.id.tv_model_num};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      // The loop stops at the first absent view. With both switches present but split_line absent,
      // i is 2 and the message names R.id.split_line; later ids are never checked.
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new LayoutHearingAssistanceModeBinding((LinearLayout) rootView, views);
  }
}
