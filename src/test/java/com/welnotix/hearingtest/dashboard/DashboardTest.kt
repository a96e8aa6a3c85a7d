/*
 * Runs the dashboard, listening-mode, firmware-update, disconnect, error and offline-upload
 * screens against a connected HearingAid and a signed-in CloudServer account. setUp logs in with
 * the SMS code the server hands out, stores the token, and connects the aid through
 * DeviceListViewModel exactly as the list screen would. It then stores the device row, the
 * btaddress setting, scanDeviceItem and kiteInfo versions. Screens open with doNotCheckOTA set,
 * unless a test removes it. Each test drives the device through its HearingAid fields or push, and
 * waitFor polls the looper in real time until the screen or the device reflects the change.
 * Api.URL_PROPERTY redirects calls to MockWebServer or to an unreachable port.
 */
package com.welnotix.hearingtest.dashboard

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.SendService
import com.welnotix.hearingtest.activity.DeviceListActivity
import com.welnotix.hearingtest.activity.MainActivity
import com.welnotix.hearingtest.activity.ModeSelectionActivity
import com.welnotix.hearingtest.activity.OtaActivity
import com.welnotix.hearingtest.activity.TwoInOneModeActivity
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.room.AppDatabase
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.welnotix.hearingtest.state.DeviceListUiState
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.vm.DeviceListViewModel
import com.welnotix.stub.server.CloudServer
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.HearingAid
import java.time.Duration

/**
 * The dashboard and the listening modes against the stand-in hearing aid, signed in at the cloud
 * stand-in: the device is connected as the device list screen connects it, and its record and
 * info are kept as that screen keeps them.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val aid = HearingAid("C0:11:22:33:44:66", "Kite2")
    private val server = CloudServer.start()
    private lateinit var service: ServiceController<SendService>
    /**
     * Every controller opened through open, destroyed in tearDown.
     */
    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun setUp(): Unit = runBlocking {
        val api = Api.get()
        api.requestVerificationCode("+86 13700000002")
        // The login takes the code that the server issued for this number to the request above.
        // result!! fails the setup if the login returned no user.
        val user = api.login("+86 13700000002", server.smsCode("+86 13700000002")).result!!
        // Later API calls from the screens use this stored access token.
        SettingsDataStore.putDataSync("accessToken", user.oauth!!.accessToken)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The BLE layer must be initialized against the enabled adapter before the view model
        // scans.
        BleOperation.instance.initBle(RuntimeEnvironment.getApplication())
        // the system's side of the screens' bindService: the running send service's binder
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, SendService::class.java)
        service = Robolectric.buildService(SendService::class.java, intent).create()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.get().onBind(intent))
        aid.advertise()
        val vm = DeviceListViewModel()
        // Scans for the KITE2 type. The empty list is passed as the view model's second argument.
        vm.startScan(DeviceItem(productType = "KITE2"), ArrayList())
        waitFor("the scan") { vm.actionState.value is DeviceListUiState.UpdateProductList }
        // The first listed item is the only aid advertising, and its MAC address is what gets
        // connected.
        val item = (vm.actionState.value as DeviceListUiState.UpdateProductList).list[0]
        vm.connect(item.macAddress)
        // Both sides must agree: the BLE layer reports the address as connected, and the aid sees
        // the link.
        waitFor("the link") { BleOperation.instance.isConnected(aid.address) && aid.isConnected }
        item.hasCustomName = true
        DeviceDaoManager.insertDevice(item)
        // The stored btaddress names the device the app treats as its own.
        SettingsDataStore.putDataSync("btaddress", aid.address)
        App.instance.scanDeviceItem = item
        App.instance.kiteInfo.apply {
            macAddress = aid.address
            // This hardware version marks the device as two-in-one for the mode card, as the
            // mode-card test notes.
            hardwareVersion = "00:00:02:01"
            softwareVersion = "00:02:00:02:00:03"
        }
    }

    @After
    fun tearDown() {
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        service.destroy()
        BleOperation.instance.sendDataList.clear()
        BleOperation.instance.destroy()
    }

    /**
     * Defaults to 8 s. Each pass advances the main looper clock by 10 ms and sleeps 10 ms of real
     * time.
     */
    private fun waitFor(what: String, seconds: Int = 8, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /**
     * doNotCheckOTA true keeps screens from checking for firmware as they open; extras runs after
     * it, so it can remove or add extras.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, extras: Intent.() -> Unit = {}): ActivityController<T> =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtra("doNotCheckOTA", true).apply(extras))
            .setup().also { screens.add(it) }

    @Test
    fun theDashboardShowsTheDevicesBatteryVolumeAndMode() {
        aid.bluetoothSwitch = 1
        aid.workMode = 7
        val main = open(MainActivity::class.java).get()
        // The mode label comes from the device's state, so the test waits until it appears before
        // pushing more reports.
        waitFor("the device's mode") { main.binding.textFour.text == main.getString(R.string.mode_success_3) }
        aid.push(0x54, 55)
        aid.push(0x1b, 0, 12, 6) // the device's own volume buttons report the new level
        waitFor("the battery and volume") { main.binding.textTwo.text == "6" && main.binding.progressLeft.progress == 55 }
        with(main.binding) {
            assertEquals(main.getString(R.string.volume_3), textSix.text)
            // The volume text is the level, and this label shows the maximum of 12 that was
            // pushed.
            assertEquals("/12", textThree.text)
            assertEquals(50, progressRight.progress)
            assertEquals(main.getString(R.string.mode_success_3), textFour.text)
            assertEquals(main.getString(R.string.mode_success_4), textOne.text)
        }
        // The pushed battery value is also kept in the shared kiteInfo, not just shown.
        assertEquals(55, App.instance.kiteInfo.batteryLevel)
    }

    /** The last screen of this class that the app started since the last look, if any. */
    private fun started(cls: Class<*>): Intent? {
        // Drains the whole queue and keeps the last match. Drained intents are not stored, so a
        // later call no longer sees them.
        var found: Intent? = null
        while (true) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return found
            if (next.component?.className == cls.name) found = next
        }
    }

    @Test
    fun fromTheDashboardTheServersFirmwareIsFlashedAndTheDeviceThenReportsIt() {
        server.publishFirmware(2, 1, "0.5", "0.4", "0.3", "en", "better sound")
        // the phone's Bluetooth permissions and location, which the update's rescans and the device list need
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Removing doNotCheckOTA makes the dashboard check the server's firmware as it opens,
        // which leads to OtaActivity being started.
        open(MainActivity::class.java) { removeExtra("doNotCheckOTA") } // the dashboard checks the firmware as it opens
        var offer: Intent? = null
        // The firmware check goes through the server, so the wait is up to 60 s.
        waitFor("the firmware offer", 60) { started(OtaActivity::class.java)?.also { offer = it } != null }
        aid.push(0x54, 80)
        // The battery level is in kiteInfo before the update screen opens.
        waitFor("the battery report") { App.instance.kiteInfo.batteryLevel == 80 }
        // putExtras copies the offer intent's extras into the screen's own intent.
        val ota = open(OtaActivity::class.java) { putExtras(offer!!) }.get()
        // The screen shows the offered firmware as version 5.4.3.
        assertEquals(ota.getString(R.string.exist_new_version, "5.4.3"), ota.binding.versionText.text.toString())

        ota.findViewById<View>(R.id.btn).performClick() // download, untar, flash both parts through FotaService
        // The lambda looks up the dialog button afresh each time; it is null while no update
        // dialog exists.
        val button = { ota.mOTADialog?.findViewById<TextView>(R.id.calibration_dialog_single_button) }
        // Download, unpacking and flashing are slow, so the wait is up to 400 s. It ends when the
        // single button is enabled and reads confirm.
        waitFor("the update to succeed", 400) { button()?.isEnabled == true && button()?.text == ota.getString(R.string.confirm) }

        // the app goes back to the device list, which reconnects and reads the device's new version
        button()!!.performClick()
        waitFor("the device list", 60) { started(DeviceListActivity::class.java) != null }
        open(DeviceListActivity::class.java)
        // The device list reconnects, and the new version has to be read from the device, so this
        // wait is up to 120 s.
        waitFor("the device's new version", 120) { App.instance.kiteInfo.simpleSoftwareVersion == "5.4.3" }
    }

    @Test
    fun aListeningModeChosenOnModeSelectionReachesTheDevice() {
        val screen = open(ModeSelectionActivity::class.java) { putExtra("hasRecord", true) }.get()
        // The environment checkbox is selected once the screen has loaded the device's current
        // algorithm state.
        waitFor("the algorithm state") { screen.binding.hasHearingAssistanceMode.checkboxEnvironment.isSelected }
        screen.findViewById<View>(R.id.lyt_focus).performClick()
        // Clicking focus sends the mode to the device, and the screen then selects its own
        // checkbox to follow the device.
        waitFor("the device's listening mode") { aid.listeningMode == 2 }
        waitFor("the screen to follow the device") { screen.binding.hasHearingAssistanceMode.checkboxFocus.isSelected }
        assertTrue(screen.binding.hasHearingAssistanceMode.assistHearingSwitch.isChecked)
    }

    @Test
    fun theModeCardOfATwoInOneDeviceOpensItsModeScreenWhoseChoiceReachesTheDevice() {
        val main = open(MainActivity::class.java).get()
        main.findViewById<View>(R.id.cl_mode).performClick() // hardware 2.1 is a two-in-one device
        // The mode card starts TwoInOneModeActivity with the current mode state as an extra; !!
        // fails the test if it started something else.
        val opened = started(TwoInOneModeActivity::class.java)!!
        assertEquals("HEARING_ASSISTANCE", opened.getStringExtra("modeState"))
        val screen = open(TwoInOneModeActivity::class.java) { putExtras(opened) }.get()
        screen.findViewById<View>(R.id.bt_earphone_mode).performClick()
        waitFor("the device's work mode") { aid.workMode == 1 } // 1: reconnect to the phone as its earphone
    }

    @Test
    fun theModeCardOfAHardware22DeviceOnSoftware9OpensTheModeSelection() {
        // hardware 2.2 is two-in-one only from software 15.15.15 on, and 9.0.0 is older
        App.instance.kiteInfo.hardwareVersion = "00:00:02:02"
        // These versions replace the ones setUp gave kiteInfo, and the mode card reads them when
        // clicked.
        App.instance.kiteInfo.softwareVersion = "00:09:00:00:00:00"
        val main = open(MainActivity::class.java).get()
        main.findViewById<View>(R.id.cl_mode).performClick()
        assertTrue(started(ModeSelectionActivity::class.java) != null)
    }

    @Test
    fun aDeviceDisconnectClearsTheDeviceAndOpensTheDeviceList() {
        val main = open(MainActivity::class.java)
        // The aid drops the link from its side.
        aid.disconnect()
        waitFor("the device list") {
            // peekNextStartedActivity looks without consuming, so the check can be repeated on
            // every pass.
            shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className == DeviceListActivity::class.java.name
        }
        assertTrue(main.get().isFinishing)
        // Clearing the device means blanking the MAC address in kiteInfo.
        assertEquals("", App.instance.kiteInfo.macAddress)
    }

    @Test
    fun afterAServerErrorTheRefreshButtonReloadsTheRecords() {
        val down = MockWebServer()
        // Every request gets HTTP 200 with a body whose own code is 500.
        down.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("{\"code\":500,\"message\":\"down\"}")
        }
        // The URL is switched before the dashboard opens, so its first record load hits the
        // failing server.
        System.setProperty(Api.URL_PROPERTY, down.url("/api/v1/").toString())
        val main = open(MainActivity::class.java).get()
        waitFor("the server error row") { main.binding.layoutSystemError.visibility == View.VISIBLE }
        // Switching back before the refresh click makes the reload reach the real account and hide
        // the error row.
        System.setProperty(Api.URL_PROPERTY, server.baseUrl())
        main.findViewById<View>(R.id.btn_refresh).performClick()
        waitFor("the records") { main.binding.layoutSystemError.visibility == View.GONE }
        down.shutdown()
    }

    @Test
    fun usageLogsQueuedOfflineAreUploadedWhenTheNetworkReturnsAndTheRowIsDeleted() {
        val dao = AppDatabase.instance.pmfDataDao
        // Empties the usage-log table first, so the size checks count only this test's row.
        runBlocking { dao.delete(dao.getAll().toTypedArray()) }
        // One 16-byte usage record, filled with bytes 1 to 16, waits on the device.
        aid.usageRecords.add(ByteArray(16) { (it + 1).toByte() })
        // Port 9 on the loopback address accepts no requests, so every upload fails.
        System.setProperty(Api.URL_PROPERTY, "http://127.0.0.1:9/api/v1/") // no network
        open(MainActivity::class.java)
        waitFor("the usage log to be queued") { runBlocking { dao.getAll() }.size == 1 }
        assertTrue(aid.usageRecords.isEmpty()) // the device was told the app keeps them
        // Gives the failing upload a second of real time to end before the row count is checked
        // again.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, runBlocking { dao.getAll() }.size) // the upload failed: the row stays
        val queued = runBlocking { dao.getAll() }[0]
        assertEquals(aid.address, queued.DeviceId)
        // The queued row keeps the device's address and a JSON payload that includes a Duration
        // field.
        assertTrue(queued.PMFData.contains("\"Duration\""))

        System.setProperty(Api.URL_PROPERTY, server.baseUrl())
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The active network is given internet capability before the broadcast, so the app sees a
        // usable network when it reacts.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The retried upload goes to the real server, and the row is deleted once it succeeds.
        waitFor("the upload", 10) { runBlocking { dao.getAll() }.isEmpty() }
    }
}
