/*
 * Adds a counting Observer to the MyObserverManager singleton, starts BtService with the
 * "ACTION_CLEAR_EVENTBUS_LIVEDATA" action, then calls onConnected on the manager. A count still at
 * zero shows that the start command removed the observer.
 */
package com.welnotix.hearingtest.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.clj.fastble.exception.BleException;
import com.welnotix.hearingtest.bean.EventBean;
import com.welnotix.hearingtest.observer.MyObserverManager;
import com.welnotix.hearingtest.observer.Observer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BtServiceTest {
    /**
     * Only the observer's onConnected increments it. JUnit makes a new instance for each test, so
     * it starts at 0.
     */
    private int connected;

    @Test
    public void theClearActionDropsEveryObserver() {
        MyObserverManager.Companion.getInstance().addObserver(new Observer() {
            @Override public void onConnected() { connected++; }
            @Override public void disConnected() {}
            @Override public void onReceiveData(byte header, byte length, byte[] realData) {}
            @Override public void onLogout() {}
            @Override public void onWriteSuccess(byte[] data) {}
            @Override public void onWriteFailure(byte[] data, BleException e) {}
            @Override public void onEventReceive(EventBean event) {}
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtService.class)
                .setAction("ACTION_CLEAR_EVENTBUS_LIVEDATA");
        // create() followed by startCommand with flags 0 and startId 1 delivers the intent to
        // onStartCommand as a started service receives it.
        Robolectric.buildService(BtService.class, intent).create().startCommand(0, 1);
        MyObserverManager.Companion.getInstance().onConnected();
        assertEquals(0, connected);
    }
}
