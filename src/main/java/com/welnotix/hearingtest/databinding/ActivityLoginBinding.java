/*
 * Binds the activity_login layout to typed view fields. inflate inflates the layout, looks up each
 * required child by id in a fixed order and hands the found views to the constructor. A missing
 * view stops the chain and raises a NullPointerException naming the first id that failed. Some ids
 * are required for success but are not kept as fields, and the root must be a LinearLayout, which
 * getRoot then returns.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.custom.ClearEditText;

public final class ActivityLoginBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final RelativeLayout layoutHeader;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ClearEditText inputField;

    @NonNull
    public final LinearLayout formLayout;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView usernameText;

    @NonNull
    public final TextView passwordText;

    @NonNull
    public final TextView forgotText;

    @NonNull
    public final TextView loginButton;

    /**
     * Stores the views as given without checking them; inflate is the path that ensures each is
     * non-null and found within one inflated tree.
     */
    public ActivityLoginBinding(@NonNull LinearLayout rootLayout, @NonNull RelativeLayout layoutHeader,
                                 @NonNull TextView titleText, @NonNull ClearEditText inputField,
                                 @NonNull LinearLayout formLayout, @NonNull NestedScrollView scrollView,
                                 @NonNull TextView usernameText, @NonNull TextView passwordText,
                                 @NonNull TextView forgotText, @NonNull TextView loginButton) {
        this.rootLayout = rootLayout;
        this.layoutHeader = layoutHeader;
        this.titleText = titleText;
        this.inputField = inputField;
        this.formLayout = formLayout;
        this.scrollView = scrollView;
        this.usernameText = usernameText;
        this.passwordText = passwordText;
        this.forgotText = forgotText;
        this.loginButton = loginButton;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no layout params from a
        // parent and comes back unattached.
        View rootView = inflater.inflate(R.layout.activity_login, null, false);
        // id is set before each lookup, so when a lookup fails it already holds the id that the
        // exception names.
        int id = R.id.layout_header;
        RelativeLayout layoutHeader = ViewBindings.findChildViewById(rootView, R.id.layout_header);
        if (layoutHeader != null) {
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleText);
            if (titleText != null) {
                id = R.id.inputField;
                ClearEditText inputField = ViewBindings.findChildViewById(rootView, R.id.inputField);
                if (inputField != null) {
                    id = R.id.formLayout;
                    LinearLayout formLayout = ViewBindings.findChildViewById(rootView, R.id.formLayout);
                    if (formLayout != null) {
                        // The root is cast here, partway through the chain; a layout whose root is
                        // not a LinearLayout throws ClassCastException once the first four views
                        // are found.
                        LinearLayout rootLayout = (LinearLayout) rootView;
                        id = R.id.scrollView;
                        NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollView);
                        if (scrollView != null) {
                            id = R.id.title_bar;
                            View titleBar = ViewBindings.findChildViewById(rootView, R.id.title_bar);
                            if (titleBar != null) {
                                // title_bar must be present and is passed to
                                // LayoutTitleBarBinding.bind, but the result is not kept in any
                                // field.
                                LayoutTitleBarBinding.bind(titleBar);
                                id = R.id.usernameText;
                                TextView usernameText = ViewBindings.findChildViewById(rootView, R.id.usernameText);
                                if (usernameText != null) {
                                    id = R.id.passwordText;
                                    TextView passwordText = ViewBindings.findChildViewById(rootView, R.id.passwordText);
                                    if (passwordText != null) {
                                        id = R.id.forgotDesTText;
                                        // forgotDesTText must exist for inflate to succeed, but it
                                        // has no field of its own.
                                        TextView forgotDesTText = ViewBindings.findChildViewById(rootView, R.id.forgotDesTText);
                                        if (forgotDesTText != null) {
                                            id = R.id.forgotText;
                                            TextView forgotText = ViewBindings.findChildViewById(rootView, R.id.forgotText);
                                            if (forgotText != null) {
                                                id = R.id.action;
                                                // The login button is looked up under the id action,
                                                // not under a login-specific id.
                                                TextView loginButton = ViewBindings.findChildViewById(rootView, R.id.action);
                                                if (loginButton != null) {
                                                    return new ActivityLoginBinding(rootLayout, layoutHeader, titleText,
                                                            inputField, formLayout, scrollView,
                                                            usernameText, passwordText,
                                                            forgotText, loginButton);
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

        // Reached when any lookup returns null; getResourceName turns the numeric id into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
