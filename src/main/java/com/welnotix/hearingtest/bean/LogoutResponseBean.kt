/*
 * Wraps a LogoutOauth, whose revoked flag is reached through oauth.
 */
package com.welnotix.hearingtest.bean

data class LogoutResponseBean(
    val oauth: LogoutOauth
)
