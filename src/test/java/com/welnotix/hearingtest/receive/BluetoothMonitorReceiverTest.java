/*
 * Feeds BluetoothMonitorReceiver three adapter state-change intents and collects the
 * HearingBleManager.DeviceState events it posts on the default EventBus. The test subscribes
 * before the intents and unsubscribes before asserting, so only these three intents can add
 * events.
 */
package com.welnotix.hearingtest.receive;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.welnotix.hearingtest.device.HearingBleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The older screens learn of Bluetooth being turned on or off through this receiver. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothMonitorReceiverTest {
    private final List<HearingBleManager.DeviceState> states = new ArrayList<>();

    @Subscribe
    public void onState(HearingBleManager.DeviceState state) {
        states.add(state);
    }

    @Test
    public void adapterStatesBecomeOpenedAndClosed() {
        EventBus.getDefault().register(this);
        BluetoothMonitorReceiver receiver = new BluetoothMonitorReceiver();
        // TURNING_OFF, OFF and then ON. The expected list holds CLOSED then OPENED, so only one of
        // the two off states may produce an event.
        for (int state : new int[]{BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON}) {
            receiver.onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        }
        // Unregistering takes this instance off the process-wide default bus before any later test
        // posts to it.
        EventBus.getDefault().unregister(this);
        assertEquals(List.of(HearingBleManager.DeviceState.CLOSED, HearingBleManager.DeviceState.OPENED), states);
    }
}
