/*
 * Wraps a list of strings in a single value field, as an immutable data holder.
 */
package com.welnotix.hearingtest.bean

data class ValueArray(
    val value: List<String>
)
