/*
 * Reads and sets a configuration's locale. currentLocale is the first entry of the locale list,
 * and the !! operator throws if that entry is absent.
 */
package com.welnotix.hearingtest.localhelper

import android.content.Context
import android.content.res.Configuration

import java.util.Locale

internal val Context.currentLocale: Locale
    get() = resources.configuration.currentLocale

fun Configuration.setCurrentLocale(locale: Locale) = setLocale(locale)

val Configuration.currentLocale: Locale
    get() = locales[0]!!
