package com.welnotix.hearingtest.acct

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.SendService
import com.welnotix.hearingtest.activity.AgreementActivity
import com.welnotix.hearingtest.activity.LoginCodeActivity
import com.welnotix.hearingtest.activity.LoginPhoneActivity
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.vm.LoginViewModel
import com.welnotix.stub.server.CloudServer
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** What the account tests share: the stand-in server, waiting on the main looper, a signed-in user, the start from the launcher. */
object Acct {
    val server: CloudServer = CloudServer.start()

    /** Binding SendService hands over its binder, as Android does (Robolectric hands none by default). */
    fun bindSendService() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, SendService::class.java)
        val binder = Robolectric.buildService(SendService::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, binder)
    }

    /** Bluetooth on, its permissions granted and location on, as a phone ready to scan. */
    fun phoneReadyToScan() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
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

    /** The screen that [from] opened, checked to be [screen] and started. */
    fun <T : Activity> next(from: Activity, screen: Class<T>): T {
        var intent: Intent? = null
        until(screen.simpleName) { intent = started(from); intent != null }
        assertEquals(screen.name, intent!!.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** The app started from its launcher intent: the splash. */
    fun splashFromTheLauncher(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher).setup().get()
    }

    /** The user agrees on the agreement page, which records the consent and starts push; the login it opens is passed over. */
    fun agree() {
        val page = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        click(page, R.id.btn_agree)
        started(page)
    }

    /** A new user starts the app from its launcher intent and agrees: the phone screen that opens. */
    fun phoneScreenFromTheLauncher(): LoginPhoneActivity {
        val agreement = next(splashFromTheLauncher(), AgreementActivity::class.java)
        click(agreement, R.id.btn_agree)
        return next(agreement, LoginPhoneActivity::class.java)
    }

    /** Types the number on the phone screen and asks for a code; the code screen it opens. */
    fun codeScreenFor(phone: String,
        phoneScreen: LoginPhoneActivity = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup().get()): LoginCodeActivity {
        phoneScreen.findViewById<EditText>(R.id.inputField).setText(phone)
        click(phoneScreen, R.id.action)
        return next(phoneScreen, LoginCodeActivity::class.java)
    }
}
