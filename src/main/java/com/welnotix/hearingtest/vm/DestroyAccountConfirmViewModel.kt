/*
 * Requests account deletion and reports the outcome through a shared flow of DestroyAccountState
 * values. apiCall2 receives the request, then the success, network-failure and server-error
 * handlers. On success, the stored token and user JSON are blanked and the BLE layer is destroyed
 * before AccountDestroyed is emitted.
 */
package com.welnotix.hearingtest.vm

import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.state.DestroyAccountState
import com.welnotix.hearingtest.utils.SettingsDataStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class DestroyAccountConfirmViewModel : BaseViewModel() {

    /**
     * With no replay, an event emitted while nothing collects is lost.
     */
    private val _actionState = MutableSharedFlow<DestroyAccountState>()
    val actionState = _actionState.asSharedFlow()

    fun destroyAccount(){
        apiCall2(
            {  Api.get().destroyAccount() },
            {
                //注销成功
                SettingsDataStore.putDataSync("accessToken","")
                SettingsDataStore.putDataSync("userbean_json","")
                BleOperation.getInstance().destroy()
                _actionState.emit(DestroyAccountState.AccountDestroyed)
            },
            {//连网失败
                _actionState.emit(DestroyAccountState.NoNetwork)
               },
            {//服务器异常
                _actionState.emit(DestroyAccountState.ServerError)
            },
        )

    }

}
