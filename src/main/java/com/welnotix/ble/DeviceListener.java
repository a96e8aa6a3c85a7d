package com.welnotix.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Scan and connection events of BleManager.
 */
public interface DeviceListener {
    void onStateChanged(BleState state);

    void onDeviceFound(BluetoothDevice device);

    void onConnected(BluetoothDevice device);

    /** A connect attempt to this device failed. */
    void onDisconnected(BluetoothDevice device);

    /** The connected device went away. */
    void onConnectionLost();
}
