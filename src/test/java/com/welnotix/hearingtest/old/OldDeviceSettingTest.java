package com.welnotix.hearingtest.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.activity.DeviceSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older settings page (DeviceSettingActivity) as Android starts it, with the set-up of OldDeviceScreensTest. */
@RunWith(RobolectricTestRunner.class)
public class OldDeviceSettingTest {
    private final OldDeviceScreensTest old = new OldDeviceScreensTest();

    @Before
    public void setUp() throws Exception {
        old.setUp();
    }

    @After
    public void closeScreens() throws Exception {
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

    /**
     * The emergency-contact dialog takes a number, which reaches the aid (0x50) with the country
     * code that the dialog shows (the locale's, +852 in English) and shows on the page.
     */
    @Test
    public void theEmergencyContactReachesTheAid() throws Exception {
        old.connect();
        DeviceSettingActivity page = old.open(DeviceSettingActivity.class);
        page.findViewById(R.id.TitleReconnectButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup phone = dialog.findViewById(R.id.mobile);
        assertEquals("+852", ((TextView) phone.findViewById(R.id.countryCode)).getText().toString());
        ((EditText) phone.getChildAt(0).findViewById(R.id.mobile)).setText("91234567");
        dialog.findViewById(R.id.btn_confirm).performClick();
        old.await("the aid's contact", () -> old.aid.oldProtocol.emergencyContact.equals("+85291234567"));
        assertEquals("91234567", ((TextView) page.findViewById(R.id.EmergencyContactNo)).getText().toString());
    }
}
