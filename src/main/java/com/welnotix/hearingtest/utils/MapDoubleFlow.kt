package com.welnotix.hearingtest.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.doublePreferencesKey

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Map the preference value to [Double] type of [key]. If Preference is not set,
 * [default] is set as default value.
 */
internal fun Flow<Preferences>.mapDoubleFlow(key: String, default: Double): Flow<Double> {
  // Emits on every preferences change, even unrelated ones; an absent key yields default.
  return map { prefs -> prefs[doublePreferencesKey(key)] ?: default }
}
