/*
 * Carries the revoked flag from a logout response's oauth object.
 */
package com.welnotix.hearingtest.bean

data class LogoutOauth(
    val revoked: Boolean
)
