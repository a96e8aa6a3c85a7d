/*
 * Checks three groups of help screens under Robolectric. A web screen loads a page bundled in the
 * app's assets. The help centre's email row starts a mail intent addressed to customer service,
 * with a subject and a report text. The troubleshooting menu opens one page per row. Screens opens
 * and tracks every activity, and tearDown closes them all before destroying the bound SendService.
 * The troubleshooting test depends on App.instance.scanDeviceItem, which it sets before each menu
 * is opened.
 */
package com.welnotix.hearingtest.devmgmt

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.WebType
import com.welnotix.hearingtest.activity.BtVolumeTooLowActivity
import com.welnotix.hearingtest.activity.CannotHearClearlyActivity
import com.welnotix.hearingtest.activity.CannotHearTVActivity
import com.welnotix.hearingtest.activity.HelpCenterActivity
import com.welnotix.hearingtest.activity.MaximizeBatteryLifetimeActivity
import com.welnotix.hearingtest.activity.NoSoundFromBtActivity
import com.welnotix.hearingtest.activity.OwnVoiceLoudActivity
import com.welnotix.hearingtest.activity.TroubleshootingActivity
import com.welnotix.hearingtest.activity.WebActivity
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.utils.AppUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The web page, the help centre's contact channels and the troubleshooting pages. */
@RunWith(RobolectricTestRunner::class)
class HelpPagesTest {
    /**
     * The Robolectric application, used to build intents and to read strings and assets.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Bound so that screens calling bindService get a binder; destroyed last in tearDown.
     */
    private val service = Screens.sendService()

    @After
    fun tearDown() {
        // Screens are destroyed first, so none of them is left registered or on the activity stack
        // for the next test.
        Screens.closeAll()
        service.destroy()
    }

    @Test
    fun aWebPageShowsItsBundledPage() {
        val screen = Screens.open(WebActivity::class.java,
            Intent(app, WebActivity::class.java).putExtra("type", WebType.PRIVACY))
        // The shadow records the URL the screen handed to the WebView, without any page actually
        // being rendered.
        val url = shadowOf(screen.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertEquals("file:///android_asset/web/privacy.html", url)
        // Stripping the asset prefix leaves "web/privacy.html", the path that AssetManager.open
        // expects, so this checks that the file exists and carries the expected heading.
        assertTrue(app.assets.open(url.removePrefix("file:///android_asset/")).reader().readText().contains("Privacy Policy"))
    }

    @Test
    fun theCustomerServiceEmailIsWrittenWithTheAppsReport() {
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        // Registers one activity for the mailto SENDTO intent, so a package manager query for it
        // resolves instead of returning an empty list.
        shadowOf(app.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "mail.app.Compose" }
        })
        val screen = Screens.open(HelpCenterActivity::class.java)
        screen.findViewById<View>(R.id.iitc_customer_service_email).performClick()
        // nextStartedActivity pops the intent that the screen started; it is null if the click
        // started nothing, and the next line then fails.
        val sent = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertArrayEquals(arrayOf("customerservice@support.example"), sent.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals(app.getString(R.string.qzzx_mail_fb_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT))
        // The report must be present; the !! turns a missing text extra into a failure here.
        val report = sent.getStringExtra(Intent.EXTRA_TEXT)!!
        // No device is connected in this test, so the report includes the "no device connected"
        // text.
        assertTrue(report, report.contains(app.getString(R.string.no_device_connected)))
        // The report ends with the app version line, formatted with the version name that AppUtils
        // reports.
        assertTrue(report, report.endsWith(app.getString(R.string.com_app_version, AppUtils.getVersionName())))
    }

    @Test
    fun eachTroubleshootingRowOpensItsPage() {
        // The product type of the scanned device decides what the menu shows; with this type every
        // row in the map is present.
        App.instance.scanDeviceItem = DeviceItem(productType = "INCUSMF2")
        val pages = mapOf(
            R.id.maximize_battery_item to MaximizeBatteryLifetimeActivity::class.java,
            R.id.bt_volume_too_low_item to BtVolumeTooLowActivity::class.java,
            R.id.no_sound_from_bt_item to NoSoundFromBtActivity::class.java,
            R.id.cannot_hear_clearly_item to CannotHearClearlyActivity::class.java,
            R.id.own_voice_loud_item to OwnVoiceLoudActivity::class.java,
            R.id.cannot_hear_tv_item to CannotHearTVActivity::class.java)
        // A fresh menu is opened for each row because nextStartedActivity consumes the intent that
        // the last click started.
        for ((row, page) in pages) {
            val menu = Screens.open(TroubleshootingActivity::class.java)
            menu.findViewById<View>(row).performClick()
            val opened = shadowOf(menu).nextStartedActivity
            assertEquals(page.name, opened.component!!.className)
            // Starts the opened page with the intent it was given, so a page that fails in setup
            // fails the test; Screens keeps it for closeAll.
            Screens.screen(page, opened)
        }
        // With this product type the menu's container is expected to be gone, so none of the rows
        // is offered.
        App.instance.scanDeviceItem = DeviceItem(productType = "ZBC10_L")
        val menu = Screens.open(TroubleshootingActivity::class.java)
        assertEquals(View.GONE, menu.findViewById<View>(R.id.container).visibility)
    }
}
