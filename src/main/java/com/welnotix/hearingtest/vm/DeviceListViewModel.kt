/*
 * Runs a Bluetooth LE scan-and-connect flow for a device list screen and reports each stage to the
 * UI through a single state flow. startScan registers a scan callback that sorts each advertised
 * device into a target match, a known local record or a nearby product type. When the scan ends,
 * it emits either the matches or a DeviceNotFound list, then schedules a rescan 10 seconds later
 * unless a connection is under way. A MAC match calls connect, which stops scanning, opens GATT
 * and, on success, sets the MTU and stores the address. The isConnecting flag ties both paths
 * together: connect sets it, success, failure, disconnect and retry clear it, and startScan is
 * ignored while it is set.
 */
package com.welnotix.hearingtest.vm

import android.bluetooth.BluetoothGatt
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.welnotix.hearingtest.BLE_NAME_ARRAY
import com.welnotix.hearingtest.ProductType
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.observer.MyObserverManager
import com.welnotix.hearingtest.room.DeviceItemComparator
import com.welnotix.hearingtest.state.DeviceListUiState
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.utils.bleName
import com.welnotix.hearingtest.utils.toProductType
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleScanState
import com.clj.fastble.exception.BleException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import com.clj.fastble.scan.BleScanner
import java.util.Collections

class DeviceListViewModel : BaseViewModel() {
    /**
     * Starts as Unknow and is only written through emit calls inside viewModelScope coroutines.
     */
    private val _actionState =
        MutableStateFlow<DeviceListUiState>(DeviceListUiState.Unknow)
    val actionState: StateFlow<DeviceListUiState> = _actionState.asStateFlow()

    /**
     * Matches for the current scan; cleared when a scan starts successfully and copied before each
     * emit, so the UI never holds the live list.
     */
    private var deviceItemList = ArrayList<DeviceItem>()
    /**
     * Rebuilt by updateNearbyState from the enabled product types, not directly from scan results.
     */
    private var nearbyList = ArrayList<DeviceItem>()
    /**
     * Product types other than the target type that advertised during the current scan;
     * updateNearbyState uses them to set isNearby.
     */
    private val nearbyProductTypes = ArrayList<ProductType>()
    /**
     * Holds the caller's records for the current scan; addAll copies references, so isNearby set
     * in onScanning changes the caller's DeviceItem objects too.
     */
    private var mLocalRecords = ArrayList<DeviceItem>()
    private var job: Job? = null
    /**
     * Serializes the connect-success handling so two success callbacks cannot interleave MTU setup
     * and address saving.
     */
    private val connectMutex = Mutex()
    /**
     * The pending delayed rescan, if any; it is cancelled when a scan starts, when a connection
     * starts and when one succeeds.
     */
    private var rescanJob: Job? = null

    //连接异常次数
    private var failedTimes = 0
    /**
     * Guards against overlapping connects and scans; connect checks and sets it inside
     * synchronized.
     */
    private var isConnecting: Boolean = false

    //---------------------------------------------------------------扫描功能---------------------------------------------------------------
    private fun rescanDelay10Seconds() {
        // Cancelling first keeps at most one delayed rescan pending.
        rescanJob?.cancel()
        rescanJob = viewModelScope.launch {
            BleOperation.getInstance().destroy()
            delay(10 * 1000L)
            _actionState.emit(DeviceListUiState.Rescan)
        }
    }

    /**
     * Handles connect statuses treated as failures: it counts the failure, tears down
     * BleOperation, waits 2 s and then allows scanning again.
     */
    private suspend fun retryScan() {
        failedTimes++
        BleOperation.getInstance().destroy()
        delay(2 * 1000L)
        // Clearing the flag before emitting Rescan means a startScan issued in response is not
        // rejected by its isConnecting guard.
        isConnecting = false
        _actionState.emit(DeviceListUiState.Rescan)
    }

    fun stopScan() {
        val scanner = BleScanner.getInstance()
        // Does nothing unless the scanner reports an active scan.
        if (scanner.scanState == BleScanState.STATE_SCANNING) {
            val manager = BleManager.getInstance()
            scanner.stopScan()
            manager.cancelScan()
        }
    }


    /**
     * If targetDeviceItem has a MAC, only that device is matched and connected; without one,
     * devices are matched by productType and listed without connecting. Calls made while
     * connecting are ignored.
     */
    fun startScan(targetDeviceItem: DeviceItem, localRecords: List<DeviceItem>) {
        if (isConnecting) {
            return
        }
        mLocalRecords.clear()
        mLocalRecords.addAll(localRecords)
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
                // Only a successful start resets results and cancels a pending rescan; a failed
                // start leaves both untouched.
                if (success) {
                    rescanJob?.cancel()
                    viewModelScope.launch {
                        deviceItemList.clear()
                        nearbyList.clear()
                        nearbyProductTypes.clear()
                        _actionState.emit(DeviceListUiState.StartScan)
                    }
                }
            }

            override fun onScanning(bleDevice: BleDevice) {
                // Names equal to "unknown", or not ending with any BLE_NAME_ARRAY entry, are
                // ignored.
                if (bleDevice.bleName != "unknown") {
                    val matchedName = BLE_NAME_ARRAY.firstOrNull { bleDevice.bleName.endsWith(it) }
                    if (matchedName == null) {
                        return
                    }
                    // 带MAC地址的流程（单台设备）
                    if (!TextUtils.isEmpty(targetDeviceItem.macAddress)) {
                        // An exact MAC match is listed, published and connected at once; connect
                        // returns immediately if a connection is already in progress.
                        if (TextUtils.equals(targetDeviceItem.macAddress, bleDevice.mac)) {
                            deviceItemList.add(
                                DeviceItem(
                                    macAddress = targetDeviceItem.macAddress,
                                    deviceName = bleDevice.bleName
                                )
                            )
                            viewModelScope.launch {
                                _actionState.emit(
                                    DeviceListUiState.UpdateProductList(ArrayList(deviceItemList))
                                )
                            }
                            connect(bleDevice.mac)
                        } else if (mLocalRecords.isNotEmpty()) {
                            // 从本地连接历史中获取值
                            val itemEntity = mLocalRecords.firstOrNull { it.macAddress == bleDevice.mac }
                            // Other known devices seen nearby are flagged so recommendOtherDevice
                            // can report them as present.
                            itemEntity?.let {
                                it.isNearby = true
                            }
                        }
                    } else {
                        // 不带MAC地址的流程（多台设备）
                        if (mLocalRecords.isNotEmpty()) {
                            // 过滤从本地获取的设备记录
                            val record = mLocalRecords.firstOrNull { it.macAddress == bleDevice.mac }
                            // Devices already in local history are skipped, so the multi-device
                            // list shows only devices not yet recorded.
                            if (record != null) {
                                return
                            }
                        }
                        // Same product type as the target: listed for the user, with no automatic
                        // connect here.
                        if (targetDeviceItem.productType == bleDevice.toProductType().name) {
                            deviceItemList.add(
                                DeviceItem(
                                    bleDevice.mac,
                                    deviceName = bleDevice.bleName
                                )
                            )
                            viewModelScope.launch {
                                _actionState.emit(
                                    DeviceListUiState.UpdateProductList(ArrayList(deviceItemList))
                                )
                            }
                        } else {
                            // 获取附近设备列表
                            val productType = bleDevice.toProductType()
                            val existingItem = nearbyList.firstOrNull { it.productType == productType.name }
                            if (existingItem == null) {
                                nearbyProductTypes.add(productType)
                            }
                        }
                    }
                }
            }

            override fun onLeScan(bleDevice: BleDevice) {}

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                viewModelScope.launch {
                    // The not-found path runs only with no matches, and the target's MAC decides
                    // which kind of list is shown.
                    if (deviceItemList.isEmpty()) {
                        if (!TextUtils.isEmpty(targetDeviceItem.macAddress)) {
                            recommendOtherDevice(targetDeviceItem.macAddress)
                        } else {
                            updateNearbyState(targetDeviceItem.productType)
                        }
                    }
                    // StateFlow keeps only the latest value, so this short gap gives collectors a
                    // chance to see DeviceNotFound before ScanFinish replaces it.
                    delay(100L)
                    _actionState.emit(DeviceListUiState.ScanFinish)
                }
                // Read at the moment the scan finishes; if connect started during the scan, no
                // rescan is scheduled.
                if (!isConnecting) {
                    // 没有连接上设备或没有匹配的设备，10秒后再扫描一次
                    rescanDelay10Seconds()
                }
            }
        })
    }

    /**
     * Example: enabled types A, B and C, target B, and C seen during the scan gives A (isNearby
     * false) and C (isNearby true), sorted by DeviceItemComparator.
     */
    private suspend fun updateNearbyState(targetType: String?) {
        nearbyList.clear()
        ProductType.values().forEach {
            if (it.enable && targetType != it.name) {
                nearbyList.add(DeviceItem(isNearby = nearbyProductTypes.contains(it), productType = it.name))
            }
        }

        Collections.sort(nearbyList, DeviceItemComparator())
        _actionState.emit(DeviceListUiState.DeviceNotFound(ArrayList(nearbyList)))
    }


    private suspend fun recommendOtherDevice(targetMac: String?) {
        // With three records including the target, the copy drops the target and two sorted items
        // are emitted; with one record or none, an empty DeviceNotFound is sent. mLocalRecords
        // itself is not modified.
        if (mLocalRecords.size > 1) {
            val list = ArrayList(mLocalRecords)
            list.removeIf { it.macAddress == targetMac }
            Collections.sort(list, DeviceItemComparator())
            _actionState.emit(DeviceListUiState.DeviceNotFound(list))
        } else {
            _actionState.emit(DeviceListUiState.DeviceNotFound())
        }
    }

    //-------------------------------------------------------connect gatt-------------------------------------------------------
    fun connect(macAddress: String) {
        // The check and set happen under one lock, so only the first of several concurrent callers
        // proceeds.
        synchronized(this) {
            if (isConnecting) {
                return
            }
            isConnecting = true

            // Emits Connecting, stops the scanner, then waits 500 ms before opening GATT.
            viewModelScope.launch {
                _actionState.emit(DeviceListUiState.Connecting(macAddress))
                BleScanner.getInstance().stopScan()
                delay(500L)
                val manager = BleManager.getInstance()
                // getRemoteDevice throws IllegalArgumentException for a malformed address; the
                // BleDevice is built with zero RSSI, no scan record and a zero timestamp.
                val bluetoothDevice = manager.bluetoothAdapter.getRemoteDevice(macAddress)
                manager.connect(BleDevice(bluetoothDevice, 0, null, 0L), object : BleGattCallback() {
                    override fun onStartConnect() {
                        // Stops a delayed rescan from firing while the connection is being set up.
                        rescanJob?.cancel()
                    }

                    override fun onConnectSuccess(
                        bleDevice: BleDevice,
                        gatt: BluetoothGatt?,
                        status: Int
                    ) {
                        job?.cancel()
                        // These statuses are handled as failures even in the success callback;
                        // retryScan clears isConnecting only after its 2 s delay.
                        if (status == 133 || status == 257 || status == 34) {
                            viewModelScope.launch {
                                retryScan()
                            }
                            return
                        }
                        viewModelScope.launch(Dispatchers.Main) {
                            connectMutex.lock()
                            try {
                                // Re-checked under the lock: if a disconnect already cleared the
                                // flag, MTU setup and saving are skipped.
                                if (isConnecting) {
                                    failedTimes = 0
                                    delay(200L) // 延时200ms设置mtu
                                    // If BleOperation reports that the MTU change failed, its
                                    // state is torn down.
                                    BleOperation.getInstance().setMTU(
                                        bleDevice,
                                        retryCount = 2,
                                        callback = object : BleOperation.MtuChangeCallback {
                                            override fun onMtuChanged(isSucceed: Boolean) {
                                                if (!isSucceed) {
                                                    BleOperation.getInstance().destroy()
                                                }
                                            }
                                        })
                                    // Saves the connected MAC under the "btaddress" key.
                                    SettingsDataStore.putDataSync("btaddress", bleDevice.mac)
                                    rescanJob?.cancel()
                                    isConnecting = false
                                }
                            } finally {
                                connectMutex.unlock()
                            }
                        }
                    }

                    // Unlike the status-code path, this does not count failedTimes and waits 10 s
                    // instead of 2 s before Rescan.
                    override fun onConnectFail(bleDevice: BleDevice, exception: BleException?) {
                        job?.cancel()
                        isConnecting = false
                        viewModelScope.launch {
                            _actionState.emit(DeviceListUiState.ConnectFailed)
                        }
                        rescanDelay10Seconds()
                    }

                    override fun onDisConnected(
                        isActiveDisConnected: Boolean,
                        device: BleDevice,
                        gatt: BluetoothGatt?,
                        status: Int
                    ) {
                        // Clears the flag and notifies observers but schedules no rescan.
                        job?.cancel()
                        isConnecting = false
                        MyObserverManager.getInstance().onDisconnected()
                        // 清空队列
                        BleOperation.getInstance().sendDataList.clear()
                    }
                })
            }
        }
    }

}
