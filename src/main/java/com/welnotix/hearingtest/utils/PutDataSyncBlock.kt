/*
 * Suspend callable that passes a fixed key and value to SettingsDataStore.putData.
 */
package com.welnotix.hearingtest.utils

internal class PutDataSyncBlock(private val key: String, private val value: Any) {
    suspend operator fun invoke() {
        SettingsDataStore.putData(key, value)
    }
}
