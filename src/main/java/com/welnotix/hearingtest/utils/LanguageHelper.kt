/*
 * Stores a chosen locale's language and country in private shared preferences and builds a context
 * configured with that locale. applyLanguage reads the stored choice through load when no locale
 * is passed, so setLanguage must run before it for a saved choice to take effect; otherwise the
 * default locale's parts are used.
 */
package com.welnotix.hearingtest.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import java.util.Locale

object LanguageHelper  {
    /**
     * The caller must use the returned context. For example, with nothing stored and a default of
     * en_US, the result uses Locale("en", "US").
     */
    fun applyLanguage(context: Context,locale: Locale?=null): Context {
        val config = context.resources.configuration
        val appliedLocale = locale ?: load(context)
        config.setLocale(appliedLocale)
        config.setLayoutDirection(appliedLocale)
        return context.createConfigurationContext(config)
    }

    private const val SELECTED_LANGUAGE = "Locale.Helper.Selected.Language"
    private const val SELECTED_COUNTRY = "Locale.Helper.Selected.Country"

    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(LanguageHelper::class.java.name, Context.MODE_PRIVATE)
    }

    fun setLanguage(context: Context, locale: Locale) {
        val preferences = getPreferences(context)
        preferences.edit()
            .putString(SELECTED_LANGUAGE, locale.language)
            .putString(SELECTED_COUNTRY, locale.country)
            .apply()
    }

    private fun load(context: Context): Locale {
        val preferences = getPreferences(context)
        val defLocale = Locale.getDefault()
        // The default argument covers a missing key, so the elvis return only applies if the
        // stored value itself is null.
        val language = preferences.getString(SELECTED_LANGUAGE, defLocale.language) ?: return defLocale
        val country = preferences.getString(SELECTED_COUNTRY, defLocale.country) ?: return defLocale
        return Locale(language, country)
    }
}
