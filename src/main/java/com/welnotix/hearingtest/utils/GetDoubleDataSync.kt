package com.welnotix.hearingtest.utils

import kotlinx.coroutines.runBlocking

// Blocks the calling thread until the stored value has been read.
internal fun getDoubleDataSync(key: String, default: Double) =
    runBlocking { SettingsDataStore.getDoubleData(key, default) }
