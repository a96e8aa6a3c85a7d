/*
 * Holds OAuth token data; only accessToken can be reassigned after creation.
 */
package com.welnotix.hearingtest.bean

data class Oauth(
    var accessToken:String,
    val refreshToken:String,
    val tokenType:String,
    val scope:String,
    val expiresIn:Long = 0L
)
