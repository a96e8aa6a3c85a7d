/*
 * Maps the views of a login input field layout onto typed fields: two labels, a divider, phone and
 * password ClearEditText inputs, an input container, a hint and a button text. The class has no
 * inflate method, so the caller inflates the layout and passes its root to bind. bind looks up
 * eight children by id in a fixed order and builds the binding from them, or throws naming the
 * first missing id. getRoot returns the root LinearLayout.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.custom.ClearEditText;

public final class LayoutLoginInputFieldBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView labelOne;
    @NonNull
    public final TextView labelTwo;
    /**
     * Typed as plain View, so any view class carrying the divider id is accepted.
     */
    @NonNull
    public final View divider;
    /**
     * Both inputs are the custom ClearEditText; a view of a different class under these ids fails
     * with a cast error rather than the missing-view exception.
     */
    @NonNull
    public final ClearEditText phoneInput;
    @NonNull
    public final ClearEditText passwordInput;
    @NonNull
    public final LinearLayout inputContainer;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView buttonText;

    public LayoutLoginInputFieldBinding(@NonNull LinearLayout root, @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull View divider, @NonNull ClearEditText phoneInput, @NonNull ClearEditText passwordInput, @NonNull LinearLayout inputContainer, @NonNull TextView hintText, @NonNull TextView buttonText) {
        this.rootLayout = root;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.divider = divider;
        this.phoneInput = phoneInput;
        this.passwordInput = passwordInput;
        this.inputContainer = inputContainer;
        this.hintText = hintText;
        this.buttonText = buttonText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LayoutLoginInputFieldBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, on failure, it still holds the id that came back null.
        int id;
        missingId: {
            id = R.id.label_one;
            TextView labelOne = ViewBindings.findChildViewById(rootView, id);
            if (labelOne != null) {
                id = R.id.label_two;
                TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
                if (labelTwo != null) {
                    id = R.id.divider;
                    View divider = ViewBindings.findChildViewById(rootView, id);
                    if (divider != null) {
                        id = R.id.phone_input;
                        ClearEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
                        if (phoneInput != null) {
                            id = R.id.password_input;
                            ClearEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
                            if (passwordInput != null) {
                                id = R.id.input_container;
                                LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
                                if (inputContainer != null) {
                                    id = R.id.hint_text;
                                    TextView hintText = ViewBindings.findChildViewById(rootView, id);
                                    if (hintText != null) {
                                        id = R.id.button_text;
                                        TextView buttonText = ViewBindings.findChildViewById(rootView, id);
                                        if (buttonText != null) {
                                            // Reached only when all eight lookups succeed; the
                                            // root itself must be a LinearLayout for this cast.
                                            return new LayoutLoginInputFieldBinding((LinearLayout) rootView, labelOne, labelTwo, divider, phoneInput, passwordInput, inputContainer, hintText, buttonText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if hint_text is absent, id holds R.id.hint_text and its resource name ends
        // the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
