/*
 * Holds a Bluetooth device's MAC address and BLE name, both empty by default.
 */
package com.welnotix.hearingtest.bean

data class DeviceListItem(val macAddress:String = "",val bleName:String = "")
