package com.welnotix.hearingtest.bean

/** Kinds of hearing-test records asked for from the device's log. */
object DataLog {
    const val HEAR_TEST_TYPE_ALL_TEST = 0
}
