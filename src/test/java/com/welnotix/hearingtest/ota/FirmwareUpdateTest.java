package com.welnotix.hearingtest.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import com.welnotix.ble.BleManager;
import com.welnotix.hearingtest.ble.FotaService;
import com.welnotix.hearingtest.util.FirmwareUntar;
import com.welnotix.stub.server.CloudServer;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.HearingAid;

/** The firmware update: the server's tar, untarred, flashed part by part over BLE to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private final HearingAid aid = new HearingAid("C0:11:22:33:44:66", "Kite2");

    private static void waitFor(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void flashesEachPartAndTheDeviceReportsTheNewVersion() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        CloudServer server = CloudServer.start();
        server.publishFirmware(2, 1, "0.5", "0.4", "0.3", "en", "better sound");
        aid.advertise();

        FotaService fota = FotaService.getInstance();
        File tar = new File(fota.cacheDir, "tarfirmware.tar");
        tar.getParentFile().mkdirs();
        String url = server.baseUrl() + "files/firmware-2-1-5.4.3.tar";
        Files.write(tar.toPath(), new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
        List<byte[]> parts = FirmwareUntar.extractFirmware(tar.getAbsolutePath(), tar.getParentFile());
        fota.pendingFiles = new java.util.ArrayList<>(parts);

        BleManager.getInstance().prepare(RuntimeEnvironment.getApplication());
        AtomicInteger done = new AtomicInteger();
        fota.deviceService.setFotaCallback(new FotaService.FOTACallback() {
            @Override public void onScanTimeout() { }
            @Override public void onOTABtConnected() {
                BleManager.getInstance().rebootPending = false;
                fota.deviceService.writeFirmware(fota.pendingFiles.get(0));
            }
            @Override public void onProgress(int progress) { }
            @Override public void onSuccess() { fota.pendingFiles.remove(0); done.incrementAndGet(); }
            @Override public void onError() { throw new AssertionError("OTA error"); }
            @Override public void onOTABtConnectFailed(int error) {
                if (BleManager.getInstance().rebootPending && !fota.pendingFiles.isEmpty()) {
                    BleManager.getInstance().setOtaUpdateSuccess();
                    fota.rescanDelayed(300);
                }
            }
        });
        fota.deviceService.setMacAddress(aid.address);
        fota.deviceService.rescanDevice();

        waitFor("both parts flashed", 15, () -> done.get() == 2);
        assertEquals("mcu first", parts.get(0).length, aid.ota.flashed.get("mcu").length);
        assertArrayEquals(parts.get(1), aid.ota.flashed.get("dsp"));
        assertArrayEquals(new byte[] {0, 5, 0, 4, 0, 3}, aid.softwareVersion);
    }
}
