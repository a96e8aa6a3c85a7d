/*
 * Runs the device list screen through a Bluetooth off and on cycle under Robolectric. Setup turns
 * the shadow adapter on, grants the scan and connect permissions, enables GPS and binds a created
 * SendService, so every check the screen makes before scanning passes. The test waits until an
 * advertised HearingAid fills the list, then sends ACTION_STATE_CHANGED broadcasts by hand. After
 * STATE_OFF, the not-found panel shows the Bluetooth-off text and a dialog is showing; after
 * STATE_ON, that same dialog is closed. BleOperation.instance is shared between tests, so teardown
 * destroys it along with the service.
 */
package com.welnotix.hearingtest.connect

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.SendService
import com.welnotix.hearingtest.activity.DeviceListActivity
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.ble.BleOperation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import standin.HearingAid
import java.time.Duration

/** The Bluetooth state receiver that base/BaseActivity registers, as the device list screen reacts to it. */
@RunWith(RobolectricTestRunner::class)
class BluetoothStateTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var sendService: ServiceController<SendService>

    @Before
    fun setUp() {
        // The screen scans only while Bluetooth is on, so the adapter is switched on before any
        // screen is built.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Without these two runtime permissions, the check before scanning asks for them instead
        // of scanning.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // With GPS off, the check before scanning stops at a location dialog, so GPS is turned on
        // here.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val intent = Intent(app, SendService::class.java)
        sendService = Robolectric.buildService(SendService::class.java, intent).create()
        // Robolectric's bindService yields no binder by default; this maps the intent to the
        // created service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, sendService.get().onBind(intent))
    }

    @After
    fun tearDown() {
        BleOperation.instance.destroy()
        sendService.destroy()
    }

    /**
     * Runs every task already due on the paused main looper, without moving its clock past pending
     * delays.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun bluetoothSwitchedOffEmptiesTheDeviceListAndOnAgainClosesItsDialog() {
        HearingAid("C0:11:22:33:44:88", "Kite2").advertise()
        App.instance.scanDeviceItem = DeviceItem(productType = "KITE2")
        val list = Robolectric.buildActivity(DeviceListActivity::class.java).setup().get()
        // The deadline is wall-clock time, 10 s from now. Each pass advances the looper clock by
        // 10 ms and also sleeps 10 ms of real time, because scan results arrive from outside the
        // main thread.
        val end = System.currentTimeMillis() + 10_000
        while (list.mAdapter.itemCount == 0) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for the hearing aid in the list")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }

        // Disabling the shadow adapter sends no broadcast by itself, so the state change is
        // broadcast explicitly, with EXTRA_STATE carrying the new state.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        idle()
        assertEquals(View.VISIBLE, list.binding.deviceNotFound.rootLayout.visibility)
        assertEquals(app.getString(R.string.string_bluetooth_off), list.binding.deviceNotFound.textView.text.toString())
        // The dialog is kept in a local so the final check looks at this instance and not at
        // whichever dialog is latest by then.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        idle()
        assertTrue(!dialog.isShowing)
    }
}
