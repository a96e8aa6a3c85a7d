/*
 * Room DAO over the pmfUploadBean table that reads every row, inserts one bean and deletes a
 * batch.
 */
package com.welnotix.hearingtest.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import com.welnotix.hearingtest.bean.PmfUploadBean

@Dao
interface PmfDataDao {
    @Query("SELECT * FROM pmfUploadBean")
    suspend fun getAll(): List<PmfUploadBean>

    /**
     * Room returns the inserted row's rowId.
     */
    @Insert
    suspend fun insert(data: PmfUploadBean): Long

    @Delete()
    suspend fun delete(data: Array<PmfUploadBean>)
}
