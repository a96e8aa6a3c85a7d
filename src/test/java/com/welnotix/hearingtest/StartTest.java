package com.welnotix.hearingtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.welnotix.hearingtest.activity.AgreementActivity;
import com.welnotix.hearingtest.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older version's application start and the agreement page it leads a new user to. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartKeepsTheCurrentLanguageAndReachesTheContext() {
        Context context = MyApplication.getAppContext();
        // The start needs no ObjectBox store: it is opened only when a repository is made.
        assertFalse(CommonUtils.getPref("language").isEmpty());
        assertEquals(context.getPackageName(), RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void agreementPageShowsTheTitleItIsOpenedWith() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
                .putExtra("title", "Service agreement");
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        assertEquals("Service agreement", ((TextView) page.findViewById(R.id.agreement_title)).getText().toString());
    }
}
