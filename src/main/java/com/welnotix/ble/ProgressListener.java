package com.welnotix.ble;

/**
 * OTA events of BleManager (set with setProgressListener).
 */
public interface ProgressListener {
    void onOTAUpdateError(String message);

    void onOTAUpdateSuccess(String message);

    void onProgressUpdate(float timePasted, float timeEstimate, int byteRate, int totalSize, float progressPercent);

    void onStateChanged(BleState state);
}
