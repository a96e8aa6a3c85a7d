/*
 * Binds the activity_main layout to typed fields, including nested bindings for the
 * hearing-profile card, the no-profile card and the title bar. inflate walks the required ids in a
 * fixed order. It searches the root for most of them and each included card for that card's
 * children, and builds each nested binding as soon as its children are found. The first id that
 * cannot be found ends the walk with a NullPointerException naming it. Some ids, such as
 * background_image and progressContainer, are required but not kept, and getRoot returns the root
 * ConstraintLayout.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.custom.CircleProgressView;
import com.lihang.ShadowLayout;

public final class ActivityMainBinding implements ViewBinding {

    /**
     * The inflated activity_main root, cast to ConstraintLayout only after every lookup has
     * succeeded.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Found under R.id.status_bar as a plain View; it is the second id checked, before either
     * included card is read.
     */
    @NonNull
    public final View statusBar;

    /**
     * Found under R.id.icon_image, the third id inflate checks.
     */
    @NonNull
    public final ImageView iconImage;

    /**
     * Nested binding over R.id.hearingProfileLayout, built from tv_left_ear, summary_text and
     * tv_right_ear found inside that included view.
     */
    @NonNull
    public final LayoutHearingProfileBinding hearingProfileLayout;

    /**
     * Found under R.id.content_layout; it is checked only after the hearing-profile binding has
     * been built.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    /**
     * Nested binding over R.id.no_hearing_profile_layout, built from add_profile_txt and
     * no_content_center found inside that view.
     */
    @NonNull
    public final LayoutNoHearingProfileBinding noHearingProfileLayout;

    /**
     * ShadowLayout found under R.id.card_shadow_one, the first view checked after both nested card
     * bindings exist.
     */
    @NonNull
    public final ShadowLayout cardShadowOne;

    /**
     * ShadowLayout found under R.id.card_shadow_two, checked right after card_shadow_one.
     */
    @NonNull
    public final ShadowLayout cardShadowTwo;

    /**
     * Set from the constructor's leftProgressView parameter and found under R.id.leftProgressView.
     */
    @NonNull
    public final CircleProgressView progressLeft;

    /**
     * Set from rightProgressView and found under R.id.rightProgressView, which is checked after
     * progressContainer.
     */
    @NonNull
    public final CircleProgressView progressRight;

    /** The right ring with the volume figures over it. */
    @NonNull
    public final RelativeLayout progressRightLayout;

    /** The rings' row, the status card and the mode card: the tutorial's mask targets. */
    @NonNull
    public final View guide1;

    /**
     * Found under R.id.title_view as a plain View, in the last group of lookups.
     */
    @NonNull
    public final View titleView;

    /**
     * Found under R.id.layout_mode_selection as a plain View, in the last group of lookups.
     */
    @NonNull
    public final View layoutModeSelection;

    /** Shown when the profile could not be read from the server; holds btn_refresh. */
    @NonNull
    public final View layoutSystemError;

    /**
     * Found under R.id.progressLayout, checked right after the right ring.
     */
    @NonNull
    public final RelativeLayout progressLayout;

    /**
     * Found under R.id.divider as a plain View.
     */
    @NonNull
    public final View divider;

    /**
     * Nested binding made by LayoutTitleBarBinding.bind from the view under R.id.title_bar.
     */
    @NonNull
    public final LayoutTitleBarBinding titleBar;

    /**
     * Found under R.id.spacer as a plain View; it precedes the text views in the lookup order.
     */
    @NonNull
    public final View spacer;

    /**
     * Found under R.id.textOne; textOne to textSix each use an id spelled exactly like the field
     * and are checked one at a time in that order.
     */
    @NonNull
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    @NonNull
    public final TextView textThree;

    @NonNull
    public final TextView textFour;

    @NonNull
    public final TextView textFive;

    @NonNull
    public final TextView textSix;

    /**
     * Found under R.id.text_seven, whose id spelling differs from the other text fields; it opens
     * the last group of lookups.
     */
    @NonNull
    public final TextView textSeven;

    /**
     * Parameters follow a different order from the fields: the five views from progressRightLayout
     * to layoutSystemError come after textSeven, and the rings arrive as leftProgressView and
     * rightProgressView. Nothing is checked here, so a direct caller must pass non-null views in
     * exactly this order.
     */
    public ActivityMainBinding(@NonNull ConstraintLayout rootLayout,
                                @NonNull View statusBar,
                                @NonNull ImageView iconImage,
                                @NonNull LayoutHearingProfileBinding hearingProfileLayout,
                                @NonNull RelativeLayout contentLayout,
                                @NonNull LayoutNoHearingProfileBinding noHearingProfileLayout,
                                @NonNull ShadowLayout cardShadowOne,
                                @NonNull ShadowLayout cardShadowTwo,
                                @NonNull CircleProgressView leftProgressView,
                                @NonNull CircleProgressView rightProgressView,
                                @NonNull RelativeLayout progressLayout,
                                @NonNull View divider,
                                @NonNull LayoutTitleBarBinding titleBar,
                                @NonNull View spacer,
                                @NonNull TextView textOne,
                                @NonNull TextView textTwo,
                                @NonNull TextView textThree,
                                @NonNull TextView textFour,
                                @NonNull TextView textFive,
                                @NonNull TextView textSix,
                                @NonNull TextView textSeven,
                                @NonNull RelativeLayout progressRightLayout,
                                @NonNull View guide1,
                                @NonNull View titleView,
                                @NonNull View layoutModeSelection,
                                @NonNull View layoutSystemError) {
        this.rootLayout = rootLayout;
        this.statusBar = statusBar;
        this.iconImage = iconImage;
        this.hearingProfileLayout = hearingProfileLayout;
        this.contentLayout = contentLayout;
        this.noHearingProfileLayout = noHearingProfileLayout;
        this.cardShadowOne = cardShadowOne;
        this.cardShadowTwo = cardShadowTwo;
        this.progressLeft = leftProgressView;
        this.progressRight = rightProgressView;
        this.progressLayout = progressLayout;
        this.divider = divider;
        this.titleBar = titleBar;
        this.spacer = spacer;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.textFive = textFive;
        this.textSix = textSix;
        this.textSeven = textSeven;
        this.progressRightLayout = progressRightLayout;
        this.guide1 = guide1;
        this.titleView = titleView;
        this.layoutModeSelection = layoutModeSelection;
        this.layoutSystemError = layoutSystemError;
    }

    /**
     * Only a no-parent inflate is offered and the class has no bind(View), so a binding can come
     * only from a fresh inflation.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's XML layout params are not applied, and the view is
        // returned unattached.
        View rootView = inflater.inflate(R.layout.activity_main, null, false);

        // background_image must exist but is not stored; id is updated before each lookup so the
        // exception names the view that was just missing.
        int id = R.id.background_image;
        ImageView backgroundImage = ViewBindings.findChildViewById(rootView, R.id.background_image);
        if (backgroundImage != null) {

            id = R.id.status_bar;
            View statusBar = ViewBindings.findChildViewById(rootView, R.id.status_bar);
            if (statusBar != null) {

                id = R.id.icon_image;
                ImageView iconImage = ViewBindings.findChildViewById(rootView, R.id.icon_image);
                if (iconImage != null) {

                    id = R.id.hearingProfileLayout;
                    // The included card is fetched as a plain View so its children can be searched
                    // under it; it is cast to RelativeLayout only when the nested binding is
                    // built.
                    View hearingProfileLayoutView = ViewBindings.findChildViewById(rootView, R.id.hearingProfileLayout);
                    if (hearingProfileLayoutView != null) {

                        id = R.id.tv_left_ear;
                        // Children of the included card are searched inside
                        // hearingProfileLayoutView rather than rootView, so these ids must sit
                        // within that layout; playButton holds the view under tv_left_ear.
                        TextView playButton = ViewBindings.findChildViewById(hearingProfileLayoutView, R.id.tv_left_ear);
                        if (playButton != null) {

                            id = R.id.summary_text;
                            // hearingProfileName holds the view under summary_text, and
                            // hearingProfileAction below holds the one under tv_right_ear.
                            TextView hearingProfileName = ViewBindings.findChildViewById(hearingProfileLayoutView, R.id.summary_text);
                            if (hearingProfileName != null) {

                                id = R.id.tv_right_ear;
                                TextView hearingProfileAction = ViewBindings.findChildViewById(hearingProfileLayoutView, R.id.tv_right_ear);
                                if (hearingProfileAction != null) {

                                    id = R.id.cl_record;
                                    // cl_record (the card's click target) must exist inside the
                                    // included layout, yet it is not passed to the nested binding.
                                    View hearingProfileTime = ViewBindings.findChildViewById(hearingProfileLayoutView, R.id.cl_record);
                                    if (hearingProfileTime != null) {

                                        // Built before content_layout is checked, so if a later
                                        // lookup fails this binding is dropped along with the
                                        // exception; it takes the card root, tv_left_ear,
                                        // summary_text and tv_right_ear in that order.
                                        LayoutHearingProfileBinding hearingProfileLayout =
                                                new LayoutHearingProfileBinding((RelativeLayout) hearingProfileLayoutView,
                                                        playButton, hearingProfileName, hearingProfileAction);

                                        // The search returns to rootView here, after the included
                                        // card's children are done.
                                        id = R.id.content_layout;
                                        RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.content_layout);
                                        if (contentLayout != null) {

                                            id = R.id.no_hearing_profile_layout;
                                            // Fetched as a plain View so its two children can be
                                            // searched inside it, as with the first card.
                                            View noHearingProfileLayoutView = ViewBindings.findChildViewById(rootView, R.id.no_hearing_profile_layout);
                                            if (noHearingProfileLayoutView != null) {

                                                id = R.id.no_content_center;
                                                // no_content_center is the card's message.
                                                TextView noContentCenter = ViewBindings.findChildViewById(noHearingProfileLayoutView, R.id.no_content_center);
                                                if (noContentCenter != null) {

                                                    id = R.id.add_profile_txt;
                                                    // add_profile_txt is the second child checked, yet
                                                    // the nested constructor takes it before
                                                    // no_content_center.
                                                    TextView noAction = ViewBindings.findChildViewById(noHearingProfileLayoutView, R.id.add_profile_txt);
                                                    if (noAction != null) {

                                                        // The cast to RelativeLayout happens here; an
                                                        // included layout with another root type throws
                                                        // ClassCastException.
                                                        LayoutNoHearingProfileBinding noHearingProfileLayout =
                                                                new LayoutNoHearingProfileBinding((RelativeLayout) noHearingProfileLayoutView, noAction, noContentCenter);

                                                        id = R.id.card_shadow_one;
                                                        ShadowLayout cardShadowOne = ViewBindings.findChildViewById(rootView, R.id.card_shadow_one);
                                                        if (cardShadowOne != null) {

                                                            id = R.id.card_shadow_two;
                                                            ShadowLayout cardShadowTwo = ViewBindings.findChildViewById(rootView, R.id.card_shadow_two);
                                                            if (cardShadowTwo != null) {

                                                                id = R.id.leftProgressView;
                                                                CircleProgressView leftProgressView = ViewBindings.findChildViewById(rootView, R.id.leftProgressView);
                                                                if (leftProgressView != null) {

                                                                    id = R.id.progressContainer;
                                                                    // progressContainer is required between the two
                                                                    // rings but is not kept in any field.
                                                                    LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, R.id.progressContainer);
                                                                    if (progressContainer != null) {

                                                                        id = R.id.rightProgressView;
                                                                        CircleProgressView rightProgressView = ViewBindings.findChildViewById(rootView, R.id.rightProgressView);
                                                                        if (rightProgressView != null) {

                                                                            id = R.id.progressLayout;
                                                                            RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, R.id.progressLayout);
                                                                            if (progressLayout != null) {

                                                                                id = R.id.divider;
                                                                                View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
                                                                                if (divider != null) {

                                                                                    id = R.id.title_bar;
                                                                                    // title_bar is handed whole to
                                                                                    // LayoutTitleBarBinding.bind rather than searched
                                                                                    // child by child here.
                                                                                    View titleBarView = ViewBindings.findChildViewById(rootView, R.id.title_bar);
                                                                                    if (titleBarView != null) {

                                                                                        LayoutTitleBarBinding titleBar =
                                                                                                LayoutTitleBarBinding.bind(titleBarView);

                                                                                        id = R.id.spacer;
                                                                                        View spacer = ViewBindings.findChildViewById(rootView, R.id.spacer);
                                                                                        if (spacer != null) {

                                                                                            id = R.id.textOne;
                                                                                            TextView textOne = ViewBindings.findChildViewById(rootView, R.id.textOne);
                                                                                            if (textOne != null) {

                                                                                                id = R.id.textTwo;
                                                                                                TextView textTwo = ViewBindings.findChildViewById(rootView, R.id.textTwo);
                                                                                                if (textTwo != null) {

                                                                                                    id = R.id.textThree;
                                                                                                    TextView textThree = ViewBindings.findChildViewById(rootView, R.id.textThree);
                                                                                                    if (textThree != null) {

                                                                                                        id = R.id.textFour;
                                                                                                        TextView textFour = ViewBindings.findChildViewById(rootView, R.id.textFour);
                                                                                                        if (textFour != null) {

                                                                                                            id = R.id.textFive;
                                                                                                            TextView textFive = ViewBindings.findChildViewById(rootView, R.id.textFive);
                                                                                                            if (textFive != null) {

                                                                                                                id = R.id.textSix;
                                                                                                                TextView textSix = ViewBindings.findChildViewById(rootView, R.id.textSix);
                                                                                                                if (textSix != null) {

                                                                                                                    // From here the remaining six views are all looked
                                                                                                                    // up before any is checked, unlike the one-at-a-time
                                                                                                                    // chain above.
                                                                                                                    id = R.id.text_seven;
                                                                                                                    TextView textSeven = ViewBindings.findChildViewById(rootView, R.id.text_seven);
                                                                                                                    RelativeLayout progressRightLayout = ViewBindings.findChildViewById(rootView, R.id.progress_right_layout);
                                                                                                                    View guide1 = ViewBindings.findChildViewById(rootView, R.id.guide_1);
                                                                                                                    View titleView = ViewBindings.findChildViewById(rootView, R.id.title_view);
                                                                                                                    View layoutModeSelection = ViewBindings.findChildViewById(rootView, R.id.layout_mode_selection);
                                                                                                                    View layoutSystemError = ViewBindings.findChildViewById(rootView, R.id.layout_system_error);
                                                                                                                    // Picks the first missing id in lookup order. With
                                                                                                                    // text_seven and progress_right_layout found but
                                                                                                                    // guide_1 and title_view missing, id becomes
                                                                                                                    // R.id.guide_1, so the message names only that one.
                                                                                                                    // layout_system_error is the fallback and is thrown
                                                                                                                    // only when the other five are present and it is
                                                                                                                    // missing.
                                                                                                                    id = textSeven == null ? R.id.text_seven
                                                                                                                            : progressRightLayout == null ? R.id.progress_right_layout
                                                                                                                            : guide1 == null ? R.id.guide_1
                                                                                                                            : titleView == null ? R.id.title_view
                                                                                                                            : layoutModeSelection == null ? R.id.layout_mode_selection
                                                                                                                            : R.id.layout_system_error;
                                                                                                                    // All six must be non-null; otherwise control falls
                                                                                                                    // out of the nesting to the throw below, carrying
                                                                                                                    // the id chosen above.
                                                                                                                    if (textSeven != null && progressRightLayout != null && guide1 != null
                                                                                                                            && titleView != null && layoutModeSelection != null && layoutSystemError != null) {

                                                                                                                        return new ActivityMainBinding(
                                                                                                                                (ConstraintLayout) rootView,
                                                                                                                                statusBar, iconImage,
                                                                                                                                hearingProfileLayout,
                                                                                                                                contentLayout,
                                                                                                                                noHearingProfileLayout,
                                                                                                                                cardShadowOne,
                                                                                                                                cardShadowTwo,
                                                                                                                                leftProgressView,
                                                                                                                                rightProgressView,
                                                                                                                                progressLayout,
                                                                                                                                divider, titleBar,
                                                                                                                                spacer,
                                                                                                                                textOne, textTwo,
                                                                                                                                textThree,
                                                                                                                                textFour, textFive,
                                                                                                                                textSix, textSeven,
                                                                                                                                progressRightLayout, guide1, titleView,
                                                                                                                                layoutModeSelection, layoutSystemError);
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
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // Reached when any view from card_shadow_one onward
                                                        // is missing; id then names the first failure.
                                                        String missingId = rootView.getResources().getResourceName(id);
                                                        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
                                                    }
                                                }

                                                // missing views of the included layout are reported against that layout
                                                String missingId = noHearingProfileLayoutView.getResources().getResourceName(id);
                                                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
                                            }
                                        }

                                        // Reached when content_layout or no_hearing_profile_layout
                                        // is missing.
                                        String missingId = rootView.getResources().getResourceName(id);
                                        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
                                    }
                                }
                            }
                        }

                        // Reached when one of the four required children of hearingProfileLayout
                        // is missing; the name is resolved through that included view's resources.
                        String missingId = hearingProfileLayoutView.getResources().getResourceName(id);
                        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
                    }
                }
            }
        }

        // Reached when background_image, status_bar, icon_image or the hearingProfileLayout view
        // itself is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
