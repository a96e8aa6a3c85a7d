package com.welnotix.hearingtest.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferencesKeys

internal class PutDoubleDataBlock(private val key: String, private val value: Double) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Replaces any double already stored under this key in the given preferences.
        preferences[PreferencesKeys.doubleKey(key)] = value
    }
}
