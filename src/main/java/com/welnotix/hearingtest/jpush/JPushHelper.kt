/*
 * Wraps the JPush SDK calls the app uses in one singleton. init grants data-collection consent,
 * turns on debug logging, disables wake-up, initializes the SDK, then resumes or stops push
 * according to the stored "pushEnable" setting. messageArrived is shared state: the receiver sets
 * it when a notification arrives and clears it when one is opened.
 */
package com.welnotix.hearingtest.jpush

import android.content.Context

import cn.jiguang.api.JCoreInterface
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface

import com.welnotix.hearingtest.utils.SettingsDataStore

object JPushHelper {
    var messageArrived: Boolean = false

    fun getRegistrationID(context: Context): String {
        return JPushInterface.getRegistrationID(context)
    }

    fun init(context: Context) {
        // 设置权限
        setAuth(context, true)

        JPushInterface.setDebugMode(true)
        // Application级别的初始化
        JCoreInterface.setWakeEnable(
            context.applicationContext,
            false
        )

        JPushInterface.init(context)

        // The setting is read synchronously, and a missing value counts as true, so push is
        // resumed by default.
        if (SettingsDataStore.getDataSync("pushEnable", true)) {
            resumePush(context)
        } else {
            stopPush(context)
        }
    }

    //        是否已停止推送
    fun isPushStopped(context: Context): Boolean {


        return JPushInterface.isPushStopped(context.applicationContext)
    }

    //恢复推送服务
    fun resumePush(context: Context) {
        JPushInterface.resumePush(context)
    }

    fun setAuth(context: Context, isAuthorized: Boolean) {
        JCollectionAuth.setAuth(context, isAuthorized)
    }

    fun setBadgeNumber(context: Context, number: Int) {
        JPushInterface.setBadgeNumber(context, number)
    }

    //    停止推送
    public fun stopPush(context: Context) {
        JPushInterface.stopPush(context)
    }
}
