package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Stand-in for androidx.viewbinding's ViewBinding (androidx.databinding:viewbinding is not served here):
 * the type every generated binding implements, giving the root view of its layout.
 */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
