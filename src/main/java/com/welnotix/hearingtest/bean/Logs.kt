/*
 * Holds one log record as strings; only id may be null.
 */
package com.welnotix.hearingtest.bean

data class Logs(
    val id: String?,
    val name: String,
    val occurredAt: String,
    val properties: String
)
