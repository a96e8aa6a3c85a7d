/*
 * Collects the OTA view model's action states and moves on to the custom-name check for outcomes
 * that end an update check without updating. An ignored update always proceeds after a short
 * delay. LastVersion and SystemError proceed only while the activity is on top. NetError proceeds
 * only when no OTA dialog is showing.
 */
package com.welnotix.hearingtest.activity

import com.welnotix.hearingtest.state.OTAUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class OtaActionObserver(
    private val activity: MainActivity
) {
    suspend fun observe(scope: CoroutineScope) {
        activity.otaViewModel.actionState.collect { action ->
            when (action) {
                OTAUiState.IgnoreUpdate -> {
                    scope.launch {
                        // The wait runs in a separate coroutine, so collecting is not held up by
                        // it.
                        delay(100)
                        activity.checkCustomName()
                    }
                }

                OTAUiState.LastVersion -> {
                    if (activity.isTopActivity()) {
                        activity.checkCustomName()
                    }
                }

                OTAUiState.NetError -> {
                    if (activity.mOTADialog?.isShowing != true) {
                        activity.checkCustomName()
                    }
                }

                is OTAUiState.SystemError -> {
                    if (activity.isTopActivity()) {
                        activity.checkCustomName()
                    }
                }

                else -> {
                }
            }
        }
    }
}
