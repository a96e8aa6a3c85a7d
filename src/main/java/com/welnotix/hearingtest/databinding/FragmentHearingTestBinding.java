/*
 * Binds the hearing test screen's layout to typed fields. inflate loads
 * R.layout.fragment_hearing_test and hands its root to bind. bind looks up sixteen child views by
 * id and passes them, with the root, to the private constructor. Afterwards the object only holds
 * those references: callers read the public fields and attach getRoot to the screen. Lookup stops
 * at the first id that finds nothing and throws, so a built binding never has a null field.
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

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.custom.ChartHeaderLayout;
import com.welnotix.hearingtest.custom.HearingTestBar;

/**
 * Typed references to the views of fragment_hearing_test: ear tabs, bar chart, answer buttons and the tutorial targets.
 */
public final class FragmentHearingTestBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, which returns it typed as ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView tvLeftEar;
    @NonNull
    public final TextView tvRightEar;
    @NonNull
    public final TextView tvInfo;
    @NonNull
    public final TextView tvStartDetection;
    /**
     * Typed as plain View, so only View methods are available on it without a cast. The same holds
     * for btnLeft, btnRight, btnCenter and the three tutorial areas.
     */
    @NonNull
    public final View layoutContent;
    @NonNull
    public final ChartHeaderLayout chartHeaderLayout;
    @NonNull
    public final ImageView imgTutorialInfo;
    @NonNull
    public final HearingTestBar barLayout;
    @NonNull
    public final LinearLayout framLayout;
    @NonNull
    public final View btnLeft;
    @NonNull
    public final View btnRight;
    @NonNull
    public final View btnCenter;
    @NonNull
    public final TextView btnRetest;
    @NonNull
    public final View tutorialArea1;
    @NonNull
    public final View tutorialArea2;
    @NonNull
    public final View tutorialArea3;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private FragmentHearingTestBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvLeftEar, @NonNull TextView tvRightEar, @NonNull TextView tvInfo, @NonNull TextView tvStartDetection, @NonNull View layoutContent, @NonNull ChartHeaderLayout chartHeaderLayout, @NonNull ImageView imgTutorialInfo, @NonNull HearingTestBar barLayout, @NonNull LinearLayout framLayout, @NonNull View btnLeft, @NonNull View btnRight, @NonNull View btnCenter, @NonNull TextView btnRetest, @NonNull View tutorialArea1, @NonNull View tutorialArea2, @NonNull View tutorialArea3) {
        this.rootView = rootView;
        this.tvLeftEar = tvLeftEar;
        this.tvRightEar = tvRightEar;
        this.tvInfo = tvInfo;
        this.tvStartDetection = tvStartDetection;
        this.layoutContent = layoutContent;
        this.chartHeaderLayout = chartHeaderLayout;
        this.imgTutorialInfo = imgTutorialInfo;
        this.barLayout = barLayout;
        this.framLayout = framLayout;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.btnCenter = btnCenter;
        this.btnRetest = btnRetest;
        this.tutorialArea1 = tutorialArea1;
        this.tutorialArea2 = tutorialArea2;
        this.tutorialArea3 = tutorialArea3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container until it is
     * added to one.
     */
    @NonNull
    public static FragmentHearingTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it.
     * Passing parent to the inflater still lets the root's layout params be built for that
     * container.
     */
    @NonNull
    public static FragmentHearingTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach, because inflating with attach returns the parent
        // rather than the layout's root, and bind needs the root.
        View root = inflater.inflate(R.layout.fragment_hearing_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHearingTestBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so after a break it still names the view that
        // was missing.
        int id;
        // Each break jumps past the return to the throw below. The block completes only when all
        // sixteen lookups succeed.
        missingId: {
            id = R.id.tv_left_ear;
            // findChildViewById searches the root's children and their descendants, not the root
            // itself, and returns null when nothing has this id. The assignment casts to TextView,
            // so a view of another class at this id throws ClassCastException instead of being
            // skipped.
            TextView tvLeftEar = ViewBindings.findChildViewById(rootView, id);
            if (tvLeftEar == null) {
                break missingId;
            }
            id = R.id.tv_right_ear;
            TextView tvRightEar = ViewBindings.findChildViewById(rootView, id);
            if (tvRightEar == null) {
                break missingId;
            }
            id = R.id.tv_info;
            TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvInfo == null) {
                break missingId;
            }
            id = R.id.tv_start_detection;
            TextView tvStartDetection = ViewBindings.findChildViewById(rootView, id);
            if (tvStartDetection == null) {
                break missingId;
            }
            id = R.id.layout_content;
            View layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }
            id = R.id.chart_header_layout;
            ChartHeaderLayout chartHeaderLayout = ViewBindings.findChildViewById(rootView, id);
            if (chartHeaderLayout == null) {
                break missingId;
            }
            id = R.id.img_tutorial_info;
            ImageView imgTutorialInfo = ViewBindings.findChildViewById(rootView, id);
            if (imgTutorialInfo == null) {
                break missingId;
            }
            id = R.id.bar_layout;
            HearingTestBar barLayout = ViewBindings.findChildViewById(rootView, id);
            if (barLayout == null) {
                break missingId;
            }
            id = R.id.fram_layout;
            LinearLayout framLayout = ViewBindings.findChildViewById(rootView, id);
            if (framLayout == null) {
                break missingId;
            }
            id = R.id.btn_left;
            View btnLeft = ViewBindings.findChildViewById(rootView, id);
            if (btnLeft == null) {
                break missingId;
            }
            id = R.id.btn_right;
            View btnRight = ViewBindings.findChildViewById(rootView, id);
            if (btnRight == null) {
                break missingId;
            }
            id = R.id.btn_center;
            View btnCenter = ViewBindings.findChildViewById(rootView, id);
            if (btnCenter == null) {
                break missingId;
            }
            id = R.id.btn_retest;
            TextView btnRetest = ViewBindings.findChildViewById(rootView, id);
            if (btnRetest == null) {
                break missingId;
            }
            id = R.id.tutorial_area_1;
            View tutorialArea1 = ViewBindings.findChildViewById(rootView, id);
            if (tutorialArea1 == null) {
                break missingId;
            }
            id = R.id.tutorial_area_2;
            View tutorialArea2 = ViewBindings.findChildViewById(rootView, id);
            if (tutorialArea2 == null) {
                break missingId;
            }
            id = R.id.tutorial_area_3;
            View tutorialArea3 = ViewBindings.findChildViewById(rootView, id);
            if (tutorialArea3 == null) {
                break missingId;
            }
            // The cast requires the layout's root to be a ConstraintLayout; any other root throws
            // ClassCastException here.
            return new FragmentHearingTestBinding((ConstraintLayout) rootView, tvLeftEar, tvRightEar, tvInfo, tvStartDetection, layoutContent, chartHeaderLayout, imgTutorialInfo, barLayout, framLayout, btnLeft, btnRight, btnCenter, btnRetest, tutorialArea1, tutorialArea2, tutorialArea3);
        }
        // Example: if tv_left_ear and tv_right_ear are found but tv_info is not, id still holds
        // R.id.tv_info. The message then carries its full resource name from getResourceName, and
        // the later lookups never ran.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
