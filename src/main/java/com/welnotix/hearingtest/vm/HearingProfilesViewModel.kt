/*
 * Loads and deletes hearing records and reports the results to the UI as a stream of
 * HearingProfilesState values. When the app is neutral or login-less, records come from the local
 * Room database; otherwise they come from the server through apiCall2. The profiles field caches
 * the last loaded list, so deletions update it locally instead of loading again. Every list change
 * also copies the record count into App.instance.hearingProfileCounts.
 */
package com.welnotix.hearingtest.vm

import androidx.lifecycle.viewModelScope
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.RecordItem
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.room.AppDatabase
import com.welnotix.hearingtest.state.HearingProfilesState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class HearingProfilesViewModel : BaseViewModel() {
    /**
     * There is no replay buffer, so states emitted while nothing is collecting are lost; the UI
     * has to collect before fetchRecord or deleteRecord runs.
     */
    private val _uiState = MutableSharedFlow<HearingProfilesState>()
    val uiState = _uiState.asSharedFlow()

    /**
     * Replaced by each fetch and edited by onDeleted.
     */
    private var profiles = mutableListOf<RecordItem>()

    fun fetchRecord() {
        viewModelScope.launch {
            if (App.instance.isNeutral || App.instance.isLoginLess) {
                val recordDao = AppDatabase.instance.recordDao
                profiles = recordDao.getAll().toMutableList()
                App.instance.hearingProfileCounts = profiles.size
                _uiState.emit(HearingProfilesState.UpdateList(profiles))
            } else {
                // apiCall2 takes request, success, no-network and server-error blocks in that
                // order; each outcome emits Loading(false) before its result state.
                apiCall2({
                    _uiState.emit(HearingProfilesState.Loading(true))
                    Api.get().fetchRecordsPerPage()
                }, { printResult ->
                    _uiState.emit(HearingProfilesState.Loading(false))
                    // Entries whose conversion yields null (no data) are left out.
                    val list = printResult.result?.list?.mapNotNullTo(mutableListOf()) {
                        it.testData.toRecordItemBean()?.apply {
                            // Records without frequencies get the standard test frequencies
                            if (this.freqList==null){
                                this.freqList = listOf(500,1000,2000,3000,4000,6000)
                            }

                        }
                    }
                    // A null result and an empty list both end as an empty profiles list, so
                    // UpdateList always gets a non-null list.
                    if (list.isNullOrEmpty()){
                        profiles = mutableListOf()
                    }else{
                        profiles = list
                    }

                    App.instance.hearingProfileCounts = profiles.size
                    _uiState.emit(HearingProfilesState.UpdateList(profiles))


                }, {
                    _uiState.emit(HearingProfilesState.Loading(false))
                    _uiState.emit(HearingProfilesState.NoNetwork)
                }, {
                    _uiState.emit(HearingProfilesState.Loading(false))
                    _uiState.emit(HearingProfilesState.ServerError)
                })

            }
        }
    }

    /**
     * Removes only the first cached item with a matching id, working on a copy so the list already
     * emitted is not changed; cached ids [3,5,5] with id 5 give [3,5].
     */
    private suspend fun onDeleted(itemBean: RecordItem) {
        val newList = profiles.toMutableList()
        var shouldDelete:RecordItem? = null
        newList.forEach { it ->
            if (shouldDelete == null && it?.id == itemBean.id){
                shouldDelete = it
            }
        }
        // When nothing matches, the list stays the same but the count and UpdateList are still
        // sent again.
        if (shouldDelete != null) newList.remove(shouldDelete)
        App.instance.hearingProfileCounts = newList.size
        profiles = newList
        _uiState.emit(HearingProfilesState.UpdateList(newList))

    }

    fun deleteRecord(itemBean: RecordItem) {
        viewModelScope.launch {

            if (App.instance.isNeutral||App.instance.isLoginLess) {
                val recordDao = AppDatabase.instance.recordDao
                // The database delete completes before the cache changes; on the server path the
                // cache changes only after a successful delete.
                recordDao.delete(arrayOf(itemBean))
                onDeleted(itemBean)
            }else{
                apiCall2({
                    _uiState.emit(HearingProfilesState.Loading(true))
                    Api.get().deleteRecord(itemBean.id)
                }, {
                    _uiState.emit(HearingProfilesState.Loading(false))
                    onDeleted(itemBean)

                },{
                    _uiState.emit(HearingProfilesState.Loading(false))
                    _uiState.emit(HearingProfilesState.NoNetwork)
                },{
                    _uiState.emit(HearingProfilesState.Loading(false))
                    _uiState.emit(HearingProfilesState.ServerError)

                })
            }




        }
    }
}
