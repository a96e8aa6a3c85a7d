/*
 * Defines a closed set of firmware-update UI outcomes: four payload-free singletons plus states
 * carrying a nullable error message, a nullable firmware bean, or a loading flag.
 */
package com.welnotix.hearingtest.state

import com.welnotix.hearingtest.bean.FirmwareVersionBean

sealed class OTAUiState {
    data object NetError : OTAUiState()
    data object AuthInvalid : OTAUiState()
    data object LastVersion : OTAUiState()
    data object IgnoreUpdate : OTAUiState()
    data class SystemError(val errorMsg: String?) : OTAUiState()
    data class NewVersion(val firmwareVersionBean: FirmwareVersionBean?) : OTAUiState()
    data class Loading(val show: Boolean) : OTAUiState()
}
