/*
 * Runs the action for a clicked view, chosen by its id, on the main activity. Each branch reads
 * activity state at click time. Ids that match no branch do nothing.
 */
package com.welnotix.hearingtest.activity

import android.view.View
import com.google.gson.Gson
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.RouterSource
import com.welnotix.hearingtest.utils.openActivity

internal class MainClickHandler(
    private val view: View,
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        when (view.id) {
            R.id.cl_mode -> {
                // Two-in-one devices get their own mode screen, which receives the current mode
                // name. Other devices get the general selector, which is told whether a record
                // exists.
                if (App.getInstance().kiteInfo.isTowInOne) {
                    activity.openActivity(TwoInOneModeActivity::class.java) {
                        putExtra("modeState", activity.state.name)
                    }
                } else {
                    activity.openActivity(ModeSelectionActivity::class.java) {
                        putExtra("hasRecord", activity.recordItem != null)
                    }
                }
            }

            R.id.tv_next -> activity.nextTutorial()
            R.id.cl_record -> {
                // The click is ignored until a record has loaded. The record is sent as JSON.
                if (activity.recordItem != null) {
                    activity.openActivity(HearingTestResultActivity::class.java) {
                        putExtra("recordJson", Gson().toJson(activity.recordItem))
                        putExtra("source", RouterSource.HOME)
                    }
                }
            }

            R.id.cl_start -> activity.openActivity(HearingTestFragmentActivity::class.java)
            R.id.rl_cancel -> {
                // While an upgrade guide is showing, cancel clears that flag and dismisses the
                // guide. Only otherwise does it skip or exit the tutorial.
                if (activity.showingUpgradeGuide) {
                    activity.showingUpgradeGuide = false
                    activity.hideAppUpgradeGuide()
                    activity.skipAppUpgradeGuide()
                } else {
                    activity.skipOrExitTutorial()
                }
            }

            R.id.btn_refresh -> {
                // Marks the refresh as user-started, so a SystemError that follows can open the
                // error dialog.
                activity.isClickRecord = true
                activity.viewModel.fetchRecord()
            }
        }
    }
}
