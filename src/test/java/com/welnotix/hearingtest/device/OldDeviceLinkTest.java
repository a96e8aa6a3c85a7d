/*
 * Drives HearingBleManager through Robolectric's Bluetooth shadows against a HearingAid object
 * that advertises and answers the link. Each test first runs bind(), which scans, connects and
 * waits for the profile. The tests then cover the device info, settings read back, a whole hearing
 * test and a fitting loaded to the device. setUp clears both link singletons and records any crash
 * on the link's threads. waitFor rethrows such a crash and keeps the main looper running while the
 * test waits.
 */
package com.welnotix.hearingtest.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import com.welnotix.hearingtest.model.DeviceInfo;
import com.welnotix.hearingtest.model.HearingParameter;
import com.welnotix.hearingtest.util.CommonUtils;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import com.welnotix.params_compute.EarSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.HearingAid;

/** The older version's device link (HearingBleManager over ble/BleManager) against the stand-in hearing aid. */
@RunWith(RobolectricTestRunner.class)
public class OldDeviceLinkTest {
    /**
     * The address and name given here are what the device info and the stored "btaddress"
     * preference are checked against.
     */
    private final HearingAid aid = new HearingAid("C0:11:22:33:44:66", "kite-07");
    private HearingBleManager hbm;
    /**
     * Volatile because the uncaught-exception handler writes it on a link thread and waitFor reads
     * it on the test thread.
     */
    private volatile Throwable crash;

    @Before
    public void setUp() throws Exception {
        // Reflection clears the static "instance" field of both singletons, so getInstance builds
        // a fresh manager rather than one still holding the last test's link.
        for (Class<?> c : new Class<?>[] {HearingBleManager.class, com.welnotix.ble.BleManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The "bindmobile" preference is the number the bind step sends;
        // bindsAndReadsTheDeviceInfo checks that the aid received it.
        CommonUtils.savePref("bindmobile", "13800000000");
        // a crash on the link's threads fails the test instead of reaching the app's crash reporter
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e);
        hbm = HearingBleManager.getInstance();
    }

    /**
     * Polls for up to 10 s. Each round rethrows a recorded crash, fails on timeout, runs the main
     * looper's posted work and sleeps 10 ms so the link's threads can progress.
     */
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
        // The aid advertises only once the manager has registered a scan callback with the shadow
        // scanner, so its advertisement has a callback to reach.
        waitFor("the scan", () -> !HearingAid.scanCallbacks(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())).isEmpty());
        aid.advertise();
        waitFor("the device in the list", () -> !hbm.getScannedDevices().isEmpty());
        // Only one device advertises, so the first scanned entry is this aid.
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
        // The volume is only checked on the manager after an explicit algorithm-state request, so
        // the value comes back from the device rather than from what was sent.
        waitFor("the algorithm state", () -> hbm.getRightEarVol() == 6);
        assertTrue(hbm.isMusic());
        assertEquals(4, hbm.getLeftEarVol());
    }

    /** Plays a band and waits for the device's reading of it. */
    private float tone(Runnable command) throws InterruptedException {
        // The wait compares object identity, so a new reading counts even when its level equals
        // the previous one.
        HearingBleManager.ToneReading before = hbm.getChannelReading();
        command.run();
        waitFor("the tone reading", () -> hbm.getChannelReading() != before);
        return hbm.getChannelReading().getDb();
    }

    /**
     * Six bands an ear, as the test screen runs them: the listener says heard (0x23 0, quieter) while
     * the tone is at or above the threshold and not heard (0x23 1, louder) below it; the lowest level
     * heard is the result.
     */
    @Test
    public void aWholeHearingTestFindsTheKnownThresholds() throws Exception {
        // Rows are the left and right ear, columns the six bands, in the order requestFrequency
        // takes them.
        int[][] thresholds = {{10, 25, 30, 45, 60, 70}, {5, 20, 35, 40, 55, 65}};
        bind();
        hbm.startTestMode();
        waitFor("test mode", () -> aid.testMode);
        float[][] found = new float[2][6];
        for (int ear = 0; ear < 2; ear++) {
            EarSide side = ear == 0 ? EarSide.LEFT : EarSide.RIGHT;
            for (int band = 0; band < 6; band++) {
                final int f = band;
                float db = tone(() -> hbm.requestFrequency(f, side));
                // Each reading names the ear and band index it belongs to, so a reading from the
                // wrong request fails here.
                assertEquals(side, hbm.getChannelReading().getChannel());
                assertEquals(band, hbm.getChannelReading().getFreqIndex());
                while (db < thresholds[ear][band]) db = tone(() -> hbm.setAlgorithmEnabled(false));
                while (db - 5 >= thresholds[ear][band]) db = tone(() -> hbm.setAlgorithmEnabled(true));
                // The first loop raises the level until it is at or above the threshold; the
                // second lowers it while one 5 dB step down would still be heard. If the steps are
                // 5 dB, a start at 20 with threshold 10 goes to 15, then 10, and stops because 5
                // is below 10.
                found[ear][band] = db;
            }
        }
        hbm.stopTestMode();
        waitFor("the end of the test", () -> !aid.testMode);
        for (int ear = 0; ear < 2; ear++) {
            // The delta is 0, so each found level must equal its threshold exactly.
            for (int band = 0; band < 6; band++) assertEquals(thresholds[ear][band], found[ear][band], 0f);
        }
    }

    /** "Load to device": the fitting (0x02), then the profile it goes with (0x60), read back with 0x61. */
    @Test
    public void theResultIsLoadedToTheDevice() throws Exception {
        bind();
        float[] left = {10, 25, 30, 45, 60, 70};
        float[] right = {5, 20, 35, 40, 55, 65};
        HearingParameter result = new HearingParameter(left, right, 1);
        result.setCaseId(4711);
        hbm.sendHearingParameter(result);
        // hasDeviceData marks that the fitting write has completed, and the profile is written
        // only after it.
        waitFor("the fitting", hbm::hasDeviceData);
        hbm.writeHearingProfile();
        waitFor("the profile", () -> aid.profile[15] != 0);
        // The bytes the aid received must be exactly what the two generate methods produce for
        // this result.
        assertArrayEquals(result.generateHearingParameterToDevice(), aid.fittingParameters);
        assertArrayEquals(result.generateHearingProfileToDevice(), aid.profile);
        hbm.requestBattery();
        // The manager still holds the sent result until the device's profile arrives, so the wait
        // ends only on a different object.
        waitFor("the profile read back", () -> hbm.getHearingParameter() != result);
        // The case id and both ears survive the round trip through the device's profile.
        assertEquals(4711, hbm.getHearingParameter().getCaseId());
        assertArrayEquals(left, hbm.getHearingParameter().getLeftEar(), 0f);
        assertArrayEquals(right, hbm.getHearingParameter().getRightEar(), 0f);
    }
}
