package com.welnotix.hearingtest.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.activity.MyDeviceMainActivity;
import com.welnotix.hearingtest.device.FotaUpdater;
import com.welnotix.hearingtest.util.FileDirs;
import com.welnotix.hearingtest.view.RoundProgressBar;
import com.welnotix.stub.server.CloudServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device page's firmware update (the older OTA) against the stand-in server and hearing aid, set up
 * as OldDeviceScreensTest does, in a JVM of its own: the aid it reboots and the link it leaves stay out
 * of the other device tests.
 */
@RunWith(RobolectricTestRunner.class)
public class OldFirmwareUpdateTest {
    private final OldDeviceScreensTest screens = new OldDeviceScreensTest();

    @Before
    public void setUp() throws Exception {
        screens.setUp();
    }

    @After
    public void closeScreens() throws Exception {
        screens.closeScreens();
    }

    /**
     * The aid's versions go to the server, which offers its release; the download is unpacked and each
     * part flashed to the aid, which reboots into it; the page's link then reads the new version.
     */
    @Test
    public void theDevicePageUpdatesTheFirmware() throws Exception {
        CloudServer.start().publishFirmware(2, 1, "0.5", "0.4", "0.3", "en", "better sound");
        screens.connect();
        screens.open(MyDeviceMainActivity.class);
        screens.await("the offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.dialog_content)).getText().toString().startsWith("v5.4.3"));
        offer.findViewById(R.id.btn_confirm).performClick();
        // each part waits 5 s for its OTA link and 5 s before its transfer
        long end = System.currentTimeMillis() + 90_000;
        while (!"00:05:00:04:00:03".equals(screens.hbm.getDeviceInfo().getFirmwareVer())) {
            if (screens.crash != null) throw new AssertionError(screens.crash);
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out, flashed " + screens.aid.ota.flashed.keySet());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(2, screens.aid.ota.flashed.size());
    }

    /** A second download in the same run counts its own parts alone: half of the first of 100 and 300 bytes is 12%. */
    @Test
    public void theProgressOfASecondDownloadCountsItsOwnParts() throws Exception {
        File tar = new File(FileDirs.getCacheDirectory(), "tarfirmware.tar");
        tar.getParentFile().mkdirs();
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(new FileOutputStream(tar))) {
            for (int size : new int[] {100, 300}) {
                TarArchiveEntry entry = new TarArchiveEntry("part" + size + ".bin");
                entry.setSize(size);
                out.putArchiveEntry(entry);
                out.write(new byte[size]);
                out.closeArchiveEntry();
            }
        }
        FotaUpdater updater = FotaUpdater.getInstance();
        updater.loadFirmware();
        updater.loadFirmware();
        tar.delete();
        assertEquals(12, updater.computeProgress(50));
    }

    /** The progress ring refuses a maximum of zero when it is set, before a draw divides by it. */
    @Test
    public void theProgressRingRefusesAZeroMaximum() {
        RoundProgressBar ring = new RoundProgressBar(RuntimeEnvironment.getApplication());
        assertThrows(IllegalArgumentException.class, () -> ring.setMax(0));
    }
}
