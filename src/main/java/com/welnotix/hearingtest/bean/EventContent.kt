/*
 * Holds two required strings, pageContent and content, compared by value.
 */
package com.welnotix.hearingtest.bean

data class EventContent(
    val pageContent: String,
    val content: String
)
