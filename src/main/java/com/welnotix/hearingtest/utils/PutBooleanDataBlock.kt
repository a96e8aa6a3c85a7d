/*
 * Suspend callable that writes a fixed boolean under a fixed key into whichever MutablePreferences
 * it is given.
 */
package com.welnotix.hearingtest.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

internal class PutBooleanDataBlock(private val key: String, private val value: Boolean) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[booleanPreferencesKey(key)] = value
    }
}
