/*
 * Loads startup data for the splash screen into the App singleton: hearing test records from the
 * local database or from the server, and the user profile from the server. If the profile request
 * does not succeed, the profile falls back to a JSON copy saved in SettingsDataStore. Every
 * profile outcome ends by emitting InitFinished on actionState. Record loads run on their own and
 * emit nothing.
 */
package com.welnotix.hearingtest.vm

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.UserBean
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.room.AppDatabase
import com.welnotix.hearingtest.state.SplashState
import com.welnotix.hearingtest.utils.SettingsDataStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class SplashViewModel : BaseViewModel() {

    /**
     * No replay is configured, so an InitFinished emitted while no one is collecting is dropped.
     */
    private val _actionState = MutableSharedFlow<SplashState>()
    val actionState: SharedFlow<SplashState> = _actionState.asSharedFlow()

    fun fetchRecordFromDatabase() {
        viewModelScope.launch {
            val recordItemList = AppDatabase.instance.recordDao.getAll()
            // The count and the list come from the same query result, so they always match.
            App.instance.hearingProfileCounts = recordItemList.size
            App.instance.recordItemList = recordItemList
        }
    }

    fun fetchRecordFromServer() {
        apiCall2(
            {
                Api.get().fetchRecordsPerPage()
            },
            {
                // Each server item's testData is converted to a record bean. A null result or list
                // leaves both App fields unchanged.
                val recordItemList = it.result?.list?.map { item ->
                    item.testData.toRecordItemBean()
                }
                if (recordItemList != null) {
                    App.instance.hearingProfileCounts = recordItemList.size
                    App.instance.recordItemList = recordItemList
                }
            },
            {
            },
            {
            }
        )
    }

    fun fetchUserProfile() {
        apiCall2(
            {
                Api.get().fetchUserProfile()
            },
            {
                // A null result is not cached, and the in-memory userBean keeps its previous
                // value.
                val userBean = it.result
                //本地同步
                if (userBean != null) {
                    SettingsDataStore.putData("userbean_json", Gson().toJson(userBean))
                }

                //内存同步
                userBean?.apply {
                    App.instance.userBean = this
                }
                // 更新用户信息
                createOrUpdateQMUser()

                //回调完成
                _actionState.emit(SplashState.InitFinished)
            },
            {
                //读取本地缓存
                loadLocalUserBean()
                //回调完成
                _actionState.emit(SplashState.InitFinished)
            },
            {
                //读取本地缓存
                loadLocalUserBean()
                //回调完成
                _actionState.emit(SplashState.InitFinished)
            }
        )
    }

    /**
     * This work runs in a new coroutine, so callers that emit InitFinished right after calling it
     * may signal before the cached userBean is restored.
     */
    fun loadLocalUserBean() {
        viewModelScope.launch {
            val json = SettingsDataStore.getDataSync<String>(
                "userbean_json",
                ""
            )

            // An empty string is the default from the read above and means no profile was ever
            // saved.
            if (json != "") {
                val userBean = Gson().fromJson(json, UserBean::class.java)
                App.instance.userBean = userBean
            }
        }
    }
}
