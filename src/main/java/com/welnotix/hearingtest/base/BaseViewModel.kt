/*
 * Provides a ViewModel base whose apiCall2 runs a suspend request on the IO dispatcher and routes
 * the ResponseResult to one of three callbacks by status code, switching to the main thread before
 * invoking any of them. Thrown errors are converted by ApiException.build into a ResponseResult,
 * so callers handle failures in the same shape as server replies. Subclasses can override the
 * byte-array hooks to react to BLE writes and incoming data.
 */
package com.welnotix.hearingtest.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.net.ApiException
import com.welnotix.hearingtest.net.ResponseResult
import com.welnotix.hearingtest.observer.MyObserverManager
import com.welnotix.hearingtest.utils.SettingsDataStore
import javax.net.ssl.SSLHandshakeException
import com.clj.fastble.exception.BleException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel() {

    /**
     * 网络请求工具的封装
     */
    fun <T> apiCall2(
        call: suspend CoroutineScope.() -> ResponseResult<T>,
        onSuccess: suspend (ResponseResult<T>) -> Unit,
        onFailure: suspend (ResponseResult<T>) -> Unit,
        onServerError: suspend (ResponseResult<T>) -> Unit
    ) {
        // Launching in viewModelScope ties the request to the ViewModel's lifetime, while the call
        // itself runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = call()
                // Only exactly 200 counts as success; other 2xx codes such as 201 fall to the
                // final else and reach onFailure.
                if (result.code == 200) {
                    withContext(Dispatchers.Main) {
                        onSuccess.let { it(result) }
                    }
                } else if (result.code == 403 || result.code == 401) {
                    //token过期或失效，清除本地登录信息
                    if (!App.getInstance().isNeutral) {
                        // The token and the stored user JSON are cleared before observers are
                        // notified, so listeners reacting to onLogout see an empty session.
                        SettingsDataStore.putDataSync("accessToken", "")
                        SettingsDataStore.putDataSync("userbean_json", "")
                        MyObserverManager.getInstance().onLogout()
                        // The coroutine ends here without calling any callback, so for 401 or 403
                        // the caller gets no result. In neutral mode these codes go to
                        // onFailure.
                        cancel()
                    } else {
                        withContext(Dispatchers.Main) {
                            onFailure.let { it(result) }
                        }
                    }

                } else if (result.code == 404 || result.code in 500..599) {
                    withContext(Dispatchers.Main) {
                        onServerError.let { it(result) }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        onFailure.let { it(result) }
                    }
                }
            } catch (e: Throwable) {
                //处理网络请求发生异常的情况
                val result = ApiException.build(e).toResponse<T>()
                // A certificate handshake error is reported as a server error; every other
                // exception goes to onFailure.
                if (e is SSLHandshakeException) { //证书验证出错
                    withContext(Dispatchers.Main) {
                        onServerError.let { it(result) }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        onFailure.let { it(result) }
                    }
                }
                e.printStackTrace()
            }
        }
    }

    /**
     * These hooks do nothing in the base, so subclasses override only the BLE events they need.
     */
    open fun onWriteSuccess(data: ByteArray) {

    }

    open fun onWriteFailure(data: ByteArray, e: BleException) {
    }

    open fun onReceiveData(header: Byte, length: Byte, realData: ByteArray) {

    }

    open fun onReceiveOTAData(data: ByteArray){

    }
    fun createOrUpdateQMUser() {

    }

    fun cancelQMAccount() {

    }

    fun uploadQMEvent(pageContent: String, content: String) {

    }
}
