package com.welnotix.hearingtest.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferencesKeys

internal class PutBooleanDataBlock(private val key: String, private val value: Boolean) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Replaces any boolean already stored under this key in the given preferences.
        preferences[PreferencesKeys.booleanKey(key)] = value
    }
}
