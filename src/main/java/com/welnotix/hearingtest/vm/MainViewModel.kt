/*
 * Handles the main screen's Bluetooth device traffic and hearing-profile state, turning queued
 * intents and device replies into MainUiState events and updates to App.instance. Intents sent to
 * actionIntent are collected one at a time and run initData, parseData or fetchRecord. initData
 * queues the query commands whose replies parseData later routes by header byte. The PMF reply
 * (0x40) arrives as numbered packets that build up pmfBean until a short end marker triggers a
 * further request, a save to the local database, or the user-id write. Saved PMF rows are uploaded
 * under a mutex and deleted once an upload succeeds.
 */
package com.welnotix.hearingtest.vm

import android.content.res.Resources
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.ModeState
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.BarParams
import com.welnotix.hearingtest.bean.DurationBean
import com.welnotix.hearingtest.bean.HearingTestParams
import com.welnotix.hearingtest.bean.PmfBean
import com.welnotix.hearingtest.bean.PmfUploadBean
import com.welnotix.hearingtest.bean.RecordItem
import com.welnotix.hearingtest.bean.VolumeBean
import com.welnotix.hearingtest.ble.BleOperation
import com.clj.fastble.BleManager
import com.welnotix.hearingtest.intent.MainIntent
import com.welnotix.hearingtest.jpush.JPushHelper
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.room.AppDatabase
import com.welnotix.hearingtest.state.MainUiState
import com.welnotix.hearingtest.utils.LogD
import com.welnotix.hearingtest.utils.toByteArray
import com.welnotix.hearingtest.utils.toHexString
import com.welnotix.hearingtest.utils.toInt
import com.welnotix.hearingtest.utils.toIntLittleEndian
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.nio.ByteBuffer

class MainViewModel : BaseViewModel() {
    /**
     * A capacity of Int.MAX_VALUE is the unlimited channel, so senders never suspend and intents
     * queue until the collector started in init takes them.
     */
    val actionIntent = Channel<MainIntent>(Int.MAX_VALUE)
    /**
     * With no replay and no buffer, emit waits for current collectors, and a state emitted while
     * nothing collects is lost.
     */
    private val _actionState = MutableSharedFlow<MainUiState>()
    val actionState = _actionState.asSharedFlow()

    init {
        initActionIntent()
    }

    /**
     * Set when the first PMF end marker arrives with durations collected and a follow-up 0x40
     * request is queued; the next end marker saves and clears it.
     */
    private var hasRequest = false
    /**
     * Only ever set to true here, so savePmfData inserts and uploads at most once per ViewModel.
     */
    private var hasSaved = false
    /**
     * Collects durations, audiometry ids and volume across packets; savePmfData serialises it to
     * JSON.
     */
    private var pmfBean = PmfBean()
    /**
     * Stays -1 until the first 0x40 reply fixes it; values of 3 or more double the parsed
     * durations.
     */
    private var pmfVersion = -1
    /**
     * Highest packet index accepted in the current PMF transfer; -1 lets index 0 through and is
     * restored by each end marker.
     */
    private var currentPmfIndex = -1
    /**
     * Keeps overlapping uploadLocalPmfData calls from sending the same stored rows at once.
     */
    private val mutex = Mutex()

    // Read by MainActivity each time its window gains focus.
    /** 2 once the link was dropped for a firmware update (disconnected); the focus checks then stop. */
    var btStateChangedLiveData = 0
    var needRunOTA = false
    var needCheckOTA = false
    /** A hearing record changed elsewhere, so the last one is read again. */
    var recordChanged = false
    /**
     * True whenever BleManager lists at least one connected device.
     */
    val isBindState: Boolean
        get() = !BleManager.getInstance().allConnectedDevice.isNullOrEmpty()

    fun disconnected() {
        btStateChangedLiveData = 2
        BleOperation.instance.disconnect()
    }

    fun getLastHearingRecord(macAddress: String, type: Int) = fetchRecord()
    /**
     * Looks up the record whose id equals caseId and stores it as the current record; a null list
     * or no match stores and emits null.
     */
    fun checkProfileExist(list: List<RecordItem>?, caseId: Int) {
        viewModelScope.launch {
            val ri = list?.find { it.id == caseId }
            App.instance.kiteInfo.recordItem = ri
            _actionState.emit(MainUiState.HearingProfile(ri))
        }
    }



    /**
     * Runs on the IO dispatcher; checkProfileExist then hops back to viewModelScope to emit.
     */
    fun fetchRecord() {
        viewModelScope.launch (Dispatchers.IO){
            // Neutral and login-less builds read records only from the local database and skip the
            // network.
            if (App.instance.isNeutral || App.instance.isLoginLess) {
                val localRecordList = AppDatabase.instance.recordDao.getAll()
                App.instance.apply {
                    hearingProfileCounts=localRecordList.size
                    recordItemList=localRecordList
                }
                checkProfileExist(localRecordList, App.instance.kiteInfo.caseId)
                return@launch
            }
            // The success callback emits GetHearingProfileSuccess before mapping, keeping only
            // entries whose testData converts to a RecordItem; the other two callbacks report
            // failure or the error message.
            apiCall2({Api.get().fetchRecordsPerPage()}, {
                _actionState.emit(MainUiState.GetHearingProfileSuccess)
                val list = it.result?.list?.mapNotNull { item ->
                    item.testData.toRecordItemBean()
                }?.toMutableList()
                // A null list leaves recordItemList and hearingProfileCounts unchanged.
                list?.let { records ->
                    App.instance.apply {
                        hearingProfileCounts = records.size
                        recordItemList = records
                    }
                }

                checkProfileExist(list, App.instance.kiteInfo.caseId)
            }, {
                _actionState.emit(MainUiState.GetHearingProfileFailed)
            }, {
                _actionState.emit(MainUiState.SystemError(it.message))
            })
        }


    }

    //获取测试参数
    private fun getBarParams(barParamsByteArray: ByteArray): BarParams {
        // Reads a bar parameter block: byte 0 band count, byte 2 start level, byte 6 response
        // threshold, byte 7 step, then one 16-bit frequency per band from byte 8; bytes 1, 3, 4
        // and 5 are skipped. Single bytes are read signed.
        val volume = ByteBuffer.wrap(barParamsByteArray)
        try {
            val frequencyNumber = volume.get().toInt()
            volume.get() // level
            // refVal is the level each band starts at; amplitude and interaural are not kept.
            val refVal = volume.get().toInt()
            volume.get()
            volume.get()
            //跳过一个字节
            val responseThreshold = volume.apply { get() }.get().toFloat()
            val step = volume.get().toInt()
            return BarParams(
                barTotal = frequencyNumber,
                defaultVol = refVal,
                currentVol = refVal.toFloat(),
                minVol = responseThreshold,
                stepUp = step,
                stepDown = step,
                freqList = (0 until frequencyNumber).filterIndexed { index, _ -> index < frequencyNumber }
                    .toMutableList().map {
                        // Two bytes low-first, each masked unsigned: 0xE8 then 0x03 gives 1000.
                        volume.get().toInt() and 0xFF or ((volume.get().toInt() and 0xFF) shl 8)
                    }

            )
        } catch (e: Throwable) {
            // A block shorter than its band count implies throws BufferUnderflowException here and
            // yields a default BarParams.
            e.printStackTrace()
            return BarParams()
        }

    }

    /**
     * consumeAsFlow allows a single collector, and intents run in arrival order; other intent
     * types are ignored.
     */
    private fun initActionIntent() {
      viewModelScope.launch {
            actionIntent.consumeAsFlow().collect{intent ->
                when(intent) {
                    is MainIntent.InitData->initData()
                    is MainIntent.ParseData->parseData(intent.header,intent.length,intent.realData)
                    is MainIntent.RequestReportData->fetchRecord()
                    else -> {}
                }
            }
        }
    }


    /**
     * 发送初始的设备查询命令
     */
    fun initData() {

        // Queues the queries whose replies parseData handles under the same header bytes: 0x61,
        // 0x58, 0xd0, 0x40, 0xd6 and 0xf1.
        BleOperation.instance.addCommand(0x61, 0)
        BleOperation.instance.addCommand(0x58, 0)//soft display version
        BleOperation.instance.addCommand(0xd0.toByte(), 0)//volume
        BleOperation.instance.addCommand(0x40.toByte(), 1) //触发同步pmf
        BleOperation.instance.addCommand(0xd6.toByte(), 0)
        BleOperation.instance.addCommand(0xf1.toByte(), 1)
    }

    /**
     * Only these two product types decode multi-byte PMF fields little-endian.
     */
    private fun isCm3Device(): Boolean {
        return App.instance.scanDeviceItem.productType == "ZBC10_L" || App.instance.scanDeviceItem.productType == "ZBC10_R"
    }

    /**
     * The 0x48 reply then records the logged-in account id as lastUserId.
     */
    private fun onPmfSaved() {
        //写入用户id，代表登陆了
        App.instance.userBean?.account?.let { sendUserId(it.id) }
        // Uploads unless the build is both neutral and login-less.
        if (!(App.instance.isNeutral && App.instance.isLoginLess)) {
            uploadLocalPmfData()
        }

    }

    /**
     * 解析PMF数据
     */
    private fun parseAudiometryData(packData: ByteArray) {
        // Each 4-byte group is one id; leftover bytes are ignored, so 10 bytes give 2 ids.
        packData.size.LogD()
        val packNumber = packData.size / 4
        val volume = ByteBuffer.wrap(packData)
        for (i in 0 until packNumber) {
            val id = ByteArray(4)
            volume.get(id)
            // The other devices go through toInt rather than the little-endian reader.
            if (isCm3Device())
                pmfBean.AudiometryIds.add(id.toIntLittleEndian())
            else
                pmfBean.AudiometryIds.add(id.toInt())
        }
        pmfBean.AudiometryIds.toString().LogD()

    }

    /**
     * 解析数据，处理各个命令回调
     */
    fun parseData(header: Byte, length: Byte, realData: ByteArray) {
        // Headers not listed are dropped silently.
        when (header) {
            0x58.toByte() -> {//soft display version
                parseSoftDisplayVersion(realData)

            }
            0x61.toByte() -> parseHearingProfile(realData)
            // 延时后重新检查当前的报告
            0x60.toByte() -> viewModelScope.launch {
                // After a 500 ms wait, the record for the current caseId is looked up again and
                // re-emitted.
                delay(500)
                checkProfileExist(App.instance.recordItemList, App.instance.kiteInfo.caseId)

            }

            0x54.toByte() -> {
                // The byte is read signed.
                App.instance.kiteInfo.batteryLevel = realData[0].toInt()
                viewModelScope.launch {
                    _actionState.emit(MainUiState.BatteryLevel(realData[0].toInt()))
                }

            }
            0x08.toByte() -> {
                viewModelScope.launch {
                    // Codes outside 0 to 8 fall back to HEARING_ASSISTANCE, the same mapping as
                    // updateModeState.
                    val states = when (realData[0].toInt()) {
                        0 -> ModeState.HEARING_ASSISTANCE
                        1 -> ModeState.START_RECONNECT_BLUETOOTH
                        2 -> ModeState.RECONNECTING_BLUETOOTH
                        3 -> ModeState.LAST_CONNECTION_TIMED_OUT
                        4 -> ModeState.PAIR_MODE
                        5 -> ModeState.UNKNOWN
                        6 -> ModeState.RECONNECTING_TIMEOUT
                        7 -> ModeState.BLUETOOTH_EARPHONE
                        8 -> ModeState.PAIR_FAILED
                        else -> {
                            ModeState.HEARING_ASSISTANCE
                        }
                    }
                    _actionState.emit(MainUiState.CurrentModel(states))
                }

            }
            0xd0.toByte() -> {
                // Needs at least two bytes; the first is passed as VolumeBean's first argument and
                // the second as its second.
                pmfBean.Volume = VolumeBean(realData[0].toInt(), realData[1].toInt())

            }
            0x40.toByte() -> {
                // Set once per ViewModel: a positive length wins, otherwise a string comparison
                // picks 3 or 2. Because the comparison is strict, "00:02:00:02:00:02" itself gives
                // 2, unlike calcLife, which uses >=.
                if (pmfVersion == -1) {
                    pmfVersion = if (length > 0) length.toInt() else if (App.instance.kiteInfo.simpleHardwareVersion == "5.1" && App.instance.kiteInfo.softwareVersion > "00:02:00:02:00:02") 3 else 2
                }
                parsePmfData(realData)
            }

            // Reply to sendUserId; the logged-in account id becomes lastUserId, which later
            // decides whether an empty PMF is saved.
            0x48.toByte() -> App.instance.userBean?.account?.let { App.instance.kiteInfo.lastUserId = it.id }
            0xd6.toByte() -> parseTwoInOneStatus(realData)
            0xf1.toByte() -> parseNewTestParams(realData)
            0x1b.toByte() -> {
                // Skips byte 0, then reads the maximum level and the current level, both signed.
                ByteBuffer.wrap(realData).apply {
                    get()//跳过
                    val maxVol = get().toInt()//最大可调节的档位
                    val currentVol = get().toInt() //当前选中的档位
                    viewModelScope.launch {
                        App.instance.kiteInfo.apply {
                            volumeDisplaySupported = true
                            maxHearingVol = maxVol
                            currentHearingVol = currentVol
                        }
                        _actionState.emit(MainUiState.UpdateHearingVol(maxVol, currentVol))
                    }
                    "设备支持手机控制音量，马上读取最大的档位，当前档位，显示到手机上,最大:$maxVol 当前:$currentVol".LogD()
                }
            }
            // The tone is stored without emitting a state.
            0x59.toByte() -> App.instance.kiteInfo.currentTone = realData[0].toInt()
        }
    }

    /**
     * 解析Duration数据
     */
    private fun parseDurationData(packData: ByteArray) {
        packData.size.LogD()
        // Each record is 16 bytes, eight 2-byte values. Non-CM3 payloads carry one extra byte, so
        // 33 bytes give 2 records, and a CM3 payload of 32 bytes also gives 2.
        val packNumber = if (isCm3Device()) {
            packData.size / 16
        } else {
            (packData.size - 1) / 16
        }
        val volume = ByteBuffer.wrap(packData)
        for (i in 0 until packNumber) {
            val a1 = ByteArray(2)
            volume.get(a1)
            val a2 = ByteArray(2)
            volume.get(a2)
            val a3 = ByteArray(2)
            volume.get(a3)
            val a4 = ByteArray(2)
            volume.get(a4)
            val a5 = ByteArray(2)
            volume.get(a5)
            val a6 = ByteArray(2)
            volume.get(a6)
            val a7 = ByteArray(2)
            volume.get(a7)
            val a8 = ByteArray(2)
            volume.get(a8)
            //pmfVersion为3說明是PMF新版本,数据是乘以2的
            val versionRate = if (pmfVersion <= 2) 1 else 2
            // With pmfVersion 3, a raw 120 becomes 240; with 2 or still -1 it stays 120.
            val duration = if (isCm3Device()) {
                DurationBean(
                    a1.toIntLittleEndian() * versionRate,
                    a2.toIntLittleEndian() * versionRate,
                    a3.toIntLittleEndian() * versionRate,
                    a4.toIntLittleEndian() * versionRate,
                    a5.toIntLittleEndian() * versionRate,
                    a6.toIntLittleEndian() * versionRate,
                    a7.toIntLittleEndian() * versionRate,
                    a8.toIntLittleEndian() * versionRate
                )
            } else {
                DurationBean(
                    a1.toInt() * versionRate,
                    a2.toInt() * versionRate,
                    a3.toInt() * versionRate,
                    a4.toInt() * versionRate,
                    a5.toInt() * versionRate,
                    a6.toInt() * versionRate,
                    a7.toInt() * versionRate,
                    a8.toInt() * versionRate
                )
            }
            // Durations accumulate across packets and transfers, because pmfBean is never
            // replaced.
            pmfBean.Duration.add(duration)
        }
    }

    private fun parseHearingProfile(realData: ByteArray) {
        //mac/uniqueID/caseid
        val volume = ByteBuffer.wrap(realData)
        // Layout: 6 bytes MAC, 6 bytes unique id, then a 4-byte case id at offsets 12 to 15; a
        // payload under 16 bytes throws BufferUnderflowException.
        val macAddress = ByteArray(6)
        volume.get(macAddress)
        val uniqueID = ByteArray(6)
        volume.get(uniqueID)
        val caseIdBytes = ByteArray(4)
        volume.get(caseIdBytes)
        // The case id is kept even when no loaded record matches it.
        val caseID = caseIdBytes.toInt()
        App.instance.kiteInfo.caseId = caseID
        checkProfileExist(App.instance.recordItemList,caseID)
    }

    private fun parseNewTestParams(realData: ByteArray) {
        // Parsing starts with a validity byte; any value other than 1 leaves hearingTestParams
        // unchanged.
        val volume = ByteBuffer.wrap(realData)
        //0表示无效数据，一种补偿有效，两种补偿表示有效
        val validFlag = volume.get()
        // After the flag come four single bytes and three skipped bytes, then a length byte and
        // that many bytes of bar parameters.
        if (validFlag == 1.toByte()) {
            val amplitude = volume.get()
            val channel = volume.get()
            val direction = volume.get()
            val min_compensation = volume.get()
            val un_used = ByteArray(3)
            volume.get(un_used)
            // The length is read signed, so a value above 127 would give a negative array size.
            val bar_1_num = volume.get().toInt()
            val bar_param_bytes_1 = ByteArray(bar_1_num)
            volume.get(bar_param_bytes_1)
            val bar_param_1 = getBarParams(bar_param_bytes_1)
            // When the fourth byte is 2, a second block of the same length follows and is read
            // into the same array, which is safe because bar_param_1 has already been built;
            // otherwise both bars share one object.
            val bar_param_2 = if (min_compensation == 2.toByte()) {
                volume.get(bar_param_bytes_1)
                getBarParams(bar_param_bytes_1)
            } else {
                bar_param_1
            }
            // The constructor arguments map the bytes in read order, with channel and direction
            // swapped against their field names.
            App.instance.kiteInfo.hearingTestParams = HearingTestParams(
                testVersion = amplitude,
                fittingVersion = direction,
                wcaVersion = channel,
                channelTotal = min_compensation.toInt(),
                firstBarParams = bar_param_1,
                secondsBarParams = bar_param_2
            )
            App.instance.kiteInfo.hearingTestParams.toString().LogD()
        }
    }

    private fun parsePmfData(data: ByteArray) {
        // Locking on the shared Unit object serialises every caller that also locks on Unit, not
        // just this instance.
        synchronized(Unit) {
            data.toHexString(true).LogD()
            // Data packets carry type at byte 1, packet count at byte 2 and index at byte 3, with
            // the payload from byte 4; byte 0 is not read.
            if (data.size > 3) {
                val dataType = data[1]
                val packSum = data[2]
                val packIndex = data[3]
                val packData = data.copyOfRange(4, data.size)
                if (dataType == 0x01.toByte()) {//duration
                    // Repeated or older indexes are not parsed again, so indexes 0, 1, 1, 2 add
                    // three packets; one counter serves both packet types.
                    if (currentPmfIndex < packIndex) {
                        currentPmfIndex = packIndex.toInt()
                        parseDurationData(packData)
                    }
                } else {
                    if (currentPmfIndex < packIndex) {
                        currentPmfIndex = packIndex.toInt()
                        parseAudiometryData(packData)
                    }
                }
                // Every data packet is acknowledged, repeats included.
                sendPmfAckCommand(dataType, packSum, packIndex, 0)
            } else {
                // A packet of three bytes or fewer ends a transfer and resets the index so the
                // next one starts from 0.
                currentPmfIndex = -1
                // On the first end marker, collected durations lead to another 0x40 request.
                // Without durations, the data is saved only when lastUserId is 0; otherwise the
                // user id is written and stored rows are uploaded without saving.
                if (!hasRequest) {
                    if (pmfBean.Duration.size > 0) {
                        BleOperation.instance.addCommand(0x40.toByte(), 0)
                        hasRequest = true
                    } else {
                        if (App.instance.kiteInfo.lastUserId == 0) {
                            savePmfData()
                        } else {
                            onPmfSaved()
                        }
                    }
                } else {
                    // The end of the follow-up transfer always saves and re-arms the first-marker
                    // branch.
                    savePmfData()
                    hasRequest = false
                }

            }
        }

    }

    private fun parseSoftDisplayVersion(realData: ByteArray) {
        // Exactly 6 bytes become three unsigned 16-bit values, low byte first: 01 00 02 00 0A 00
        // gives "1.2.10". Other sizes are ignored.
        if (realData.size == 6) {
            val list = ((0 until realData.size step 2).map { index ->  realData[index].toInt()  and 0xFF  or ((realData[index + 1].toInt() and 0xFF) shl 8)  }).joinToString(".")
            list.LogD()
            App.instance.kiteInfo.displaySoftwareVersion = list
        }
    }

    private fun parseTwoInOneStatus(realData: ByteArray) {
        // Byte 1 is read only when byte 0 is 1.
        val switchState = realData[0] == 0x01.toByte()
        viewModelScope.launch {
            _actionState.emit(MainUiState.BluetoothSwitchState(switchState))
            if (switchState) { //当前是打开的，再去读当前的状态
                updateModeState(realData[1])
            }
        }
    }

    private fun savePmfData() {
        // Runs on viewModelScope, so it is called from parsePmfData without blocking the packet
        // lock.
        viewModelScope.launch {
            // Neutral builds only write user id 0 to the device and store nothing.
            if (App.instance.isNeutral) {
                "Neutral帮靴子的1 mac写入0".LogD()
                sendUserId(0)
            } else {
                // Product-test and login-less builds also write id 0, then ask the UI to check for
                // an upgrade.
                if (App.instance.isProductTest || App.instance.isLoginLess) {
                    "产测版帮靴子的2 mac写入0".LogD()
                    sendUserId(0)
                    viewModelScope.launch {
                        _actionState.emit(MainUiState.CheckUpgrade)
                    }
                } else if (!hasSaved) {
                    // Set before the insert, so a second end marker while this coroutine runs
                    // cannot insert again.
                    hasSaved = true
                    pmfBean.version = pmfVersion
                    pmfBean.userId = App.instance.kiteInfo.lastUserId
                    pmfBean.fwVersion = App.instance.kiteInfo.simpleSoftwareVersion
                    pmfBean.hardwareVersion = App.instance.kiteInfo.simpleHardwareVersion
                    pmfBean.jpushId = JPushHelper.getRegistrationID(App.instance)
                    // Stored rows are keyed by lastUserId and the device MAC, with the whole
                    // pmfBean as JSON.
                    val uploadBean = PmfUploadBean(
                        RecordId = App.instance.kiteInfo.lastUserId.toString(),
                        DeviceId = App.instance.kiteInfo.macAddress,
                        PMFData = Gson().toJson(pmfBean)
                    )
                    // The row stays until uploadLocalPmfData gets a successful response for it.
                    AppDatabase.instance.pmfDataDao.insert(uploadBean)
                    onPmfSaved()
                }

            }
        }

    }

    private fun sendPmfAckCommand(subCmd: Byte, packSum: Byte, packIndex: Byte, status: Byte) {
        // The acknowledgement repeats the packet's type, count and index with status 0.
        val command = byteArrayOf(subCmd, packSum, packIndex, status)
        BleOperation.instance.addCommand(0x40.toByte(), command, true, true)

    }

    private fun sendUserId(id: Int) {
        "写$id".LogD()
        // The id is encoded by toByteArray; its byte order is set there.
        val cmdData = id.toByteArray()
        BleOperation.instance.addCommand(0x48, cmdData)
    }

    private fun updateModeState(b: Byte) {
        viewModelScope.launch {
            // Codes outside 0 to 8 fall back to HEARING_ASSISTANCE.
            val states = when (b.toInt()) {

                0 -> ModeState.HEARING_ASSISTANCE
                1 -> ModeState.START_RECONNECT_BLUETOOTH
                2 -> ModeState.RECONNECTING_BLUETOOTH
                3 -> ModeState.LAST_CONNECTION_TIMED_OUT
                4 -> ModeState.PAIR_MODE
                5 -> ModeState.UNKNOWN
                6 -> ModeState.RECONNECTING_TIMEOUT
                7 -> ModeState.BLUETOOTH_EARPHONE
                8 -> ModeState.PAIR_FAILED
                else -> {
                    ModeState.HEARING_ASSISTANCE
                }
            }
            _actionState.emit(MainUiState.CurrentModel(states))
        }

    }

    fun calcLife(resources: Resources, batteryLevel: Int): String {
        // 硬件版本5.1且软件版本不低于00:02:00:02:00:02时续航15小时，否则9小时；
        App.instance.kiteInfo.apply {
            // Full battery life is chosen once and cached in kiteInfo; later version changes do
            // not alter a positive value.
            if (batteryLife <= 0) {
                batteryLife = if (simpleHardwareVersion == "5.1" && softwareVersion >= "00:02:00:02:00:02") 15 else 9
            }
            // Integer seconds: 9 h at 50 % gives 9·3600·50/100 = 16200 s, that is 4 h 30 min; a
            // negative level is clamped to 0 h 0 min.
            val total = (batteryLife * 60 * 60 * batteryLevel / 100)
            val BatteryHour = (total / 60 / 60).coerceAtLeast(0)
            val BatteryMin = ((total - BatteryHour * 60 * 60) / 60).coerceAtLeast(0)
            return resources.getString(R.string.BatteryLife, BatteryHour, BatteryMin)
        }

    }

    override fun onCleared() {
        "onClear".LogD(MainViewModel::class.java.simpleName)
    }

    fun uploadLocalPmfData() {
        viewModelScope.launch {
                // Reads every stored row and uploads them one after another.
                mutex.withLock {
                val appClass="${App::class.java.simpleName}_"
                appClass.LogD(timeMark = "1")
                val queryList =  AppDatabase.instance.pmfDataDao.getAll()
                for (i in 0 until queryList.size) {
                    apiCall2({Api.get().uploadPMFData(queryList[i])}, {
                        appClass.LogD(timeMark = "3-$i ${queryList.size}")
                        // Only a successful upload deletes its row; empty failure and error
                        // callbacks keep it for a later call.
                        AppDatabase.instance.pmfDataDao.delete(arrayOf(queryList[i]))
                    }, {
                    }, {
                    })
                    // Waits three seconds after each row before sending the next.
                    delay(3000)
                }
            }
        }
    }

}
