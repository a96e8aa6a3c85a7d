/*
 * Carries a single mobile string as an immutable data class value.
 */
package com.welnotix.hearingtest.bean

data class Info(
	val mobile: String
)
