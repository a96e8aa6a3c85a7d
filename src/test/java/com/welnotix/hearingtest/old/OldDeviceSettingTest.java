package com.welnotix.hearingtest.old;

import static org.junit.Assert.assertFalse;

import android.widget.CompoundButton;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.activity.DeviceSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older settings page (DeviceSettingActivity) as Android starts it, with the set-up of OldDeviceScreensTest. */
@RunWith(RobolectricTestRunner.class)
public class OldDeviceSettingTest {
    private final OldDeviceScreensTest old = new OldDeviceScreensTest();

    @Before
    public void setUp() throws Exception {
        old.setUp();
    }

    @After
    public void closeScreens() {
        old.closeScreens();
    }

    /** The page reads the modes (0x37), and its hearing-aid switch turns the aid's mode off (0x00). */
    @Test
    public void theHearingAidSwitchTurnsTheAidModeOff() throws Exception {
        old.connect();
        CompoundButton aidMode = old.open(DeviceSettingActivity.class).findViewById(R.id.aid_mode_toggle);
        old.await("the state read", aidMode::isChecked);
        aidMode.performClick();
        old.await("the aid's mode off", () -> old.aid.assistHearing == 0);
        assertFalse(old.hbm.isHearingAid());
    }
}
