/*
 * Parcelable questionnaire result with answers in either of two optional shapes, notes, and
 * version 2 by default.
 */
package com.welnotix.hearingtest.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Questionnaire(
    val answers: BooleanArray? = null,
    val answers2: List<ArrayList<Boolean>>? = null,
    var otherName: String? = null,
    val notes: String = "",
    val version: Int = 2
) :
    Parcelable
