/*
 * Turns user intents into BLE commands and device replies into UI state events for choosing the
 * listening mode and the device mode. Intents sent to actionIntent are read in arrival order by
 * one coroutine started in init. Most intents queue a command through BleOperation, while
 * ParseData hands a header byte and payload to parseData. parseData picks a parser by the same
 * header byte that the matching request was sent with, and each parser emits one or more
 * ModeSelectionState values on actionState. Some replies trigger a follow-up request, such as the
 * device-info query in earphone mode, whose answer arrives again through ParseData.
 */
package com.welnotix.hearingtest.vm

import androidx.lifecycle.viewModelScope
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.ListeningMode
import com.welnotix.hearingtest.ModeState
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.intent.ModelSettingIntent
import com.welnotix.hearingtest.state.ModeSelectionState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for the listening mode and device mode selection
 */
class ModeSelectionModel : BaseViewModel() {
    /**
     * The unlimited buffer means sending never waits for capacity, and consumeAsFlow allows a
     * single collector, which is the one started in init.
     */
    val actionIntent = Channel<ModelSettingIntent>(Channel.UNLIMITED)
    /**
     * No replay and no buffer, so emit waits until every current collector has taken the value,
     * and a state emitted while nobody collects is lost.
     */
    private val _actionState = MutableSharedFlow<ModeSelectionState>()
    val actionState = _actionState.asSharedFlow()
    
    /**
     * Collection has to start at construction; intents sent before it begins wait in the unlimited
     * channel.
     */
    init {
        // Interaction Module
        initActionIntent()
    }
    /* Get Algorithm Settings */
    internal fun getAlgorithmState() {
        // The reply comes back under the same header and is decoded by parseAlgorithmState.
        BleOperation.getInstance().addCommand(0x37.toByte(), 0.toByte())
    }
    /* Get connected device information */
    private fun getDeviceMajor(){
        // The reply comes back under the same header and is decoded by parseDeviceMajor.
        BleOperation.getInstance().addCommand(0xd1.toByte(), 0.toByte())
    }
    
    /* Interaction Modules */
    private fun initActionIntent() {
        viewModelScope.launch {
            actionIntent.consumeAsFlow().collect {
                when (it) {
                    is ModelSettingIntent.GetAlgorithmStateIntent -> {
                        getAlgorithmState()
                    }

                    is ModelSettingIntent.ParseData -> {
                        // Decoding runs on this collector's coroutine, but each parser emits its
                        // states from a coroutine it launches itself.
                        parseData(it.header, it.realData)
                    }

                    is ModelSettingIntent.OvdIntent    -> {
                        toggleOvd(it.isOn)
                    }

                    is ModelSettingIntent.SwitchModelIntent    -> {
                        switchMode(it.model)
                    }

                    is ModelSettingIntent.AssistHearingIntent -> {
                        // Switch Auxiliary Hearing
                        toggleAssistHearing(it.isOn)
                    }

                    is ModelSettingIntent.EarphoneModeAssistHearing -> {
                        // Switch Auxiliary Hearing in BT mode
                        toggleEarphoneModeAssistHearing(it.isOn)
                    }

                    is ModelSettingIntent.SwitchListeningModeIntent -> {
                        // Switching modes
                        setListeningMode(it.listeningMode)
                    }

                    is ModelSettingIntent.GetModeStatusIntent -> {
                        // Access to 2-in-1 operational status
                        BleOperation.getInstance()
                            .addCommand(0xd6.toByte(), 0.toByte())
                    }
                    is ModelSettingIntent.SetTone -> {
                        // The device's answer under this header is decoded by parseToneData.
                        BleOperation.getInstance()
                            .addCommand(0x59.toByte(), it.value.toByte())
                    }

                }
            }
        }
    }

    /**
     * Payload layout: byte 0 is assist hearing (any non-zero value is on), byte 1 is listening
     * mode (0 is ENVIRONMENT), byte 2 is device mode (only 1 is earphone), and bytes 3 and 4 are
     * OVD and earphone-mode assist hearing (only 1 is on). A payload shorter than five bytes
     * throws here and is caught, so nothing is emitted.
     */
    private fun parseAlgorithmState(realData: ByteArray) {
        try {
            val isAssistHearingOn = realData[0].toInt()!=0
            val listeningModeOn = realData[1].toInt() == 0
            // earphone mode
            val modelStateOn = realData[2].toInt() == 1
            val isOvdOn = realData[3].toInt() == 1
            val isEarphoneModeAssistHearingOn = realData[4].toInt() == 1
            val listeningMode = if (listeningModeOn) {
                ListeningMode.ENVIRONMENT
            } else {
                ListeningMode.FOCUS
            }
            val currentMode = if (modelStateOn) {
                ModeState.BLUETOOTH_EARPHONE
            } else {
                ModeState.HEARING_ASSISTANCE
            }
            // In earphone mode the connected device's info is also requested, and its reply
            // arrives later through parseData.
            if(currentMode == ModeState.BLUETOOTH_EARPHONE){
                getDeviceMajor()
            }
            // Example: payload 01 00 01 00 01 on a device without isTowInOne emits
            // CurrentModel(BLUETOOTH_EARPHONE), assist hearing on, ENVIRONMENT, OVD off, earphone
            // assist on, and then Normal.
            viewModelScope.launch {
                // When isTowInOne is set, CurrentModel is left to parseTwoInOneStatus, which
                // switchMode and GetModeStatusIntent request.
                if (!App.instance.kiteInfo.isTowInOne) {
                    _actionState.emit(ModeSelectionState.CurrentModel(currentMode))
                }
                _actionState.emit(ModeSelectionState.AssistHearingSwitch(isAssistHearingOn))
                _actionState.emit(ModeSelectionState.ListeningModel(listeningMode))
                _actionState.emit(ModeSelectionState.OvdOnSwitch(isOvdOn))
                _actionState.emit(ModeSelectionState.EarphoneModeAssistHearingSwitch(isEarphoneModeAssistHearingOn))
                _actionState.emit(ModeSelectionState.Normal)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun parseAssistHearingData(realData: ByteArray) {
        viewModelScope.launch {
            // Any non-zero first byte counts as on, whereas the OVD parser accepts only 1.
            _actionState.emit(ModeSelectionState.AssistHearingSwitch(realData[0].toInt()!=0))
        }
    }

    private fun parseEarphoneModeAssistHearingData(realData: ByteArray) {
    }

    internal fun parseData(header: Byte, realData: ByteArray) {
        // Headers not listed here fall through and have no effect.
        when (header) {
            0x37.toByte() -> {
                // Algorithm Settings
                parseAlgorithmState(realData)
            }

            0x06.toByte() -> {
                // Switching modes
                parseListeningModeData(realData)
            }

            0x00.toByte() -> {
                // Switch Auxiliary Hearing
                parseAssistHearingData(realData)
            }

            0x13.toByte() -> {
                // Switch OVD
                parseOvdData(realData)
            }

            // The work-mode byte is mapped to a ModeState by the table in updateModeState.
            0x08.toByte() -> {
                // parse work mode
                updateModeState(realData[0])
            }

            0x1A.toByte() -> {
                // Switch Auxiliary Hearing in BT mode
                parseEarphoneModeAssistHearingData(realData)
            }
            0xd1.toByte() -> {
                parseDeviceMajor(realData)
            }

            0xd6.toByte() ->{
                //parse 2 - in - 1 working status
                parseTwoInOneStatus(realData)
            }
            0x59.toByte() -> {
                parseToneData(realData)
            }
        }
    }

    private fun parseDeviceMajor(realData: ByteArray) {
        // The name field runs from index 9 through 56, so payloads shorter than 57 bytes are
        // dropped without emitting anything.
        if( realData.size < 9 + 48){
            return
        }
        // Byte 7 is passed on unchanged as the device type.
        val type  = realData[7]
        // 48-byte device name starting at index 9, trailing zero bytes trimmed
        val nameBytes = realData.copyOfRange(9, 9 + 48)
        // Example: name bytes 'A', 'B', 0, 0 and so on give last = 1 and the name "AB"; if no byte
        // is non-zero, the whole field is kept.
        val last = nameBytes.indexOfLast {it.toInt() != 0}
        val nameArray = if (last >= 0) nameBytes.copyOfRange(0,last+1) else nameBytes
        val deviceName = String(nameArray, Charsets.UTF_8)
        viewModelScope.launch {
            _actionState.emit(ModeSelectionState.ConnectedDevice(deviceName,type))
        }
    }

    private fun parseListeningModeData(realData: ByteArray) {
        // 0 means ENVIRONMENT and any other value FOCUS, which matches setListeningMode sending
        // either 0 or 2.
        val listeningOn = realData[0].toInt()==0
        val listeningMode = if (listeningOn) ListeningMode.ENVIRONMENT else ListeningMode.FOCUS
        viewModelScope.launch {
            _actionState.emit(ModeSelectionState.ListeningModel(listeningMode))
        }
    }

    private fun parseOvdData(realData: ByteArray) {
        viewModelScope.launch {
            // Only exactly 1 counts as on.
            _actionState.emit(ModeSelectionState.OvdOnSwitch(realData[0].toInt() == 1))
        }
    }

    private fun parseToneData(realData: ByteArray) {
        viewModelScope.launch {
            // The signed byte is widened to Int, so values above 0x7F arrive as negative numbers.
            _actionState.emit(ModeSelectionState.ToneSwitchState(realData[0].toInt()))
        }
    }

    private fun parseTwoInOneStatus(realData: ByteArray){
        // Byte 1 holds the work mode and is read only when byte 0 is 1, so a one-byte payload is
        // enough when Bluetooth is off.
        val isBluetoothOn = realData[0].toInt() == 1
        viewModelScope.launch {
            _actionState.emit(ModeSelectionState.BluetoothSwitchState(isBluetoothOn))
            if(isBluetoothOn){
                updateModeState(realData[1])
            }
        }
    }

    /* ListeningMode */
    internal fun setListeningMode(listeningMode: ListeningMode) {
        if (listeningMode == ListeningMode.ENVIRONMENT) {
            // ENVIRONMENT is sent as 0 and FOCUS as 2; parseListeningModeData reads 0 back as
            // ENVIRONMENT and anything else as FOCUS.
            BleOperation.getInstance().addCommand(0x06.toByte(), 0, false)
        } else {
            BleOperation.getInstance().addCommand(0x06.toByte(), 2, false)
        }
    }
    /* Switch Device Status (Auxiliary Hearing/Earphones) */
    internal fun switchMode( mode: ModeState) {
        // Only BLUETOOTH_EARPHONE maps to 1; every other ModeState, including the reconnecting and
        // pairing states, sends 0.
        val index = if(mode == ModeState.BLUETOOTH_EARPHONE){
            1
        }else{
            0
        }
        BleOperation.getInstance().addCommand(0x08.toByte(), index.toByte())
        // Devices with isTowInOne also get a status request, so the new mode is reported through
        // parseTwoInOneStatus.
        if(App.instance.kiteInfo.isTowInOne){
            BleOperation.getInstance().addCommand(0xd6.toByte(), 0.toByte())
        }
    }
    /* Switch Auxiliary Hearing*/
    internal fun toggleAssistHearing( isChecked: Boolean) {
        val index = if (isChecked) 1 else 0
        // The device's answer under this header is read back by parseAssistHearingData.
        BleOperation.getInstance()
            .addCommand(0x00.toByte(), index.toByte(),false)

    }
    /* Switch Auxiliary Hearing Model*/
    internal fun toggleEarphoneModeAssistHearing( isChecked: Boolean) {
        val index = if (isChecked) 1 else 0
        // Replies under this header are routed to parseEarphoneModeAssistHearingData.
        BleOperation.getInstance()
            .addCommand(0x1A.toByte(), index.toByte(),false)
    }
    /* Switch ovd*/
    internal fun toggleOvd( isChecked: Boolean) {
        val index = if (isChecked) 1 else 0
        // The device's answer under this header is read back by parseOvdData.
        BleOperation.getInstance()
            .addCommand(0x13.toByte(), index.toByte(),false)
    }
    /* Update Model State*/
    private fun updateModeState( byte: Byte) {
        viewModelScope.launch {
            // Maps the device's work-mode code to a ModeState; codes outside 0 to 8, including
            // negative bytes, fall back to HEARING_ASSISTANCE, the same as 0.
            val modeSelectionState = when (byte.toInt()) {
                0 -> ModeSelectionState.CurrentModel(ModeState.HEARING_ASSISTANCE) //Auxiliary listening mode
                1 -> ModeSelectionState.CurrentModel(ModeState.START_RECONNECT_BLUETOOTH) //Bluetooth reconnection start
                2 -> ModeSelectionState.CurrentModel(ModeState.RECONNECTING_BLUETOOTH) //Bluetooth connection is in progress
                3 ->ModeSelectionState.CurrentModel(ModeState.LAST_CONNECTION_TIMED_OUT) //Bluetooth last connection timeout
                4 -> ModeSelectionState.CurrentModel(ModeState.PAIR_MODE)// Bluetooth pair mode
                5 -> ModeSelectionState.CurrentModel(ModeState.UNKNOWN) //unknown
                6 -> ModeSelectionState.CurrentModel(ModeState.RECONNECTING_TIMEOUT) //Bluetooth reconnection timeout, reconnection failed
                7 -> {
                    // Only devices without isTowInOne request device info here, and the request is
                    // queued at the moment this branch is evaluated.
                    if(!App.instance.kiteInfo.isTowInOne){
                        getDeviceMajor()
                    }
                    ModeSelectionState.CurrentModel(ModeState.BLUETOOTH_EARPHONE) //Bluetooth Connected
                }
                8 -> ModeSelectionState.CurrentModel(ModeState.PAIR_FAILED) //pair FAILED
                else -> ModeSelectionState.CurrentModel(ModeState.HEARING_ASSISTANCE) //Auxiliary listening mode
            }
            _actionState.emit(modeSelectionState)
            // Normal follows every CurrentModel, the same as at the end of parseAlgorithmState.
            _actionState.emit(ModeSelectionState.Normal)
        }
    }
}
