/*
 * Holds the rules BaseActivity keeps for its screens, using ScanHostActivity as a minimal subclass
 * that counts startScan calls. The scan test calls checkBeforeScan repeatedly, fixing one
 * precondition at a time. First the missing BLUETOOTH_SCAN permission is requested. Then, with GPS
 * off, a dialog is shown and nothing is started. Then Bluetooth is off, so ACTION_REQUEST_ENABLE
 * is started. Only when all three are met does startScan run. The other tests check that declining
 * a forced update finishes the screen and empties ActivityCollector, and that switching the
 * language finishes and restarts the screen with doNotCheckOTA set and the new locale applied.
 */
package com.welnotix.hearingtest.core

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.SendService
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.utils.ActivityCollector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** A main-version screen as the real ones extend BaseActivity; the phone brand decides the GPS step. */
class ScanHostActivity : BaseActivity() {
    /**
     * Incremented on each startScan call, so the test can tell whether the checks let a scan
     * through.
     */
    var scans = 0
    /**
     * The tests leave this true, and isHuaWei returns it.
     */
    var huawei = true
    override fun startScan() {
        scans++
    }

    override fun isHuaWei(): Boolean = huawei
}

/** Rules that BaseActivity and BaseDialogActivity hold for every main-version screen. */
@RunWith(RobolectricTestRunner::class)
class BaseRulesTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Binding SendService hands over its binder, as Android does (Robolectric hands none by default). */
    private lateinit var send: SendService

    @Before
    fun bindSendService() {
        val intent = Intent(app, SendService::class.java)
        // create() is enough here; the service only has to supply a binder for the screens'
        // bindService calls.
        send = Robolectric.buildService(SendService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, send.onBind(intent))
    }

    /** Stops the service's send loop, as the last unbind does. */
    @After
    fun unbind() {
        // An empty Intent is enough, because the call only ends the send loop.
        send.onUnbind(Intent())
    }

    @Test
    fun scanWaitsForPermissionThenLocationThenBluetooth() {
        val host = Robolectric.buildActivity(ScanHostActivity::class.java).setup().get()
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // Bluetooth and GPS both start off, so every check has something to stop at.
        shadowOf(adapter).setEnabled(false)
        val location = host.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false)

        host.checkBeforeScan()
        idle()
        // The first call stops at the permission request.
        assertTrue(shadowOf(host).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.BLUETOOTH_SCAN))
        // Consumes the permission request's activity from the queue, so the later null check sees
        // only what the next call starts.
        shadowOf(host).nextStartedActivityForResult // the permission request

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        host.checkBeforeScan()
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // While the GPS dialog is up, nothing else is started.
        assertEquals(null, shadowOf(host).nextStartedActivityForResult)

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        host.checkBeforeScan()
        idle()
        // With GPS on, the next missing precondition is Bluetooth, so the enable request is
        // started and still no scan runs.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(host).nextStartedActivityForResult.intent.action)
        assertEquals(0, host.scans)

        shadowOf(adapter).setEnabled(true)
        host.checkBeforeScan()
        // With everything met, startScan runs at once in the same call, with no idling needed.
        assertEquals(1, host.scans)
    }

    @Test
    fun decliningAForcedUpdateClosesTheApp() {
        val host = Robolectric.buildActivity(ScanHostActivity::class.java).setup().get()
        host.showAppUpgradeDlg("2.0.0", forceUpdate = true)
        idle()
        // The negative button of the upgrade dialog declines the update; with forceUpdate true,
        // declining closes the app.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.pager_calibration_negative_button).performClick()
        idle()
        assertTrue(host.isFinishing)
        // Zero means every screen that ActivityCollector tracked has been removed, not only this
        // one.
        assertEquals(0, ActivityCollector.getActivityCount())
    }

    @Test
    fun switchingTheLanguageRestartsTheScreensInIt() {
        val controller = Robolectric.buildActivity(ScanHostActivity::class.java).setup()
        val host = controller.get()
        host.switchLanguage(Locale.SIMPLIFIED_CHINESE)
        // The restart after stop is what applies the new language: the screen finishes itself and
        // starts a fresh copy of itself.
        controller.pause().stop().restart()
        assertTrue(host.isFinishing)
        val restart = shadowOf(host).nextStartedActivity
        assertEquals(ScanHostActivity::class.java.name, restart.component?.className)
        // The restarted copy carries doNotCheckOTA true, so reopening it does not trigger a
        // firmware check.
        assertTrue(restart.getBooleanExtra("doNotCheckOTA", false))

        val restarted = Robolectric.buildActivity(ScanHostActivity::class.java, restart).setup().get()
        assertEquals(Locale.SIMPLIFIED_CHINESE, restarted.resources.configuration.locales[0])
    }
}
