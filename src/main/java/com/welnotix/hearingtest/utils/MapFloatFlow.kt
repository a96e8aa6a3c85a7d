package com.welnotix.hearingtest.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.floatPreferencesKey

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Map the preference value to [Float] type of [key]. If Preference is not set,
 * [default] is set as default value.
 */
internal fun Flow<Preferences>.mapFloatFlow(key: String, default: Float): Flow<Float> {
  // Reads the key as Float and emits on each preferences update, default while unset.
  return map { prefs -> prefs[floatPreferencesKey(key)] ?: default }
}
