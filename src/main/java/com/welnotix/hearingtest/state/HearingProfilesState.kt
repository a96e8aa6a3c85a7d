/*
 * States for the hearing profiles screen: a loading flag, two failure kinds, and a refreshed list
 * of RecordItem.
 */
package com.welnotix.hearingtest.state

import com.welnotix.hearingtest.bean.RecordItem

sealed class HearingProfilesState {
    /**
     * A single Loading type carries both showing and hiding through show.
     */
    data class Loading(val show: Boolean) : HearingProfilesState()
    object ServerError : HearingProfilesState()
    object NoNetwork : HearingProfilesState()
    data class UpdateList(val recordList: List<RecordItem>) : HearingProfilesState()
}
