/*
 * Defines a closed set of mode-selection updates, so a `when` over them can be exhaustive: one
 * payload-free Normal plus data classes each carrying one switch flag, mode, tone value or
 * connected-device name and type.
 */
package com.welnotix.hearingtest.state

import com.welnotix.hearingtest.ListeningMode
import com.welnotix.hearingtest.ModeState

sealed class ModeSelectionState {
    /**
     * A single shared object with no fields, unlike the data classes below, which compare by
     * value.
     */
    object Normal: ModeSelectionState()
    data class AssistHearingSwitch(val isOn: Boolean): ModeSelectionState()
    data class EarphoneModeAssistHearingSwitch(val isOn: Boolean): ModeSelectionState()
    data class CurrentModel(val state: ModeState): ModeSelectionState()
    data class ListeningModel(val listeningMode: ListeningMode): ModeSelectionState()
    data class ConnectedDevice(val bleName: String, val bluetoothType: Byte): ModeSelectionState()
    data class BluetoothSwitchState(val isBluetoothOn: Boolean): ModeSelectionState()
    data class ToneSwitchState(val value: Int): ModeSelectionState()
    data class OvdOnSwitch(val isOn:Boolean): ModeSelectionState()
}
