/*
 * Implements ViewBinding with no fields, and its getRoot returns null.
 */
package com.welnotix.hearingtest.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class DialogBubbleBinding implements ViewBinding {

    @Override
    public View getRoot() {
        return null;
    }
}
