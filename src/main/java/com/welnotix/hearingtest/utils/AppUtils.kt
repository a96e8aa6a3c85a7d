package com.welnotix.hearingtest.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.localhelper.LocaleHelper

object AppUtils {

    /**
     * The language chosen in a language popup (its position, stored as the int "language"), or,
     * before any choice, the language of the app's current locale.
     */
    fun getAppLanguage(): AppLanguage {
        val saved = LocaleHelper.getLanguageSp(App.instance).getInt("language", -1)
        if (saved in AppLanguage.values().indices) return AppLanguage.values()[saved]
        val locale = App.instance.resources.configuration.locales[0]
        return when {
            locale.language != "zh" -> AppLanguage.ENGLISH
            locale.script == "Hant" || locale.country in listOf("TW", "HK", "MO") -> AppLanguage.TRADITIONAL_CHINESE
            else -> AppLanguage.SIMPLIFIED_CHINESE
        }
    }

    fun getVersionName(): String = packageInfo().versionName ?: ""

    @Suppress("DEPRECATION")
    fun getVersionCode(): Int = packageInfo().versionCode

    private fun packageInfo() = App.instance.packageManager.getPackageInfo(App.instance.packageName, 0)

    fun goToAppDetailsSetting(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    fun isRunningBackground(): Boolean = AppStateTracker.getCurrentState() == AppStateTracker.STATE_BACKGROUND
}
