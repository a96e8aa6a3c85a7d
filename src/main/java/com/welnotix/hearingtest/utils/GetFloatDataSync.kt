package com.welnotix.hearingtest.utils

import kotlinx.coroutines.runBlocking

// Blocks the calling thread until the stored value has been read.
internal fun getFloatDataSync(key: String, default: Float) =
    runBlocking { SettingsDataStore.getFloatData(key, default) }
