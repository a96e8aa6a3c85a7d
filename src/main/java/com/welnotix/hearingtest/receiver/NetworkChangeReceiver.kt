/*
 * Reports internet availability to one optional listener whenever a broadcast arrives. It gets the
 * answer by reading the capabilities of the currently active network.
 */
package com.welnotix.hearingtest.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkChangeReceiver : BroadcastReceiver() {

    private var netStateChangeListener: NetStateChangeListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Reads the current system state rather than anything carried in the intent.
        val network = connectivityManager.activeNetwork
        network?.let { nw ->
            val netCap = connectivityManager.getNetworkCapabilities(nw)
            // When capabilities are unavailable for the active network, no callback is made; false
            // is forced only when there is no active network.
            netCap?.let {nc ->
                if(nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    //网络可用
                    netStateChangeListener?.callBack(true)
                } else {
                    //网络不可用
                    netStateChangeListener?.callBack(false)
                }
            }

        } ?: run {
            netStateChangeListener?.callBack(false)
        }
    }

    /**
     * Setting a listener replaces the previous one; passing null silences callbacks.
     */
    fun setNetStateChangeListener(listener: NetStateChangeListener?) {
        this.netStateChangeListener = listener
    }

    interface NetStateChangeListener {
        //netAvailable true：有网， false：无网
        fun callBack(netAvailable: Boolean)
    }
}
