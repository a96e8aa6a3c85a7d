/*
 * Sealed mode-setting requests: parse incoming frames, query mode and algorithm state, switch the
 * mode or listening mode, toggle features on or off, and set a tone value.
 */
package com.welnotix.hearingtest.intent

import com.welnotix.hearingtest.ListeningMode
import com.welnotix.hearingtest.ModeState

sealed class ModelSettingIntent {
    data class ParseData(val header: Byte, val realData: ByteArray) : ModelSettingIntent()


    object GetModeStatusIntent : ModelSettingIntent()

    data class SwitchModelIntent(val model: ModeState) : ModelSettingIntent()

    /**
     * OvdIntent, EarphoneModeAssistHearing and AssistHearingIntent each carry only an on/off flag.
     */
    data class OvdIntent(val isOn: Boolean) : ModelSettingIntent()

    data class EarphoneModeAssistHearing(val isOn: Boolean) : ModelSettingIntent()

    data class AssistHearingIntent(val isOn: Boolean) : ModelSettingIntent()

    data class SwitchListeningModeIntent(val listeningMode: ListeningMode) : ModelSettingIntent()

    data class SetTone(val value: Int) : ModelSettingIntent()

    object GetAlgorithmStateIntent : ModelSettingIntent()

}
