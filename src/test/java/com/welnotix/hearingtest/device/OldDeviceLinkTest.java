package com.welnotix.hearingtest.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import com.welnotix.hearingtest.model.DeviceInfo;
import com.welnotix.hearingtest.util.CommonUtils;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.HearingAid;

/** The older version's device link (HearingBleManager over ble/BleManager) against the stand-in hearing aid. */
@RunWith(RobolectricTestRunner.class)
public class OldDeviceLinkTest {
    private final HearingAid aid = new HearingAid("C0:11:22:33:44:66", "kite-07");
    private HearingBleManager hbm;
    private volatile Throwable crash;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[] {HearingBleManager.class, com.welnotix.ble.BleManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CommonUtils.savePref("bindmobile", "13800000000");
        // a crash on the link's threads fails the test instead of reaching the app's crash reporter
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e);
        hbm = HearingBleManager.getInstance();
    }

    private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (crash != null) throw new AssertionError(crash);
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Scan, connect, bind (0x70), device info (0x52) and the profile (0x61), as the device list screen runs them. */
    private void bind() throws InterruptedException {
        hbm.init();
        waitFor("the scan", () -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        aid.advertise();
        waitFor("the device in the list", () -> !hbm.getScannedDevices().isEmpty());
        hbm.connectDevice(hbm.getScannedDevices().get(0));
        waitFor("the profile", () -> hbm.getHearingParameter() != null);
    }

    @Test
    public void bindsAndReadsTheDeviceInfo() throws Exception {
        bind();
        DeviceInfo info = hbm.getDeviceInfo();
        assertEquals("kite-07", info.getDeviceName());
        assertEquals(80, info.getBatteryLevel());
        assertEquals("00:00:02:01", info.getHardwareVer());
        assertEquals("00:02:00:02:00:03", info.getFirmwareVer());
        assertEquals("13800000000", aid.oldProtocol.boundMobile);
        assertEquals("C0:11:22:33:44:66", CommonUtils.getPref("btaddress"));
        assertTrue(hbm.isConnected());
    }

    @Test
    public void changedSettingsAreReadBackFromTheDevice() throws Exception {
        bind();
        hbm.setMusicMode(true);
        waitFor("the music mode", () -> hbm.getMusicMode() == 1);
        hbm.setVolume(4, 6);
        waitFor("the volume", () -> aid.volumeRight == 6);
        Thread.sleep(200);
        hbm.requestAlgorithmState();
        waitFor("the algorithm state", () -> hbm.getRightEarVol() == 6);
        assertTrue(hbm.isMusic());
        assertEquals(4, hbm.getLeftEarVol());
    }
}
