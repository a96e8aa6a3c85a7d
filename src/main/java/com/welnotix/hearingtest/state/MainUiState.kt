/*
 * Sealed hierarchy of main screen states covering battery, Bluetooth, mode, product image, upgrade
 * check, hearing profile and volume; states with payloads are data classes, the rest singletons.
 */
package com.welnotix.hearingtest.state

import com.welnotix.hearingtest.ModeState
import com.welnotix.hearingtest.bean.RecordItem

sealed class MainUiState{
    data class BatteryLevel(val level: Int) : MainUiState()
    data class BluetoothSwitchState(val isBluetoothOn: Boolean) : MainUiState()
    data class SystemError(val errorMsg: String?) : MainUiState()
    data class CurrentModel(val state: ModeState) : MainUiState()
    data class ProductImage(val imageRid: Int) : MainUiState()

    object SnParseError : MainUiState()
    object CheckUpgrade : MainUiState()

    object GetHearingProfileSuccess : MainUiState()
    object GetHearingProfileFailed : MainUiState()

    /**
     * recordItem is nullable, so consumers must handle a profile state with no record.
     */
    data class HearingProfile(val recordItem: RecordItem?) : MainUiState()

    data class UpdateHearingVol(val maxVol:Int,val currentVol:Int):MainUiState()
}
