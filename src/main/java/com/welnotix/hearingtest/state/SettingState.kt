/*
 * Closed set of settings results: a new username, a profile count, two kinds of error message, no
 * network, or logout.
 */
package com.welnotix.hearingtest.state

sealed class SettingState {
    data class UpdateUsername(val username: String) : SettingState()
    data class UpdateProfilesCount(val size: Int) : SettingState()
    /**
     * The error message may be null.
     */
    data class UpdateUserInfoServerError(val errorMsg: String?) : SettingState()
    data class ServerError(val errorMsg: String?) : SettingState()
    object NoNetwork : SettingState()
    object Logout : SettingState()
}
