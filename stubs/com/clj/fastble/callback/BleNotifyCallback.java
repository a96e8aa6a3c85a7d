/* Stand-in for FastBle (com.clj.fastble, not served): the members this app calls, over Android's Bluetooth API. */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback extends BleBaseCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
