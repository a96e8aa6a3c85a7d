package com.welnotix.hearingtest.net

/**
 * The reply wrapper of every cloud call. The status is the body's [code] (200 ok; 401/403 the
 * token is gone; 404 or 5xx a server error or, for version checks, already the latest).
 */
data class ResponseResult<T>(
    val code: Int,
    val message: String?,
    val result: T?
)
