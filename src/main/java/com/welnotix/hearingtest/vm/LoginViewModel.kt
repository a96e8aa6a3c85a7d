/*
 * Turns login-screen requests (area-code list, SMS code, login) into LoginUiState events on one
 * shared flow for the UI to collect. Each method passes apiCall2 four lambdas: the request, then
 * handlers for a response with a result, a failure carrying a code, and a server error carrying a
 * message and code. The login and SMS-code methods bracket their requests with Loading(true) and
 * Loading(false).
 */
package com.welnotix.hearingtest.vm

import com.google.gson.Gson
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.state.LoginUiState
import com.welnotix.hearingtest.utils.SettingsDataStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class LoginViewModel : BaseViewModel() {
    /**
     * A MutableSharedFlow built with no arguments has no replay or buffer, so an event emitted
     * while nothing is collecting is lost.
     */
    private val _actionState = MutableSharedFlow<LoginUiState>()
    val actionState: SharedFlow<LoginUiState> = _actionState.asSharedFlow()

    /**
     * 获取国家区号列表
     */
    fun getAreaCodes(lang: String) {
        apiCall2({
            Api.get().getAreaCodes(lang)
        }, {
            // If the response has no result, nothing is emitted at all.
            it.result?.let { response ->
                _actionState.emit(LoginUiState.GetAreaCodeSucceed(response.list))
            }
        }, {
            _actionState.emit(LoginUiState.GetAreaCodeFailed)
        }, {
            _actionState.emit(LoginUiState.GetAreaCodeServerError)
        })
    }

    /**
     * 登录
     * @param areaCode 区号
     * @param phoneNum 手机号
     * @param smsCode 验证码
     */
    fun login(areaCode: String, phoneNum: String, smsCode: String) {
        apiCall2({
            _actionState.emit(LoginUiState.Loading(true))
            // Area code and number are sent as one string joined by a space, e.g. "86" and "123"
            // become "86 123".
            Api.get().login("$areaCode $phoneNum", smsCode)
        }, {
            val data = it.result
            // The user JSON and token are saved even when result is null; the token then falls
            // back to an empty string.
            SettingsDataStore.putData("userbean_json", Gson().toJson(data))
            SettingsDataStore.putData("accessToken", data?.oauth?.accessToken ?: "")
            // The in-memory user is replaced only when a result exists.
            data?.run { App.instance.userBean = this }
            _actionState.emit(LoginUiState.Loading(false))
            _actionState.emit(LoginUiState.LoginSucceed)
            createOrUpdateQMUser()
            uploadQMEvent("登录页", "登录音呗APP")
        }, {
            _actionState.emit(LoginUiState.Loading(false))
            // 452 / 453: the SMS code was rejected
            if (it.code == 452 || it.code == 453) {
                _actionState.emit(LoginUiState.SMSCodeError)
            } else {
                _actionState.emit(LoginUiState.LoginFailed)
            }
        }, {
            _actionState.emit(LoginUiState.Loading(false))
            // With no message, e.g. code 500, the text is "Server Error 500".
            _actionState.emit(LoginUiState.ServerError(it.message ?: "Server Error ${it.code}"))
        })
    }

    /**
     * 发送验证码
     * @param phone 手机号
     * @param areaCode 区号
     */
    fun requestVerificationCode(phone: String, areaCode: String) {
        apiCall2({
            _actionState.emit(LoginUiState.Loading(true))
            Api.get().requestVerificationCode("$areaCode $phone")
        }, {
            // Unlike login, the success event is emitted before Loading(false).
            _actionState.emit(LoginUiState.SMSCodeSending(areaCode, phone))
            _actionState.emit(LoginUiState.Loading(false))
        }, {
            _actionState.emit(LoginUiState.Loading(false))
            if (it.code == 454) {
                _actionState.emit(LoginUiState.GetSMSCodeFailed(it.code))
            } else if (it.code == 459) {
                _actionState.emit(LoginUiState.PhoneNumError)
            } else {
                _actionState.emit(LoginUiState.GetSMSCodeNoNetwork)
            }
        }, {
            _actionState.emit(LoginUiState.Loading(false))
            _actionState.emit(LoginUiState.ServerError(it.message ?: "Server Error ${it.code}"))
        })

    }
}
