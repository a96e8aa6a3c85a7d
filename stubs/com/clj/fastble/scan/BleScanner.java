/* Stand-in for FastBle (com.clj.fastble, not served): the members this app calls, over Android's Bluetooth API. */
package com.clj.fastble.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Runs one LE scan at a time under a BleScanRuleConfig and ends it after the rule's timeout. */
@SuppressLint("MissingPermission")
public class BleScanner {
    private static final BleScanner INSTANCE = new BleScanner();

    public static BleScanner getInstance() { return INSTANCE; }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BleDevice> results = new ArrayList<>();
    private volatile BleScanState scanState = BleScanState.STATE_IDLE;
    private BluetoothLeScanner leScanner;
    private BleScanCallback userCallback;
    private BleScanRuleConfig rule;

    private final Runnable timeout = this::stopScan;

    private final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onFound(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> list) {
            for (ScanResult r : list) onFound(r);
        }

        @Override
        public void onScanFailed(int errorCode) {
            stopScan();
        }
    };

    public BleScanState getScanState() { return scanState; }

    public synchronized void scan(BluetoothAdapter adapter, BleScanRuleConfig rule, BleScanCallback callback) {
        if (scanState == BleScanState.STATE_SCANNING || adapter == null || !adapter.isEnabled()
                || adapter.getBluetoothLeScanner() == null) {
            callback.onScanStarted(false);
            return;
        }
        // needConnect is never read in this stub, so a scan never stops at its first match to
        // connect to it, as the library's scan-and-connect does.
        this.rule = rule == null ? new BleScanRuleConfig() : rule;
        userCallback = callback;
        results.clear();
        leScanner = adapter.getBluetoothLeScanner();
        scanState = BleScanState.STATE_SCANNING;
        callback.onScanStarted(true);
        List<ScanFilter> filters = new ArrayList<>();
        if (this.rule.serviceUuids != null) {
            for (UUID uuid : this.rule.serviceUuids) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        }
        leScanner.startScan(filters.isEmpty() ? null : filters, new ScanSettings.Builder().build(), leCallback);
        if (this.rule.scanTimeOut > 0) mainHandler.postDelayed(timeout, this.rule.scanTimeOut);
    }

    /** Ends a running scan and reports what it found; does nothing when no scan runs. */
    public synchronized void stopScan() {
        if (scanState != BleScanState.STATE_SCANNING) return;
        scanState = BleScanState.STATE_IDLE;
        mainHandler.removeCallbacks(timeout);
        leScanner.stopScan(leCallback);
        userCallback.onScanFinished(new ArrayList<>(results));
    }

    private synchronized void onFound(ScanResult result) {
        if (scanState != BleScanState.STATE_SCANNING) return;
        BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                result.getScanRecord() == null ? null : result.getScanRecord().getBytes(), result.getTimestampNanos());
        if (!matches(device)) return;
        userCallback.onLeScan(device);
        for (BleDevice seen : results) {
            if (seen.getMac().equals(device.getMac())) return;
        }
        results.add(device);
        userCallback.onScanning(device);
    }

    private boolean matches(BleDevice device) {
        if (rule.deviceMac != null && !rule.deviceMac.equalsIgnoreCase(device.getMac())) return false;
        if (rule.deviceNames == null || rule.deviceNames.length == 0) return true;
        String name = device.getName();
        if (name == null) return false;
        for (String wanted : rule.deviceNames) {
            if (rule.fuzzy ? name.contains(wanted) : name.equals(wanted)) return true;
        }
        return false;
    }
}
