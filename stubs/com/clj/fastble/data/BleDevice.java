/* Stand-in for FastBle (com.clj.fastble, not served): the members this app calls, over Android's Bluetooth API. */
package com.clj.fastble.data;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/** A device seen by a scan (or named by its address), with what its advertisement said. */
public class BleDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final long timestampNanos;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestampNanos = timestampNanos;
    }

    public BluetoothDevice getDevice() { return device; }

    @SuppressLint("MissingPermission")
    public String getName() { return device == null ? null : device.getName(); }

    public String getMac() { return device == null ? null : device.getAddress(); }

    public int getRssi() { return rssi; }

    public byte[] getScanRecord() { return scanRecord; }

    public long getTimestampNanos() { return timestampNanos; }
}
