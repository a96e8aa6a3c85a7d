/*
 * Describes this build; code defaults to AppUtils.getVersionCode(), and the !! throws if that
 * returns null.
 */
package com.welnotix.hearingtest.bean

import com.welnotix.hearingtest.utils.AppUtils

data class AppVersionBean(
    val product: String = "FLYKITE",
    val os: Int = 2,
    val code:Int = AppUtils.getVersionCode()!!
)
