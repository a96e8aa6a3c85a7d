/*
 * Holds a mobile number, user name and up to four address strings; @Parcelize generates the
 * Parcelable code so it can be passed between Android components.
 */
package com.welnotix.hearingtest.bean

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class Setting(
    val address: String = "",
    val address2: String = "",
    val address3: String = "",
    val address4: String = "",
    val mobile: String,
    val userName: String
) : Parcelable
