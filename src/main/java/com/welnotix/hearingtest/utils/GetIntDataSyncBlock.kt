/*
 * Callable object that reads an int from SettingsDataStore with a fixed key and default.
 */
package com.welnotix.hearingtest.utils

internal class GetIntDataSyncBlock(private val key: String, private val default: Int) {
    suspend operator fun invoke(): Int {
        return SettingsDataStore.getIntData(key, default)
    }
}
