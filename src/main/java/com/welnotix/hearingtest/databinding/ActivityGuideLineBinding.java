/*
 * getRoot returns whatever rootLayout holds; with no constructor or bind method here, it stays
 * null until a caller assigns it.
 */
package com.welnotix.hearingtest.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityGuideLineBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
