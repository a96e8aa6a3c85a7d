package com.welnotix.hearingtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welnotix.hearingtest.activity.AgreementActivity;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.stub.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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

    @Test
    public void theLauncherLeadsANewUserPastTheSplashToTheAgreementPage() throws Exception {
        CloudServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(AgreementActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
