package com.welnotix.hearingtest.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

import kotlinx.coroutines.flow.FlowCollector

// Maps each preferences snapshot to the stored string, falling back to the default.
class StringDataMapCollector(
    private val collector: FlowCollector<String>,
    private val key: String,
    private val default: String
) : FlowCollector<Preferences> {

    suspend override fun emit(value: Preferences) {
        val prefKey: Preferences.Key<String> = stringPreferencesKey(key)
        val it: String? = value[prefKey]
        // Every snapshot yields one emission, even if only another key changed; a missing key
        // emits the default.
        collector.emit(it ?: default)
    }
}
