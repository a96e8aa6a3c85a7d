/*
 * Checks the app's two local stores directly, without any screen. SettingsDataStore keeps String,
 * Int and Boolean values under string keys, and returns the given default for a key that holds
 * nothing. It offers both blocking calls and a suspending putData. In Room, records round-trip
 * with their float arrays, and devices are unique by MAC address: a second insert with the same
 * address returns -1, and delete removes the row.
 */
package com.welnotix.hearingtest.core

import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.bean.RecordItem
import com.welnotix.hearingtest.room.AppDatabase
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.welnotix.hearingtest.utils.SettingsDataStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's two local stores: settings in DataStore, records and devices in Room. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {

    @Test
    fun settingsKeepEachTypeAndFallBackToTheDefault() {
        // Before anything is stored under this key, the default comes back.
        assertEquals("", SettingsDataStore.getDataSync("accessToken", ""))
        SettingsDataStore.putDataSync("accessToken", "token-1")
        SettingsDataStore.putDataSync("key_ota_debug_mode", 1)
        runBlocking { SettingsDataStore.putData("isFirstTutorial", false) }
        assertEquals("token-1", SettingsDataStore.getDataSync("accessToken", ""))
        // The explicit Int type argument makes the read return an Int, matching the stored 1.
        assertEquals(1, SettingsDataStore.getDataSync<Int>("key_ota_debug_mode", 0))
        assertEquals(false, SettingsDataStore.getDataSync("isFirstTutorial", true))
    }

    @Test
    fun roomKeepsRecordsAndOneRowPerDevice() = runBlocking {
        val dao = AppDatabase.instance.recordDao
        // insert returns the new row id as a Long; the lookup converts it with toInt to compare it
        // with the entity's id.
        val id = dao.insert(RecordItem(caseTitle = "t", testTime = 1L, left = floatArrayOf(10f, 30f), right = floatArrayOf(40f)))
        val saved = dao.getAll().single { it.id == id.toInt() }
        assertEquals(listOf(10f, 30f), saved.left.toList())
        // The insert did not set freqList, yet the saved record has these six frequencies, so the
        // record supplies them itself.
        assertEquals(listOf(500, 1000, 2000, 3000, 4000, 6000), saved.freqList)
        dao.delete(arrayOf(saved))
        assertTrue(dao.getAll().none { it.id == id.toInt() })

        val device = DeviceItem(macAddress = "AA:BB:CC:DD:EE:01", productType = "KITE2")
        assertTrue(DeviceDaoManager.insertDevice(device) > 0)
        // The same MAC address with a different name adds no row, and -1 reports this.
        assertEquals(-1L, DeviceDaoManager.insertDevice(device.copy(deviceName = "again")))
        DeviceDaoManager.deleteDevice(device)
        assertEquals(null, AppDatabase.instance.deviceDao.findByMacAddress(device.macAddress))
    }
}
