/*
 * Subclasses the platform network callback without overriding any method, so every callback keeps
 * its default behaviour.
 */
package com.welnotix.hearingtest.network;

import android.net.ConnectivityManager;

public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
}
