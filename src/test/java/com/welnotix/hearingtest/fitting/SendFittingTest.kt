/*
 * Runs the send path from the hearing report to a simulated hearing aid under Robolectric. Before
 * each test, Bluetooth is enabled, BleOperation is initialised, SendService is bound, and the aid
 * is found by a DeviceListViewModel scan and then connected. The test taps the report's send
 * button and waits until the aid holds a profile ending in the record id. It then compares the
 * fitting bytes against HearingCalculator's export, and waits for the App's case id to take the
 * record's id. After the test, the send loop is stopped and the shared BleOperation singleton is
 * cleared and destroyed, so the next test starts from an empty queue.
 */
package com.welnotix.hearingtest.fitting

import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.google.gson.Gson
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.RouterSource
import com.welnotix.hearingtest.SendService
import com.welnotix.hearingtest.activity.HearingTestResultActivity
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.bean.RecordItem
import com.welnotix.hearingtest.state.DeviceListUiState
import com.welnotix.hearingtest.utils.ActivityCollector
import com.welnotix.hearingtest.vm.DeviceListViewModel
import com.welnotix.params_compute.HearingCalculator
import com.welnotix.stub.server.CloudServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.HearingAid
import java.time.Duration

/** Sending a hearing profile from the report to the device: the fitting (0x02), then the profile with the record id (0x60). */
@RunWith(RobolectricTestRunner::class)
class SendFittingTest {
    /**
     * The Robolectric application, used for BLE initialisation, service binding and the report
     * intent.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The simulated aid that the scan finds and that receives the fitting and profile writes.
     */
    private val aid = HearingAid("C0:11:22:33:44:88", "Kite2")

    init {
        // Runs for each test instance, since JUnit builds a new instance for each test.
        CloudServer.start()
    }

    /**
     * Polls up to 30 seconds, advancing the main looper 20 ms at a time so that posted callbacks
     * and delayed messages run between checks.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /**
     * Set in connect before each test and unbound in disconnect.
     */
    private lateinit var send: SendService

    @Before
    fun connect() {
        ActivityCollector.finishAll() // screens other tests left open
        // Without an enabled adapter the scan and the connection would not proceed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        BleOperation.instance.initBle(app, "")
        // setupService creates the service, so onBind is called on a live instance.
        send = Robolectric.setupService(SendService::class.java)
        // Makes every bindService call for this component receive the binder returned by send, as
        // if Android had bound it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SendService::class.java), send.onBind(Intent()))
        // as the device list screen connects the product the user picked
        aid.advertise()
        val devices = DeviceListViewModel()
        devices.startScan(DeviceItem(productType = "KITE2"), ArrayList())
        // The view model announces a product list once the scan has found matching devices, and
        // this wait needs the aid's advertisement to be in.
        waitFor("the scan") { devices.actionState.value is DeviceListUiState.UpdateProductList }
        devices.connect(aid.address)
        // The address comes from the aid, and the wait ends only when BleOperation reports that
        // link as connected.
        waitFor("the connection") { BleOperation.instance.isConnected(aid.address) }
    }

    @After
    fun disconnect() {
        send.onUnbind(Intent()) // stops its send loop, as the last unbind does
        // BleOperation.instance is a singleton, so commands still queued would otherwise be sent
        // in the next test.
        BleOperation.instance.sendDataList.clear()
        BleOperation.instance.destroy()
    }

    @Test
    fun theReportsSendButtonPutsTheFittingAndTheRecordIdOnTheDevice() {
        // Six thresholds per ear, one for each band that HearingCalculator takes.
        val left = floatArrayOf(40f, 45f, 50f, 55f, 60f, 65f)
        val right = floatArrayOf(50f, 55f, 60f, 65f, 70f, 70f)
        // The id 258 is 0x0102, so a four-byte big-endian id ends in the bytes 1 and 2.
        val record = RecordItem(id = 258, caseTitle = "test", testTime = 1_700_000_000L, left = left, right = right)
        // Zeroed first, so the final wait proves that the device's answer set it to 258.
        App.instance.kiteInfo.caseId = 0
        val intent = Intent(app, HearingTestResultActivity::class.java)
            .putExtra("recordJson", Gson().toJson(record))
            .putExtra("source", RouterSource.TESTED_AND_UNSENT)
        // setup runs the activity through create, start and resume, so the send button is laid out
        // and can be clicked.
        val report = Robolectric.buildActivity(HearingTestResultActivity::class.java, intent).setup().get()

        report.findViewById<TextView>(R.id.tvSend).performClick()
        // Byte 15 is the last byte of the id; it reaches 2 only when the whole profile, including
        // the id bytes 0, 0, 1, 2, has been written.
        waitFor("the profile") { aid.profile[15] == 2.toByte() }

        // the three modes of six bands of each ear, laid out as the older version's 36 fitting bytes
        val bands = HearingCalculator.exportChart(HearingCalculator.buildResult(left, right), "", false)
        // copyOf(36) compares only the first 36 bytes of the aid's fitting data, padding with
        // zeros if fewer arrived.
        assertArrayEquals(bands, aid.fittingParameters.copyOf(36))
        // Twelve zero bytes followed by 258 as four big-endian bytes.
        assertArrayEquals(ByteArray(12) + byteArrayOf(0, 0, 1, 2), aid.profile)
        waitFor("the device's answer, which takes the record's id") { App.instance.kiteInfo.caseId == 258 }
    }
}
