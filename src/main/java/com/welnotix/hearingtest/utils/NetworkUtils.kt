package com.welnotix.hearingtest.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.welnotix.hearingtest.App

object NetworkUtils {
    /** Whether the active network reaches the internet. */
    fun isNetworkAvailable(): Boolean {
        val cm = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork ?: return false) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
