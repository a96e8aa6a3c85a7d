/*
 * Application-level counterpart in which attach, context lookup and configuration changes all pass
 * through LocaleHelper.onAttach. onConfigurationChanged discards the context it returns.
 */
package com.welnotix.hearingtest.localhelper

import android.content.Context

class LocaleHelperApplicationDelegate {
    fun attachBaseContext(base: Context): Context {
        return LocaleHelper.onAttach(base)
    }
    fun getApplicationContext(context: Context): Context {
        return LocaleHelper.onAttach(context)
    }

    fun onConfigurationChanged(context: Context) {
        LocaleHelper.onAttach(context)
    }
}
