/*
 * Drives UserService's SMS login, token expiry, phone binding and record paging against the local
 * CloudServer. Each call reports a NetworkEvent to a thread-safe list, and await runs the main
 * looper until the expected event appears, then removes it. login reads the code the server issued
 * for the mobile and stores the returned access token in SettingsDataStore, where later
 * authenticated calls find it. Record checks read the titles from the user bean's record list, so
 * each check must follow a completed fetch. Signing in with a second mobile replaces that token,
 * so later calls run as the new user.
 */
package com.welnotix.hearingtest.network.user;

import com.welnotix.hearingtest.utils.SettingsDataStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.network.login.WechatUser;
import com.welnotix.stub.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The older version's login and records against the stand-in server, through UserService as
 * UserManager drives it (UserManager itself also opens the local ObjectBox store).
 */
@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {
    /**
     * A fresh server, service and event list for each test instance.
     */
    private final CloudServer server = CloudServer.start();
    private final UserService service = new UserService();
    /**
     * Thread-safe because events can arrive from network threads while await removes them.
     */
    private final List<NetworkEvent> events = new CopyOnWriteArrayList<>();

    {
        // Runs before each test, so no event of the service is missed.
        service.setEventNotifier(events::add);
    }

    /**
     * Consumes one occurrence of the event, and times out after 10 seconds listing the events seen
     * so far.
     */
    private void await(NetworkEvent event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!events.remove(event)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + event + " in " + events);
            // Main-looper callbacks, including the event posts, run only while the test idles the
            // looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs in as UserManager does: the token goes to the "accessToken" setting. */
    private void login(String mobile) throws InterruptedException {
        // The code is requested first, because login needs the code the server generated for this
        // mobile.
        service.requestVerificationCode(mobile, 1);
        await(NetworkEvent.SMS);
        service.login(mobile, server.smsCode(mobile), "user", "");
        await(NetworkEvent.LOGIN);
        // Without this step, later record and profile calls would send no valid token.
        SettingsDataStore.INSTANCE.putDataSync("accessToken", service.getUserBean().getOauth().getAccessToken());
    }

    /**
     * Reads the list that the last fetch stored in the user bean, in the order the server
     * returned.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (RecordResponseBean bean : service.getUserBean().getRecordResponseBeanList()) {
            titles.add(bean.getTestData().getData().getCaseTitle());
        }
        return titles;
    }

    @Test
    public void loginBySmsCode() throws Exception {
        login("+86 13900000001");
        assertEquals("+86 13900000001", service.getUserBean().getInfo().getMobile());
        assertEquals("user", service.getUserBean().getAccount().getRoles()[0]);
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        service.requestVerificationCode("+86 13900000002", 1);
        await(NetworkEvent.SMS);
        // Picks a code guaranteed to differ: "111111" if the real code happens to be "000000", and
        // "000000" otherwise.
        String wrong = "000000".equals(server.smsCode("+86 13900000002")) ? "111111" : "000000";
        service.login("+86 13900000002", wrong, "user", "");
        await(NetworkEvent.VERIFY_ERROR);
    }

    @Test
    public void expiredTokenIsReported() throws Exception {
        login("+86 13900000003");
        // Invalidates the tokens for this mobile only after login, so the next authenticated call
        // meets an expired token.
        server.expireTokens("+86 13900000003");
        service.fetchUserProfile();
        await(NetworkEvent.TOKEN_IS_EXPIRED);
    }

    /** A phone binding refused otherwise than for a wrong code (no code was texted: 453) signs nobody in. */
    @Test
    public void aRefusedPhoneBindingSignsNobodyIn() throws Exception {
        login("+86 13900000006");
        // Kept to prove that the refused binding leaves the same user bean in place.
        UserBean signedIn = service.getUserBean();
        WechatUser user = new Gson().fromJson("{uid: 'wx-refused', name: 'Lin'}", WechatUser.class);
        // With an immediate IO scheduler the request runs on this thread, so no wait is needed
        // after the call.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate()); // the reply is in once the call returns
        try {
            service.socialLoginBindPhone(user, "123456", "+86 13900000007", "user");
        } finally {
            // Reset in finally, so the scheduler hook cannot leak into other tests even when the
            // call throws.
            RxJavaHooks.reset();
        }
        // Runs anything that was posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.contains(NetworkEvent.LOGIN));
        // The same object, not just an equal one: no new user was stored.
        assertSame(signedIn, service.getUserBean());
    }

    /** Records are kept per user and paged from 0, newest first. */
    @Test
    public void recordsArePagedPerUser() throws Exception {
        // Uploads "a", "b" and "c" in order, waiting for each upload to finish so the order on the
        // server is fixed.
        login("+86 13900000004");
        for (String title : new String[]{"a", "b", "c"}) {
            RecordBean record = new RecordBean();
            record.getData().setCaseTitle(title);
            service.uploadRecord(record);
            await(NetworkEvent.RECORD_UPLOAD);
        }
        // Page 1 of size 2 skips the newest two, "c" and "b", so it holds only "a".
        service.fetchRecordsPerPage(1, 2);
        await(NetworkEvent.RECORD_FETCH);
        assertEquals(List.of("a"), titles());
        // Deletes the first record of the page just fetched, which is "a".
        service.deleteRecord(service.getUserBean().getRecordResponseBeanList().get(0).getTestData().getId());
        await(NetworkEvent.RECORD_DELETE);
        // Page 0 of size 10 holds what remains, newest first.
        service.fetchRecordsPerPage(0, 10);
        await(NetworkEvent.RECORD_FETCH);
        assertEquals(List.of("c", "b"), titles());

        // Signs in a second user, whose token replaces the first one in the setting.
        login("+86 13900000005");
        service.fetchRecordsPerPage(0, 10);
        await(NetworkEvent.RECORD_FETCH);
        // Records belong to the user who uploaded them, so the new user's first page is empty.
        assertTrue(titles().isEmpty());
    }
}
