/*
 * Immutable account record: id, user name, email, roles, status, creation time.
 */
package com.welnotix.hearingtest.bean

data class Account(
    val createdAt: Long,
    val email: Any,
    val id: Int,
    val roles: List<String>,
    val status: Int,
    val userName: String
)
