/*
 * Reports, through a callback, whether a connected Bluetooth device whose name contains "kite" is
 * present. detect exits early with false if there is no adapter, the adapter is disabled, or no
 * A2DP, HEADSET or HEALTH profile is connected. Otherwise it picks the first connected profile in
 * that order and opens a proxy for it, and the result arrives later from onServiceConnected. The
 * chosen profile and proxy are kept in fields so that release can close the same proxy.
 */
package com.welnotix.hearingtest.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.List;

public class BluetoothHeadsetDetector {

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothProfile headsetProfile;
    private int profileType;

    /**
     * The result may arrive synchronously inside detect or later on the proxy connection callback.
     */
    public interface ResultCallback {
        void onResult(boolean connected);
    }

    public void detect(Activity activity, final ResultCallback callback) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            callback.onResult(false);
            return;
        }
        // These three profile states are read before the enabled check, but they are only
        // consulted after it passes.
        int a2dpState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int headphoneState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        int healthState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
        if (!bluetoothAdapter.isEnabled()) {
            callback.onResult(false);
            return;
        }

        // Remembered so that release() closes the same profile proxy.
        profileType = -1;
        if (a2dpState == BluetoothProfile.STATE_CONNECTED) {
            profileType = BluetoothProfile.A2DP;
        } else if (headphoneState == BluetoothProfile.STATE_CONNECTED) {
            profileType = BluetoothProfile.HEADSET;
        } else if (healthState == BluetoothProfile.STATE_CONNECTED) {
            profileType = BluetoothProfile.HEALTH;
        }
        if (profileType == -1) {
            callback.onResult(false);
            return;
        }

        // getProfileProxy is asynchronous, so detect returns before the callback has run on this
        // path.
        bluetoothAdapter.getProfileProxy(activity, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                headsetProfile = proxy;
                List<BluetoothDevice> connectedDevices = proxy.getConnectedDevices();
                boolean result = false;
                if (connectedDevices != null && connectedDevices.size() > 0) {
                    for (BluetoothDevice device : connectedDevices) {
                        String s = "device name: " + device.getName();
                        // The match is a case-insensitive substring test, so "KITE-01" and
                        // "mykite" both match. One matching device among several is enough for
                        // true, and devices with null names are skipped.
                        if (device.getName() != null && device.getName().toLowerCase().contains("kite")) {
                            result = true;
                        }
                    }
                }

                callback.onResult(result);
            }

            @Override
            public void onServiceDisconnected(int profile) {

            }
        }, profileType);
    }

    /**
     * Does nothing unless a proxy was actually delivered. After an early false from detect, or
     * before onServiceConnected runs, there is nothing to close.
     */
    public void release() {
        if (bluetoothAdapter != null && headsetProfile != null) {
            bluetoothAdapter.closeProfileProxy(profileType, headsetProfile);
        }
    }
}
