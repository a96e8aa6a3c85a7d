/*
 * Callbacks for raw frames moving either way (sent, received or failed) and for a firmware
 * upload's progress figures and its final error or completion text.
 */
package com.welnotix.ble;

/**
 * Data and OTA events of BleManager.
 */
public interface DataListener {
    void onDataReceived(byte[] data);

    void onDataSent(byte[] data);

    void onSendFailed(byte[] data);

    void onReceiveFailed(byte[] data);

    void onUploadProgress(float elapsedSecond, float totalSecond, int kilobytesPerSecond, int totalKilobytes, float percent);

    void onUploadError(String message);

    void onUploadCompleted(String message);
}
