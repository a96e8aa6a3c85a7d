/*
 * Drives the app's update check against CloudServer, which publishes an app version for a product.
 * In the first test, opening a push notification makes BaseActivity show its new-version dialog,
 * and the dialog's positive button opens the download page. In the second test, a forced update
 * declined on the top screen finishes every screen the test built. Both tests share one
 * SendService, bound through the shadow application in init and unbound after each test.
 */
package com.welnotix.hearingtest.push

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.SendService
import com.welnotix.hearingtest.acct.Acct
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.stub.server.CloudServer
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.PushService
import java.time.Duration

/** The main version's app update: offered by the cloud after a push, or forced. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = CloudServer.start()

    private val send = Robolectric.setupService(SendService::class.java)

    init {
        // Robolectric hands no binder to bindService by default, so the service's own binder is
        // registered for its component name. Any screen that binds SendService then gets this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SendService::class.java), send.onBind(Intent()))
    }

    /** Stops the service's send loop, as the last unbind does. */
    @After
    fun unbind() {
        send.onUnbind(Intent())
    }

    /**
     * Polls up to 300 times. Each round idles the main looper for 100 ms of virtual time and
     * sleeps 10 ms of real time, so work on other threads can post back. It fails only if done()
     * is still false after the last round.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(300) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    @Test
    fun pushedUpdateIsOfferedAndLeadsToTheDownload() {
        // Version code 1000 as "9.0.0" with the flag false. The forced test passes true, and that
        // flag is the only difference between an offered and a forced update here.
        server.publishApp("FLYKITE", 1000, "9.0.0", false)
        Acct.agree() // push is registered once the user agreed
        val page = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        PushService.sendNotification(app, "New version", "9.0.0")
        shadowOf(Looper.getMainLooper()).idle()
        // Sending the content intent of the single posted notification acts as the user's tap on
        // it, which starts the update check.
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent.send()

        idleUntil { page.mDialog?.isShowing == true }
        assertEquals(page.getString(R.string.new_version_find, "9.0.0"), page.mDialog!!.dialogTitle)
        page.mDialog!!.findViewById<View>(R.id.pager_calibration_firmware_upgrade_positive_button).performClick()
        // Drains every activity the application was asked to start, because the browser intent
        // need not be the first one queued.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertTrue(started.any { it.action == Intent.ACTION_VIEW && it.dataString == "https://download.example/app_download/" })
    }

    @Test
    fun declinedForcedUpdateClosesTheApp() {
        server.publishApp("FLYKITE", 2000, "10.0.0", true)
        val first = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val top = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // A current version code of 1000, below the published 2000, makes the update due. Both
        // screens are built first, so declining can be shown to close more than the top one.
        top.checkAppVersion(versionCode = 1000)
        idleUntil { top.mDialog?.isShowing == true }
        top.mDialog!!.findViewById<View>(R.id.pager_calibration_negative_button).performClick()
        assertTrue(first.isFinishing && top.isFinishing)
    }
}
