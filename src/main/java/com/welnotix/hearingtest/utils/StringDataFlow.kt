/*
 * Turns a Preferences flow into a String flow, emitting the value stored under key for each
 * snapshot, or default when it is missing.
 */
package com.welnotix.hearingtest.utils

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StringDataFlow(
    private val flow: Flow<Preferences>,
    private val key: String,
    private val default: String
) : Flow<String> {

    suspend override fun collect(collector: FlowCollector<String>) {
        // Every collect call subscribes to the upstream flow anew.
        flow.collect(StringDataMapCollector(collector, key, default))
    }
}
