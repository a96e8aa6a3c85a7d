/*
 * Runs HearingTestFragmentActivity end to end against HearingAid, which advertises, answers
 * commands and records the packets and levels it receives. setUp enables the adapter, binds
 * SendService, scans, connects, waits for a first reply, and primes App.instance's device info.
 * The helpers walk the pages in order, answer each bar only after the previous level is applied,
 * and keep to the buttons' tap throttles. The tests check where a finished result goes (the server
 * and device, or Room), and how a retest, phone-stepped levels, the earphone-mode switch, the back
 * dialog and questionnaire start levels behave. tearDown closes the screens, the service and BLE
 * in that order.
 */
package com.welnotix.hearingtest.testflow

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.ModeState
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.RouterSource
import com.welnotix.hearingtest.SendService
import com.welnotix.hearingtest.acct.Acct
import com.welnotix.hearingtest.activity.HearingProfilesActivity
import com.welnotix.hearingtest.activity.HearingTestFragmentActivity
import com.welnotix.hearingtest.activity.HearingTestResultActivity
import com.welnotix.hearingtest.activity.MainActivity
import com.welnotix.hearingtest.adapter.HearingRecordAdapter
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.bean.HearingTestParams
import com.welnotix.hearingtest.bean.RecordData
import com.welnotix.hearingtest.bean.RecordItem
import com.welnotix.hearingtest.bean.TestData
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.devmgmt.Screens
import com.welnotix.hearingtest.fragment.HearingTestFragment
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.room.AppDatabase
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.params_compute.HearingCalculator
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.HearingAid
import java.nio.ByteBuffer
import java.time.Duration

/** A build whose users test without an account: records stay in Room. */
class LoginLessApp : App() {
    override fun isLoginLess() = true
}

/**
 * The hearing test screen (welcome, questionnaire, prepare, test, naming, saving) against the
 * stand-in hearing aid, which plays the tones and keeps the level of each band.
 */
@RunWith(RobolectricTestRunner::class)
class HearingTestFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The address is reused as the device's MAC in kiteInfo and as the uuid of the uploaded
     * record.
     */
    private val aid = HearingAid("C0:11:22:33:44:77", "Kite2")
    private val ble = BleOperation.instance
    private lateinit var service: ServiceController<SendService>
    private lateinit var screen: ActivityController<HearingTestFragmentActivity>
    /**
     * Records the last tap time per view id, so answer() spaces taps on the same button without
     * delaying taps on another.
     */
    private val lastTap = HashMap<Int, Long>()

    /** Left bar i heard at 45 - 5i dB, right bar i at 45 + 5i dB, from the start level 45. */
    private val left = floatArrayOf(45f, 40f, 35f, 30f, 25f, 20f)
    private val right = floatArrayOf(45f, 50f, 55f, 60f, 65f, 70f)

    @Before
    fun setUp() {
        // The adapter must be enabled before initBle and before the scan in connect().
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        ble.initBle(RuntimeEnvironment.getApplication(), "")
        // The service is only created and bound, never started.
        service = Robolectric.buildService(SendService::class.java).create()
        // binding SendService hands over its binder, as Android does (Robolectric hands none by default)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SendService::class.java), service.get().onBind(Intent()))
        // Connecting here means every test opens its screen with the device already connected and
        // replying.
        connect()
        // what the launcher and the dashboard leave behind: the profiles read, the device's test
        // parameters (its six bands, stepped by 0x23, levels kept as tested: fitting version 1)
        App.instance.recordItemList = ArrayList()
        App.instance.kiteInfo.macAddress = aid.address
        App.instance.kiteInfo.hearingTestParams = HearingTestParams(fittingVersion = 1)
    }

    @After
    fun tearDown() {
        // Pending main-looper work runs first, so posted callbacks finish before the screen and
        // service are destroyed.
        shadowOf(Looper.getMainLooper()).idle()
        // Only tests that opened a screen set this field, so it is checked before use.
        if (::screen.isInitialized) screen.pause().stop().destroy()
        Screens.closeAll()
        service.destroy()
        // connect() in the next setUp waits for this queue to empty, so nothing queued by this
        // test may remain.
        ble.sendDataList.clear()
        ble.destroy()
    }

    /**
     * Polls until done() holds. Each round idles 10 ms of virtual time and sleeps 10 ms of real
     * time, so looper posts and BLE callbacks from other threads can both land. It fails after the
     * given seconds of wall time, naming the step it waited for.
     */
    private fun waitFor(what: String, seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /** Scans as the app does and connects to what it finds; the MTU request sets up notify. */
    private fun connect() {
        // found!! relies on onScanning having reported the device before cancelScan runs.
        // Advertising first makes that possible.
        aid.advertise()
        var found: BleDevice? = null
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {}
            override fun onLeScan(bleDevice: BleDevice) {}
            override fun onScanning(bleDevice: BleDevice) { found = bleDevice }
            override fun onScanFinished(scanResultList: List<BleDevice>) {}
        })
        BleManager.getInstance().cancelScan()
        BleManager.getInstance().connect(found!!, object : BleGattCallback() {
            override fun onStartConnect() {}
            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {}
            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                // The MTU request is made from the connect callback, so it follows every
                // successful connection.
                ble.setMTU(bleDevice, 185, 2, null)
            }
            override fun onDisConnected(active: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {}
        })
        waitFor("the connection") { ble.isConnected(aid.address) }
        // a command answered proves notify is set up
        ble.addCommand(0x58.toByte(), 0.toByte(), true, false)
        waitFor("the first reply") { ble.sendDataList.isEmpty() }
    }

    private fun open(intent: Intent? = null): HearingTestFragmentActivity {
        // The controller is kept in the field, so helpers read the current activity and tearDown
        // can destroy it.
        screen = Robolectric.buildActivity(HearingTestFragmentActivity::class.java, intent).setup()
        waitFor("the welcome page") { screen.get().findViewById<View>(R.id.btn_start) != null }
        return screen.get()
    }

    private fun view(id: Int): View = screen.get().findViewById(id)

    /** The welcome, prepare and questionnaire buttons ignore a tap within a second of the last. */
    private fun tapPage(id: Int) {
        // A real sleep of 1.1 s puts each page tap past the one-second guard, with some margin.
        Thread.sleep(1100)
        view(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the fragment in the container on each access. The cast fails if another page is
     * showing, which onTestPage checks without throwing.
     */
    private val testPage get() = screen.get().supportFragmentManager.findFragmentById(R.id.container) as HearingTestFragment

    private fun onTestPage() = screen.get().supportFragmentManager.findFragmentById(R.id.container) is HearingTestFragment

    /** An answer waits for the level the last one brought; a button takes one tap in 300-500 ms. */
    private fun answer(id: Int) {
        waitFor("the level of the last answer") { !testPage.processing }
        // The spacing is per button. For example, if the same button was tapped 200 ms ago, this
        // sleeps 320 ms to reach 520.
        val since = System.currentTimeMillis() - (lastTap[id] ?: 0L)
        if (since < 520) Thread.sleep(520 - since)
        view(id).performClick()
        lastTap[id] = System.currentTimeMillis()
    }

    /**
     * Reads under the lock on aid.received, because packets are appended from the BLE side while
     * the test reads. Keeps packets starting with 0x22 and maps each to its byte 3, the bar.
     */
    private fun sentBars(): List<Int> = synchronized(aid.received) {
        aid.received.filter { it[0] == 0x22.toByte() }.map { it[3].toInt() }
    }

    /** Welcome, the questionnaire skipped, prepare, the tutorial skipped, both ears, the name. */
    private fun runWholeTest(intent: Intent? = null) {
        open(intent)
        tapPage(R.id.btn_start)
        waitFor("the questionnaire") { screen.get().findViewById<View>(R.id.cb_no_discomfort) != null }
        view(R.id.cb_no_discomfort).performClick()
        tapPage(R.id.layout_next)
        tapPage(R.id.layout_pass)
        waitFor("the prepare page") { screen.get().findViewById<View>(R.id.advice4) != null }
        tapPage(R.id.btn_start)
        // a first test shows the tutorial over the test page; the user skips it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The tutorial's skip is tapped only when kiteInfo holds no recordItem, the case in which
        // the tutorial shows.
        if (App.instance.kiteInfo.recordItem == null) view(R.id.tutorial_secondary_text).performClick()
        // the tutorial drew the first bar; the device's level for it starts the answers
        waitFor("the first left bar") { onTestPage() && testPage.isTesting && !testPage.processing }
        // Bar i gets i "can hear" answers, then one "barely". For bar 3 that goes 45, 40, 35, 30,
        // and 30 is kept as the threshold.
        for (bar in 0 until 6) {
            repeat(bar) { answer(R.id.btn_left) }       // can hear: 5 dB lower
            answer(R.id.btn_center)                     // barely: this level is the threshold
        }
        waitFor("the first right bar") { testPage.rightMap.containsKey(0) }
        waitFor("the right ear's testing label") { testPage.binding.tvRightEar.text.startsWith(app.getString(R.string.global_testing) + ".") }
        // The same pattern upward: for bar 2 the level goes 45, 50, 55, and the center answer
        // keeps 55.
        for (bar in 0 until 6) {
            repeat(bar) { answer(R.id.btn_right) }      // cannot hear: 5 dB higher
            answer(R.id.btn_center)
        }
        // The name dialog is recognised by its edit field, since another dialog could also be the
        // latest one.
        waitFor("the name dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_content_edit) != null }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.dialog_content_edit).setText("Quiet room")
        dialog.findViewById<View>(R.id.calibration_dialog_single_button).performClick()
    }

    /**
     * The whole job from the dashboard of a returning user whose device holds an earlier profile: the
     * device's test parameters start both ears at 40 dB; saved to the server, the result replaces the
     * device's profile, the report shows it and the profiles list it.
     */
    @Test
    fun fromTheDashboardAWholeTestIsSavedSentToTheDeviceReportedAndListed() {
        // Signed in, so the result goes to the server rather than Room.
        Acct.signIn("13700000031")
        val api = Api.get()
        val earlier = RecordData(FloatArray(6) { 30f }, FloatArray(6) { 40f }, caseTitle = "Last week")
        val earlierId = runBlocking { api.uploadRecord(TestData(starttime = 1000L, uuid = aid.address, data = earlier)) }.result!!.id
        // A 16-byte profile with the earlier record's id written as a big-endian int at offset 12.
        // The saved result must later replace those four bytes.
        aid.profile = ByteBuffer.allocate(16).putInt(12, earlierId).array()
        // Marks the tutorial as already seen, as for a returning user.
        SettingsDataStore.putDataSync("isFirstTutorial", false)
        App.instance.scanDeviceItem = DeviceItem(aid.address, productType = "KITE2", hasCustomName = true)
        val main = Screens.open(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("doNotCheckOTA", true))
        waitFor("the last profile") { main.binding.hearingProfileLayout.root.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.cl_start).performClick()
        // The test screen is opened with the intent the dashboard started, so its extras are those
        // the dashboard set.
        runWholeTest(shadowOf(main).nextStartedActivity)

        // Starting at 40 rather than 45, the same answers give 40 - 5i on the left and 40 + 5i on
        // the right.
        val left = floatArrayOf(40f, 35f, 30f, 25f, 20f, 15f)
        val right = floatArrayOf(40f, 45f, 50f, 55f, 60f, 65f)
        waitFor("the question to replace the device's profile") {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.title)?.text == app.getString(R.string.confirm_send_result)
        }
        // The positive button confirms replacing the device's profile with the new result.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pager_calibration_firmware_upgrade_positive_button).performClick()
        // The new record is the one whose id differs from the earlier upload's.
        val saved = runBlocking { api.fetchRecordsPerPage().result!!.list }.map { it.testData }.first { it.id != earlierId }
        assertEquals("Quiet room", saved.data!!.caseTitle)
        assertArrayEquals(left, saved.data!!.left, 0f)
        assertArrayEquals(right, saved.data!!.right, 0f)
        // Compares bytes 12 to 15 of the device's profile with the saved id written big-endian.
        waitFor("the profile on the device") { aid.profile.copyOfRange(12, 16).contentEquals(ByteBuffer.allocate(4).putInt(saved.id).array()) }
        // the three modes of six bands of each ear, laid out as the older version's 36 fitting bytes
        assertArrayEquals(HearingCalculator.exportChart(HearingCalculator.buildResult(left, right), "", false), aid.fittingParameters.copyOf(36))

        waitFor("the report") { shadowOf(screen.get()).peekNextStartedActivity() != null }
        // The report is opened from the intent the test screen queued, so its source extra is the
        // one the flow set.
        val report = Screens.open(HearingTestResultActivity::class.java, shadowOf(screen.get()).nextStartedActivity)
        assertEquals(RouterSource.TESTED_AND_SENT, report.intent.getSerializableExtra("source"))
        assertEquals(left.toList(), (0 until 6).map { report.binding.combinedChart.combinedData.getDataSetByIndex(0).getEntryForIndex(it).y })
        // These match the ear means: left (40+35+30+25+20+15)/6 = 27.5 is shown as 27, and right
        // (40+45+50+55+60+65)/6 = 52.5 is shown as 52.
        assertEquals("27", report.binding.llBoth.valueText.text.toString())
        assertEquals("52", report.binding.llBoth.showRightScore.text.toString())
        // The report's right title opens the profiles list, where the new record must come before
        // the earlier one.
        report.findViewById<View>(R.id.tvRightTitle).performClick()
        val profiles = Screens.open(HearingProfilesActivity::class.java, shadowOf(report).nextStartedActivity)
        waitFor("the list") {
            (profiles.binding.recyclerView.adapter as HearingRecordAdapter).mDiffer.currentList.map { it.caseTitle } == listOf("Quiet room", "Last week")
        }
    }

    @Test
    @Config(application = LoginLessApp::class)
    fun withoutAnAccountTheWholeTestIsSavedInRoom() {
        // No recordItem is set, so runWholeTest taps through the tutorial.
        runWholeTest()
        // The count reaching 1 marks the Room write as done.
        waitFor("the local record") { App.instance.hearingProfileCounts == 1 }
        val saved = runBlocking { AppDatabase.instance.recordDao.getAll() }.last()
        assertEquals("Quiet room", saved.caseTitle)
        assertArrayEquals(left, saved.left, 0f)
        assertArrayEquals(right, saved.right, 0f)
        // The id Room assigned also appears on the last entry of App.instance.recordItemList.
        assertEquals(saved.id, App.instance.recordItemList.last().id)
        // a device holding no profile takes the fitting at once; then the report opens
        waitFor("the report") { shadowOf(screen.get()).peekNextStartedActivity() != null }
        assertEquals(RouterSource.TESTED_AND_SENT, shadowOf(screen.get()).nextStartedActivity.getSerializableExtra("source"))
    }

    @Test
    fun aRetestAtTheFirstBarTestsThatBarAgain() {
        // a returning user: no tutorial, the test starts with the page
        App.instance.kiteInfo.recordItem = RecordItem(caseTitle = "last", testTime = 0, left = left, right = right)
        open().enterTestPage()
        waitFor("the first left bar") { onTestPage() && testPage.isTesting && !testPage.processing }
        answer(R.id.btn_retest)
        waitFor("the retested bar") { sentBars().size == 2 }
        // Bar 0 is sent twice, once when the test starts and once for the retest. Its level stays
        // at the start level of 45.
        assertEquals(listOf(0, 0), sentBars())
        waitFor("its level") { !testPage.processing }
        assertEquals(mapOf(0 to 45f), testPage.leftMap)
    }

    @Test
    fun aDeviceOfTestVersion1IsSteppedByThePhoneWithSubCommand4() {
        App.instance.kiteInfo.recordItem = RecordItem(caseTitle = "last", testTime = 0, left = left, right = right)
        // Compared with setUp, only testVersion changes, from its default to 1.
        App.instance.kiteInfo.hearingTestParams = HearingTestParams(testVersion = 1, fittingVersion = 1)
        open().enterTestPage()
        waitFor("the first left bar") { onTestPage() && testPage.isTesting && !testPage.processing }
        answer(R.id.btn_left)
        answer(R.id.btn_left)
        waitFor("the level of the last answer") { !testPage.processing }
        val steps = synchronized(aid.received) {
            // Keeps 0xf1 packets whose byte 3 is 4 and drops the first three bytes. Two left
            // answers from 45 put 40 and then 35 in the last byte.
            aid.received.filter { it[0] == 0xf1.toByte() && it[3] == 4.toByte() }.map { it.drop(3) }
        }
        assertEquals(listOf(listOf<Byte>(4, 0, 0, 40), listOf<Byte>(4, 0, 0, 35)), steps)
        assertEquals(mapOf(0 to 35f), testPage.leftMap)
        assertEquals(35, aid.toneLevels[0][0])
    }

    @Test
    fun inEarphoneModeTheTestPageOpensOnceTheDeviceHasSwitchedMode() {
        App.instance.kiteInfo.recordItem = RecordItem(caseTitle = "last", testTime = 0, left = left, right = right)
        // hardware 1.1 is not two-in-one: its earphone mode must be left for the test
        App.instance.kiteInfo.hardwareVersion = "00:00:01:01"
        App.instance.kiteInfo.deviceMode = ModeState.BLUETOOTH_EARPHONE
        // The device starts in work mode 7. Confirming the dialog must bring it to 0 before the
        // test page opens.
        aid.workMode = 7
        open()
        tapPage(R.id.btn_start)
        view(R.id.cb_no_discomfort).performClick()
        tapPage(R.id.layout_next)
        tapPage(R.id.layout_pass)
        tapPage(R.id.btn_start)
        // The prepare page's start brings up a dialog in this mode, and its positive button is the
        // confirmation.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pager_calibration_firmware_upgrade_positive_button).performClick()
        waitFor("the test page") { onTestPage() }
        assertEquals(0, aid.workMode)
    }

    @Test
    fun backAsksFirstAndOnlyConfirmExitLeavesTheTest() {
        val activity = open()
        // Back goes through the dispatcher, so the screen's registered back callback handles it.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val stay = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.pager_calibration_negative_button)
        assertEquals(app.getString(R.string.stay_in_test), stay.text.toString())
        // Choosing to stay dismisses the dialog and leaves the activity running.
        stay.performClick()
        assertFalse(activity.isFinishing)

        // A second back brings up the dialog again. This time its positive button, labelled
        // confirm exit, is chosen.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val exit = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.pager_calibration_firmware_upgrade_positive_button)
        assertEquals(app.getString(R.string.confirm_exit), exit.text.toString())
        exit.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theQuestionnairesAnswersSetTheLevelTheTestStartsAt() {
        App.instance.kiteInfo.recordItem = RecordItem(caseTitle = "last", testTime = 0, left = left, right = right)
        open()
        tapPage(R.id.btn_start)
        waitFor("the questionnaire") { screen.get().findViewById<View>(R.id.cb_no_discomfort) != null }
        view(R.id.cb_no_discomfort).performClick()
        tapPage(R.id.layout_next)
        // the first option of questions 1 and 2 asks for the highest start level, 75 dB
        val questions = view(R.id.layout_questions)
        // Radio groups and buttons are found by tag: "radioGroup0" to "radioGroup4", each option
        // tagged with its Int index.
        for ((question, option) in listOf(0 to 0, 1 to 0, 2 to 1, 3 to 2, 4 to 1)) {
            questions.findViewWithTag<RadioGroup>("radioGroup$question").findViewWithTag<RadioButton>(option).isChecked = true
        }
        tapPage(R.id.layout_next)
        waitFor("the prepare page") { screen.get().findViewById<View>(R.id.advice4) != null }
        tapPage(R.id.btn_start)
        waitFor("the first left bar") { onTestPage() && testPage.isTesting }
        // The first left bar starts at 75 rather than the default 45 because of these answers.
        assertEquals(75f, testPage.leftMap[0])
        assertEquals(75, aid.toneLevels[1][5])
    }
}
