/*
 * Applies each MainUiState to the activity. Battery, hearing record, Bluetooth switch and volume
 * states go to matching activity methods. Error handling depends on isClickRecord, which is set
 * when refresh is tapped. A SystemError shows the error layout if it is hidden. It opens a dialog
 * only when the layout is already visible and the refresh came from a tap. SystemError, fetch
 * success and fetch failure each reset isClickRecord.
 */
package com.welnotix.hearingtest.activity

import android.content.DialogInterface
import android.view.View
import com.welnotix.hearingtest.state.MainUiState
import kotlinx.coroutines.flow.FlowCollector

internal class MainStateCollector(
    private val activity: MainActivity
) : FlowCollector<MainUiState> {

    override suspend fun emit(state: MainUiState) {
        if (state is MainUiState.BatteryLevel) {
            state.apply {
                activity.updateBatteryStatus(level)
            }
        } else if (state is MainUiState.HearingProfile) {
            state.apply {
                activity.recordItem = recordItem
                activity.updateRecordLayout(recordItem)
            }
        } else if (state is MainUiState.BluetoothSwitchState) {
            state.apply {
                activity.switchTwoInOne(isBluetoothOn)
            }
        } else if (state is MainUiState.UpdateHearingVol) {
            state.apply {
                activity.updateVolume(currentVol, maxVol)
            }
        } else if (state is MainUiState.SystemError) {
            // Example: the first SystemError only makes the layout visible. A later one, after a
            // refresh tap, shows the dialog.
            if (activity.binding.layoutSystemError.visibility == View.VISIBLE) {
                synchronized(Unit) {
                    // isSystemErrorDlgShowing keeps a second dialog from opening. The dialog
                    // callback clears it.
                    if (activity.isClickRecord && !activity.isSystemErrorDlgShowing) {
                        activity.showServerErrorDialog { dialog ->
                            dismissSystemErrorDialog(activity, dialog)
                        }
                        activity.isSystemErrorDlgShowing = true
                    }
                }
            } else {
                activity.binding.layoutSystemError.visibility = View.VISIBLE
            }
            activity.isClickRecord = false
        } else if (state is MainUiState.GetHearingProfileSuccess) {
            activity.isClickRecord = false
            activity.binding.layoutSystemError.visibility = View.GONE
        } else if (state is MainUiState.GetHearingProfileFailed) {
            activity.isClickRecord = false
        }
    }

    companion object {
        private fun dismissSystemErrorDialog(activity: MainActivity, _dialog: DialogInterface) {
            activity.isSystemErrorDlgShowing = false
        }
    }
}
