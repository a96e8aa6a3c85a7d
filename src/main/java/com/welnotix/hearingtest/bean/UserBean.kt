/*
 * Groups a user's required account and info with optional oauth and setting, which may be null.
 */
package com.welnotix.hearingtest.bean

data class UserBean(
    val oauth: Oauth?,
    val account: Account,
    val info: Info,
    val setting: Setting?
)
