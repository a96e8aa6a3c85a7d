/*
 * UI states for scanning for devices and connecting to them. Connecting names its target by MAC
 * address, and UpdateProductList carries the current device list.
 */
package com.welnotix.hearingtest.state

import com.welnotix.hearingtest.bean.DeviceItem

sealed class DeviceListUiState {
    object StartScan : DeviceListUiState()
    data class Connecting(val macAddress: String) : DeviceListUiState()
    /**
     * The list defaults to null, so a not-found state may carry no devices.
     */
    data class DeviceNotFound(val list: List<DeviceItem>? = null) : DeviceListUiState()
    object Rescan : DeviceListUiState()
    object ScanFinish : DeviceListUiState()
    object ConnectFailed : DeviceListUiState()
    object Unknow : DeviceListUiState()
    data class UpdateProductList(val list: List<DeviceItem>) : DeviceListUiState()
}
