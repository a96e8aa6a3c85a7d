/* Stand-in for FastBle (com.clj.fastble, not served): the members this app calls, over Android's Bluetooth API. */
package com.clj.fastble.bluetooth;

import com.clj.fastble.data.BleDevice;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The open connections by device address, at most maxConnections; the oldest is dropped past that. */
public class MultipleBluetoothController {
    private final int maxConnections;
    private final Map<String, BleBluetooth> connections = new LinkedHashMap<>();

    public MultipleBluetoothController(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public BleBluetooth newConnection(BleDevice device) {
        return new BleBluetooth(device, this);
    }

    /** The open connection to the device, or null. */
    public synchronized BleBluetooth getConnection(BleDevice device) {
        return device == null ? null : connections.get(device.getMac());
    }

    public synchronized boolean isConnected(String mac) {
        return mac != null && connections.containsKey(mac);
    }

    public synchronized List<BleDevice> getDevices() {
        List<BleDevice> devices = new ArrayList<>();
        for (BleBluetooth c : connections.values()) devices.add(c.getBleDevice());
        return devices;
    }

    synchronized void add(BleBluetooth connection) {
        connections.put(connection.getBleDevice().getMac(), connection);
        if (connections.size() > maxConnections) connections.values().iterator().next().disconnect();
    }

    synchronized void remove(BleBluetooth connection) {
        connections.remove(connection.getBleDevice().getMac(), connection);
    }

    public void disconnectAll() {
        for (BleBluetooth c : snapshot()) c.disconnect();
    }

    /** Disconnects and closes every connection and forgets them. */
    public void release() {
        for (BleBluetooth c : snapshot()) {
            c.disconnect();
            if (c.getGatt() != null) c.getGatt().close();
        }
        synchronized (this) { connections.clear(); }
    }

    private synchronized List<BleBluetooth> snapshot() {
        return new ArrayList<>(connections.values());
    }
}
