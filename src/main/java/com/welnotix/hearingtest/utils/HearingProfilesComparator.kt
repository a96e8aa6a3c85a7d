/*
 * Orders RecordItem values with nulls last. While any BLE device is connected, the record whose id
 * equals kiteInfo.caseId sorts first. All other records are ordered by testTime, newest first.
 */
package com.welnotix.hearingtest.utils

import com.clj.fastble.BleManager
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.bean.RecordItem

import java.util.Comparator

class HearingProfilesComparator : Comparator<RecordItem> {
    override fun compare(o1: RecordItem?, o2: RecordItem?): Int = when {
        o1 == null && o2 == null -> 0
        o1 == null -> 1
        o2 == null -> -1
        // When the connected-device list is non-empty, the record matching caseId sorts first.
        !BleManager.getInstance().allConnectedDevice.isNullOrEmpty() && App.getInstance().kiteInfo.caseId == o1.id -> if (App.getInstance().kiteInfo.caseId == o2.id) 0 else -1
        !BleManager.getInstance().allConnectedDevice.isNullOrEmpty() && App.getInstance().kiteInfo.caseId == o2.id -> 1
        else -> o2.testTime.compareTo(o1.testTime)
    }
}
