/*
 * Checks that fixed resource numbers, which other code uses directly, resolve to the expected
 * resources. Most lines compare entry names. One formats a string with an argument, and one counts
 * a string array. If an id stops being pinned, its number resolves to another resource or to none,
 * which throws, and the matching line fails.
 */
package com.welnotix.hearingtest.res;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main version's code names these resources by number (res/values/public.xml pins them). */
@RunWith(RobolectricTestRunner.class)
public class PublicIdsTest {

    @Test
    public void numbersInTheCodeResolveToTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("tvLeftView", res.getResourceEntryName(2131296577)); // LayoutTitleBarBinding
        assertEquals("cancel", res.getResourceEntryName(2131755240)); // DeviceInfoActivity, PrivacyCenterActivity, DeviceLocalRecordActivity
        // Formatting with 7 checks both that the number names this string and that it takes one
        // argument.
        assertEquals("Resend in 7 s", res.getString(2131755762, 7)); // LoginPhoneActivity's countdown
        assertEquals("product_icon_kite2", res.getResourceEntryName(2131230918)); // RecordItem, DeviceRecordAdapter
        assertEquals(5, res.getStringArray(2130903054).length); // HearingQuestionnaireFragment's questions
        assertEquals("activity_privacy_center", res.getResourceEntryName(2131492923));
    }
}
