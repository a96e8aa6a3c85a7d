/*
 * Runs a firmware update over Bluetooth LE for one device, as a single shared instance that
 * registers itself with the BLE manager for connection and progress events and forwards them to
 * one FOTA callback. The calls go in order: setMacAddress stores the target address, then
 * rescanDevice starts a scan with a 60-second timeout. When onDeviceFound sees that address, it
 * stops the timeout and connects. After writeFirmware hands the image to the manager, the transfer
 * starts five seconds later. Progress, success and error reports then flow back through the
 * callback.
 */
package com.welnotix.hearingtest.ble

import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import com.welnotix.ble.utils.LogUtil
import com.welnotix.hearingtest.App
import com.welnotix.ble.BleManager
import com.welnotix.ble.BleState
import com.welnotix.ble.DeviceConnectionListener
import com.welnotix.ble.ProgressListener
import java.util.Timer
import java.util.TimerTask

class DeviceService : DeviceConnectionListener, ProgressListener {

    /**
     * Stays null until setFotaCallback is called, and every forward uses a safe call, so events
     * that arrive before then are dropped.
     */
    private var fotaListener: FotaService.FOTACallback? = null

    /**
     * Must be set before connectOTADevice runs; onDeviceFound sets it just before connecting.
     */
    lateinit var bleDevice: BluetoothDevice


    val bleManager = BleManager.getInstance()

    /**
     * Must be set through setMacAddress before any device is found, or reading it in onDeviceFound
     * throws.
     */
    private lateinit var lastBleAddress: String

    private var hasFound = false

    /**
     * Waits five seconds, then tells the manager to start the OTA transfer.
     */
    private fun delayStartOTA(){
        // The wait runs on a new thread, so the caller is not blocked; an interrupt during the
        // sleep skips configurePacketSize.
        Thread {
            try {
                Thread.sleep(5000)
                if (LogUtil.logLevel>=1){
                    "delayStartOta"
                }
                bleManager.configurePacketSize()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }.start()
    }

    var timer: Timer? = null

    // 开启定时器的方法
    private fun startCountDownTimer(delayTime: Int) {
        // Cancelling first leaves at most one timeout pending, even when a scan is restarted.
        stopTimer()
        timer = Timer()
        // The task runs on the Timer's own background thread, so onScanTimeout is called off the
        // caller's thread.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                stopScan()
                fotaListener?.onScanTimeout()
            }
        }, delayTime.toLong())
    }

    // 停止定时器的方法
    private fun stopTimer() {
        timer?.cancel()
        if (LogUtil.logLevel>=1){
            "stopTimer"
        }
        timer = null
    }

    /**
     * Runs once, when the companion creates the shared instance.
     */
    init {
        if (bleManager.mBluetoothAdapter==null){
            bleManager.initialize(App.instance)
        }
        bleManager.setConnectionListener(this)
        bleManager.setProgressListener(this)
    }

    companion object {
        val instance = DeviceService()

        @JvmName("instanceOf")
        fun getInstance(): DeviceService = instance
    }

    fun connectOTADevice(){
        if (!bleManager.connectCustomDevice(App.instance, bleDevice)) {
            // A refused connect attempt is reported with status 0, the same code used for
            // onDeviceConnectFailed.
            fotaListener?.onOTABtConnectFailed(0)
        }
    }

    fun disConnectDevice(){
        BleOperation.getInstance().destroy()
        bleManager.disconnect()
    }


    override fun onDeviceConnectFailed(device: BluetoothDevice?) {
        fotaListener?.let {
            it.onOTABtConnectFailed(0)
        }
    }

    override fun onDeviceConnected(device: BluetoothDevice?) {
        fotaListener?.onOTABtConnected()
    }

    override fun onDeviceDisconnected(status: Int) {
        fotaListener?.onOTABtConnectFailed(status)
    }

    override fun onDeviceFound(device: BluetoothDevice) {
        if (LogUtil.logLevel>=1){
            device.address
        }
        // Only a report for the stored address is acted on; each such report stops the timer and
        // starts a connect.
        if (TextUtils.equals(lastBleAddress, device.address)){
            stopTimer()
            hasFound = true
            bleDevice = device
            connectOTADevice()
        }

    }

    override fun onOTAUpdateError(message: String) {
        fotaListener?.onError()
    }

    override fun onOTAUpdateSuccess(message: String) {
        fotaListener?.onSuccess()
    }

    override fun onProgressUpdate(
        timePasted: Float,
        timeEstimate: Float,
        byteRate: Int,
        totalSize: Int,
        progressPercent: Float
    ) {
        // The percent is truncated, not rounded, so 99.7 is reported as 99.
        fotaListener?.onProgress(progressPercent.toInt())
    }

    override fun onStateChanged(state: BleState) {
        if (LogUtil.logLevel>=1){
            state.toString()
        }
    }

    fun rescanDevice(){
        if (LogUtil.logLevel>=1){
            "rescanDevice"
        }
        hasFound = false
        // If the device is not found within 60 000 ms, scanning stops and onScanTimeout fires. The
        // timer is set before the scan starts, so a device found at once finds a timer to stop.
        startCountDownTimer(60000)
        bleManager.startScan()
    }

    fun setFotaCallback(listener:FotaService.FOTACallback){
        this.fotaListener = listener
    }

    fun setMacAddress(macAddress : String){
        lastBleAddress = macAddress
        bleManager.setMacAddress(macAddress)
    }


    fun stopScan() {
        if (LogUtil.logLevel>=1){
            "stopScan"
        }
        bleManager.stopScan()
    }

    fun writeFirmware(firmware:ByteArray) {
        // The firmware is stored before the delayed start, so it is in place when
        // configurePacketSize runs.
        bleManager.setFirmware(firmware)
        delayStartOTA()
    }
}
