/*
 * Collects UI states and passes only CurrentModel's mode state to the activity, ignoring every
 * other state.
 */
package com.welnotix.hearingtest.activity

import com.welnotix.hearingtest.state.MainUiState
import kotlinx.coroutines.flow.FlowCollector

internal class CurrentModeCollector(
    private val activity: MainActivity
) : FlowCollector<MainUiState> {
    override suspend fun emit(state: MainUiState) {
        if (state is MainUiState.CurrentModel) {
            state.apply {
                // this.state is CurrentModel's own property, not the emit parameter of the same
                // name.
                activity.updateModeState(this.state)
            }
        }
    }
}
