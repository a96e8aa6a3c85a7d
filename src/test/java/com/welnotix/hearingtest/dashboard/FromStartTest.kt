package com.welnotix.hearingtest.dashboard

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.acct.Acct
import com.welnotix.hearingtest.acct.Acct.server
import com.welnotix.hearingtest.activity.ConnectGuideFragmentActivity
import com.welnotix.hearingtest.activity.DeviceListActivity
import com.welnotix.hearingtest.activity.DeviceLocalRecordActivity
import com.welnotix.hearingtest.activity.MainActivity
import com.welnotix.hearingtest.activity.ProductTypeActivity
import com.welnotix.hearingtest.activity.VoiceLanguageActivity
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.devmgmt.Screens
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.clj.fastble.BleManager
import com.clj.fastble.scan.BleScanner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.HearingAid

/**
 * From the launcher to the dashboard, through the screens the app opens: the splash, the agreement,
 * the login, the product type, its connect guide, the device list (scan, connect), the voice language
 * the new device asks for, and the dashboard with the stand-in's values; at a next start, signed in,
 * the splash, the stored devices and the device list.
 */
@RunWith(RobolectricTestRunner::class)
class FromStartTest {
    private var shown: ActivityController<*>? = null
    private val screens = mutableListOf<ActivityController<*>>()

    /** The next test starts on a phone as fresh: no screen, link or stored device left from this one. */
    @After
    fun closeAll() {
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        BleOperation.instance.destroy()
        BleScanner.getInstance().stopScan()
        BleManager.getInstance().application = null // so that the next initBle takes the next test's Bluetooth adapter
        DeviceDaoManager.deleteAll()
    }

    /** The screen of this class that the app started (other starts passed over), opened over the one shown, which Android pauses. */
    private fun <T : Activity> go(screen: Class<T>, seconds: Int = 10): T {
        var intent: Intent? = null
        Screens.waitFor(screen.simpleName, seconds) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent?.component?.className == screen.name
        }
        shown?.pause()?.stop()
        return Robolectric.buildActivity(screen, intent).setup().also { shown = it; screens += it }.get()
    }

    private fun row(list: RecyclerView, text: String): View =
        Screens.rows(list).first { row -> ArrayList<View>().also { row.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }

    @Test
    fun aNewUserFromTheLauncherSignsInPicksTheProductConnectsAndSeesTheDevicesBatteryAndModeOnTheDashboard() {
        Acct.bindSendService()
        Acct.phoneReadyToScan()
        val aid = HearingAid("C0:11:22:33:44:77", "Kite2").apply { battery = 55; bluetoothSwitch = 1; workMode = 7 }
        aid.advertise()

        val codeScreen = Acct.codeScreenFor("13800000041", Acct.phoneScreenFromTheLauncher())
        codeScreen.findViewById<EditText>(R.id.inputField).setText(server.smsCode("+86 13800000041"))
        val types = go(ProductTypeActivity::class.java)
        row(types.binding.recyclerView, types.getString(R.string.pair_model_kite2)).performClick()
        val guide = go(ConnectGuideFragmentActivity::class.java)
        guide.binding.tvNext.performClick()
        guide.binding.tvNext.performClick()
        val list = go(DeviceListActivity::class.java)
        Screens.waitFor("the hearing aid in the list") { list.mAdapter.itemCount > 0 }
        row(list.binding.recyclerView, "Kite2").performClick()
        // the new device tells three voice languages and none set: the app asks for one first
        val voice = go(VoiceLanguageActivity::class.java, 20)
        Screens.rows(voice.binding.recyclerView)[1].findViewById<View>(R.id.item_layout).performClick() // English
        val main = go(MainActivity::class.java)
        assertEquals(1, aid.voiceLanguage)
        Screens.waitFor("the device's battery and mode") {
            main.binding.progressLeft.progress == 55 && main.binding.textFour.text == main.getString(R.string.mode_success_3)
        }
        assertEquals(main.getString(R.string.mode_success_4), main.binding.textOne.text)
    }

    @Test
    fun aSignedInUserWithAStoredAidStartsAtTheStoredDevicesAndTapsTheAidToReachTheDashboard() {
        Acct.bindSendService()
        Acct.phoneReadyToScan()
        val aid = HearingAid("C0:11:22:33:44:79", "Kite2").apply { battery = 60 }
        aid.advertise()
        Acct.signIn("13800000051")
        // connected in an earlier session, its voice language set there
        DeviceDaoManager.insertDeviceSync(DeviceItem(macAddress = aid.address, deviceName = "Kite2", productType = "KITE2", hasSetVoiceLanguage = true))

        Acct.splashFromTheLauncher()
        val devices = go(DeviceLocalRecordActivity::class.java)
        Screens.waitFor("the stored aid") { devices.binding.lvList.adapter!!.itemCount == 1 }
        row(devices.binding.lvList, "Kite2").performClick()
        go(DeviceListActivity::class.java) // it looks for the stored address and connects by itself
        val main = go(MainActivity::class.java, 20)
        Screens.waitFor("the device's battery") { main.binding.progressLeft.progress == 60 }
    }
}
