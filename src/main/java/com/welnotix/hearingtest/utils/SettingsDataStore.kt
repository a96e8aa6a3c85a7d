package com.welnotix.hearingtest.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.datastore.preferences.core.stringPreferencesKey
import com.welnotix.hearingtest.App
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * The app's settings (token, user, device address, tutorial and update flags) in one Preferences
 * DataStore, file "settings". The type of a value follows the type of the value or default given.
 */
object SettingsDataStore {
    private var owner: Context? = null
    private var store: DataStore<Preferences>? = null

    /** One store per Application instance. */
    private val dataStore: DataStore<Preferences>
        @Synchronized get() {
            val app = App.instance
            if (owner !== app || store == null) {
                store = PreferenceDataStoreFactory.create { app.preferencesDataStoreFile("settings") }
                owner = app
            }
            return store!!
        }

    private val data get() = dataStore.data

    suspend fun getBooleanData(key: String, default: Boolean): Boolean =
        data.map { it[booleanPreferencesKey(key)] ?: default }.first()

    suspend fun getIntData(key: String, default: Int): Int = data.mapIntFlow(key, default).first()

    suspend fun getLongData(key: String, default: Long): Long = LongDataFlow(data, key, default).first()

    suspend fun getStringData(key: String, default: String): String = StringDataFlow(data, key, default).first()

    suspend fun getFloatData(key: String, default: Float): Float = data.mapFloatFlow(key, default).first()

    suspend fun getDoubleData(key: String, default: Double): Double = data.mapDoubleFlow(key, default).first()

    suspend fun getData(key: String, defaultValue: Any): Any = when (defaultValue) {
        is Int -> GetIntDataSyncBlock(key, defaultValue)()
        is Long -> GetLongDataSyncBlock(key, defaultValue)()
        is String -> GetStringDataSyncBlock(key, defaultValue)()
        is Boolean -> getBooleanData(key, defaultValue)
        is Float -> getFloatData(key, defaultValue)
        is Double -> getDoubleData(key, defaultValue)
        else -> throw IllegalArgumentException("Unsupported type: ${defaultValue.javaClass}")
    }

    /** Blocking read; [default] is returned while the key is unset. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getDataSync(key: String, default: T): T = when (default) {
        is Boolean -> getBooleanDataSync(key, default)
        is Float -> getFloatDataSync(key, default)
        is Double -> getDoubleDataSync(key, default)
        else -> com.welnotix.hearingtest.utils.getDataSync(key, default as Any)
    } as T

    suspend fun putData(key: String, value: Any) {
        dataStore.edit { prefs ->
            when (value) {
                is Boolean -> PutBooleanDataBlock(key, value)(prefs)
                is Double -> PutDoubleDataBlock(key, value)(prefs)
                is Int -> prefs[intPreferencesKey(key)] = value
                is Long -> prefs[longPreferencesKey(key)] = value
                is Float -> prefs[floatPreferencesKey(key)] = value
                is String -> prefs[stringPreferencesKey(key)] = value
                else -> throw IllegalArgumentException("Unsupported type: ${value.javaClass}")
            }
        }
    }

    /** Blocking write. */
    fun putDataSync(key: String, value: Any) = runBlocking { PutDataSyncBlock(key, value)() }
}
