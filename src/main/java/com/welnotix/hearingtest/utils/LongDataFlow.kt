/*
 * Turns a Preferences flow into a Long flow, emitting the value stored under key for each
 * snapshot, or default when it is missing.
 */
package com.welnotix.hearingtest.utils

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LongDataFlow(
    private val flow: Flow<Preferences>,
    private val key: String,
    private val default: Long
) : Flow<Long> {

    suspend override fun collect(collector: FlowCollector<Long>) {
        // Every collect call subscribes to the upstream flow anew.
        flow.collect(LongDataMapCollector(collector, key, default))
    }
}
