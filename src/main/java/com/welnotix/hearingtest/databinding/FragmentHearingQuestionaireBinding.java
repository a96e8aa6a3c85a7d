/*
 * Binds the questionnaire views of fragment_hearing_questionaire to typed fields under a
 * FrameLayout root. These include a SlowScrollView, title texts, five discomfort check boxes, a
 * score RadioGroup, a text field and several plain views. The constructor is private, so instances
 * come from bind, either directly or through inflate. bind looks up eighteen child ids in a fixed
 * order and stops at the first one it cannot find. That id is named in a NullPointerException. The
 * binding holds references only: it sets no listeners, text or state on any view.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.custom.SlowScrollView;

/**
 * Typed references to the views of fragment_hearing_questionaire, both pages of the questionnaire.
 */
public final class FragmentHearingQuestionaireBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    /**
     * A custom scroll view type; the binding only stores it and sets nothing on it.
     */
    @NonNull
    public final SlowScrollView scrollview;
    /**
     * The LinearLayout that the lookup expects under the id layout_questions; any children it
     * holds are not bound here unless they have their own ids below.
     */
    @NonNull
    public final LinearLayout layoutQuestions;
    /**
     * Typed as a plain View, like titleQuestion6, titleQuestion7, layoutOtherName, rbForgot and
     * layoutPass. Through these fields only View methods such as setVisibility are available
     * without a cast.
     */
    @NonNull
    public final View layoutRequired;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvSubtitle;
    /**
     * The first of five separate CheckBox fields. The binding creates no link between them, so
     * nothing here makes cbNoDiscomfort exclusive of the four others.
     */
    @NonNull
    public final CheckBox cbDiscomfort1;
    @NonNull
    public final CheckBox cbDiscomfort2;
    @NonNull
    public final CheckBox cbDiscomfort3;
    @NonNull
    public final CheckBox cbDiscomfort4;
    @NonNull
    public final CheckBox cbNoDiscomfort;
    @NonNull
    public final View titleQuestion6;
    /**
     * A RadioGroup, so the chosen score comes from getCheckedRadioButtonId, which returns -1 while
     * no button in the group is checked.
     */
    @NonNull
    public final RadioGroup rgScore;
    @NonNull
    public final View titleQuestion7;
    @NonNull
    public final View layoutOtherName;
    /**
     * A plain EditText; its text starts as whatever the layout sets, and the binding adds no
     * watcher or validation.
     */
    @NonNull
    public final EditText editText;
    /**
     * Despite the rb prefix, this field is typed only as View, so RadioButton methods such as
     * isChecked need a cast.
     */
    @NonNull
    public final View rbForgot;
    /**
     * A TextView even though its id begins with layout, so TextView methods such as setText and
     * setEnabled apply directly.
     */
    @NonNull
    public final TextView layoutNext;
    @NonNull
    public final View layoutPass;

    /**
     * Takes all nineteen views in the same order as the fields; bind passes them in that order, so
     * the order must be kept in step with the fields when the constructor is changed.
     */
    private FragmentHearingQuestionaireBinding(@NonNull FrameLayout rootView, @NonNull SlowScrollView scrollview, @NonNull LinearLayout layoutQuestions, @NonNull View layoutRequired, @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull CheckBox cbDiscomfort1, @NonNull CheckBox cbDiscomfort2, @NonNull CheckBox cbDiscomfort3, @NonNull CheckBox cbDiscomfort4, @NonNull CheckBox cbNoDiscomfort, @NonNull View titleQuestion6, @NonNull RadioGroup rgScore, @NonNull View titleQuestion7, @NonNull View layoutOtherName, @NonNull EditText editText, @NonNull View rbForgot, @NonNull TextView layoutNext, @NonNull View layoutPass) {
        this.rootView = rootView;
        this.scrollview = scrollview;
        this.layoutQuestions = layoutQuestions;
        this.layoutRequired = layoutRequired;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.cbDiscomfort1 = cbDiscomfort1;
        this.cbDiscomfort2 = cbDiscomfort2;
        this.cbDiscomfort3 = cbDiscomfort3;
        this.cbDiscomfort4 = cbDiscomfort4;
        this.cbNoDiscomfort = cbNoDiscomfort;
        this.titleQuestion6 = titleQuestion6;
        this.rgScore = rgScore;
        this.titleQuestion7 = titleQuestion7;
        this.layoutOtherName = layoutOtherName;
        this.editText = editText;
        this.rbForgot = rbForgot;
        this.layoutNext = layoutNext;
        this.layoutPass = layoutPass;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHearingQuestionaireBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so no container layout params are applied and the caller
        // attaches getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHearingQuestionaireBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used by the inflater only for layout params, since attachToRoot is false. With
        // attachToParent true, parent must be non-null for addView below.
        View root = inflater.inflate(R.layout.fragment_hearing_questionaire, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing child throws after the view has already been
        // added to parent.
        return bind(root);
    }

    @NonNull
    public static FragmentHearingQuestionaireBinding bind(@NonNull View rootView) {
        // id is updated before each of the eighteen lookups, so on a break it holds exactly the id
        // that failed.
        int id;
        // The labeled block gives every null check one shared exit to the throw below. The order
        // of checks decides which id is reported. For example, if cb_discomfort_3 and rg_score are
        // both absent, the break happens at cb_discomfort_3 with id equal to R.id.cb_discomfort_3,
        // and rg_score is never searched for.
        missingId: {
            id = R.id.scrollview;
            // The found view is assigned to SlowScrollView without a type check; a view with this
            // id of another type fails with a ClassCastException rather than the missing-view
            // message.
            SlowScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
            if (scrollview == null) {
                break missingId;
            }
            id = R.id.layout_questions;
            LinearLayout layoutQuestions = ViewBindings.findChildViewById(rootView, id);
            if (layoutQuestions == null) {
                break missingId;
            }
            id = R.id.layout_required;
            View layoutRequired = ViewBindings.findChildViewById(rootView, id);
            if (layoutRequired == null) {
                break missingId;
            }
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.tv_subtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }
            id = R.id.cb_discomfort_1;
            CheckBox cbDiscomfort1 = ViewBindings.findChildViewById(rootView, id);
            if (cbDiscomfort1 == null) {
                break missingId;
            }
            id = R.id.cb_discomfort_2;
            CheckBox cbDiscomfort2 = ViewBindings.findChildViewById(rootView, id);
            if (cbDiscomfort2 == null) {
                break missingId;
            }
            id = R.id.cb_discomfort_3;
            CheckBox cbDiscomfort3 = ViewBindings.findChildViewById(rootView, id);
            if (cbDiscomfort3 == null) {
                break missingId;
            }
            id = R.id.cb_discomfort_4;
            CheckBox cbDiscomfort4 = ViewBindings.findChildViewById(rootView, id);
            if (cbDiscomfort4 == null) {
                break missingId;
            }
            id = R.id.cb_no_discomfort;
            // A null for cb_no_discomfort stops the lookups before title_question6 and the rest.
            CheckBox cbNoDiscomfort = ViewBindings.findChildViewById(rootView, id);
            if (cbNoDiscomfort == null) {
                break missingId;
            }
            id = R.id.title_question6;
            View titleQuestion6 = ViewBindings.findChildViewById(rootView, id);
            if (titleQuestion6 == null) {
                break missingId;
            }
            id = R.id.rg_score;
            // Assigning to RadioGroup requires the view with id rg_score to be a RadioGroup or a
            // subclass.
            RadioGroup rgScore = ViewBindings.findChildViewById(rootView, id);
            if (rgScore == null) {
                break missingId;
            }
            id = R.id.title_question7;
            View titleQuestion7 = ViewBindings.findChildViewById(rootView, id);
            if (titleQuestion7 == null) {
                break missingId;
            }
            id = R.id.layout_other_name;
            View layoutOtherName = ViewBindings.findChildViewById(rootView, id);
            if (layoutOtherName == null) {
                break missingId;
            }
            id = R.id.edit_text;
            EditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }
            id = R.id.rb_forgot;
            // Any view type is accepted for rb_forgot, because the local and the field are plain
            // View.
            View rbForgot = ViewBindings.findChildViewById(rootView, id);
            if (rbForgot == null) {
                break missingId;
            }
            id = R.id.layout_next;
            // The view with id layout_next must be a TextView or a subclass, such as a Button, for
            // this assignment to succeed.
            TextView layoutNext = ViewBindings.findChildViewById(rootView, id);
            if (layoutNext == null) {
                break missingId;
            }
            id = R.id.layout_pass;
            View layoutPass = ViewBindings.findChildViewById(rootView, id);
            if (layoutPass == null) {
                break missingId;
            }
            // Reached only when all eighteen lookups succeed. The cast requires the layout's root
            // element to be a FrameLayout.
            return new FragmentHearingQuestionaireBinding((FrameLayout) rootView, scrollview, layoutQuestions, layoutRequired, tvTitle, tvSubtitle, cbDiscomfort1, cbDiscomfort2, cbDiscomfort3, cbDiscomfort4, cbNoDiscomfort, titleQuestion6, rgScore, titleQuestion7, layoutOtherName, editText, rbForgot, layoutNext, layoutPass);
        }
        // Reached only by a break; getResourceName turns the failing int id into its full resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
