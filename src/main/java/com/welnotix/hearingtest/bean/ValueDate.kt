/*
 * Holds one Long in a value field; equality and copying come from the data class.
 */
package com.welnotix.hearingtest.bean

data class ValueDate(val value: Long)
