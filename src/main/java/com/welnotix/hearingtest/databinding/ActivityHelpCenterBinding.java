/*
 * Binds the help center screen: a ScrollView root with a device title and section, the iitcPl text
 * and the contactList container. bind finds the four children in order and throws, naming the
 * first one that is absent. The two inflate overloads create the tree and delegate to bind, and
 * getRoot returns the ScrollView.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;

/**
 * Typed references to the views of activity_help_center: the device section and the list of contact channels.
 */
public final class ActivityHelpCenterBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;
    @NonNull
    public final TextView deviceTitle;
    @NonNull
    public final LinearLayout deviceSection;
    @NonNull
    public final TextView iitcPl;
    /**
     * A LinearLayout rather than a list widget, so any entries it shows are its direct child
     * views.
     */
    @NonNull
    public final LinearLayout contactList;

    public ActivityHelpCenterBinding(@NonNull ScrollView rootView, @NonNull TextView deviceTitle, @NonNull LinearLayout deviceSection, @NonNull TextView iitcPl, @NonNull LinearLayout contactList) {
        this.rootView = rootView;
        this.deviceTitle = deviceTitle;
        this.deviceSection = deviceSection;
        this.iitcPl = iitcPl;
        this.contactList = contactList;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHelpCenterBinding bind(@NonNull View rootView) {
        // Updated before each of the four lookups so the message names the one that failed; if
        // only contact_list is missing, that is the name reported.
        int id;
        missingId: {
            id = R.id.device_title;
            TextView deviceTitle = ViewBindings.findChildViewById(rootView, id);
            if (deviceTitle == null) {
                break missingId;
            }
            id = R.id.device_section;
            LinearLayout deviceSection = ViewBindings.findChildViewById(rootView, id);
            if (deviceSection == null) {
                break missingId;
            }
            id = R.id.iitc_pl;
            TextView iitcPl = ViewBindings.findChildViewById(rootView, id);
            if (iitcPl == null) {
                break missingId;
            }
            id = R.id.contact_list;
            LinearLayout contactList = ViewBindings.findChildViewById(rootView, id);
            if (contactList == null) {
                break missingId;
            }
            // The root must be a ScrollView, or the cast throws.
            return new ActivityHelpCenterBinding((ScrollView) rootView, deviceTitle, deviceSection, iitcPl, contactList);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityHelpCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHelpCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so bind gets the ScrollView itself; attaching happens below only when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_help_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
