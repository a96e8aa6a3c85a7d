package com.welnotix.hearingtest.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.activity.MyDeviceMainActivity;
import com.welnotix.stub.server.CloudServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
