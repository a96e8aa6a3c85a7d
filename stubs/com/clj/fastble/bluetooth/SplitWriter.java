/* Stand-in for FastBle (com.clj.fastble, not served): the members this app calls, over Android's Bluetooth API. */
package com.clj.fastble.bluetooth;

import android.os.SystemClock;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import java.util.LinkedList;

/**
 * Writes a queue of packets to one characteristic: with needResponse each packet waits for the last
 * one's write to succeed, otherwise they go out one after another; delay (ms) is kept between packets.
 */
public class SplitWriter {
    public BleBluetooth connection;
    public String serviceUuid;
    public String characteristicUuid;
    public boolean needResponse;
    public long delay;
    public BleWriteCallback callback;
    public LinkedList<byte[]> dataQueue;
    public int totalCount;

    public void writeNext() {
        byte[] data = dataQueue.poll();
        if (data == null) return;
        final boolean last = dataQueue.isEmpty();
        new BleConnector(connection).setUuids(serviceUuid, characteristicUuid).writeData(data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                callback.onWriteSuccess(totalCount - dataQueue.size(), totalCount, justWrite);
                if (needResponse && !last) next();
            }

            @Override
            public void onWriteFailure(BleException exception) {
                dataQueue.clear();
                callback.onWriteFailure(exception);
            }
        }, characteristicUuid);
        if (!needResponse && !last) next();
    }

    private void next() {
        if (delay > 0) SystemClock.sleep(delay);
        writeNext();
    }
}
