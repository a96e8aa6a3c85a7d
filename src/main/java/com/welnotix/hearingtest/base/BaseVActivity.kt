/*
 * A generic base activity that builds the view binding and a screen-specific view model, and also
 * runs the firmware update flow for every screen built on it. Data passes from a download with
 * delayed retries on network errors, to unpacking the tar into FotaService's pending file list and
 * a parallel queue of file sizes, then to a BLE rescan and reconnect, and finally to sending the
 * pending files one at a time while progress is mapped across all of them. The flags rescanTimes,
 * isOTAReboot, hasOtaError and downloadRetryTime are shared across these callbacks, and the static
 * OTAViewModel.isOTAUpdating decides whether rescans continue. Incoming BLE data and write results
 * are forwarded to the screen's view model.
 */
package com.welnotix.hearingtest.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import com.welnotix.ble.utils.LogUtil
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.activity.DeviceListActivity
import com.welnotix.hearingtest.activity.LoginPhoneActivity
import com.welnotix.hearingtest.activity.MainActivity
import com.welnotix.hearingtest.activity.OtaActivity
import com.welnotix.hearingtest.bean.FirmwareVersionBean
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.ble.DeviceService
import com.welnotix.hearingtest.ble.FotaService
import com.welnotix.hearingtest.state.OTAUiState
import com.welnotix.hearingtest.util.FirmwareUntar
import com.welnotix.hearingtest.utils.ActivityCollector
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.utils.openActivity
import com.welnotix.hearingtest.utils.registerForActivityResult
import com.welnotix.hearingtest.vm.OTAViewModel
import com.welnotix.ble.BleManager
import com.clj.fastble.exception.BleException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.net.UnknownHostException

abstract class BaseVActivity<VM : BaseViewModel, B : ViewBinding> : BaseActivity() {

    lateinit var binding: B

    lateinit var viewModel: VM

    /**
     * Counts rescan attempts in the current update. The connect-failure path and the scan-timeout
     * path each allow three before onOTAError, and both startOTA and a successful connection reset
     * it to zero.
     */
    var rescanTimes = 0;

    private var showingNoNetworkDlg = false

    fun viewDataBinding(): Boolean {
        return true
    }

    open fun onNoNetworkDlgDismissed() {}

    /**
     * Set when the download finishes and after each file succeeds, so that a following disconnect
     * is handled as a rescan case in onOTABtConnectFailed rather than an error. onOTABtConnected
     * clears it.
     */
    var isOTAReboot = false;

    /**
     * Set by the FOTA onError callback. While it is true, later connect-failure and scan-timeout
     * callbacks return at once, so they start neither a second error dialog nor another rescan.
     */
    var hasOtaError = false;



    abstract fun onCreateViewModel(): VM

    abstract fun getViewBinding(): B

    abstract fun initViews(savedInstanceState: Bundle?)

    abstract fun observeViewModel()

    /**
     * The order matters: the binding must exist before setContentView, and both view models are
     * assigned before initViews and observeViewModel so those hooks can use them. otaViewModel is
     * scoped to this activity through ViewModelProvider.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getViewBinding()
        setContentView(binding.root)
        viewModel = onCreateViewModel()
        otaViewModel = ViewModelProvider(this).get(OTAViewModel::class.java)
        initViews(savedInstanceState)
        observeViewModel()
    }



    override fun onDestroy() {
        super.onDestroy()
        // Closes the OTA dialog with the activity so its window is not left attached to a
        // destroyed activity.
        mOTADialog?.dismiss()
    }

    fun isKite1Plus(): Boolean {
        // Compares the simplified hardware version as an exact string, so only that exact text
        // matches.
        return App.getInstance().kiteInfo.simpleHardwareVersion == "5.1";
    }
    /**
     * Kite2 和 Kite2 plus
     */
    fun isKite2(): Boolean {
        return App.getInstance().kiteInfo.simpleHardwareVersion == "2.2" ||  App.getInstance().kiteInfo.simpleHardwareVersion == "2.3";
    }

    /**
     * Counts download retries after network errors. It is reset to zero when a download finishes
     * and when the retry budget runs out.
     */
    var downloadRetryTime = 0;

    var lastBleAddress: String = ""

    /**
     * Also serves as the retry action of the download error dialog. It marks the update as
     * running, shows the dialog at 0 of versionBean.size, then starts the download.
     */
    fun startDownloadFirmwareFile(versionBean: FirmwareVersionBean){
        OTAViewModel.isOTAUpdating = true;
        showProgressDialog(getString(R.string.downloading_s, versionBean.displayVersionName), getString(R.string.otav2_processing_msg),getString(R.string.otav2_cancel_update));
        updateDownloadProgress(versionBean.size,0);
        downloadOtaFile(versionBean);
    }
    private fun downloadFailed(newVersion: FirmwareVersionBean) {
        // Negative clears the global update flag, tells OTAViewModel to ignore this update and
        // closes both dialogs. Positive restarts from startDownloadFirmwareFile with a fresh retry
        // budget.
        showDownloadErrorDlg(dialogBtnClickListener = object : BaseDialogActivity.DialogBtnClickListener{
            override fun onNegativeClick() {
                OTAViewModel.isOTAUpdating = false;
                otaViewModel.ignoreUpdate();
                dismissDialog()
                mOTADialog?.dismiss()
            }

            override fun onPositiveClick() {
                startDownloadFirmwareFile(newVersion)
            }
        })
    }

    private fun downloadOtaFile(newVersion: FirmwareVersionBean) {
        otaViewModel.downloadFirmwareFile(newVersion, object : OTAViewModel.DownloadProgressListener {
            override fun onError(e: Exception?) {
                // Any IOException, including UnknownHostException, is retried. Other errors close
                // the dialog, show the server error and end the update.
                if (e is UnknownHostException || e is IOException) {
                    //服务器无法连接 或者网络异常
                    if (downloadRetryTime < 3) {
                        // The retry runs in otaViewModel's scope after 3 s, and only if this
                        // activity is still on top; otherwise no retry happens. Counts go 0, 1, 2
                        // then 3, so the first attempt plus three retries run before
                        // downloadFailed.
                        otaViewModel.viewModelScope.launch {
                            delay(3000)
                            //3秒后重试如果
                            if(isTopActivity()) {
                                downloadRetryTime++
                                downloadOtaFile(newVersion)
                            }
                        }
                    } else {
                        // Reset before the dialog, so a retry chosen there again gets three
                        // automatic retries.
                        downloadRetryTime = 0;
                        downloadFailed(newVersion)
                    }

                } else {
                    mOTADialog?.dismiss()
                    showServerErrorDialog()
                    OTAViewModel.isOTAUpdating = false
                }
            }

            override fun onFinished() {
                LogUtil.e("****************onFinished****************")
                downloadRetryTime = 0;
                onDownloadFinished(newVersion)
            }

            override fun onProgress(progress: Int) {
                updateDownloadProgress(newVersion.size,progress);
            }
        })
    }

    /**
     * The dialog switches to the installing state on the UI thread. The current BLE operation is
     * then torn down, and isOTAReboot is set so the upcoming disconnect leads to a rescan.
     */
    private fun onDownloadFinished(versionBean: FirmwareVersionBean) {
        runOnUiThread{
            mOTADialog?.let {
                it.setMessage(getString(R.string.ota_installing_msg))
                it.setProgress(0)
                it.setProgressText("0%")
                it.setSingleButtonText(getString(R.string.ota_installing_button), false)
            }
        }
        LogUtil.e("****************onDownloadFinished****************")
        BleOperation.getInstance().destroy()
        isOTAReboot = true
        viewModel.viewModelScope.launch {
            LogUtil.e("****************onDownloadFinished---onOTARebooted****************")
            val fotaService = FotaService.getInstance()
            try{
                val file = File(fotaService.cacheDir, "tarfirmware.tar");
                // Refills pendingFiles with the images extracted from the tar, and queue with each
                // image's size in the same order, so queue[i] is the size of file i. onOTAProgress
                // relies on this pairing. Any failure here ends in onOTAError.
                fotaService.queue?.clear()
                if (fotaService.pendingFiles != null) {
                    fotaService.pendingFiles?.clear()
                }else{
                    fotaService.pendingFiles = ArrayList()
                }
                fotaService.pendingFiles?.addAll(FirmwareUntar.extractFirmware(file.absolutePath, file.parentFile))
                for (i in 0 until fotaService.pendingFiles?.size!!) {
                    fotaService.queue.add(fotaService.pendingFiles!![i].size)
                }
            }catch (e:Exception){
                e.printStackTrace()
                onOTAError()
                return@launch
            }

            LogUtil.e("****************onDownloadFinished---mQueue****************")
            // Fixed pauses of 3 s and 2 s surround the BleManager prepare call before the scan
            // starts.
            delay(3000)
            BleManager.getInstance().prepare(this@BaseVActivity)
            delay(2000)
            startOTA()
        }
    }

    /**
     * Resets the rescan budget and points DeviceService at the MAC from kiteInfo. It then builds
     * one callback object, registers it on both FotaService and its deviceService, and starts a
     * scan.
     */
    private fun startOTA(){
        rescanTimes = 0;
        val address = App.getInstance().kiteInfo.macAddress;
        DeviceService.getInstance().setMacAddress(address)

        val fotaService = FotaService.getInstance()
        val fotaCallback: FotaService.FOTACallback = object : FotaService.FOTACallback {
            override fun onSuccess() {
                onOTASuccess()
            }

            override fun onError() {
                LogUtil.e("TAG_OTA","onOTABtConnectFailed:Error")
                hasOtaError = true;
                onOTAError()
            }

            // The failure is recoverable when a reboot is pending, isOTAReboot is set, or the
            // status is 133, 34 or 257. Any other status goes straight to onOTAError.
            override fun onOTABtConnectFailed(status: Int) {
                if(hasOtaError){
                    LogUtil.e("TAG_OTA","onOTABtConnectFailed:hasOtaError")
                    return
                }
                LogUtil.e("TAG_OTA","onOTABtConnectFailed:$isOTAReboot $status")
                if (BleManager.getInstance().rebootPending || isOTAReboot || status == 133 || status == 34 ||status == 257 ) {
                    // Read once before launching, so the coroutine acts on this value even if
                    // BleManager changes it during the delay. A pending reboot also marks the OTA
                    // as successful and adds a 5 s wait before the rescan.
                    val rebootPending = BleManager.getInstance().rebootPending
                    if (rebootPending) {
                        BleManager.getInstance().setOtaUpdateSuccess()
                    }
                    viewModel.viewModelScope.launch {
                        if (rebootPending) {
                            delay(5000)
                        }
                        // Rescans happen only while an update is marked running. If the flag is
                        // false, this failure is ignored.
                        if (OTAViewModel.isOTAUpdating) {
                            if (rescanTimes < 3) {
                                rescanTimes++;
                                BleManager.getInstance().otaRunning = false
                                BleOperation.getInstance().destroy();
                                fotaService.rescanDelayed(3000);
                            }else{
                                rescanTimes = 0;
                                onOTAError()
                            }
                        }
                    }
                } else {
                    onOTAError()
                }
            }


            // Only the head of pendingFiles is written. onOTASuccess removes the head, so each
            // reconnect sends the next file. Setting enabled turns on progress reporting in
            // onOTAProgress.
            override fun onOTABtConnected() {
                isOTAReboot = false;
                BleManager.getInstance().rebootPending = false
                rescanTimes = 0;
                // Start sending the first pending firmware file
                if (fotaService.pendingFiles != null && fotaService.pendingFiles!!.size > 0) {
                    val data = fotaService.pendingFiles!![0]
                    LogUtil.e("TAG_OTA", "handleBleInit-data.length=${data.size}")
                    fotaService.deviceService.writeFirmware(data)
                    fotaService.enabled = true
                }
            }

            override fun onProgress(progress: Int) {
                onOTAProgress(progress)
            }

            // Waits, checking once a second, until the app is no longer in the background. It then
            // rescans after 2 s, up to three times, before reporting an error.
            override fun onScanTimeout() {
                if(hasOtaError){
                    LogUtil.e("TAG_OTA","onScanTimeout:hasOtaError")
                    return
                }
                LogUtil.e("TAG_OTA","onScanTimeout");
                viewModel.viewModelScope.launch{
                    while (AppUtils.isRunningBackground()){
                        //留给app的时间，在后台等重连
                        delay(1000);
                    }
                    if (rescanTimes < 3) {
                        rescanTimes++;
                        fotaService.rescanDelayed(2000)
                    } else {
                        rescanTimes = 0;
                        onOTAError()
                    }
                }


            }
        }

        fotaService.callback = fotaCallback

        fotaService.deviceService.setFotaCallback(fotaCallback)
        //扫描本地外设
        fotaService.deviceService.rescanDevice();
    }

    /**
     * Runs after each file finishes. When exactly one entry remains, that entry is the file just
     * sent, so the whole update ends: flags and lists are cleared, the FotaService singleton is
     * dropped, and after 1.5 s the device is disconnected and after 4 s more the success dialog
     * appears. Otherwise the finished head is removed and progress is switched off until the next
     * connection. For example, with three files the list goes 3 to 2 to 1 before the final path
     * runs.
     */
    fun onOTASuccess() {
        val fotaService = FotaService.getInstance()
        isOTAReboot = true;
        if (fotaService.pendingFiles!!.size == 1) {
            viewModel.viewModelScope.launch {
                OTAViewModel.isOTAUpdating = false
                try {
                    if (fotaService.pendingFiles != null && fotaService.pendingFiles!!.size > 0) {
                        fotaService.pendingFiles!!.removeAt(0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                fotaService.enabled = false
                fotaService.pendingFiles?.clear()
                fotaService.pendingFiles = null
                fotaService.queue?.clear()

                // Only the static instance is cleared. The local fotaService still refers to the
                // old object, so the disconnect below uses it.
                if (FotaService.instance != null) {
                    FotaService.instance = null
                }
                delay(1500)
                fotaService.deviceService.disConnectDevice()
                BleManager.getInstance().otaStage = 0;
                delay(4000)
                showOtaSucceedDlg()
            }
        } else {
            try {
                if (fotaService.pendingFiles != null && fotaService.pendingFiles!!.size > 0) {
                    fotaService.pendingFiles!!.removeAt(0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            fotaService.enabled = false
        }

    }

    /**
     * The success counter and update flag are reset at once, but cleanup runs only when the error
     * dialog button is clicked. That cleanup clears the files, drops the singleton, disconnects,
     * finishes all activities and reopens the device list.
     */
    fun onOTAError() {
        LogUtil.e("TAG_OTA", "onOTAError autoOtaSuccessCount:${App.getInstance().autoOtaSuccessCount}")
        App.getInstance().autoOtaSuccessCount = 0
        val fotaService = FotaService.getInstance()
        OTAViewModel.isOTAUpdating = false
        showOTAErrorDlg(View.OnClickListener {
            fotaService.pendingFiles?.clear()
            fotaService.pendingFiles = null
            fotaService.queue?.clear()

            if (FotaService.instance != null) {
                FotaService.instance = null
            }
            fotaService.deviceService.disConnectDevice()
            BleManager.getInstance().otaStage = 0;
            //OTA更新失败，退回到设备列表扫描设备
            ActivityCollector.finishAll()
            openActivity(DeviceListActivity::class.java)
        })
    }

    override fun onReceiveData(header: Byte, length: Byte, realData: ByteArray) {
        viewModel.onReceiveData(header, length, realData)
    }

    /**
     * percent is the progress of the file being sent. Here it is turned into progress over all
     * files, weighted by file size.
     */
    fun onOTAProgress(percent: Int) {
        val fotaService = FotaService.getInstance()
        // False before the first write and between files, so stale callbacks at those times do not
        // move the bar.
        if (!fotaService.enabled) {
            return
        }
        var progress = percent
        var totalProgress = 0 // The total progress should be 0-100

        if (fotaService.queue != null) {
            if (fotaService.pendingFiles != null) {
                // queue keeps every size while pendingFiles shrinks, so the difference is the
                // number of files already finished.
                val sent = fotaService.queue.size - fotaService.pendingFiles!!.size

                // Sum up total data sent.
                var totalSent = 0
                for (i in 0 until sent) {
                    totalSent += fotaService.queue[i]
                }

                // add the progress of the packet being processed.
                totalSent += (progress * fotaService.queue[sent] / 100.0f).toInt()

                // Sum up total data.
                var total = 0
                for (f in fotaService.queue) {
                    total += f
                }

                // Example: queue [100, 300], one file pending, percent 50 gives sent 1, totalSent
                // 100 + 150 = 250, total 400, so totalProgress is 62 (62.5 truncated).
                totalProgress = ((totalSent * 100).toFloat() / total).toInt()

                // retryCount holds the last computed total here, so each milestone log fires once
                // per value.
                if (fotaService.retryCount != totalProgress) {
                    fotaService.retryCount = totalProgress;
                    if (totalProgress == 72 || totalProgress == 90 || totalProgress == 99 || totalProgress == 100) {
                        LogUtil.e("TAG_OTA", "totalProgress:$totalProgress")
                    }
                }
                progress = totalProgress
            }
        }

        runOnUiThread {
            // The shown value is clamped to 7 through 99, so the bar never reads 100% before the
            // success dialog; for example 0 shows as 7 and 100 shows as 99.
            if (progress < 7) progress = 7
            else if (progress > 99) progress = 99
            mOTADialog?.setProgress(progress)
            mOTADialog?.setProgressText("$progress%")
        }
    }

    /**
     * On confirm, both dialogs close. If BleOperation has no device, all activities finish and the
     * device list opens.
     */
    private fun showOtaSucceedDlg() {
        runOnUiThread{
            mOTADialog?.let {
                val cancel = getString(R.string.confirm)
                val listener = View.OnClickListener {
                dismissDialog()
                mOTADialog?.dismiss()
                if (BleOperation.getInstance().mBleDevice == null) {
                    ActivityCollector.finishAll()
                    openActivity(DeviceListActivity::class.java)
                }
            }
                it.updateSucceed(
                    getString(R.string.div_v2_ota_update_success_title),
                    btnText = cancel,
                    listener = listener
                )
            }
        }
    }


    /**
     * onCreate does not call this; collection starts only when a subclass does. The collection is
     * active only while the lifecycle is at least STARTED, and both states act only when this
     * activity is on top.
     */
    fun initOTAViewModel(){
        otaViewModel.viewModelScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED){
                otaViewModel.actionState.collect {
                    when(it){
                        is OTAUiState.NewVersion ->{
                            val versionBean = it.firmwareVersionBean;
                            if(versionBean != null && isTopActivity()) {
                                val showTutorialTime = SettingsDataStore.getDataSync(
                                    "key_show_app_change_log", true
                                )
                                // && binds tighter than ||, so each check pairs one hardware type
                                // with its own version string, and only those pairs set the
                                // tutorial flag.
                                if(showTutorialTime){
                                    //新固件版本显示更新教程提示信息
                                    if(isKite2() && versionBean.displayVersionName == "17.17.17"
                                        || isKite1Plus() && versionBean.displayVersionName == "3.3.3") {
                                        App.getInstance().showAppUpdateTutorial = true
                                    }
                                }
                                // The bean goes as the "newVersion" extra, and the result comes
                                // back through launchOtaInfo.
                                launchOtaInfo.launch(Intent(this@BaseVActivity, OtaActivity::class.java).apply {
                                    putExtra("newVersion",versionBean)
                                })
                            }
                        }

                        is OTAUiState.AuthInvalid ->{
                            if(isTopActivity()) {
                                openActivity(LoginPhoneActivity::class.java)
                                // Finishes this screen after opening the login screen, so back
                                // navigation does not return here.
                                finish()
                            }
                        }
                        else -> {}
                    }
                }

            }
        }
    }

    /**
     * Assigned in onCreate. Any earlier access throws because it is lateinit.
     */
    lateinit var otaViewModel: OTAViewModel

    /**
     * BLE write results go to the screen's view model, like received data.
     */
    override fun onWriteFailure(data: ByteArray, e: BleException) {
        viewModel.onWriteFailure(data,e)
    }

    override fun onWriteSuccess(data: ByteArray) {
        viewModel.onWriteSuccess(data)
    }

    /**
     * Registered as a property initializer, when the activity is constructed. checkCustomName runs
     * only when the receiver is a MainActivity and the result code is RESULT_OK.
     */
    private val launchOtaInfo =  registerForActivityResult {
        if(this is MainActivity && it.resultCode == RESULT_OK) {
            checkCustomName();
        }
    }

}
