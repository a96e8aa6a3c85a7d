/*
 * Checks the server for newer firmware for the connected device and downloads the chosen image to
 * a local file while checking its MD5. Results go out as OTAUiState values on one shared flow that
 * the UI collects. checkOTA sends two requests at the same time, one for the firmware version and
 * one for release notes, then merges the notes into the version bean. downloadFirmwareFile streams
 * the file on the IO dispatcher and reports progress through an optional listener. It also posts
 * failures to the same flow.
 */
package com.welnotix.hearingtest.vm

import androidx.lifecycle.viewModelScope
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.OtaDebugType
import com.welnotix.hearingtest._targetDirPath
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.FirmwareVersionBean
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.state.OTAUiState
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.SettingsDataStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Locale
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

class OTAViewModel : BaseViewModel() {

    /**
     * The flow has no replay, so a collector only gets states emitted while it is subscribed.
     */
    private val _actionState = MutableSharedFlow<OTAUiState>()
    val actionState = _actionState.asSharedFlow()

    /**
     * Every callback is invoked from the IO coroutine in downloadFirmwareFile, not on the main
     * thread.
     */
    interface DownloadProgressListener {
        fun onProgress(progress: Int)
        fun onFinished()
        fun onError(e: Exception? = null)
    }


    fun checkOTA() {
        // The handler launches a new coroutine to emit NetError and then Loading(false), because
        // the coroutine that failed can no longer emit.
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            viewModelScope.launch {
                _actionState.emit(OTAUiState.NetError)
                _actionState.emit(OTAUiState.Loading(false))
            }
        }
        viewModelScope.launch(exceptionHandler) {
            val kiteInfo = App.getInstance().kiteInfo
            // The hardware version is expected as "major.pcb", so "2.3" gives hwV 2 and pcbV 3; a
            // missing part or a non-numeric part throws, and the exception handler takes it.
            val versionTag = kiteInfo.simpleHardwareVersion.split(".")
            val hwV = versionTag[0].toInt()
            val pcbV = versionTag[1].toInt()
            val otaDebug =
                SettingsDataStore.getDataSync("key_ota_debug_mode", OtaDebugType.NORMAL.index)
            // Both modes query with the device's own hardware version
            val otaHv = if (otaDebug == OtaDebugType.NORMAL.index) hwV else hwV
            // Each of the three software parts is sent with a "0." prefix, so "1.2.3" is sent as
            // "0.1", "0.2" and "0.3"; fewer than three parts throws.
            val softVersionFull = kiteInfo.simpleSoftwareVersion.split(".")
            val firmwareDeferred = async {
                Api.get().checkFirmwareVersion(
                    otaHv, pcbV,
                    "0." + softVersionFull[0], "0." + softVersionFull[1], "0." + softVersionFull[2]
                )
            }
            // Runs alongside the firmware request but starts 500 ms later.
            val noteDeferred = async {
                delay(500L)
                Api.get().getOTANotes(otaHv, pcbV, 0, 0, AppUtils.getAppLanguage().type)
            }
            try {
                val firmwareResult = firmwareDeferred.await()
                val noteListResult = noteDeferred.await()
                if (firmwareResult.code == 200) {
                    val versionBean = firmwareResult.result
                    if (noteListResult.code == 200) {
                        val noteList = noteListResult.result
                        // Only the first note entry supplies the change log rows and the new
                        // version; a change log that does not parse as JSON with a "logs" array
                        // leaves noteRows unset but still sets newVersion.
                        if (noteList != null && noteList.list.isNotEmpty()) {
                            try {
                                val jsonObject = JSONObject(noteList.list[0].changeLog)
                                val jsonArray = jsonObject.getJSONArray("logs")
                                val noteRows = ArrayList<String>()
                                for (i in 0 until jsonArray.length()) {
                                    noteRows.add(jsonArray.getString(i))
                                }
                                versionBean?.noteRows = noteRows
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            versionBean?.newVersion = noteList.list[0].version
                            // A second entry, when present, describes the previous release; its
                            // publishDate is multiplied by 1000 because SimpleDateFormat expects
                            // milliseconds, which gives text such as "yyyy/MM/dd (V<version>)".
                            if (noteList.list.size > 1) {
                                versionBean?.lastUpdateInfo = SimpleDateFormat(
                                    "yyyy/MM/dd",
                                    Locale.getDefault()
                                ).format(noteList.list[1].publishDate * 1000) + " (V" + noteList.list[1].version + ")"
                            }
                        }
                    }
                    // NewVersion is emitted even when the notes request failed or returned no
                    // entries, and versionBean may be null.
                    _actionState.emit(OTAUiState.NewVersion(versionBean))
                } else if (firmwareResult.code == 403 || firmwareResult.code == 401) {
                    // On 401 or 403 the stored token and user JSON are cleared and the coroutine
                    // is cancelled; in neutral mode nothing is cleared or emitted.
                    if (!App.getInstance().isNeutral) {
                        SettingsDataStore.putDataSync("accessToken", "")
                        SettingsDataStore.putDataSync("userbean_json", "")
                        _actionState.emit(OTAUiState.AuthInvalid)
                        cancel()
                    }
                } else if (firmwareResult.code == 404) {
                    // A 404 is treated as meaning no newer firmware exists, and it may set the
                    // app-update tutorial flag for certain hardware and software versions.
                    val showUpdateTips =
                        SettingsDataStore.getDataSync("key_show_app_change_log", true)
                    if (showUpdateTips) {
                        if (kiteInfo.simpleHardwareVersion == "2.2" || kiteInfo.simpleHardwareVersion == "2.3") {
                            // This compares strings lexicographically, which orders same-width,
                            // zero-padded fields numerically; for example "00:18:00:18:00:18" is
                            // greater than or equal to "00:17:00:17:00:17".
                            if (kiteInfo.softwareVersion >= "00:17:00:17:00:17") {
                                App.getInstance().showAppUpdateTutorial = true
                            }
                        } else if (kiteInfo.simpleHardwareVersion == "5.1") {
                            if (kiteInfo.softwareVersion >= "00:03:00:03:00:03") {
                                App.getInstance().showAppUpdateTutorial = true
                            }
                        }
                    }
                    _actionState.emit(OTAUiState.LastVersion)
                } else if (firmwareResult.code in 500..599) {
                    // Server errors are emitted from the main dispatcher, followed by
                    // Loading(false).
                    withContext(Dispatchers.Main) {
                        if (firmwareResult.code in 500..599) {
                            _actionState.emit(OTAUiState.SystemError(firmwareResult.message))
                        }
                        _actionState.emit(OTAUiState.Loading(false))
                    }
                } else {
                    _actionState.emit(OTAUiState.NetError)
                    _actionState.emit(OTAUiState.Loading(false))
                }
            } catch (e: Exception) {
                // In this catch, only an SSL handshake failure emits a state, and it carries the
                // exception message.
                if (e is SSLHandshakeException) {
                    _actionState.emit(OTAUiState.SystemError(e.message))
                }
            }
        }
    }

    /**
     * Each download is written to the same file in the target directory, which replaces any
     * earlier image.
     */
    fun downloadFirmwareFile(versionBean: FirmwareVersionBean, listener: DownloadProgressListener? = null) {
        val firmwareFile = File(_targetDirPath, "tarfirmware.tar")
        val parentFile = firmwareFile.parentFile
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs()
        }
        viewModelScope.launch(Dispatchers.IO) {
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                val responseBody: ResponseBody = Api.get().downloadFile(versionBean.url)
                val buffer = ByteArray(2048)
                var len = 0
                inputStream = responseBody.byteStream()
                // Progress is a percentage of the size the server reported; for example, 1024
                // bytes read out of 4096 gives 25.
                val total = versionBean.size
                outputStream = FileOutputStream(firmwareFile)
                var md5: MessageDigest? = null
                try {
                    md5 = MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                }
                var sum = 0L
                // Each chunk is written to the file and fed to the digest before progress is
                // reported, so the hash covers exactly the bytes that were saved.
                while (inputStream.read(buffer).also { len = it } != -1) {
                    outputStream.write(buffer, 0, len)
                    md5!!.update(buffer, 0, len)
                    sum += len
                    val progress = (sum * 1.0f / total * 100).toInt()
                    listener?.onProgress(progress)
                }
                outputStream.flush()
                // BigInteger with signum 1 gives lowercase hex without leading zeros; for example,
                // a digest whose first byte is 0x0a begins with "a".
                val fileMd5 = BigInteger(1, md5!!.digest()).toString(16)
                // BigInteger drops leading zeros, so strip them from the expected value too
                val serverMd5 = Regex("^0*").replaceFirst(versionBean.md5, "")
                val isMatch = fileMd5 == serverMd5
                // A finished download is reported only when a listener was given; without one,
                // neither success nor a mismatch emits anything.
                if (listener != null) {
                    if (!isMatch) {
                        listener.onError()
                        _actionState.emit(OTAUiState.SystemError("md5 not match or no md5"))
                    } else {
                        listener.onFinished()
                    }
                }
            } catch (e: Exception) {
                // The listener gets the exception first. Then HTTP 404 or 5xx maps to SystemError
                // with the message, other HTTP codes map to NetError, an SSL handshake failure
                // maps to a fixed message, and anything else maps to NetError.
                listener?.onError(e)
                if (e is HttpException) {
                    val code = e.code()
                    if (code == 404 || code in 500..599) {
                        _actionState.emit(OTAUiState.SystemError(e.message))
                    } else {
                        _actionState.emit(OTAUiState.NetError)
                    }
                } else if (e is SSLHandshakeException) {
                    _actionState.emit(OTAUiState.SystemError("Trust anchor for certification path not found."))
                } else {
                    _actionState.emit(OTAUiState.NetError)
                }
                e.printStackTrace()
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not skip
                // closing the other.
                if (inputStream != null) {
                    try {
                        inputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Emits IgnoreUpdate for collectors to act on; no stored setting is changed here.
     */
    fun ignoreUpdate() {
        viewModelScope.launch {
            _actionState.emit(OTAUiState.IgnoreUpdate)
        }
    }

    companion object {
        /**
         * This is a process-wide flag kept in the companion object; nothing in this class reads or
         * writes it.
         */
        var isOTAUpdating : Boolean = false
    }

}
