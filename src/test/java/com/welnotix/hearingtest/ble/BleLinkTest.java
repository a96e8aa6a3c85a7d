/*
 * Exercises BleOperation over FastBle's BleManager on Robolectric's Bluetooth shadows, with a
 * HearingAid object as the peer: scanning, connecting, MTU setup, the command queue's resend and
 * drop, and splitting frames into packets. setUp enables the adapter, initialises BleOperation,
 * registers the observer and creates SendService; tearDown undoes these in reverse order and
 * empties the send queue, so commands from one test do not reach the next. Replies reach the test
 * only through the observer, which counts connections in connected and records each reply in
 * replies, while sent counts the frames the aid received by header.
 */
package com.welnotix.hearingtest.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.welnotix.hearingtest.SendService;
import com.welnotix.hearingtest.bean.DeviceItem;
import com.welnotix.hearingtest.bean.EventBean;
import com.welnotix.hearingtest.observer.MyObserverManager;
import com.welnotix.hearingtest.observer.Observer;
import com.welnotix.hearingtest.state.DeviceListUiState;
import com.welnotix.hearingtest.vm.DeviceListViewModel;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import standin.HearingAid;

/** The main version's BLE link, from scan to reply, against the stand-in hearing aid. */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
    /**
     * The name given here is what a scan must report.
     */
    private final HearingAid aid = new HearingAid("C0:11:22:33:44:55", "Kite2");
    /** Each reply as the observers get it: header, second byte, payload. */
    private final List<Object[]> replies = Collections.synchronizedList(new ArrayList<>());
    /**
     * volatile because observer callbacks and waitFor may run on different threads; the count is
     * only compared with zero.
     */
    private volatile int connected;
    /**
     * BleOperation is a process-wide instance shared by all tests, which is why tearDown clears
     * its send list and destroys it.
     */
    private final BleOperation ble = BleOperation.Companion.getInstance();
    private ServiceController<SendService> service;

    private final Observer observer = new Observer() {
        @Override public void onConnected() { connected++; }
        @Override public void disConnected() {}
        @Override public void onReceiveData(byte header, byte length, byte[] realData) { replies.add(new Object[] {header, length, realData}); }
        @Override public void onLogout() {}
        @Override public void onWriteSuccess(byte[] data) {}
        @Override public void onWriteFailure(byte[] data, BleException e) {}
        @Override public void onEventReceive(EventBean event) {}
    };

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ble.initBle(RuntimeEnvironment.getApplication(), "");
        MyObserverManager.Companion.getInstance().addObserver(observer);
        service = Robolectric.buildService(SendService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        MyObserverManager.Companion.getInstance().deleteObserver(observer);
        ble.getSendDataList().clear();
        ble.destroy();
    }

    /**
     * Unlike a plain idle, idleFor moves the paused main looper's clock forward, so delayed posts
     * fall due; the timeout itself is wall-clock seconds.
     */
    private static void waitFor(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the view model's delays run on the main looper
            Thread.sleep(10);
        }
    }

    /** Scans as the app does, connects to what it finds and sets the MTU, which sets up notify. */
    private void connect(int mtu) throws InterruptedException {
        aid.advertise();
        AtomicReference<BleDevice> found = new AtomicReference<>();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override public void onScanStarted(boolean success) {}
            @Override public void onLeScan(BleDevice bleDevice) {}
            // The last device seen is kept; it is read right after scan returns, so under the
            // shadows the aid's advertisement must be reported before scan returns.
            @Override public void onScanning(BleDevice bleDevice) { found.set(bleDevice); }
            @Override public void onScanFinished(List<BleDevice> scanResultList) {}
        });
        assertEquals("Kite2", found.get().getName());
        BleManager.getInstance().cancelScan();
        BleManager.getInstance().connect(found.get(), new BleGattCallback() {
            @Override public void onStartConnect() {}
            @Override public void onConnectFail(BleDevice bleDevice, BleException exception) {}
            @Override public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                ble.setMTU(bleDevice, mtu, 2, null);
            }
            @Override public void onDisConnected(boolean active, BleDevice device, BluetoothGatt gatt, int status) {}
        });
        // connected rises in onConnected, which per the comment above follows the MTU setup.
        waitFor("connection", 5, () -> connected > 0);
        assertTrue(ble.isConnected(aid.address));
    }

    /**
     * The aid's received list is locked while streamed so frames added meanwhile cannot break the
     * iteration; the count covers every frame whose first byte is the header.
     */
    private long sent(int header) {
        synchronized (aid.received) {
            return aid.received.stream().filter(f -> f[0] == (byte) header).count();
        }
    }

    /**
     * A synchronizedList still needs manual locking while it is streamed. Returns the first reply
     * with this header, or null.
     */
    private Object[] reply(int header) {
        synchronized (replies) {
            return replies.stream().filter(r -> (byte) r[0] == (byte) header).findFirst().orElse(null);
        }
    }

    @Test
    public void theDeviceListScreenFindsAndConnectsTheHearingAidAndACommandSentThroughTheQueueIsAnsweredOnce() throws Exception {
        // as the device list screen does: scan for the chosen product type, then connect to the picked item
        aid.advertise();
        DeviceListViewModel vm = new DeviceListViewModel();
        DeviceItem target = new DeviceItem();
        target.setProductType("KITE2");
        vm.startScan(target, new ArrayList<>());
        // Waits until the view model's action state becomes UpdateProductList; its first item is
        // taken as the aid.
        waitFor("the scanned list", 5, () -> vm.getActionState().getValue() instanceof DeviceListUiState.UpdateProductList);
        DeviceItem item = ((DeviceListUiState.UpdateProductList) vm.getActionState().getValue()).getList().get(0);
        assertEquals("Kite2", item.getDeviceName());
        vm.connect(item.getMacAddress());
        waitFor("connection", 5, () -> connected > 0);
        assertTrue(ble.isConnected(aid.address));
        // The aid puts this value in the last byte of its reply to 0x52.
        aid.voiceLanguage = 2;
        ble.addCommand((byte) 0x52, (byte) 0, true, false);
        waitFor("device info", 5, () -> reply(0x52) != null);
        byte[] info = (byte[]) reply(0x52)[2];
        // The payload is the name's length, 5, then the five bytes of "Kite2", then the voice
        // language, 2.
        assertEquals(5, info[0]);
        assertEquals("Kite2", new String(info, 1, 5));
        assertEquals(2, info[info.length - 1]);
        // answered, so the queue lets it go and never sends it again
        Thread.sleep(1300);
        assertEquals(1, sent(0x52));
        assertTrue(ble.getSendDataList().isEmpty());
    }

    @Test
    public void anUnansweredCommandIsSentThreeTimesAboutASecondApartThenDroppedAndTheNextGoes() throws Exception {
        connect(185);
        long start = System.currentTimeMillis();
        ble.addCommand((byte) 0x7d, (byte) 0, false, false); // needs no reply: sent once, not waited for
        ble.addCommand((byte) 0x7e, (byte) 0, true, false);
        ble.addCommand((byte) 0x58, (byte) 0, true, false);
        // 0x58 goes out only after 0x7e is dropped: 0x7e is sent at about 0, 1 and 2 s and dropped
        // near 3 s, so the 0x58 reply is expected between 2900 and 4500 ms.
        waitFor("the next command's reply", 6, () -> reply(0x58) != null);
        long elapsed = System.currentTimeMillis() - start;
        assertEquals(1, sent(0x7d));
        assertEquals(3, sent(0x7e));
        assertEquals(1, sent(0x58));
        assertTrue("dropped after " + elapsed + " ms", elapsed >= 2900 && elapsed < 4500);
    }

    @Test
    public void aFrameLongerThanAPacketIsSplitAndTheReplyIsHeaderLengthPayload() throws Exception {
        connect(23);
        // With an MTU of 23, packets carry 20 bytes of data, the ATT header taking 3.
        assertEquals(20, BleManager.getInstance().getSplitSize());
        // A 37-byte payload holding 0 to 36 makes a 40-byte frame: header, a second byte of 0,
        // length 37 and the payload; at 20 bytes per packet it takes two packets, which the aid
        // must rejoin into one frame.
        byte[] fitting = new byte[37];
        for (int i = 0; i < fitting.length; i++) fitting[i] = (byte) i;
        ble.addCommand((byte) 0x02, fitting, true, false);
        ble.addCommand((byte) 0x72, (byte) 1, true, false);
        waitFor("the voice-language reply", 5, () -> reply(0x72) != null);
        byte[] frame = new byte[40];
        frame[0] = 0x02;
        frame[2] = 37;
        System.arraycopy(fitting, 0, frame, 3, 37);
        synchronized (aid.received) {
            assertArrayEquals(frame, aid.received.stream().filter(f -> f[0] == 0x02).findFirst().get());
        }
        // The aid keeps the payload of frame 0x02 as its fitting parameters.
        assertArrayEquals(fitting, aid.fittingParameters);
        // The reply to 0x72 carries the 1 queued with it as its second byte, and a one-byte
        // payload of 1.
        assertEquals((byte) 1, reply(0x72)[1]);
        assertArrayEquals(new byte[] {1}, (byte[]) reply(0x72)[2]);
    }
}
