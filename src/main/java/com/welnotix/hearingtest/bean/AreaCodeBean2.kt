/*
 * Serializable area-code entry with country, codes and a minimum and maximum length.
 */
package com.welnotix.hearingtest.bean

import java.io.Serializable

data class AreaCodeBean2(
    val countryCode: String,
    val areaCode: String,
    val country: String,
    val minLen: Int,
    val maxLen: Int,
) : Serializable
