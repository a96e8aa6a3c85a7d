package com.welnotix.hearingtest.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room row; leaving roomId at 0 lets Room assign the key on insert.
 */
@Entity
data class PmfUploadBean(
    val RecordId:String? = null,
    val DeviceId:String,
    val PMFData: String,
    @PrimaryKey(autoGenerate = true)
    val roomId: Int = 0
)
