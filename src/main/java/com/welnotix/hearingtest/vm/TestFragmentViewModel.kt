/*
 * Runs a hearing test on a BLE device and reports its progress to the view through actionState.
 * Intents are sent on actionIntent and handled one at a time, in order, by the collector started
 * in init. Each user response becomes a device command: a sub-command wrapped under header -15
 * when testVersion is 1, or a bare header otherwise. The device's replies come back as ParseData
 * intents and replace channelFreqDB, which the next response then reads to pick the bar, ear and
 * volume. Saving a result either writes it to the local database or uploads it through Api, then
 * appends it to App.instance.recordItemList.
 */
package com.welnotix.hearingtest.vm

import android.database.sqlite.SQLiteConstraintException
import android.graphics.drawable.Drawable
import androidx.lifecycle.viewModelScope
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.EarStatus
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.ChannelFreqDB
import com.welnotix.hearingtest.bean.HearingTestParams
import com.welnotix.hearingtest.bean.RecordItem
import com.welnotix.hearingtest.bean.TestData
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.ble.SendProfileHelper
import com.welnotix.hearingtest.intent.HearingTestIntent
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.room.AppDatabase
import com.welnotix.hearingtest.state.TestFragmentState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class TestFragmentViewModel : BaseViewModel() {

    /**
     * Because the channel is unlimited, send never suspends, and the only consumer is the single
     * consumeAsFlow collector in initActionIntent.
     */
    val actionIntent = Channel<HearingTestIntent>(Channel.UNLIMITED)
    /**
     * Built with no replay and no extra buffer, so a state emitted while nothing collects
     * actionState is dropped.
     */
    private val _actionState = MutableSharedFlow<TestFragmentState>()
    val actionState: SharedFlow<TestFragmentState> = _actionState.asSharedFlow()

    var recordItem: RecordItem? = null
    /**
     * Holds the bar, ear and dB from the device's last reply; each reply replaces it rather than
     * changing it in place.
     */
    var channelFreqDB = ChannelFreqDB()
    lateinit var drawable: Drawable
    var earStatus = EarStatus.BOTH
    /**
     * Set true by a header-32 reply or a sub-command-3 reply; until then canHear, cannotHear and
     * canBarelyHear return at once.
     */
    private var testFullStarted = false

    /**
     * Taken from App.instance.kiteInfo when the ViewModel is created.
     */
    private var hearingTestParams: HearingTestParams =
        App.instance.kiteInfo.hearingTestParams

    /**
     * Evaluated on every access, so it switches to the right ear's parameters as soon as a reply
     * sets channelFreqDB.isLeft to false.
     */
    private val currentBarParams get() = if (channelFreqDB.isLeft) hearingTestParams.firstBarParams else hearingTestParams.secondsBarParams

    init {
        initActionIntent()
    }

    internal fun canBarelyHear() {
        if (!testFullStarted) {
            return
        }
        val isLeft = channelFreqDB.isLeft
        // The modulo keeps the index inside the current ear's range, e.g. freqIndex 7 with
        // barTotal 6 gives 1.
        val currBarIndex = channelFreqDB.freqIndex % currentBarParams.barTotal
        // The right-hand side is the last bar index of the current ear. For example, with barTotal
        // 6 the last index is 5. After the last left bar in a two-channel both-ear test, the right
        // ear starts at bar 0; otherwise the test ends.
        if (currBarIndex == hearingTestParams.channelTotal.let { currentBarParams.barTotal - 1 }) {
            if (isLeft && hearingTestParams.channelTotal == 2 && earStatus == EarStatus.BOTH) {
                startTestAtFreqChannel(0, false)
            } else {
                // The exit command is issued before TestCompleted is emitted.
                viewModelScope.launch {
                    exitTestMode()
                    _actionState.emit(TestFragmentState.TestCompleted)
                }
            }
        } else {
            startTestAtFreqChannel(currBarIndex + 1, isLeft)
        }
    }

    /**
     * For testVersion 1 this lowers the volume locally, but at or below minVol only MinVolume is
     * emitted and nothing is sent. Other versions send header 35 with 0 and leave the step to the
     * device, whose header-35 reply updates channelFreqDB.
     */
    internal fun canHear() {
        if (!testFullStarted) {
            return
        }
        if (hearingTestParams.testVersion.toInt() == 1) {
            if (currentBarParams.currentVol <= currentBarParams.minVol) {
                viewModelScope.launch {
                    _actionState.emit(TestFragmentState.MinVolume)
                }
            } else updateVolume(false)
        } else {
            BleOperation.instance.addCommand(35, 0)
        }
    }

    /**
     * Mirror of canHear: raises the volume, stops at maxVol with MaxVolume, or sends header 35
     * with 1.
     */
    internal fun cannotHear() {
        if (!testFullStarted) {
            return
        }
        if (hearingTestParams.testVersion.toInt() == 1) {
            if (currentBarParams.currentVol >= currentBarParams.maxVol) {
                viewModelScope.launch {
                    _actionState.emit(TestFragmentState.MaxVolume)
                }
            } else updateVolume(true)
        } else {
            BleOperation.instance.addCommand(35, 1)
        }
    }

    /**
     * A value strictly between minVol and maxVol emits nothing. The emit runs in its own
     * coroutine, so callers return at once.
     */
    private fun checkVolIsReachedLimit(dbValue: Float) {
        viewModelScope.launch {
            with(currentBarParams) {
                if (dbValue <= minVol) {
                    _actionState.emit(TestFragmentState.MinVolume)
                } else if (dbValue >= maxVol) {
                    _actionState.emit(TestFragmentState.MaxVolume)
                }
            }
        }
    }

    /**
     * For testVersion 1 the payload is [0, 0, defaultVol] under sub-command 3. The device's
     * sub-command-3 reply then sets testFullStarted.
     */
    internal fun enterTestMode() {
        if (hearingTestParams.testVersion.toInt() == 1) {
            sendTestCommand(
                3,
                byteArrayOf(0, 0, currentBarParams.defaultVol.toByte())
            )
        } else {
            BleOperation.instance.addCommand(32, 0)
        }
    }

    internal fun exitTestMode() {
        if (hearingTestParams.testVersion.toInt() == 1) {
            sendTestCommand(5)
        } else {
            BleOperation.instance.addCommand(33, 0)
        }
    }

    private fun initActionIntent() {
        viewModelScope.launch {
            actionIntent.consumeAsFlow().collect {
                when (it) {
                    is HearingTestIntent.EnterTestMode -> {
                        earStatus = it.earStatus
                        enterTestMode()
                    }

                    is HearingTestIntent.ExitTestMode -> {
                        exitTestMode()
                        // Command -42 is queued after the exit command.
                        BleOperation.instance.addCommand(-42, 0)
                    }
                    is HearingTestIntent.SetDefaultVol -> {
                        // The value goes out as its low byte only, so it must fit in one byte.
                        val value = byteArrayOf(0, it.value.toByte())
                        sendTestCommand(2, value)
                    }

                    is HearingTestIntent.ParseData -> parseData(it.header, it.realData)

                    is HearingTestIntent.CanHear -> canHear()

                    is HearingTestIntent.CannotHear -> cannotHear()

                    is HearingTestIntent.CanBarelyHear -> canBarelyHear()

                    is HearingTestIntent.Retest -> retest()

                    is HearingTestIntent.Save -> uploadTestResult(it.testData)

                }
            }
        }
    }

    /**
     * The payload is [ear, bar, dB]. The ear byte is used only in a both-ear test; a single-ear
     * test takes the ear from earStatus.
     */
    private fun onVolUpdated(realData: ByteArray) {
        viewModelScope.launch {
            val isLeft = if (earStatus == EarStatus.BOTH) realData[0]
                .toInt() == 0 else earStatus == EarStatus.LEFT
            val barIndex = realData[1]
            val dbValue = realData[2].toFloat()
            channelFreqDB = ChannelFreqDB(barIndex.toInt(), isLeft, dbValue)
            _actionState.emit(TestFragmentState.UpdateDB(channelFreqDB))
            //保存当前bar和vol，并检查是否达到音量上下限
            with(currentBarParams) {
                // channelFreqDB has already been replaced, so these are the parameters of the
                // reported ear. A reply that repeats the stored dB changes nothing and emits no
                // limit state.
                if (dbValue != this.currentVol) {
                    currentBar = barIndex.toInt()
                    currentVol = dbValue
                    checkVolIsReachedLimit(this.currentVol)
                }
            }
        }
    }

    //负责解析buffered数据
    internal fun parseData(header: Byte, realData: ByteArray): Unit = with(realData) {
        if (header.toInt() == 32) {
            // Starts at bar 0 of the left ear unless only the right ear is tested. The start
            // command goes out before testFullStarted is set.
            startTestAtFreqChannel(0, earStatus != EarStatus.RIGHT)
            testFullStarted = true
        } else if (header.toInt() == 35) {
            // A header-35 reply answers canHear or cannotHear for testVersion other than 1. Its dB
            // byte is checked against the limits before the view is updated.
            checkVolIsReachedLimit(this[2].toFloat())
            retrieveDbValue(this)
        } else if (header.toInt() == 34) {
            retrieveDbValue(this)
        } else if (header.toInt() == 2) {
            SendProfileHelper.updateDeviceProfile()
        } else if (header.toInt() == 96) {
            viewModelScope.launch {
                // Only after a save has set recordItem does this store its id as caseId and emit
                // SendToDeviceSucceed.
                recordItem?.let {
                    App.instance.kiteInfo.caseId = it.id
                    _actionState.emit(TestFragmentState.SendToDeviceSucceed(it))
                }
            }
        } else if (header.toInt() == -15) {
            // The first byte is the sub-command, and the payload passed on excludes it.
            parseTestSubCommand(
                this[0],
                this.copyOfRange(1, this.size)
            )
        }
    }

    private fun parseTestSubCommand(subCommand: Byte, data: ByteArray) {
        // Sub-command 3 matches the one enterTestMode sends, so its reply also marks the test as
        // started. Sub-command 4 matches startTestAtFreqChannel and updateVolume.
        if (subCommand.toInt() == 3) {
            onVolUpdated(data)
            testFullStarted = true
        } else if (subCommand.toInt() == 4) {
            onVolUpdated(data)
        }
    }

    private fun retest() {
        val channelFreqDB = channelFreqDB
        // In a both-ear test on right bar 0, this goes back to the last left bar, e.g. bar 5 when
        // firstBarParams.barTotal is 6.
        if (earStatus == EarStatus.BOTH && !channelFreqDB.isLeft && channelFreqDB.freqIndex == 0) {
            startTestAtFreqChannel(hearingTestParams.firstBarParams.barTotal - 1, true)
        } else {
            // At bar 0 of an ear the same bar is tested again; there is no bar -1.
            startTestAtFreqChannel((channelFreqDB.freqIndex - 1).coerceAtLeast(0), channelFreqDB.isLeft)
        }
    }

    //更新测试数据至view层
    private fun retrieveDbValue(realData: ByteArray) {
        viewModelScope.launch {
            with(realData) {
                // This layout is [bar, ear, dB], unlike the [ear, bar, dB] read by onVolUpdated.
                val currentFreq = this[0]
                val isLeft = this[1].toInt() == 0
                val dbValue = this[2].toFloat()
                channelFreqDB = ChannelFreqDB(currentFreq.toInt(), isLeft, dbValue)
                _actionState.emit(TestFragmentState.UpdateDB(channelFreqDB))
            }
        }
    }

    internal fun sendTestCommand(subCommand: Byte, data: ByteArray = byteArrayOf(0)) {
        // The packet is the sub-command followed by the data, e.g. sendTestCommand(5) sends [5, 0]
        // under header -15.
        val value = ByteArray(data.size + 1)
        value[0] = subCommand
        data.copyInto(value, 1, 0, data.size)
        BleOperation.instance.addCommand(
            -15,
            value
        )
    }

    //左0 右1
    private fun startTestAtFreqChannel(freqIndex: Int, isLeft: Boolean) {

        if (hearingTestParams.testVersion.toInt() == 1) {
            val value = ByteArray(3)
            // In a single-ear test the ear byte is always 0, whichever ear is tested.
            if (earStatus == EarStatus.BOTH) {
                value[0] = (if (!isLeft) 1 else 0).toByte()
            } else {
                value[0] = 0
            }
            value[1] = freqIndex.toByte()
            // Since && binds tighter than ||, secondsBarParams.defaultVol is used when the right
            // ear starts at bar 0 in a two-channel test, or when moving to bar 0 from bar 1 (as
            // retest does). Otherwise the last reported dB carries over to the new bar.
            value[2] = if (hearingTestParams.channelTotal == 2 && !isLeft && freqIndex == 0
                || freqIndex == 0 && channelFreqDB.freqIndex == 1
            ) {
                hearingTestParams.secondsBarParams.defaultVol.toByte()
            } else {
                channelFreqDB.dbValue.toInt().toByte()
            }
            sendTestCommand(4, value)
        } else {
            // Other versions send [bar, ear] under header 34, and the device's header-34 reply
            // updates channelFreqDB.
            val value = byteArrayOf(freqIndex.toByte(), (if (!isLeft) 1 else 0).toByte())
            BleOperation.instance.addCommand(34, value)
        }
    }

    /**
     * The ear byte is 1 only for the right ear in a both-ear test. The new dB is clamped and
     * truncated, e.g. dbValue 30, stepUp 5, maxVol 32 gives 32. The device's sub-command-4 reply
     * updates channelFreqDB.
     */
    private fun updateVolume(isIncrease: Boolean) {
        val isLeft = if (earStatus == EarStatus.BOTH && !channelFreqDB.isLeft) 1 else 0
        val barIndex = channelFreqDB.freqIndex.toByte()
        val dbVolume = if (isIncrease) {
            (channelFreqDB.dbValue + currentBarParams.stepUp).coerceAtMost(currentBarParams.maxVol)
        } else {
            (channelFreqDB.dbValue - currentBarParams.stepDown).coerceAtLeast(currentBarParams.minVol)
        }.toInt()
        val value = byteArrayOf(isLeft.toByte(), barIndex, dbVolume.toByte())
        sendTestCommand(4, value)
    }

    internal fun uploadTestResult(testData: TestData) {
        // Neutral or login-less apps save locally. The id is the current epoch second, and on a
        // constraint conflict N+1, N+2 and so on are tried until an insert succeeds.
        if (App.instance.isNeutral || App.instance.isLoginLess) {
            viewModelScope.launch {
                recordItem = testData.toRecordItemBean()
                recordItem?.let {
                    it.id = (System.currentTimeMillis() / 1000).toInt()
                    try {
                        AppDatabase.instance.recordDao.insert(it)
                    } catch (e: SQLiteConstraintException) {
                        do {
                            it.id = it.id + 1
                            try {
                                AppDatabase.instance.recordDao.insert(it)
                                break
                            } catch (_: SQLiteConstraintException) {
                            }
                        } while (true)
                    }
                    (App.instance.recordItemList as ArrayList<RecordItem?>).add(it)
                    App.instance.hearingProfileCounts++
                }
                _actionState.emit(TestFragmentState.SaveSucceed(recordItem))
            }
        } else {
            // The first lambda emits Loading(true) before uploading. The second appends the mapped
            // result and raises the profile count. The last two differ only in whether they report
            // NoNetwork or ServerError after Loading(false).
            apiCall2({
                _actionState.emit(TestFragmentState.Loading(true))
                Api.get().uploadRecord(testData)
            }, {
                _actionState.emit(TestFragmentState.Loading(false))
                recordItem = it.result?.toRecordItemBean()
                (App.instance.recordItemList as ArrayList<RecordItem?>).add(recordItem)
                App.instance.hearingProfileCounts++
                _actionState.emit(TestFragmentState.SaveSucceed(recordItem))
                uploadQMEvent("听力测试", "音呗APP-完成听力测试")
            }, {
                _actionState.emit(TestFragmentState.Loading(false))
                _actionState.emit(TestFragmentState.NoNetwork)
            }, {
                _actionState.emit(TestFragmentState.Loading(false))
                _actionState.emit(TestFragmentState.ServerError)
            })
        }
    }
}
