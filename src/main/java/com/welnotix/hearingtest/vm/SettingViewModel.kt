/*
 * Runs the settings screen's actions (counting hearing records, logging out, saving user settings)
 * and reports each outcome as a one-shot SettingState event on actionState. Server calls go
 * through apiCall2 with a request, a success handler, and failure and server-error handlers.
 * Shared session state on App, such as the mode flags, the user bean and the profile count, is
 * read and updated along the way.
 */
package com.welnotix.hearingtest.vm

import androidx.lifecycle.viewModelScope
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.Setting
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.room.AppDatabase
import com.welnotix.hearingtest.state.SettingState
import com.welnotix.hearingtest.utils.SettingsDataStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class SettingViewModel : BaseViewModel() {

    /**
     * With no replay, an event emitted while nobody is collecting is lost, so observers must start
     * collecting before these calls run.
     */
    private val _actionState = MutableSharedFlow<SettingState>()
    val actionState: SharedFlow<SettingState> = _actionState.asSharedFlow()

    fun fetchRecord() {

        // Neutral and login-less modes count the locally stored records instead of asking the server
        if (App.instance.isNeutral || App.instance.isLoginLess) {
            viewModelScope.launch {
                val list = AppDatabase.instance.recordDao.getAll()
                App.instance.hearingProfileCounts = list.size
                _actionState.emit(SettingState.UpdateProfilesCount(list.size))
            }
            return
        }

        apiCall2({
            Api.get().fetchRecordsPerPage()
        }, {
            (it.result?.list?.map { dto -> dto.testData.toRecordItemBean() }).let { beanList ->
                beanList?.let { list -> App.instance.hearingProfileCounts = list.size }
                _actionState.emit(SettingState.UpdateProfilesCount(beanList?.size ?: 0))
            }
        }, onFailure = {
            _actionState.emit(SettingState.NoNetwork)
        }, onServerError = {
            _actionState.emit(SettingState.ServerError(it.message))
        })
    }

    fun logout() {
        apiCall2({
            Api.get().logout()
        }, {
        }, onFailure = {
        }, onServerError = {
        })


        // Local sign-out runs in its own coroutine rather than in the success handler, so it does
        // not depend on the server's answer. Logout is emitted only after the token, the saved
        // user and the BLE state are cleared.
        viewModelScope.launch {
            SettingsDataStore.putData("accessToken", "")
            SettingsDataStore.putData("userbean_json", "")
            BleOperation.instance.destroy()
            _actionState.emit(SettingState.Logout)
        }
    }

    fun updateSetting(settingBean: Setting){
        apiCall2({
            Api.get().updateUserSetting(settingBean)
        }, {

            // The setting is stored locally only after the server accepts it. copy keeps the other
            // user fields, and a null userBean produces no username event.
            val bean = App.instance.userBean?.copy(setting = settingBean)
            App.instance.userBean = bean
            bean?.setting?.userName?.let { it1 ->
                _actionState.emit(SettingState.UpdateUsername(it1))
            }


        }, onFailure = {
            _actionState.emit(SettingState.NoNetwork)
        }, onServerError = {
            _actionState.emit(SettingState.UpdateUserInfoServerError(it.message))
        })

    }


}
