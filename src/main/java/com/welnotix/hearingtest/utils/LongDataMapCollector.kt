package com.welnotix.hearingtest.utils

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey

import kotlinx.coroutines.flow.FlowCollector

// Maps each preferences snapshot to the stored long, falling back to the default.
class LongDataMapCollector(
    private val collector: FlowCollector<Long>,
    private val key: String,
    private val default: Long
) : FlowCollector<Preferences> {

    suspend override fun emit(value: Preferences) {
        val prefKey: Preferences.Key<Long> = longPreferencesKey(key)
        val it: Long? = value[prefKey]
        // Every snapshot yields one emission, even if only another key changed; a missing key
        // emits the default.
        collector.emit(it ?: default)
    }
}
