/*
 * Exercises UpgradeService's app and firmware version checks against the local CloudServer, and a
 * firmware download through DownloadService. The service reports results through an event
 * notifier, which appends them to a thread-safe list. await runs the main looper until a given
 * event appears, and removes it when it does. A check reports "same version" before anything newer
 * is published, and "upgrade" after. The downloaded file's MD5 is compared with the digest that
 * the upgrade response announced.
 */
package com.welnotix.hearingtest.network.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.network.download.DownloadService;
import com.welnotix.hearingtest.network.download.FileDownloadListener;
import com.welnotix.stub.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The older version's version checks (404 is "latest") and firmware download against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {
    /**
     * Each test instance starts the server and has its own service and event list.
     */
    private final CloudServer server = CloudServer.start();
    private final UpgradeService service = new UpgradeService();
    /**
     * A CopyOnWriteArrayList, because network callbacks may add events on other threads while
     * await reads the list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    {
        // Runs for each instance before any test, so every event of the service lands in events.
        service.setEventNotifier(events::add);
    }

    private void await(Object event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // remove consumes a single occurrence, so two awaits on the same event need two separate
        // reports of it.
        while (!events.remove(event)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + event + " in " + events);
            // Callbacks posted to the main looper run only when the test idles it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void latestVersionIs404AndANewerOneIsOffered() throws Exception {
        // Nothing has been published for this product yet, so the check reports the same version.
        service.checkAppUpgradeStatus("product_test", 2, 100);
        await(NetworkEvent.APP_SAME_VERSION);
        // Publishes code 101, which is higher than the current 100, so the repeated check offers
        // an upgrade.
        server.publishApp("product_test", 101, "1.0.1", false);
        service.checkAppUpgradeStatus("product_test", 2, 100);
        await(NetworkEvent.APP_UPGRADE);
        assertEquals(101, service.getAppUpgradeResponseBean().getCode());

        server.publishFirmware(7, 1, "0.2", "0.2", "0.2", "en", "first");
        service.checkFirmwareAllUpgradeState(7, 1, "0.2", "0.2", "0.2");
        await(NetworkEvent.FIRMWARE_SAME_VERSION);
        // Only the second version string is lower than the published one, and that alone is enough
        // to get an upgrade.
        service.checkFirmwareAllUpgradeState(7, 1, "0.2", "0.1", "0.2");
        await(NetworkEvent.FIRMWARE_UPGRADE);
        assertEquals("2.2.2", service.getFirmwareUpgradeResponseBean().getVersion());
    }

    @Test
    public void firmwareDownloadMatchesItsMd5() throws Exception {
        server.publishFirmware(8, 1, "0.3", "0.3", "0.3", "en", "first");
        service.checkFirmwareAllUpgradeState(8, 1, "0.1", "0.1", "0.1");
        // The await removes the upgrade event, so the list is empty before the download starts.
        await(NetworkEvent.FIRMWARE_UPGRADE);
        FirmwareUpgradeResponseBean firmware = service.getFirmwareUpgradeResponseBean();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tarfirmware.tar");
        // The listener records the announced size, any error and the finish in the same list that
        // await reads.
        new DownloadService(server.baseUrl(), new FileDownloadListener() {
            public void onStartDownload(long size) {
                events.add(size);
            }

            public void onProgress(int progress) {
            }

            public void onFail(String error) {
                events.add(error);
            }

            public void onDownloadFinished() {
                events.add("finished");
            }
        }).download(firmware.getUrl(), file);
        await("finished");
        // After "finished" has been removed, only the size from onStartDownload remains, which
        // shows that no failure was reported and that the size matched the response.
        assertEquals(List.of((long) firmware.getSize()), events);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        // BigInteger with signum 1 reads the digest as a positive number, and %032x keeps leading
        // zeros, giving 32 lowercase hex digits.
        assertEquals(firmware.getMd5(), String.format("%032x", new BigInteger(1, md5)));
    }
}
