/*
 * Covers the steps to find and connect a hearing aid: choosing a product type, the two-page
 * connect guide, the device list's scan and connect, the connect-failed dialog and the
 * first-pairing guide. Every screen is built through open, which records its controller, and
 * tearDown destroys those controllers in reverse order. Screens that a click starts are not
 * launched by Robolectric. Instead, startedScreen drains the shadow application's started-activity
 * queue into started, and the test builds the next screen from the captured intent. waitFor polls
 * on the main looper and on real time together, because BLE scan and GATT callbacks arrive
 * asynchronously.
 */
package com.welnotix.hearingtest.connect

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.SendService
import com.welnotix.hearingtest.acct.Acct
import com.welnotix.hearingtest.activity.ConnectGuideActivity
import com.welnotix.hearingtest.activity.ConnectGuideFragmentActivity
import com.welnotix.hearingtest.activity.DeviceListActivity
import com.welnotix.hearingtest.activity.FirstPairingActivity
import com.welnotix.hearingtest.activity.ProductTypeActivity
import com.welnotix.hearingtest.activity.TroubleshootingActivity
import com.welnotix.hearingtest.activity.VoiceLanguageActivity
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.clj.fastble.BleManager
import com.clj.fastble.scan.BleScanner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowDialog
import standin.HearingAid
import java.time.Duration

/** Finding and connecting a device: product type, connect guides, device list and its connect-failed dialog. */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Every intent drained from the shadow queue so far. nextStartedActivity hands each intent out
     * only once, so they are kept here to be looked up again.
     */
    private val started = mutableListOf<Intent>()
    /**
     * Controllers of every screen opened in this test, in opening order, for tearDown.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()
    private lateinit var sendService: ServiceController<SendService>

    @Before
    fun setUp() {
        BleScanner.getInstance().stopScan() // a scan that an earlier test left running would turn the screen's scan away
        BleManager.getInstance().application = null // so that initBle takes this test's Bluetooth adapter, not an earlier test's
        Acct.phoneReadyToScan()
        // the screens bind SendService, which sends the queued commands; Robolectric hands no binder by itself
        val intent = Intent(app, SendService::class.java)
        sendService = Robolectric.buildService(SendService::class.java, intent).create()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, sendService.get().onBind(intent))
    }

    @After
    fun tearDown() {
        // destroyed screens leave the observer list and the activity stack that the next test's screens share
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Commands still queued would otherwise be sent in the next test.
        BleOperation.instance.sendDataList.clear()
        BleOperation.instance.destroy()
        sendService.destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible, so the
     * screen is fully shown when this returns.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().also { screens += it }.get()

    private fun waitFor(what: String, seconds: Int, done: () -> Boolean) {
        // The timeout is real time; seconds is widened to Long before the multiplication.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) // the screens' delays run on the main looper
            Thread.sleep(10)
        }
    }

    /** The screen of this class that the app has started since the last look, if any. */
    private fun startedScreen(cls: Class<out Activity>): Intent? {
        // Pulls intents until the queue returns null, and the elvis break ends the loop.
        while (true) started += shadowOf(app).nextStartedActivity ?: break
        // This returns the first match ever drained, so a screen started earlier in the test still
        // counts. That is why the null check before the second Next click depends on no device
        // list having been started yet.
        return started.firstOrNull { it.component?.className == cls.name }
    }

    /**
     * A RecyclerView attaches its row views only after measure and layout. An exact 1080 by 1920
     * size gives enough room for every product row to be bound.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /**
     * Lazily walks the tree depth-first: each view comes before its children, and the root comes
     * first.
     */
    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /**
     * first throws NoSuchElementException when no TextView shows exactly this text.
     */
    private fun withText(root: View, text: String): TextView =
        views(root).filterIsInstance<TextView>().first { it.text.toString() == text }

    /** The list row (the RecyclerView's child) that shows this text. */
    private fun row(list: RecyclerView, text: String): View {
        layOut(list)
        // drop(1) skips the list itself. Requiring row.parent == list keeps only direct children,
        // so the click lands on the whole row that holds the text, not on an inner TextView.
        return views(list).drop(1).first { row -> row.parent == list && views(row).any { it is TextView && it.text.toString() == text } }
    }

    @Test
    fun aChosenProductTypeLeadsThroughItsTwoGuidePagesToTheDeviceList() {
        val types = open(ProductTypeActivity::class.java)
        idle()
        // the offered types, each row with its name and picture
        val list = types.binding.recyclerView
        layOut(list)
        // After layOut, childCount is the number of laid-out rows; here it is the four offered
        // product types.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("C10 (left)", "C10 (right)", "Kite1", "Kite2"), rows.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        assertTrue(rows.all { it.findViewById<ImageView>(R.id.image).drawable != null })
        // Clicking a row sets the product type on the shared scanDeviceItem, which the device list
        // later scans for.
        row(list, app.getString(R.string.pair_model_kite2)).performClick()
        assertEquals("KITE2", App.instance.scanDeviceItem.productType)

        // The guide is built from the intent the app started, so it gets that intent's extras.
        val guide = open(ConnectGuideFragmentActivity::class.java, startedScreen(ConnectGuideFragmentActivity::class.java)!!)
        idle()
        // The first Next only turns the pager to its second page and relabels the button; no
        // device list may be started yet.
        guide.binding.tvNext.performClick()
        assertEquals(1, guide.binding.viewPager.currentItem)
        assertEquals(app.getString(R.string.connect_setting_complete), guide.binding.tvNext.text.toString())
        assertNull(startedScreen(DeviceListActivity::class.java))
        // The second Next, on the last page, starts the device list and finishes the guide.
        guide.binding.tvNext.performClick()
        assertNotNull(startedScreen(DeviceListActivity::class.java))
        assertTrue(guide.isFinishing)
    }

    @Test
    fun theDeviceListFindsTheHearingAidConnectsReadsItsInfoAndStoresIt() {
        val aid = HearingAid("C0:11:22:33:44:66", "Kite2")
        aid.advertise()
        App.instance.scanDeviceItem = DeviceItem(productType = "KITE2")
        val list = open(DeviceListActivity::class.java)
        // The 10 s limit covers the scan finding the advertised aid and the adapter showing it.
        waitFor("the hearing aid in the list", 10) { list.mAdapter.itemCount > 0 }
        row(list.binding.recyclerView, "Kite2").performClick()

        // device info 0x52 tells three voice languages and none chosen yet: the language page comes next
        waitFor("the page after connecting", 10) { startedScreen(VoiceLanguageActivity::class.java) != null }
        // After connecting, the device info has been parsed into kiteInfo, and the device has been
        // stored in Room under its MAC address.
        assertTrue(aid.isConnected)
        assertEquals(3, App.instance.kiteInfo.voiceTypeCount)
        assertEquals("00:02:00:02:00:03", App.instance.kiteInfo.softwareVersion)
        val stored = DeviceDaoManager.findByMacAddressSync(aid.address)!!
        assertEquals("KITE2", stored.productType)
        // The chosen device's address is copied back into scanDeviceItem, so it matches the stored
        // row.
        assertEquals(stored.macAddress, App.instance.scanDeviceItem.macAddress)
    }

    private fun waitForConnectFailedDialog() {
        // The dialog is recognized by its title text, searched anywhere in the latest dialog's
        // view tree.
        val title = app.getString(R.string.string_connect_failed)
        waitFor("the connect-failed dialog", 20) {
            // The latest dialog must exist, be showing and contain the title. The comparison with
            // true turns a missing dialog into false rather than a crash.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { d -> views(d.window!!.decorView).any { it is TextView && it.text.toString() == title } } == true
        }
    }

    /**
     * Finds the button by its exact label in the latest dialog.
     */
    private fun dialogButton(label: String) = withText(ShadowDialog.getLatestDialog().window!!.decorView, label)

    @Test
    fun theConnectFailedDialogsButtonsDoWhatTheirLabelsSay() {
        val address = "C0:11:22:33:44:88"
        HearingAid(address, "Kite2").advertise()
        // the hearing aid is seen but refuses every connection, as Android reports it: disconnected, GATT failure
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).setGattConnectionInterceptor { gatt ->
            shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED)
        }
        // a device picked before: the list scans for its address and connects by itself
        App.instance.scanDeviceItem = DeviceItem(macAddress = address, productType = "KITE2")
        // Because scanDeviceItem already has a MAC address, the list connects without a row click,
        // and the interceptor fails that connection.
        val list = open(DeviceListActivity::class.java)
        waitForConnectFailedDialog()
        // Select again closes the dialog, starts no guide and leaves the list empty with its
        // not-found panel shown.
        dialogButton(app.getString(R.string.string_select_again)).performClick()
        idle()
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
        assertNull(startedScreen(ConnectGuideActivity::class.java))
        assertEquals(View.VISIBLE, list.binding.deviceNotFound.rootLayout.visibility)
        assertEquals(0, list.mAdapter.itemCount)

        // 10 s after a failure the screen scans again and connects again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // The second failure raises the dialog again; this time the guide button must start
        // ConnectGuideActivity.
        waitForConnectFailedDialog()
        dialogButton(app.getString(R.string.string_connect_guide)).performClick()
        idle()
        assertNotNull(startedScreen(ConnectGuideActivity::class.java))
    }

    @Test
    fun theFirstPairingGuideFromTroubleshootingShowsTheDevicesWordingAndPictures() {
        // The product type chosen here decides which wording and pictures the first-pairing guide
        // shows.
        App.instance.scanDeviceItem = DeviceItem(productType = "INCUSMF1")
        val help = open(TroubleshootingActivity::class.java)
        help.findViewById<View>(2131296654).performClick()
        val guide = open(FirstPairingActivity::class.java, startedScreen(FirstPairingActivity::class.java)!!)
        assertEquals(app.getString(R.string.enable_device_and_power), guide.findViewById<TextView>(R.id.tv_power_on_tip).text.toString())
        assertEquals(app.getString(R.string.mi_name), guide.findViewById<TextView>(R.id.tv_connect_tip).text.toString())
        val picture = guide.findViewById<ImageView>(R.id.iv_description_1).drawable
        // createdFromResId tells which drawable resource the ImageView's picture was loaded from.
        assertEquals(R.drawable.iv_connection_mobile_description_1, shadowOf(picture).createdFromResId)
    }
}
