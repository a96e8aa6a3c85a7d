/*
 * Binds the feedback screen's LinearLayout, which holds an included title bar and the feedback
 * EditText. bind finds the title bar's container view and hands it to LayoutTitleBarBinding.bind
 * to wrap its inner views, then finds the EditText. Both inflate overloads create the tree and
 * route through bind.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.welnotix.hearingtest.R;

/**
 * Holds the views of R.layout.activity_feedback: its title bar and the feedback text.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutTitleBarBinding titleBar;

  @NonNull
  public final EditText feedbackEdit;

  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull LayoutTitleBarBinding titleBar,
      @NonNull EditText feedbackEdit) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.feedbackEdit = feedbackEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a failed check reports the right view name.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }
      // The included layout becomes a nested binding, and any exception from its own bind
      // propagates before feedback_edit is checked.
      LayoutTitleBarBinding titleBar = LayoutTitleBarBinding.bind(titleBarView);

      id = R.id.feedback_edit;
      EditText feedbackEdit = ViewBindings.findChildViewById(rootView, id);
      if (feedbackEdit == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws here.
      return new ActivityFeedbackBinding((LinearLayout) rootView, titleBar, feedbackEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
