/* Stand-in for FastBle (com.clj.fastble, not served): the members this app calls, over Android's Bluetooth API. */
package com.clj.fastble.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import java.util.HashMap;
import java.util.Map;

/**
 * One GATT connection: it connects, discovers the services, and hands each GATT event to the callback
 * that waits for it (MTU, notify set-up, writes, notifications). The callbacks run on the main looper,
 * whatever thread reports the event.
 */
@SuppressLint("MissingPermission")
public class BleBluetooth {
    static final int MSG_SET_MTU_START = 0x61;
    static final int MSG_CHA_NOTIFY_START = 0x11;

    private final BleDevice bleDevice;
    private final MultipleBluetoothController pool;
    private volatile BluetoothGatt gatt;
    private BleGattCallback gattCallback;
    private BleMtuChangedCallback mtuCallback;
    private final Map<String, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    private final Map<String, BleWriteCallback> writeCallbacks = new HashMap<>();
    private boolean connected;
    private boolean activeDisconnect;
    private final Handler main = new Handler(Looper.getMainLooper());

    BleBluetooth(BleDevice bleDevice, MultipleBluetoothController pool) {
        this.bleDevice = bleDevice;
        this.pool = pool;
    }

    public BleDevice getBleDevice() { return bleDevice; }

    public BluetoothGatt getGatt() { return gatt; }

    public synchronized BleMtuChangedCallback getMtuCallback() { return mtuCallback; }

    public synchronized void setMtuCallback(BleMtuChangedCallback mtuCallback) { this.mtuCallback = mtuCallback; }

    /** Notify callbacks by characteristic UUID. */
    public Map<String, BleNotifyCallback> getNotifyCallbacks() { return notifyCallbacks; }

    synchronized void addWriteCallback(String uuid, BleWriteCallback callback) { writeCallbacks.put(uuid.toLowerCase(), callback); }

    synchronized void removeWriteCallback(String uuid) { writeCallbacks.remove(uuid.toLowerCase()); }

    public void connect(Context context, BleGattCallback callback) {
        gattCallback = callback;
        callback.onStartConnect();
        BluetoothDevice device = bleDevice.getDevice();
        // Always passes autoConnect false, so the auto-connect flag of the manager's scan rule is
        // ignored, unlike the library, which uses it.
        gatt = device.connectGatt(context, false, coreCallback, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_GATT, "connectGatt failed"));
    }

    public void disconnect() {
        activeDisconnect = true;
        if (gatt != null) gatt.disconnect();
    }

    private void fail(BluetoothGatt g, int status) {
        g.close();
        BleGattCallback callback = gattCallback;
        if (callback != null) main.post(() -> callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_GATT, "GATT status " + status)));
    }

    private final BluetoothGattCallback coreCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            gatt = g; // the event may come before connectGatt has returned
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (!g.discoverServices()) fail(g, status);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (connected) {
                    connected = false;
                    pool.remove(BleBluetooth.this);
                    g.close();
                    BleGattCallback callback = gattCallback;
                    boolean active = activeDisconnect;
                    if (callback != null) main.post(() -> callback.onDisConnected(active, bleDevice, g, status));
                } else {
                    fail(g, status);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(g, status);
                return;
            }
            connected = true;
            activeDisconnect = false;
            pool.add(BleBluetooth.this);
            BleGattCallback callback = gattCallback;
            if (callback != null) main.post(() -> callback.onConnectSuccess(bleDevice, g, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            BleMtuChangedCallback callback = getMtuCallback();
            if (callback == null) return;
            Handler handler = callback.getHandler();
            if (handler != null) handler.removeMessages(MSG_SET_MTU_START);
            if (status == BluetoothGatt.GATT_SUCCESS) main.post(() -> callback.onMtuChanged(mtu));
            else main.post(() -> callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "MTU status " + status)));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            BleNotifyCallback callback;
            synchronized (BleBluetooth.this) {
                // An exact lookup by the lowercase UUID text, so a callback stored under an
                // uppercase key is never found; the library matches keys ignoring case.
                callback = notifyCallbacks.get(descriptor.getCharacteristic().getUuid().toString());
            }
            if (callback == null) return;
            Handler handler = callback.getHandler();
            if (handler != null) handler.removeMessages(MSG_CHA_NOTIFY_START);
            if (status == BluetoothGatt.GATT_SUCCESS) main.post(callback::onNotifySuccess);
            else main.post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "descriptor status " + status)));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            BleNotifyCallback callback;
            synchronized (BleBluetooth.this) {
                // The same exact lookup as for descriptor writes: a notification whose key differs
                // only in case is dropped here.
                callback = notifyCallbacks.get(characteristic.getUuid().toString());
            }
            byte[] value = characteristic.getValue().clone(); // the next notification may set another value before the main looper runs
            if (callback != null) main.post(() -> callback.onCharacteristicChanged(value));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            BleWriteCallback callback;
            synchronized (BleBluetooth.this) {
                callback = writeCallbacks.remove(characteristic.getUuid().toString());
            }
            if (callback == null) return;
            byte[] value = characteristic.getValue().clone();
            if (status == BluetoothGatt.GATT_SUCCESS) main.post(() -> callback.onWriteSuccess(1, 1, value));
            else main.post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write status " + status)));
        }
    };
}
