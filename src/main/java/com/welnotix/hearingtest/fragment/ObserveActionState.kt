/*
 * Collects the view model's action states for the hearing-test fragment and turns each one into UI
 * work. During a test it updates the per-ear maps and the bar chart, and it shows hint bubbles
 * when the volume is at its maximum or minimum. After the test it opens the edit dialog, sends the
 * saved record to the device or asks first, and opens the result screen. It shares fragment state
 * with other handlers: hasCompletedTest, isTesting, processing and clickCounts. Once TestCompleted
 * arrives, later UpdateDB states are ignored.
 */
package com.welnotix.hearingtest.fragment

import android.view.ViewGroup
import com.google.gson.Gson
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.EarStatus
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.RouterSource
import com.welnotix.hearingtest.activity.HearingTestResultActivity
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.ble.SendProfileHelper
import com.welnotix.hearingtest.state.TestFragmentState
import com.welnotix.hearingtest.utils.openActivity

internal suspend fun HearingTestFragment.observeActionState(
) {
    viewModel.actionState.collect {
        when (it) {
            is TestFragmentState.UpdateDB -> {
                // return@collect skips only this emission, so the flow keeps being collected after
                // the test completes.
                if (hasCompletedTest) return@collect
                //正在檢測
                isTesting = true
                val map = if (it.channelFreqDB.isLeft) leftMap else rightMap
                val currentFreqIndex = it.channelFreqDB.freqIndex
                val size = map.size
                // The map's keys are used as frequency positions, so the last stored value sits at
                // size - 1; when that key is missing, as on an empty map (key -1), the new dbValue
                // is used instead.
                val beforeLastDbValue = map[size - 1] ?: it.channelFreqDB.dbValue
                // If this frequency was already reached, the last entry is dropped so it can be
                // recorded again; for example, with size 3 and index 2, key 2 is removed.
                if (size > currentFreqIndex) {
                    map.remove(size - 1)
                }
                val dataSets = binding.barLayout.barChart.data.dataSets
                // A left-ear update removes the right-ear data set from the chart, if it exists.
                if (it.channelFreqDB.isLeft && dataSets.size > rightDataSetIndex) {
                    dataSets.removeAt(rightDataSetIndex)
                }
                // In two-ear mode, the view switches when the update belongs to the ear that is
                // not currently shown.
                if (earStatus == EarStatus.BOTH && mIsLeft != it.channelFreqDB.isLeft) {
                    switchEar(it.channelFreqDB.isLeft)
                }
                updateBarValue(it.channelFreqDB)
                updateIndexAndFrequency(map.size)
                addAnimateBar(currentFreqIndex, beforeLastDbValue)
                processing = false
            }
            is TestFragmentState.MaxVolume -> {
                // The first two max-volume states show a bubble (clickCounts 0→1, then 1→2), and
                // every later one shows the dialog.
                if (clickCounts < 2) {
                    clickCounts++
                    mActivity.showBubbleWindows(
                        getString(R.string.can_not_hearing), R.drawable.ic_frown,
                        dismissDelayTime = 800
                    )
                } else {
                    showMaxVolumeDlg()
                }
                processing = false
            }
            is TestFragmentState.MinVolume -> {
                mActivity.showBubbleWindows(
                    getString(R.string.turn_higher_tips), R.drawable.ic_frown, dismissDelayTime = 800
                )
                processing = false
            }
            is TestFragmentState.TestCompleted -> {
                // This is set first, so any UpdateDB that arrives afterwards is ignored by the
                // check at the top.
                hasCompletedTest = true
                timer?.cancel()
                binding.tvStartDetection.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.tvStartDetection.text = getString(R.string.start_detection)
                showEditDialog()
            }
            is TestFragmentState.SaveSucceed -> {

                dismissWaitBubble()
                it.recordItem?.let { record ->

                    if (App.instance.kiteInfo.caseId != 0) {
                        mActivity.showConfirmSendResultDlg(object : BaseDialogActivity.SimpleDialogBtnClickListener(){
                            override fun onPositiveClick() {
                                super.onPositiveClick()
                                SendProfileHelper.sendProfileToDevice(hearingTestParams.fittingVersion.toInt(), record)
                            }

                            override fun onNegativeClick() {
                                super.onNegativeClick()
                                mActivity.openActivity(HearingTestResultActivity::class.java){
                                    putExtra("source", RouterSource.TESTED_AND_UNSENT)
                                    putExtra("recordJson", Gson().toJson(it.recordItem))
                                }
                                mActivity.finish()
                            }
                        })
                    } else {
                        SendProfileHelper.sendProfileToDevice(hearingTestParams.fittingVersion.toInt(), record)
                    }
                }
            }
            is TestFragmentState.SendToDeviceSucceed -> {
                // After a successful send, the result screen gets the record as JSON and this
                // activity finishes.
                mActivity.openActivity(HearingTestResultActivity::class.java){
                    putExtra("recordJson", Gson().toJson(it.recordItem))
                    putExtra("source", RouterSource.TESTED_AND_SENT)
                }
                mActivity.finish()
            }
            is TestFragmentState.NoNetwork -> {
                dismissWaitBubble()
                mActivity.showNoNetworkDialog()
            }
            is TestFragmentState.ServerError -> {
                dismissWaitBubble()
                mActivity.showServerErrorDialog()
            }
            is TestFragmentState.Loading -> {
                // The same state both shows and hides the wait bubble.
                if (it.showLoading) {
                    mActivity.showBubbleWindows(getString(R.string.global_please_wait))
                } else {
                    dismissWaitBubble()
                }
            }
        }
    }
}
