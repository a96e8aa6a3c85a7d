/*
 * Sends the connectivity broadcast twice through a NetworkChangeReceiver registered on the
 * application: first with no active network, then with a connected Wi-Fi network that has the
 * internet capability. The listener must be called once per broadcast, with false and then true.
 * Each send is followed by idling the main looper, where registered receivers run.
 */
package com.welnotix.hearingtest.push

import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import com.welnotix.hearingtest.receiver.NetworkChangeReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/** The system's connectivity broadcast, registered as base/BaseActivity registers it, reaches the listener. */
@RunWith(RobolectricTestRunner::class)
class NetworkChangeTest {
    @Test
    fun listenerHearsTheNetworkGoAndComeBackWithInternet() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java)!!)
        // Records every callback in arrival order, so an extra or missing call shows in the final
        // comparison.
        val heard = mutableListOf<Boolean>()
        val receiver = NetworkChangeReceiver()
        receiver.setNetStateChangeListener(object : NetworkChangeReceiver.NetStateChangeListener {
            override fun callBack(netAvailable: Boolean) { heard += netAvailable }
        })
        // Registration, not a direct onReceive call, is what is covered, so delivery goes through
        // the broadcast path.
        app.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        // No active network at all, which should reach the listener as false.
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The capabilities are attached to whatever network the manager now reports as active, so
        // a receiver that looks up the active network's capabilities finds the internet
        // capability.
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        connectivity.setNetworkCapabilities(app.getSystemService(ConnectivityManager::class.java)!!.activeNetwork, internet)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly two calls, in order: false for the first broadcast and true for the second.
        assertEquals(listOf(false, true), heard)
    }
}
