package com.welnotix.ble;

/**
 * States that BleManager reports to its DeviceListener.
 */
public enum BleState {
    SCANNING_START,
    SCANNING_STOP,
    SCANNING_FAILED,
    CONNECT_FAILED,
    BLUETOOTH_ENABLED,
    BLUETOOTH_DISABLED
}
