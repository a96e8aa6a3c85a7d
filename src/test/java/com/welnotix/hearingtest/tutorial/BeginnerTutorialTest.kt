/*
 * Robolectric tests of the dashboard's beginner tutorial and its replay, each run against a
 * HearingAid that advertises and is connected for real through the app's BLE stack. Before each
 * test, connect switches Bluetooth on, binds SendService to the instance the test created, then
 * scans and connects through DeviceListViewModel and records the aid's address on App.instance.
 * After each test, disconnect unbinds the service, finishes every activity and destroys
 * BleOperation. Waiting is done by idle and waitFor, which advance the main looper's clock and
 * also sleep in real time.
 */
package com.welnotix.hearingtest.tutorial

import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.SendService
import com.welnotix.hearingtest.activity.HelpCenterActivity
import com.welnotix.hearingtest.activity.MainActivity
import com.welnotix.hearingtest.activity.MainTutorialActivity
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.state.DeviceListUiState
import com.welnotix.hearingtest.utils.ActivityCollector
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.vm.DeviceListViewModel
import com.welnotix.stub.server.CloudServer
import org.junit.After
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
import standin.HearingAid
import java.time.Duration

/** The dashboard's beginner tutorial: a mask over the dashboard, page by page, shown once; and its replay from the help centre. */
@RunWith(RobolectricTestRunner::class)
class BeginnerTutorialTest {
    private val app = RuntimeEnvironment.getApplication()
    private val aid = HearingAid("C0:11:22:33:44:99", "Kite2")

    /**
     * JUnit makes a new instance for each test method, so the server is started once per test.
     */
    init {
        CloudServer.start()
    }

    /**
     * Steps the looper in 50 ms slices, and the count truncates: idle(120) gives two slices (100
     * ms) and idle(30) gives none. The 5 ms real sleep per slice lets threads outside the main
     * looper run.
     */
    private fun idle(ms: Long) {
        repeat((ms / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /**
     * Polls done against a 10 s wall-clock limit, idling 50 ms of looper time after each miss, and
     * throws an AssertionError naming what was awaited.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            idle(50)
        }
    }

    private lateinit var send: SendService

    @Before
    fun connect() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        BleOperation.instance.initBle(app, "")
        send = Robolectric.setupService(SendService::class.java)
        // bindService in the app then delivers this instance's binder, so the app and the test
        // share the service made on the line above.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SendService::class.java), send.onBind(Intent()))
        // The aid must be advertising before the scan starts, or the scan has nothing to list.
        aid.advertise()
        val devices = DeviceListViewModel()
        devices.startScan(DeviceItem(productType = "KITE2"), ArrayList())
        waitFor("the scan") { devices.actionState.value is DeviceListUiState.UpdateProductList }
        devices.connect(aid.address)
        waitFor("the connection") { BleOperation.instance.isConnected(aid.address) }
        // The device and the kite info now point at the connected aid's address.
        App.instance.scanDeviceItem = DeviceItem(macAddress = aid.address, deviceName = "My Kite", productType = "KITE2", hasCustomName = true)
        App.instance.kiteInfo.macAddress = aid.address
    }

    @After
    fun disconnect() {
        send.onUnbind(Intent()) // stops its send loop, as the last unbind does
        // Teardown runs in this order: stop sending, close the screens, drop the queued packets,
        // then destroy BleOperation.
        ActivityCollector.finishAll()
        BleOperation.instance.sendDataList.clear()
        BleOperation.instance.destroy()
    }

    /**
     * Both MainActivity and MainTutorialActivity hold their pages under the same view_pager id.
     */
    private fun pager(screen: android.app.Activity) = screen.findViewById<ViewPager2>(R.id.view_pager)

    @Test
    fun theBeginnerTutorialRunsThroughAndIsNotShownAgain() {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("doNotCheckOTA", true)).setup().get()
        main.checkCustomName() // as once the firmware check is done
        idle(100)
        main.mDialog!!.findViewById<View>(R.id.pager_calibration_firmware_upgrade_positive_button).performClick()
        // The test delivers window focus itself, then waits for the adapter to fill.
        main.onWindowFocusChanged(true)
        waitFor("the tutorial pages") { (pager(main).adapter?.itemCount ?: 0) > 0 }
        assertEquals(View.VISIBLE, pager(main).visibility)
        val pages = pager(main).adapter!!.itemCount
        assertEquals(4, pages)
        // With 4 pages, currentItem must read 0, 1, 2 and 3 before each tap, and the fourth tap
        // closes the mask.
        repeat(pages) {
            assertEquals(it, pager(main).currentItem)
            main.findViewById<View>(R.id.tv_next).performClick()
            Thread.sleep(1000) // the dashboard takes one tap a second
            idle(300)
        }
        assertEquals(View.GONE, main.tutorialBinding.contentGroup.visibility)
        // The default passed is true, so reading false shows the setting was written.
        assertFalse(SettingsDataStore.getDataSync("isFirstTutorial", true))

        // the next time the dashboard asks, it is not offered again
        main.mDialog = null
        main.checkCustomName()
        idle(100)
        assertTrue(main.mDialog?.isShowing != true)
        assertFalse(App.instance.showTutorial)
    }

    @Test
    fun theReplayFromTheHelpCentreGoesPageByPageAndCloses() {
        shadowOf(app).checkActivities(true) // an undeclared screen throws, as on a phone
        val help = Robolectric.buildActivity(HelpCenterActivity::class.java).setup().get()
        help.findViewById<View>(R.id.ll_product_tutorial).performClick()
        // This is the intent the click started, not yet run; the next line builds the replay from
        // that same intent.
        val opened = shadowOf(help).nextStartedActivity
        assertEquals(MainTutorialActivity::class.java.name, opened.component!!.className)
        val replay = Robolectric.buildActivity(MainTutorialActivity::class.java, opened).setup().get()
        replay.onWindowFocusChanged(true)
        waitFor("the tutorial pages") { (pager(replay).adapter?.itemCount ?: 0) > 0 }
        val pages = pager(replay).adapter!!.itemCount
        // With 4 pages, three taps land on item 3, the last page. The final tap on it must finish
        // the activity instead of paging.
        repeat(pages - 1) { replay.findViewById<View>(R.id.tv_next).performClick(); idle(300) }
        assertEquals(pages - 1, pager(replay).currentItem)
        assertFalse(replay.isFinishing)
        replay.findViewById<View>(R.id.tv_next).performClick()
        assertTrue(replay.isFinishing)
    }
}
