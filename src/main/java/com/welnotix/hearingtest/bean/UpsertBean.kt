/*
 * Pairs an OriginFrom value with a list of Property entries.
 */
package com.welnotix.hearingtest.bean

data class UpsertBean(
    val originFrom: OriginFrom,
    val properties: List<Property>
)
