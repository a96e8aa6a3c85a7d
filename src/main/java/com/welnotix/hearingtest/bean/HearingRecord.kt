/*
 * Grades a dB value into bands 0 to 4; for example, 36 gives 2.
 */
package com.welnotix.hearingtest.bean

fun getStatus(db: Int): Int = when {
	db <= 20 -> 0
	db <= 35 -> 1
	db <= 50 -> 2
	db <= 80 -> 3
	else -> 4
}

@JvmName("statusOf")
fun Int.getStatus(): Int = getStatus(this)
