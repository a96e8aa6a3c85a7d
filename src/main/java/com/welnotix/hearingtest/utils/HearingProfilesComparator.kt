package com.welnotix.hearingtest.utils

import com.bumptech.glide.d
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.bean.RecordItem

import java.util.Comparator

class HearingProfilesComparator : Comparator<RecordItem> {
    override fun compare(o1: RecordItem?, o2: RecordItem?): Int = when {
        o1 == null || o2 == null -> 1
        // When d.a.d() is non-empty, the record matching caseId sorts first.
        !d.a.d().isNullOrEmpty() && App.getInstance().kiteInfo.caseId == o1.id -> -1
        !d.a.d().isNullOrEmpty() && App.getInstance().kiteInfo.caseId == o2.id -> 1
        else -> if (o1.testTime > o2.testTime) -1 else 1
    }
}
