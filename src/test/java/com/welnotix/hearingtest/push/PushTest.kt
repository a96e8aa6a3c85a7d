/*
 * Covers push delivery through PushService.sendNotification, which returns false while the app has
 * not registered for push. Registration follows Acct.agree(), which also stores the privacy-policy
 * flag. An opened notification clears JPushHelper.messageArrived, starts the launcher activity and
 * broadcasts "upgrade_app". With "pushEnable" stored false, a fresh JPushHelper.init leaves the
 * app unregistered.
 */
package com.welnotix.hearingtest.push

import android.app.NotificationManager
import android.os.Looper
import com.welnotix.hearingtest.acct.Acct
import com.welnotix.hearingtest.jpush.JPushHelper
import com.welnotix.hearingtest.utils.SettingsDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.PushService

/** Push through the stand-in push service to the app, registered once the user agreed (then by App.onCreate at each start). */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read fetches the current list of posted notifications from the shadow
     * notification manager.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun pushReachesTheAppOnlyOnceTheUserAgrees() {
        assertFalse(PushService.sendNotification(app, "News", "before Agree")) // the start registered nothing
        Acct.agree()
        assertTrue(SettingsDataStore.getDataSync("has_agree_privacy_policy", false))
        assertTrue(PushService.sendNotification(app, "News", "after Agree"))
    }

    @Test
    fun openedNotificationStartsTheAppAndAsksForTheUpdateCheck() {
        Acct.agree()
        assertTrue(PushService.sendNotification(app, "New version", "1.2.0 is out"))
        shadowOf(Looper.getMainLooper()).idle()
        // The flag is read only after the looper has run, because the message reaches the app
        // through posted callbacks.
        assertTrue(JPushHelper.messageArrived)

        // single() also asserts that exactly one notification was posted for the one push sent.
        notifications.single().contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(JPushHelper.messageArrived)
        assertEquals("com.welnotix.hearingtest.activity.SplashActivity", // the launcher
            shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "upgrade_app" })
    }

    @Test
    fun pushSwitchedOffReceivesNothingAtTheNextStart() {
        Acct.agree()
        // The flag is reset by hand, so a true at the end could only come from the send below.
        JPushHelper.messageArrived = false
        SettingsDataStore.putDataSync("pushEnable", false)
        // init is called again as the next start would call it, now reading pushEnable as false
        // even though the user agreed.
        JPushHelper.init(app)
        assertFalse(PushService.sendNotification(app, "New version", "1.2.0 is out"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(notifications.isEmpty())
        assertFalse(JPushHelper.messageArrived)
    }
}
