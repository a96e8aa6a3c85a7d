package com.welnotix.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Scan and connection events of BleManager's OTA link (set with setConnectionListener).
 */
public interface DeviceConnectionListener {
    void onDeviceFound(BluetoothDevice device);

    void onDeviceConnected(BluetoothDevice device);

    /** A connect attempt to this device failed. */
    void onDeviceConnectFailed(BluetoothDevice device);

    /** The link went away; status is the GATT status (e.g. 133, 34 or 257 when the device rebooted). */
    void onDeviceDisconnected(int status);
}
