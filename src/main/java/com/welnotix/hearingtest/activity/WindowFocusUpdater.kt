/*
 * Resizes the activity's images. Then, only if the app says the tutorial is showing, it lays out
 * the tutorial mask from the activity's bindings, adapter and profile flag.
 */
package com.welnotix.hearingtest.activity

import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.utils.MaskHelper

internal class WindowFocusUpdater(
    private val activity: MainActivity
) {
    suspend fun update() {
        activity.updateImageSize()
        if (App.getInstance().showTutorial) {
            MaskHelper.layoutMainTutorial(
                activity,
                activity.binding,
                activity.tutorialBinding,
                activity.mAdapter,
                activity.hasProfile
            )
        }
    }
}
