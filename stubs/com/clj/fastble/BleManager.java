/* Stand-in for FastBle (com.clj.fastble, not served): the members this app calls, over Android's Bluetooth API. */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import com.clj.fastble.bluetooth.MultipleBluetoothController;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;
import java.util.ArrayList;
import java.util.List;

/** The app's way into BLE: its settings, the scan and the pool of open connections. */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() { return INSTANCE; }

    private Application application;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private MultipleBluetoothController connectionPool;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig();
    private int splitCount;
    /**
     * Starts at 0 in this stub, whereas the library's operate timeout defaults to 5000 ms.
     */
    private long operateTimeout;
    private int splitSize = 20;

    public Application getApplication() { return application; }

    public void setApplication(Application application) { this.application = application; }

    public BluetoothManager getBluetoothManager() { return bluetoothManager; }

    public void setBluetoothManager(BluetoothManager bluetoothManager) { this.bluetoothManager = bluetoothManager; }

    public BluetoothAdapter getBluetoothAdapter() { return bluetoothAdapter; }

    public void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter) { this.bluetoothAdapter = bluetoothAdapter; }

    public MultipleBluetoothController getConnectionPool() { return connectionPool; }

    public void setConnectionPool(MultipleBluetoothController connectionPool) { this.connectionPool = connectionPool; }

    public BleScanRuleConfig getScanRule() { return scanRule; }

    public void setScanRule(BleScanRuleConfig scanRule) { this.scanRule = scanRule; }

    public int getSplitCount() { return splitCount; }

    public void setSplitCount(int splitCount) { this.splitCount = splitCount; }

    public long getOperateTimeout() { return operateTimeout; }

    public void setOperateTimeout(long operateTimeout) { this.operateTimeout = operateTimeout; }

    /** Largest packet of a write; longer data is split. */
    public int getSplitSize() { return splitSize; }

    public void setSplitSize(int splitSize) { this.splitSize = splitSize; }

    public void scan(BleScanCallback callback) {
        BleScanner.getInstance().scan(bluetoothAdapter, scanRule, callback);
    }

    public void cancelScan() {
        BleScanner.getInstance().stopScan();
    }

    public void connect(BleDevice device, BleGattCallback callback) {
        // Fails only when the setters have not supplied the application and pool; unlike the
        // library, this stub does not check that Bluetooth is enabled.
        if (application == null || connectionPool == null) {
            callback.onConnectFail(device, new OtherException("BleManager is not initialised"));
            return;
        }
        connectionPool.newConnection(device).connect(application, callback);
    }

    public List<BleDevice> getAllConnectedDevice() {
        return connectionPool == null ? new ArrayList<>() : connectionPool.getDevices();
    }

    public boolean isConnected(String mac) {
        return connectionPool != null && connectionPool.isConnected(mac);
    }

    public void disconnectAll() {
        if (connectionPool != null) connectionPool.disconnectAll();
    }

    /** Disconnects, closes and forgets every connection. */
    public void releaseConnections() {
        if (connectionPool != null) connectionPool.release();
    }

    /** Stops the scan and releases every connection. */
    public void destroy() {
        cancelScan();
        releaseConnections();
    }
}
