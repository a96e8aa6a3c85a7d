package com.welnotix.hearingtest.acct

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.SendService
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.vm.LoginViewModel
import com.welnotix.stub.server.CloudServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** What the account tests share: the stand-in server, waiting on the main looper, a signed-in user. */
object Acct {
    val server: CloudServer = CloudServer.start()

    /** Binding SendService hands over its binder, as Android does (Robolectric hands none by default). */
    fun bindSendService() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, SendService::class.java)
        val binder = Robolectric.buildService(SendService::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, binder)
    }

    fun token(): String = SettingsDataStore.getDataSync("accessToken", "")

    /** Runs the main looper (its clock too, for delays and countdowns) until [done] or 10 s. */
    fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("no $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The connectivity broadcast Android keeps sticky: a screen's network listener hears it on start. */
    fun networkUp() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /** Signs in at the stand-in through the app's LoginViewModel, as the code screen does. */
    fun signIn(phone: String) {
        val vm = LoginViewModel()
        vm.requestVerificationCode(phone, "+86")
        until("texted code") { server.smsCode("+86 $phone") != null }
        vm.login("+86", phone, server.smsCode("+86 $phone"))
        until("token") { token().isNotEmpty() && App.instance.userBean != null }
    }

    /** The activity the screen started last (null if none). */
    fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the dialog's negative button, the one the account screens hang their action on. */
    fun clickDialogNegative() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pager_calibration_negative_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
