/*
 * Tracks the locale an activity last saw and restarts the activity when the default locale has
 * changed. onPaused records Locale.getDefault() and onResumed compares against it, so a language
 * change made while the activity was in the background triggers recreateActivity. setLocale
 * applies the new locale through LocaleHelper and restarts at once. A restart finishes the
 * activity and starts it again with the "doNotCheckOTA" extra, any language bundle, and a fade
 * transition.
 */
package com.welnotix.hearingtest.localhelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.LocaleHelperAppCompatDelegate

import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseActivity

import java.util.Locale

class LocaleHelperActivityDelegateImpl : LocaleHelperActivityDelegate {

        /**
         * Holds the default locale at construction and is updated only by onPaused and setLocale.
         */
        private var locale: Locale = Locale.getDefault()
        override fun attachBaseContext(newBase: Context): Context {
            return LocaleHelper.onAttach(newBase)
        }

        override fun onCreate(activity: Activity) {
            activity.window.decorView.layoutDirection = if (LocaleHelper.isRTL(Locale.getDefault())) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        }

        override fun onResumed(activity: Activity) {
            if (!locale.equals(Locale.getDefault())) { //if application languages have been changed let's recreate activity
                recreateActivity(activity)
            }
        }

        override fun onPaused() {
            locale = Locale.getDefault()
        }

        override fun setLocale(activity: Activity, newLocale: Locale) {
            LocaleHelper.setLocale(activity, newLocale)
            locale = newLocale
            recreateActivity(activity)
        }

        override fun getApplicationContext(applicationContext: Context): Context {
            return applicationContext
        }

        private fun recreateActivity(activity: Activity) {
            activity.finish()
            val intent = Intent()
            intent.setComponent(activity.componentName)
            intent.putExtra("doNotCheckOTA", true)
            // Only activities extending BaseActivity can be restarted here, because any other
            // activity makes this cast throw.
            val languageBundle: Bundle? = (activity as BaseActivity).getLanguageBundle()
            if (languageBundle != null) {
                intent.putExtra("bundle", languageBundle)
            }
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.activity_anim_fade_in, R.anim.activity_anim_fade_out)
        }

        private var appCompatDelegate: AppCompatDelegate? = null

        /**
         * Built on the first call and reused afterwards, so later calls ignore their delegate
         * argument.
         */
        override fun getAppCompatDelegate(delegate: AppCompatDelegate): AppCompatDelegate {
            if (appCompatDelegate == null) {
                appCompatDelegate = LocaleHelperAppCompatDelegate(delegate)
            }
            return appCompatDelegate as AppCompatDelegate
        }
}
