/*
 * Runs the device management, info, voice language and stored-device screens under Robolectric
 * against a CloudServer and a HearingAid object. setUp connects the aid by address through
 * DeviceListViewModel, waits out the link set-up, and stores one DeviceItem, which it also makes
 * App's scanDeviceItem. Each test then opens its screen through Screens and acts through its views
 * and dialogs, waiting on the aid, the Room records or the settings store. tearDown closes the
 * screens, then the SendService, then empties the link's send queue and destroys BleOperation, so
 * the next test connects from scratch. The tests cover renaming, forgetting, choosing a voice
 * language, a factory reset, the stored-device list and a firmware check.
 */
package com.welnotix.hearingtest.devmgmt

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.SendService
import com.welnotix.hearingtest.VoiceType
import com.welnotix.hearingtest.activity.DeviceInfoActivity
import com.welnotix.hearingtest.activity.DeviceLocalRecordActivity
import com.welnotix.hearingtest.activity.DeviceManagementActivity
import com.welnotix.hearingtest.activity.MainActivity
import com.welnotix.hearingtest.activity.VoiceLanguageActivity
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.bean.EventBean
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.databinding.ItemLayoutDeviceBinding
import com.welnotix.hearingtest.devmgmt.Screens.message
import com.welnotix.hearingtest.devmgmt.Screens.rows
import com.welnotix.hearingtest.devmgmt.Screens.title
import com.welnotix.hearingtest.devmgmt.Screens.waitFor
import com.welnotix.hearingtest.observer.MyObserverManager
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.vm.DeviceListViewModel
import com.welnotix.stub.server.CloudServer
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
import standin.HearingAid

/** Device management and info against the stand-in hearing aid, connected as the device list screen connects. */
@RunWith(RobolectricTestRunner::class)
class DeviceManagementTest {
    /**
     * A server is started for each test instance; the firmware test publishes its release to it.
     */
    private val server = CloudServer.start()
    private val app = RuntimeEnvironment.getApplication()
    private val aid = HearingAid("C0:11:22:33:44:77", "Kite2")
    private val ble = BleOperation.instance
    private lateinit var service: ServiceController<SendService>
    /**
     * These versions are what the info screen shows; the rename test checks the hardware version
     * "2.1".
     */
    private val item = DeviceItem(macAddress = aid.address, productType = "KITE2", hardwareVersion = "2.1",
        softwareVersion = "2.2.3", displaySoftwareVersion = "1.2.10")

    @Before
    fun setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The link is initialised only after the shadow adapter is enabled, and before anything
        // connects.
        ble.initBle(app)
        service = Screens.sendService()
        aid.advertise()
        // Connects by address directly, as the device list screen does, without going through a
        // scan list.
        DeviceListViewModel().connect(aid.address)
        waitFor("the connection") { ble.isConnected(aid.address) }
        // A wait on time alone keeps the main looper running through waitFor; a plain sleep would
        // leave the link's posted callbacks unrun.
        val settled = System.currentTimeMillis() + 500
        waitFor("the MTU and notify set-up") { System.currentTimeMillis() > settled }
        // Deleting first leaves exactly one stored record, which the list tests count.
        DeviceDaoManager.deleteAll()
        DeviceDaoManager.insertDeviceSync(item)
        App.instance.scanDeviceItem = item
    }

    @After
    fun tearDown() {
        Screens.closeAll()
        service.destroy()
        // The send queue is emptied before destroy, so commands still queued cannot carry into the
        // next test.
        ble.sendDataList.clear()
        ble.destroy()
    }

    /**
     * The device goes under the "deviceItem" extra, the same intent shape the management row's
     * click starts in the rename test.
     */
    private fun openInfo(device: DeviceItem = item) = Screens.open(DeviceInfoActivity::class.java,
        Intent(app, DeviceInfoActivity::class.java).putExtra("deviceItem", device))

    @Test
    fun aNameGivenOnTheDevicesInfoScreenIsKeptInTheList() {
        // Screens.screen returns the controller, which the test later needs to pause and resume
        // the list.
        val management = Screens.screen(DeviceManagementActivity::class.java)
        val list = management.get().binding.recyclerView
        waitFor("the stored device") { list.adapter!!.itemCount == 1 }
        ItemLayoutDeviceBinding.bind(rows(list)[0]).layout.performClick()
        // nextStartedActivity takes the intent the row click started, and that intent is opened as
        // is.
        val opened = shadowOf(management.get()).nextStartedActivity
        assertEquals(DeviceInfoActivity::class.java.name, opened.component!!.className)
        val info = Screens.open(DeviceInfoActivity::class.java, opened)
        // each row says what its value is
        with(info.binding) {
            assertEquals(listOf("Product type", "Hardware version", "Software version", "MAC address", "Battery", "Voice prompt language"),
                listOf(itemProductType, itemHardwareVersion, itemSoftwareVersion, itemMacAddress, itemBattery, itemVoice).map { it.binding.tvFormTitle.text.toString() })
            assertEquals("2.1", itemHardwareVersion.binding.tvFormContent.text.toString())
        }

        info.findViewById<View>(R.id.tvRightTitle).performClick() // the edit action of a connected device
        Screens.dialog!!.findViewById<EditText>(R.id.dialog_content_edit).setText("Kitchen")
        Screens.dialog!!.findViewById<View>(R.id.pager_calibration_firmware_upgrade_positive_button).performClick()
        // The stored rename happens asynchronously, so the test waits on the Room record before
        // checking the title.
        waitFor("the new name stored") { DeviceDaoManager.findByMacAddressSync(aid.address)?.deviceName == "Kitchen" }
        assertEquals("Kitchen", info.binding.tvDeviceName.text.toString())

        management.pause().resume() // back on the list, which reloads the stored devices
        waitFor("the list with the new name") { ItemLayoutDeviceBinding.bind(rows(list)[0]).deviceName.text == "Kitchen" }
    }

    @Test
    fun forgettingTheConnectedDeviceDeletesItsRecordAndDropsTheLink() {
        val management = Screens.open(DeviceManagementActivity::class.java)
        val list = management.binding.recyclerView
        waitFor("the stored device") { list.adapter!!.itemCount == 1 }
        ItemLayoutDeviceBinding.bind(rows(list)[0]).button.performClick() // the swipe menu's delete
        Screens.dialog!!.findViewById<View>(R.id.pager_calibration_negative_button).performClick() // "Confirm"
        waitFor("the record deleted") { DeviceDaoManager.findByMacAddressSync(aid.address) == null }
        waitFor("the link dropped") { !ble.isConnected(aid.address) }
        // Deleting the connected device sets RESULT_OK on the management screen.
        assertEquals(Activity.RESULT_OK, shadowOf(management).resultCode)
        // With its only record deleted, the list shows its empty view.
        assertEquals(View.VISIBLE, management.binding.emptyView.visibility)
    }

    @Test
    fun aVoiceLanguageChosenOnTheListIsSetOnTheHearingAidAndCheckedOnItsRow() {
        // With the current type set to Chinese, the first row starts checked.
        App.instance.kiteInfo.voiceType = VoiceType.CHINESE
        val screen = Screens.open(VoiceLanguageActivity::class.java)
        val list = screen.binding.recyclerView
        rows(list)[1].findViewById<View>(R.id.item_layout).performClick() // rows by index: Chinese (current), English, Cantonese
        val checks = rows(list).map { it.findViewById<ImageView>(R.id.check_icon).visibility }
        // After the click only the English row shows its check icon.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), checks)

        // The app's voice type changes only once the device has answered, and the aid records 1
        // for the English row chosen here.
        waitFor("the device's answer") { App.instance.kiteInfo.voiceType == VoiceType.ENGLISH }
        assertEquals(1, aid.voiceLanguage)
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        waitFor("the main screen") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(true, DeviceDaoManager.findByMacAddressSync(aid.address)?.hasSetVoiceLanguage)
    }

    @Test
    fun aFactoryResetFromDeviceInfoResetsTheHearingAidAndForgetsItsAddress() {
        // Non-default values make the reset observable: the aid should come back with voice
        // language 0 and left volume 3.
        aid.voiceLanguage = 2
        aid.volumeLeft = 8
        SettingsDataStore.putDataSync("btaddress", aid.address)
        SettingsDataStore.putDataSync("accessToken", "token") // signed in: a lost device opens the device screens
        val info = openInfo()
        info.findViewById<View>(R.id.btn_reset).performClick()
        assertEquals(app.getString(R.string.reset_device_title), title())
        Screens.dialog!!.findViewById<TextView>(R.id.pager_calibration_negative_button).performClick() // "Reset"
        waitFor("the reset") { aid.voiceLanguage == 0 && aid.volumeLeft == 3 }
        // The default passed is the aid's address, so a missing key does not end the wait; only a
        // stored empty value does.
        waitFor("the stored address cleared") { SettingsDataStore.getDataSync("btaddress", aid.address) == "" }
        // the aid restarts: the app's disconnect handling leaves for the local records, its address no longer stored
        waitFor("the local records") { shadowOf(app).peekNextStartedActivity()?.component?.className == DeviceLocalRecordActivity::class.java.name }
        // The info screen finishes once the disconnect handling has left for the local records.
        assertTrue(info.isFinishing)
    }

    @Test
    fun theStoredDevicesAreListedWithTheConnectedOneMarked() {
        // A second record with another address, which is never connected.
        DeviceDaoManager.insertDeviceSync(DeviceItem(macAddress = "C0:11:22:33:44:78", deviceName = "Spare", productType = "KITE1"))
        val screen = Screens.open(DeviceLocalRecordActivity::class.java)
        waitFor("both stored devices") { screen.binding.lvList.adapter!!.itemCount == 2 }
        // Maps each row's name to its connection label; the two names differ, so no row is lost.
        val shown = rows(screen.binding.lvList).associate {
            it.findViewById<TextView>(R.id.tv_name).text.toString() to it.findViewById<TextView>(R.id.tv_connected).text.toString()
        }
        // The connected item has no stored name, so its row shows the name getDisplayDeviceName
        // derives.
        assertEquals(mapOf(item.getDisplayDeviceName(app) to app.getString(R.string.connected),
            "Spare" to app.getString(R.string.not_connected)), shown)

        // a new test with a device connected asks first: one button disconnects it, the other cancels
        screen.findViewById<View>(R.id.bt_start_test).performClick()
        assertEquals("Disconnect", Screens.dialogText(R.id.pager_calibration_firmware_upgrade_positive_button))
        assertEquals("Cancel", Screens.dialogText(R.id.pager_calibration_negative_button))
        Screens.dialog!!.findViewById<View>(R.id.pager_calibration_firmware_upgrade_positive_button).performClick()
        waitFor("the link dropped") { !ble.isConnected(aid.address) }
    }

    @Test
    fun aDeviceStoredAfterTheEmptyListTookFocusIsShown() {
        DeviceDaoManager.deleteAll()
        // The controller is kept so that focus can be given to the list while it is still empty.
        val controller = Screens.screen(DeviceLocalRecordActivity::class.java)
        controller.windowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idle()
        DeviceDaoManager.insertDeviceSync(item)
        // The event tells the open screen that the stored devices changed, after the record was
        // inserted.
        MyObserverManager.getInstance().sendEvent(EventBean.DeviceHistoryChanged)
        val list = controller.get().binding.lvList
        waitFor("the stored device") { list.adapter!!.itemCount == 1 }
        shadowOf(Looper.getMainLooper()).idle()
        // A positive height and one child mean the row is laid out, not only counted by the
        // adapter.
        assertTrue(list.height > 0 && list.childCount == 1)
    }

    @Test
    fun theFirmwareCheckOnDeviceInfoSaysTheInstalledFirmwareIsTheLatest() {
        // Publishes a firmware on the server, then sets the device's hardware and software version
        // strings that the check compares against it.
        server.publishFirmware(14, 1, "0.5", "0.4", "0.3", "en", "fixes")
        App.instance.kiteInfo.hardwareVersion = "00:00:0E:01"
        App.instance.kiteInfo.softwareVersion = "00:05:00:04:00:03"
        val info = openInfo()
        info.findViewById<View>(R.id.btn_firmware_update).performClick()
        // The dialog appears only after the server has answered, so the wait is on both the dialog
        // and its title.
        waitFor("the answer") { Screens.dialog != null && title() == app.getString(R.string.software_update_title) }
        assertEquals(app.getString(R.string.latest_software), message())
    }
}
