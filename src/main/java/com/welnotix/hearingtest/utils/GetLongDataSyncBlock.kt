/*
 * Callable object that reads a long from SettingsDataStore with a fixed key and default.
 */
package com.welnotix.hearingtest.utils

internal class GetLongDataSyncBlock(private val key: String, private val default: Long) {
    suspend operator fun invoke(): Long {
        return SettingsDataStore.getLongData(key, default)
    }
}
