/*
 * Sealed set of test outcomes: volume limits reached, save or device send done, failures, loading
 * toggles, ChannelFreqDB updates and completion.
 */
package com.welnotix.hearingtest.state

import com.welnotix.hearingtest.bean.ChannelFreqDB
import com.welnotix.hearingtest.bean.RecordItem

sealed class TestFragmentState {
    object MaxVolume : TestFragmentState()
    object MinVolume : TestFragmentState()
    /**
     * The record item may be null even on success.
     */
    data class SaveSucceed(val recordItem: RecordItem?) : TestFragmentState()
    data class SendToDeviceSucceed(val recordItem: RecordItem?) : TestFragmentState()
    object ServerError : TestFragmentState()
    object NoNetwork : TestFragmentState()
    /**
     * One case covers both showing and hiding.
     */
    data class Loading(val showLoading: Boolean) : TestFragmentState()
    data class UpdateDB(val channelFreqDB: ChannelFreqDB) : TestFragmentState()
    object TestCompleted : TestFragmentState()
}
