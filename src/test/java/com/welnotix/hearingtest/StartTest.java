/*
 * Robolectric tests of how the app starts. The first two tests check the stored language
 * preference, the static application context and that the agreement screen shows the title extra
 * it is given. The other two start the launcher activity through launch() and then run the main
 * looper until the app records its next started activity. The expired-token test signs a number in
 * at CloudServer and saves the token. It then has the server expire it and checks that the app
 * opens the login screen once, clears the token and starts nothing more.
 */
package com.welnotix.hearingtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welnotix.hearingtest.activity.AgreementActivity;
import com.welnotix.hearingtest.activity.LoginPhoneActivity;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.utils.SettingsDataStore;
import com.welnotix.stub.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The older version's application start, the agreement page it leads a new user to, and a start whose saved token the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartKeepsTheCurrentLanguageAndReachesTheContext() {
        Context context = MyApplication.getAppContext();
        // The start needs no ObjectBox store: it is opened only when a repository is made.
        assertFalse(CommonUtils.getPref("language").isEmpty());
        // The static context from MyApplication and Robolectric's application share a package
        // name, which shows the static context was set during creation.
        assertEquals(context.getPackageName(), RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void agreementPageShowsTheTitleItIsOpenedWith() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
                .putExtra("title", "Service agreement");
        // setup() drives the activity through create, start and resume, so the title from the
        // extra is bound when get() returns.
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        assertEquals("Service agreement", ((TextView) page.findViewById(R.id.agreement_title)).getText().toString());
    }

    /** Starts the app from its launcher intent; the application, to read what it started. */
    private static Application launch() throws Exception {
        // Started activities are recorded on the application's shadow, which is why this
        // application is returned to the caller.
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent is used, so the tests never name the first screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded from the intent's component name and narrowed to Activity, so
        // buildActivity receives a typed class.
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        return app;
    }

    @Test
    public void theLauncherLeadsANewUserPastTheSplashToTheAgreementPage() throws Exception {
        // The server is started before the launch so the first screen's network requests are
        // answered.
        CloudServer.start();
        Application app = launch();
        // idleFor moves the looper's clock 3 s ahead and runs every task posted with a delay
        // inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(AgreementActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStartWithAnExpiredTokenGoesOnToTheLoginOnce() throws Exception {
        CloudServer server = CloudServer.start();
        // The saved token makes the launch find a user who is already signed in.
        SettingsDataStore.INSTANCE.putDataSync("accessToken", StartRun.signIn(server, "+86 13800000061"));
        server.expireTokens("+86 13800000061"); // 403 to both versions' profile requests
        Application app = launch();
        Intent next = null;
        // Each round moves the looper 50 ms ahead and sleeps 10 ms of real time so that network
        // replies on other threads can post back. The loop stops at the first started activity or
        // after 10 s of real time.
        for (long end = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(app).getNextStartedActivity();
        }
        // If nothing started within the limit, next is null and this line throws
        // NullPointerException.
        assertEquals(LoginPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The default "x" makes a missing key fail, so the test passes only when an empty value is
        // stored.
        assertEquals("", SettingsDataStore.INSTANCE.getDataSync("accessToken", "x"));
        // the splash's other request, refused as well, opens nothing more
        for (int i = 0; i < 100; i++, Thread.sleep(10)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Null means the queue of started activities is empty after the first one was taken.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
