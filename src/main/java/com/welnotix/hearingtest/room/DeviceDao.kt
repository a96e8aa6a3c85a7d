/*
 * Suspend queries over the device table, which is keyed by MAC address. Insert returns the new row
 * id and, under Room's default abort strategy, throws on a duplicate MAC.
 */
package com.welnotix.hearingtest.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.welnotix.hearingtest.bean.DeviceItem

@Dao
interface DeviceDao {
    //所有字段
    @Query("SELECT * FROM DeviceItem")
    suspend fun getAll(): List<DeviceItem>

    @Update
    suspend fun update(itemBean:DeviceItem)

    @Insert
    suspend fun insert(itemBean:DeviceItem): Long

    @Delete
    suspend fun delete(itemBean: Array<DeviceItem>)

    @Query("delete from DeviceItem")
    suspend fun deleteAll()

    @Query("SELECT * FROM deviceItem WHERE macAddress = :mac")
    suspend fun findByMacAddress(mac:String): DeviceItem?
}
