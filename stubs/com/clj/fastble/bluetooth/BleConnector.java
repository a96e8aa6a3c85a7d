/* Stand-in for FastBle (com.clj.fastble, not served): the members this app calls, over Android's Bluetooth API. */
package com.clj.fastble.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;
import java.util.UUID;

/**
 * One operation on a connection's characteristic. Its handler fails an MTU request (message 0x61) or a
 * notify set-up (0x11) whose answer has not come when the message falls due.
 */
@SuppressLint("MissingPermission")
public class BleConnector {
    private final BleBluetooth connection;
    private BluetoothGattCharacteristic characteristic;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BleBluetooth.MSG_SET_MTU_START && msg.obj instanceof BleMtuChangedCallback) {
                ((BleMtuChangedCallback) msg.obj).onSetMTUFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "MTU request timed out"));
            } else if (msg.what == BleBluetooth.MSG_CHA_NOTIFY_START && msg.obj instanceof BleNotifyCallback) {
                ((BleNotifyCallback) msg.obj).onNotifyFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "notify set-up timed out"));
            }
        }
    };

    public BleConnector(BleBluetooth connection) {
        this.connection = connection;
    }

    public Handler getHandler() { return handler; }

    public BluetoothGatt getGatt() { return connection.getGatt(); }

    public BluetoothGattCharacteristic getCharacteristic() { return characteristic; }

    /** Picks the characteristic to work on; it stays null when the service or characteristic is missing. */
    public BleConnector setUuids(String serviceUuid, String characteristicUuid) {
        characteristic = null;
        BluetoothGatt gatt = getGatt();
        if (gatt == null || serviceUuid == null || characteristicUuid == null) return this;
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        if (service != null) characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
        return this;
    }

    /** Drops the pending timeouts. */
    public void clear() {
        handler.removeCallbacksAndMessages(null);
    }

    public void writeData(byte[] data, BleWriteCallback callback, String uuid) {
        BluetoothGatt gatt = getGatt();
        if (gatt == null || characteristic == null
                || (characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            callback.onWriteFailure(new OtherException("this characteristic not support write!"));
            return;
        }
        connection.addWriteCallback(uuid, callback);
        characteristic.setValue(data);
        if (!gatt.writeCharacteristic(characteristic)) {
            connection.removeWriteCallback(uuid);
            callback.onWriteFailure(new OtherException("gatt writeCharacteristic fail"));
        }
    }
}
