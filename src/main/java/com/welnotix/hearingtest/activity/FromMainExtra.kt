/*
 * Intent setup lambda that marks a launch as coming from the main activity.
 */
package com.welnotix.hearingtest.activity

import android.content.Intent

internal val FromMainExtra: (Intent) -> Unit = { intent: Intent ->
    intent.putExtra("from", "/yinbei/MainActivity")
}
