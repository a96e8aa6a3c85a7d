package com.welnotix.hearingtest.net

import retrofit2.HttpException

/**
 * A failed call turned into a reply: an HTTP error keeps its status as the code, anything else
 * (no network, a timeout, an unreadable body) gets [NETWORK_ERROR].
 */
class ApiException(val code: Int, override val message: String?) : Exception(message) {

    fun <T> toResponse(): ResponseResult<T> = ResponseResult(code, message, null)

    companion object {
        const val NETWORK_ERROR = -1

        @JvmStatic
        fun build(e: Throwable): ApiException =
            if (e is HttpException) ApiException(e.code(), e.message()) else ApiException(NETWORK_ERROR, e.message)
    }
}
