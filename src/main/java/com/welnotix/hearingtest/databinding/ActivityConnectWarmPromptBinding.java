/*
 * Holds typed references to the views of the activity_connect_warm_prompt layout, so callers avoid
 * repeated id lookups. The inflate overloads build the view tree from that layout and pass its
 * root to bind. bind finds each required child by id in a fixed order and hands them all to the
 * constructor, wrapping the included title bar in its own LayoutTitleBarBinding. getRoot then
 * returns the root ConstraintLayout. If any child is absent, bind throws instead of returning a
 * partly filled binding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welnotix.hearingtest.R;

public final class ActivityConnectWarmPromptBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView promptText;
    @NonNull
    public final ImageView promptImage;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout bottomLayout;
    /**
     * A nested binding over the included title bar view rather than the view itself; the title
     * bar's children are reached through it.
     */
    @NonNull
    public final LayoutTitleBarBinding titleBar;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final ViewPager2 pager;
    @NonNull
    public final LinearLayout indicatorContainer;

    public ActivityConnectWarmPromptBinding(@NonNull ConstraintLayout root, @NonNull TextView promptText, @NonNull ImageView promptImage, @NonNull LinearLayout contentLayout, @NonNull LinearLayout bottomLayout, @NonNull LayoutTitleBarBinding titleBar, @NonNull TextView firstText, @NonNull TextView secondText, @NonNull ViewPager2 pager, @NonNull LinearLayout indicatorContainer) {
        this.rootLayout = root;
        this.promptText = promptText;
        this.promptImage = promptImage;
        this.contentLayout = contentLayout;
        this.bottomLayout = bottomLayout;
        this.titleBar = titleBar;
        this.firstText = firstText;
        this.secondText = secondText;
        this.pager = pager;
        this.indicatorContainer = indicatorContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityConnectWarmPromptBinding bind(@NonNull View rootView) {
        // Tracks the id of the lookup in progress, so the exception after the labeled block names
        // the view that was not found.
        int id;
        missingId: {
            id = R.id.prompt_text;
            TextView promptText = ViewBindings.findChildViewById(rootView, id);
            if (promptText != null) {
                id = R.id.prompt_image;
                ImageView promptImage = ViewBindings.findChildViewById(rootView, id);
                if (promptImage != null) {
                    id = R.id.content_layout;
                    LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                    if (contentLayout != null) {
                        id = R.id.bottom_layout;
                        LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
                        if (bottomLayout != null) {
                            id = R.id.connect_title_bar;
                            View titleBar = ViewBindings.findChildViewById(rootView, id);
                            if (titleBar != null) {
                                // The title bar view is wrapped at once, so whatever
                                // LayoutTitleBarBinding.bind checks runs before first_text is
                                // looked up.
                                LayoutTitleBarBinding titleBarBinding = LayoutTitleBarBinding.bind(titleBar);
                                id = R.id.first_text;
                                TextView firstText = ViewBindings.findChildViewById(rootView, id);
                                if (firstText != null) {
                                    id = R.id.second_text;
                                    TextView secondText = ViewBindings.findChildViewById(rootView, id);
                                    if (secondText != null) {
                                        id = R.id.pager;
                                        ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
                                        if (pager != null) {
                                          id = R.id.indicator_container;
                                          LinearLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
                                          if (indicatorContainer != null) {
                                            // Reached only when all nine lookups succeeded; the
                                            // cast requires the layout root to be a
                                            // ConstraintLayout.
                                            return new ActivityConnectWarmPromptBinding((ConstraintLayout) rootView, promptText, promptImage, contentLayout, bottomLayout, titleBarBinding, firstText, secondText, pager, indicatorContainer);
                                          }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the stored int id into its resource name for the message; for
        // example, if indicator_container is absent, id still holds R.id.indicator_container and
        // that name is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityConnectWarmPromptBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with no parent means the root's layout parameters from the XML are not
        // generated against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityConnectWarmPromptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout root itself; the
        // parent, when given, still supplies layout parameters.
        View root = inflater.inflate(R.layout.activity_connect_warm_prompt, parent, false);
        // Attaching is done by hand after inflation; a true flag needs a non-null parent because
        // addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so a missing child throws even though the root is already in
        // the parent.
        return bind(root);
    }
}
