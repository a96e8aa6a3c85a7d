/* Stand-in for FastBle (com.clj.fastble, not served): the members this app calls, over Android's Bluetooth API. */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;
import java.util.List;

public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    /** Every advertisement that passes the scan rule. */
    public abstract void onLeScan(BleDevice bleDevice);

    /** Once per device and scan, at its first advertisement. */
    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
