package com.welnotix.hearingtest.localhelper

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale
import com.zeugmasolutions.localehelper.LocaleHelper as LibraryLocaleHelper

/**
 * The locale helper the copied delegates call: the locale-helper library's, plus the preferences in
 * which the language screens keep the chosen language's position ("language").
 */
object LocaleHelper {
    fun onAttach(context: Context): Context = LibraryLocaleHelper.onAttach(context)

    fun isRTL(locale: Locale): Boolean = LibraryLocaleHelper.isRTL(locale)

    fun setLocale(context: Context, locale: Locale): Context = LibraryLocaleHelper.setLocale(context, locale)

    fun getLanguageSp(context: Context): SharedPreferences =
        context.getSharedPreferences("app_language", Context.MODE_PRIVATE)
}
