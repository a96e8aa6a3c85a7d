package com.welnotix.hearingtest.utils

import kotlinx.coroutines.runBlocking

/**
 * Returns the value of the first preference with [key]. If Preference is not set,
 * [default] is set as default value.
 *
 * Note: This should only be used for caching frequently used data that doesn't change while the
 *       activity is alive. For any other case we should rely on [Flow]s as provided by
 *       [SettingsDataStore]'s methods.
 */
internal fun getBooleanDataSync(key: String, default: Boolean) =
    runBlocking { SettingsDataStore.getBooleanData(key, default) }
