/*
 * Turns a stream of stored preferences into a stream of one integer setting, using a default when
 * unset.
 */
package com.welnotix.hearingtest.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<Preferences>.mapIntFlow(key: String, default: Int): Flow<Int> {
  // A missing key emits default on each update, so collectors never see null.
  return map { prefs -> prefs[intPreferencesKey(key)] ?: default }
}
