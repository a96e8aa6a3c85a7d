/*
 * Area-code entry with one name per language; getDisplayName returns the name for the current app
 * language.
 */
package com.welnotix.hearingtest.bean

import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.utils.AppUtils

data class AreaCodeBean(
    val countryID: String,
    val scName: String,
    val tcName: String,
    val enName: String,
    val code: String,
    val phoneNumLength: Int

) {

    fun getDisplayName(): String {
        // The when lists no else, so a new AppLanguage value stops this compiling.
        return when (AppUtils.getAppLanguage()) {
            AppLanguage.SIMPLIFIED_CHINESE -> scName
            AppLanguage.TRADITIONAL_CHINESE -> tcName
            AppLanguage.ENGLISH -> enName
        }
    }
}
