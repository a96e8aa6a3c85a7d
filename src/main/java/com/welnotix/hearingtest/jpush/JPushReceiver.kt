/*
 * Handles JPush callbacks, and only notification arrival and opening do any work; every other
 * callback is empty. Arrival sets JPushHelper.messageArrived. Opening clears that flag, starts
 * this package's launch activity, resets the badge count to zero and sends an "upgrade_app"
 * broadcast, in that order.
 */
package com.welnotix.hearingtest.jpush

import android.content.Context
import android.content.Intent

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.welnotix.hearingtest.utils.AppStateTracker

class JPushReceiver : JPushMessageReceiver() {

    private val TAG = "JPushReceiver"

    override fun onCommandResult(context: Context, cmdMessage: CmdMessage) {
    }

    override fun onConnected(context: Context, isConnected: Boolean) {
    }

    override fun onMessage(context: Context, customMessage: CustomMessage) {
    }

    override fun onMultiActionClicked(context: Context, intent: Intent) {
    }

    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
        JPushHelper.messageArrived = true
    }

    override fun onNotifyMessageDismiss(context: Context, message: NotificationMessage) {
    }

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        AppStateTracker.getCurrentState()


        JPushHelper.messageArrived = false

        // Asks the package manager for this app's own launch intent, so opening a notification
        // brings up the app's entry activity.
        val intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        intent?.setPackage(null)
        context.startActivity(intent)
        JPushHelper.setBadgeNumber(context, 0)
        context.sendBroadcast(Intent("upgrade_app"))
    }

    override fun onRegister(context: Context, registrationId: String) {
    }
}
