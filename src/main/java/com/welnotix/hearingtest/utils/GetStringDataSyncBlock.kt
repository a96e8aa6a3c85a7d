/*
 * Callable object that reads a string from SettingsDataStore with a fixed key and default.
 */
package com.welnotix.hearingtest.utils

internal class GetStringDataSyncBlock(private val key: String, private val default: String) {
    suspend operator fun invoke(): String {
        return SettingsDataStore.getStringData(key, default)
    }
}
