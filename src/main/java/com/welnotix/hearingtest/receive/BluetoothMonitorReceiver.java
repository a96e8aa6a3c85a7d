package com.welnotix.hearingtest.receive;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnotix.hearingtest.device.HearingBleManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered by the older screens for the adapter's state: posts OPENED when Bluetooth is turned
 * on and CLOSED when it is turned off, the states those screens follow.
 */
public class BluetoothMonitorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        if (state == BluetoothAdapter.STATE_ON) {
            EventBus.getDefault().post(HearingBleManager.DeviceState.OPENED);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            EventBus.getDefault().post(HearingBleManager.DeviceState.CLOSED);
        }
    }
}
