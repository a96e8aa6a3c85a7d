package com.welnotix.hearingtest.utils

import com.clj.fastble.BleManager
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.bean.RecordItem

import java.util.Comparator

class HearingProfilesComparator : Comparator<RecordItem> {
    override fun compare(o1: RecordItem?, o2: RecordItem?): Int = when {
        o1 == null || o2 == null -> 1
        // When the connected-device list is non-empty, the record matching caseId sorts first.
        !BleManager.getInstance().allConnectedDevice.isNullOrEmpty() && App.getInstance().kiteInfo.caseId == o1.id -> -1
        !BleManager.getInstance().allConnectedDevice.isNullOrEmpty() && App.getInstance().kiteInfo.caseId == o2.id -> 1
        else -> if (o1.testTime > o2.testTime) -1 else 1
    }
}
