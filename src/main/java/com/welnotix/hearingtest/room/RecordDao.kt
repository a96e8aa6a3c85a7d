/*
 * Room DAO over the recordItem table that loads all records, inserts one and deletes several at
 * once.
 */
package com.welnotix.hearingtest.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import com.welnotix.hearingtest.bean.RecordItem

@Dao
interface RecordDao {
    @Query("SELECT * FROM recordItem")
    suspend fun getAll(): List<RecordItem>

    /**
     * The Long result is the new row's rowId.
     */
    @Insert
    suspend fun insert(itemBean: RecordItem): Long

    @Delete
    suspend fun delete(itemBean: Array<RecordItem>)
}
