/*
 * Keeps the list of enabled product types and marks which ones are nearby by running a BLE scan.
 * Each type is published to collectors of actionState as DeviceListUiState.UpdateProductList.
 * startScan takes the devices already in local records, skips those by MAC, and collects the
 * product types of the other matching devices in nearbyProductTypes. updateNearbyState turns that
 * set into isNearby flags, sorts the list and emits it. Updates are batched by showJob, and
 * rescanJob asks for a new scan 10 seconds after one finishes.
 */
package com.welnotix.hearingtest.vm

import androidx.lifecycle.viewModelScope
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.welnotix.hearingtest.BLE_NAME_ARRAY
import com.welnotix.hearingtest.ProductType
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.room.DeviceItemComparator
import com.welnotix.hearingtest.state.DeviceListUiState
import com.welnotix.hearingtest.utils.bleName
import com.welnotix.hearingtest.utils.toProductType
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleScanState
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import com.clj.fastble.scan.BleScanner

class ProductTypeViewModel : BaseViewModel() {

    private val _actionState = MutableStateFlow<DeviceListUiState>(DeviceListUiState.Unknow)
    val actionState: StateFlow<DeviceListUiState> = _actionState.asStateFlow()

    /**
     * Copy of the records passed to startScan, refilled on each call, used to skip devices by MAC
     * address.
     */
    private var mLocalRecords: ArrayList<DeviceItem> = arrayListOf()

    /**
     * Product types seen in the current scan, each held once and cleared when a new scan starts.
     */
    private val nearbyProductTypes: ArrayList<ProductType> = arrayListOf()
    private var mDeviceModels: ArrayList<DeviceItem> = arrayListOf()

    /**
     * Builds one entry per enabled ProductType, all marked not nearby, and publishes that list
     * before any scan runs.
     */
    init {
        ProductType.values().forEach {
            if (it.enable)
                mDeviceModels.add(
                    DeviceItem(
                        isNearby = false,
                        productType = it.name
                    )
                )
        }
        viewModelScope.launch {
            _actionState.emit(DeviceListUiState.UpdateProductList(mDeviceModels))
        }
    }

    /**
     * Builds a new list instead of editing the current one, so a list already emitted is not
     * changed afterward. ProductType.valueOf works here because every productType was set from an
     * enum name in init.
     */
    private suspend fun updateNearbyState() {
        mDeviceModels =
            ArrayList<DeviceItem>(mDeviceModels.size).apply {
                mDeviceModels.forEach {
                    add(
                        it.copy(
                            isNearby = nearbyProductTypes.contains(ProductType.valueOf(it.productType))
                        )
                    )
                }
            }
        Collections.sort(mDeviceModels, DeviceItemComparator())
        _actionState.emit(
            DeviceListUiState.UpdateProductList(mDeviceModels)
        )
    }

    private var rescanJob: Job? = null

    /**
     * Replaces the local records and nearby set before scanning, so results from an earlier scan
     * do not carry over.
     */
    fun startScan(
        localRecords: List<DeviceItem>,
    ) {
        mLocalRecords.clear()
        mLocalRecords.addAll(localRecords)
        nearbyProductTypes.clear()
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
                if (success) {
                    // A new scan cancels the pending Rescan request from the last finished scan.
                    rescanJob?.cancel()
                    viewModelScope.launch {
                        delay(500L)
                        // If nothing matched within 500 ms, the list is published with every
                        // isNearby flag false.
                        if (nearbyProductTypes.isEmpty())
                            updateNearbyState()
                    }
                }
            }

            override fun onScanning(bleDevice: BleDevice) {
                // Accepts only devices whose name contains an entry of BLE_NAME_ARRAY; the first
                // entry that matches is enough.
                if (bleDevice.bleName != "unknown") {
                    val bleName = BLE_NAME_ARRAY.firstOrNull {
                        bleDevice.bleName.contains(it)
                    }
                    if (bleName != null) {
                        val mMac = bleDevice.mac
                        val idx = mMac.substring(8)
                        if (mLocalRecords.isNotEmpty()) {
                            // devices already in the local records are skipped
                            mLocalRecords.firstOrNull { it.macAddress == bleDevice.mac }
                                ?.run {
                                    // This returns from onScanning, so a device already in local
                                    // records never adds its product type.
                                    return
                                }
                        }
                        val productType = bleDevice.toProductType()
                        if (!nearbyProductTypes.contains(productType))
                            nearbyProductTypes.add(productType)
                        // Debounce: the first match launches a 300 ms job, and later matches only
                        // add types until that job publishes them all. For example, matches at 0,
                        // 100 and 250 ms give one update at about 300 ms.
                        if (showJob == null) {
                            showJob = viewModelScope.launch {
                                delay(300L)
                                updateNearbyState()
                                showJob = null
                            }
                        }
                    }
                }
            }

            // The final update covers the whole scan. Ten seconds later Rescan is emitted unless
            // another scan has started and cancelled it.
            override fun onScanFinished(scanResultList: List<BleDevice>) {
                viewModelScope.launch {
                    updateNearbyState()
                }
                // request a rescan after 10 seconds
                rescanJob?.cancel()
                rescanJob = viewModelScope.launch {
                    delay(10_000L)
                    _actionState.emit(DeviceListUiState.Rescan)
                }
            }

            override fun onLeScan(bleDevice: BleDevice) {
            }
        })
    }

    /**
     * Non-null only while a delayed nearby update is pending; onScanning reads it to avoid
     * launching a second one.
     */
    internal var showJob: Job? = null

    /**
     * Calls stopScan only while the scanner reports STATE_SCANNING.
     */
    fun stopScan() {
        if (BleScanner.getInstance().scanState == BleScanState.STATE_SCANNING) {
            BleScanner.getInstance().stopScan()
        }
    }
}
