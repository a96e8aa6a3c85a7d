/*
 * Suspend callable that sets a fixed double under a fixed key in the MutablePreferences it is
 * given.
 */
package com.welnotix.hearingtest.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.doublePreferencesKey

internal class PutDoubleDataBlock(private val key: String, private val value: Double) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[doublePreferencesKey(key)] = value
    }
}
