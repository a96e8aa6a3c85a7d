/*
 * Sealed set of hearing-test requests: frames to parse, entering or leaving test mode per ear,
 * saving or redoing results, and a default volume.
 */
package com.welnotix.hearingtest.intent

import com.welnotix.hearingtest.EarStatus
import com.welnotix.hearingtest.bean.TestData

sealed class HearingTestIntent {
    data class ParseData(val header: Byte, val realData: ByteArray) : HearingTestIntent()

    /**
     * CanHear, CanBarelyHear and CannotHear form three graded listener responses.
     */
    object CanHear : HearingTestIntent()

    object CanBarelyHear : HearingTestIntent()

    object CannotHear : HearingTestIntent()

    object ExitTestMode : HearingTestIntent()

    data class EnterTestMode(val earStatus: EarStatus) : HearingTestIntent()

    data class Save(val testData: TestData) : HearingTestIntent()

    object Retest : HearingTestIntent()

    data class SetDefaultVol(val value: Int) : HearingTestIntent()

}
