/*
 * Sealed hierarchy of login screen states, so a when over LoginUiState is exhaustive and adding a
 * subclass forces every such when expression to handle it.
 */
package com.welnotix.hearingtest.state

import com.welnotix.hearingtest.bean.AreaCodeBean2

sealed class LoginUiState {
    data class GetAreaCodeSucceed(val list: ArrayList<AreaCodeBean2>) : LoginUiState()
    object GetAreaCodeFailed : LoginUiState()
    object GetAreaCodeServerError : LoginUiState()

    data class GetSMSCodeFailed(val errorCode: Int) : LoginUiState()
    object GetSMSCodeNoNetwork : LoginUiState()

    /**
     * Carries the area code and phone number being sent to, unlike the argument-free failure
     * singletons.
     */
    data class SMSCodeSending(val areaCode: String, val phoneNum: String) : LoginUiState()
    object PhoneNumError : LoginUiState()
    object SMSCodeError : LoginUiState()

    object LoginSucceed : LoginUiState()
    object LoginFailed : LoginUiState()

    data class ServerError(val errorMsg: String) : LoginUiState()
    data class Loading(val show: Boolean) : LoginUiState()
}
