/*
 * Gives typed access to the views of the fragment_hearing_test_tutorial layout. inflate builds the
 * tree and passes its root to bind. bind resolves five children by id in order and builds the
 * binding, or throws naming the first id it could not find. The pager is exposed through two
 * fields that refer to one view.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.custom.IndicatorPagerView;

public final class FragmentHearingTestTutorialBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final IndicatorPagerView indicatorPager;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView actionText;
    @NonNull
    public final ViewPager2 pager;
    /** The same pager under the name the fragment uses. */
    @NonNull
    public final ViewPager2 viewPager;

    public FragmentHearingTestTutorialBinding(@NonNull ConstraintLayout root, @NonNull TextView titleText, @NonNull IndicatorPagerView indicatorPager, @NonNull TextView subtitleText, @NonNull TextView actionText, @NonNull ViewPager2 pager) {
        this.rootLayout = root;
        this.titleText = titleText;
        this.indicatorPager = indicatorPager;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
        this.pager = pager;
        // Both pager fields point at the same ViewPager2, so an adapter or page change made
        // through one is seen through the other.
        this.viewPager = pager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentHearingTestTutorialBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so the throw below can report which view was missing.
        int id;
        missingId: {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.indicator_pager;
                // The lookup result is assigned to the custom IndicatorPagerView type, so a view
                // with this id of another class fails with a cast error rather than the
                // missing-view exception.
                IndicatorPagerView indicatorPager = ViewBindings.findChildViewById(rootView, id);
                if (indicatorPager != null) {
                    id = R.id.subtitle_text;
                    TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        id = R.id.action_text;
                        TextView actionText = ViewBindings.findChildViewById(rootView, id);
                        if (actionText != null) {
                            id = R.id.pager;
                            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
                            if (pager != null) {
                                // Only reached when all five views exist; the root must be a
                                // ConstraintLayout for the cast to succeed.
                                return new FragmentHearingTestTutorialBinding((ConstraintLayout) rootView, titleText, indicatorPager, subtitleText, actionText, pager);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static FragmentHearingTestTutorialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the root by hand when asked; attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_hearing_test_tutorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
