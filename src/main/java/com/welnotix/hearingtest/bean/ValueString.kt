package com.welnotix.hearingtest.bean

/**
 * Wraps a String in one value field, like ValueArray and ValueDate.
 */
data class ValueString(val value: String)
