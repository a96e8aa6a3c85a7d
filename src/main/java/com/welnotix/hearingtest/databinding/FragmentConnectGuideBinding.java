/*
 * Binds the views of one connect-guide page to typed fields under a ConstraintLayout root: two
 * AdviceItemLayouts for title and content, an image, and a plain view under the id indiactor_dots.
 * The constructor is private, so instances come from bind, either directly or through inflate.
 * bind checks the four ids in a fixed order. The first one missing is named in a
 * NullPointerException.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.custom.AdviceItemLayout;

/**
 * Typed references to the views of fragment_connect_guide, one page of the connect guide: its numbered title and text, its picture and the place of the page dots.
 */
public final class FragmentConnectGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * title and content share the custom type AdviceItemLayout; the binding stores them and sets
   * nothing on either.
   */
  @NonNull
  public final AdviceItemLayout title;

  @NonNull
  public final AdviceItemLayout content;

  @NonNull
  public final ImageView image;

  /**
   * Typed only as View, so only plain View methods are available on it through this field.
   */
  @NonNull
  public final View indiactorDots;

  private FragmentConnectGuideBinding(@NonNull ConstraintLayout rootView, @NonNull AdviceItemLayout title, @NonNull AdviceItemLayout content, @NonNull ImageView image, @NonNull View indiactorDots) {
    this.rootView = rootView;
    this.title = title;
    this.content = content;
    this.image = image;
    this.indiactorDots = indiactorDots;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so container layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params, since attachToRoot is false. addView below
    // attaches the view, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_connect_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child still throws after the view has been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentConnectGuideBinding bind(@NonNull View rootView) {
    // id always holds the id of the current lookup, so a break leaves it at the one that failed.
    int id;
    missingId: {
      id = R.id.title;
      AdviceItemLayout title = ViewBindings.findChildViewById(rootView, id);
      // title is checked first. For example, if title and image are both absent, the message names
      // title and the later lookups are skipped.
      if (title == null) {
        break missingId;
      }

      id = R.id.content;
      AdviceItemLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.indiactor_dots;
      // Any view type is accepted here, since the field is a plain View; only a complete absence
      // of the id triggers the throw.
      View indiactorDots = ViewBindings.findChildViewById(rootView, id);
      if (indiactorDots == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout.
      return new FragmentConnectGuideBinding((ConstraintLayout) rootView, title, content, image, indiactorDots);
    }
    // getResourceName turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
