/*
 * Declares the hooks an activity forwards to for locale handling: context wrapping at attach,
 * lifecycle callbacks, explicit locale changes, and wrapping of the activity's AppCompatDelegate.
 */
package com.welnotix.hearingtest.localhelper

import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

import java.util.Locale

interface LocaleHelperActivityDelegate {
    fun attachBaseContext(newBase: Context): Context
    fun getApplicationContext(applicationContext: Context): Context

    fun onCreate(activity: Activity)
    fun onResumed(activity: Activity)

    fun onPaused()
    fun setLocale(activity: Activity, newLocale: Locale)
    fun getAppCompatDelegate(delegate: AppCompatDelegate): AppCompatDelegate
}
