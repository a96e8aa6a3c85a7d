/*
 * Button handler for the tutorial dialog. Both buttons hide the tutorial, and the positive one
 * first opens the hearing test.
 */
package com.welnotix.hearingtest.activity

import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.utils.openActivity

internal class TutorialDialogListener(
    private val activity: MainActivity
) : BaseDialogActivity.DialogBtnClickListener {

    override fun onNegativeClick() {
        activity.hideTutorial()
    }

    override fun onPositiveClick() {
        activity.openActivity(HearingTestFragmentActivity::class.java)
        activity.hideTutorial()
    }
}
