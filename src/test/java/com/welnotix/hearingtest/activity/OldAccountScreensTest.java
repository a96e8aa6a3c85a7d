/*
 * Drives the account, records, patient and import screens through Robolectric against a
 * CloudServer, checking both what the screens show and what reached the server. Most tests first
 * empty the local user store with onTheLocalStore, sign in through UserManager with an SMS code
 * read back from the server, then build activities and tap their views. Work that finishes off the
 * test thread is waited for through await, which polls a condition while draining the main looper
 * for up to ten seconds. Server state is read back through a separate UserService whose network
 * events land in the shared events list, and awaitEvent consumes them one at a time.
 */
package com.welnotix.hearingtest.activity;

import com.welnotix.hearingtest.utils.SettingsDataStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.HearingParameter;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.network.user.RecordBean;
import com.welnotix.hearingtest.network.user.UserService;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.view.FilterPopupWindow;
import com.welnotix.hearingtest.view.GridHearingInputPanel;
import com.welnotix.hearingtest.view.TargetZoneLineChart;
import com.welnotix.hearingtest.wxapi.WXEntryActivity;
import com.welnotix.stub.server.CloudServer;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.WeChat;

/**
 * The older version's account, records and doctor screens as Android starts them, against the
 * stand-in server. Records, patients and imports are kept in the local ObjectBox store (on Arm its stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class OldAccountScreensTest {
    /**
     * JUnit builds a new instance for each test method, so start is called once per test.
     */
    private final CloudServer server = CloudServer.start();
    /**
     * The notifier set in reader adds to this list and awaitEvent removes from it; a
     * CopyOnWriteArrayList lets those calls come from different threads without locking.
     */
    private final List<NetworkEvent> events = new CopyOnWriteArrayList<>();

    /**
     * Polls done until it holds or ten seconds have passed. Each round runs every task queued on
     * the main looper, so listeners and UI updates posted there can happen, then sleeps 10 ms to
     * let background work go on. done is checked before the deadline, so a condition that is
     * already true returns at once without idling.
     */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A second client on the saved token, to read back what the screens sent. */
    private UserService reader() {
        UserService service = new UserService();
        // Every event this client raises is appended to events, which is how awaitEvent learns
        // that a request has finished.
        service.setEventNotifier(events::add);
        return service;
    }

    private void awaitEvent(NetworkEvent event) throws InterruptedException {
        // remove returns true only when an equal event was present and takes out one occurrence,
        // so each call consumes exactly one event; a loop of uploads must therefore wait once per
        // upload.
        await(event.name(), () -> events.remove(event));
    }

    /** These jobs keep their records or patients in the older version's local store (ObjectBox): they run on an emptied store. */
    static void onTheLocalStore() {
        UserManager.getInstance().clearAll();
    }

    /**
     * The mobile is the full number with its area code, as the server keys its codes.
     */
    private void login(String mobile) throws InterruptedException {
        UserManager manager = UserManager.getInstance();
        manager.requestVerificationCode(mobile, 1);
        // The code is read from the server's record, polling until one exists for this exact
        // number.
        await("sms", () -> server.smsCode(mobile) != null);
        manager.login(mobile, server.smsCode(mobile));
        // Matching the account's mobile ties the wait to this sign-in and not to an account
        // already held by the singleton, and the token check makes sure reader clients, which use
        // the saved token, find it.
        await("login", () -> manager.getUserAccount() != null && mobile.equals(manager.getUserAccount().getMobile())
                && !SettingsDataStore.INSTANCE.getDataSync("accessToken", "").isEmpty());
    }

    @Test
    public void loginBySmsCodeOpensTheProductTypesWithNoStoredDevice() throws Exception {
        // Set before the screen is built, so the typed number without an area code reaches the
        // server as "+86 " plus the digits, as looked up below.
        CommonUtils.writePrefWithContext(RuntimeEnvironment.getApplication(), "language", "simple");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mobile)).setText("13912345678");
        activity.findViewById(R.id.requestVerifyCode).performClick();
        await("sms", () -> server.smsCode("+86 13912345678") != null);
        ((EditText) activity.findViewById(R.id.verifyCode)).setText(server.smsCode("+86 13912345678"));
        activity.findViewById(R.id.buttonSignIn).performClick();
        // A successful sign-in finishes the login screen, so isFinishing marks it done; the intent
        // it started then shows where it went.
        await("login", activity::isFinishing);
        // getNextStartedActivity returns the intent Robolectric recorded; null would mean the
        // screen finished without starting anything.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ProductTypeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SettingsDataStore.INSTANCE.getDataSync("accessToken", "").isEmpty());
    }

    /**
     * WeChat sign-in on the stand-in WeChat: a cancelled consent is told; a new WeChat user binds a
     * phone (a wrong code refused) and is signed in; the same user's next sign-in goes straight in.
     */
    @Test
    public void weChatSignInBindsAPhoneThenSignsIn() throws Exception {
        CommonUtils.writePrefWithContext(RuntimeEnvironment.getApplication(), "language", "simple"); // area code +86
        // The returned object supplies the intents that WXEntryActivity is started with below, one
        // for a cancelled consent and one for a granted one.
        WeChat weChat = WeChat.install(RuntimeEnvironment.getApplication(), "Lin");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.wechat_login).performClick();
        // WXEntryActivity is built straight from the cancel intent, as the WeChat app would start
        // it; the login screen must stay open and only show a toast.
        Robolectric.buildActivity(WXEntryActivity.class, weChat.cancel()).setup();
        // The toast is in simplified Chinese because of the language preference set above.
        assertEquals("用户取消授权登录", ShadowToast.getTextOfLatestToast());

        login.get().findViewById(R.id.wechat_login).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, weChat.consent()).setup();
        // A WeChat user with no bound phone makes the login screen finish and open
        // PhoneBindingActivity.
        await("bind a phone", login.get()::isFinishing);
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(PhoneBindingActivity.class.getName(), next.getComponent().getClassName());
        login.pause().stop().destroy();
        // Built from the recorded intent, so the binding page receives whatever extras the login
        // screen added for this WeChat user.
        ActivityController<PhoneBindingActivity> page = Robolectric.buildActivity(PhoneBindingActivity.class, next).setup();
        PhoneBindingActivity binding = page.get();
        ((EditText) binding.findViewById(R.id.mobile)).setText("13912340010");
        binding.findViewById(R.id.requestVerifyCode).performClick();
        await("sms", () -> server.smsCode("+86 13912340010") != null);
        String code = server.smsCode("+86 13912340010");
        EditText codeInput = binding.findViewById(R.id.verifyCode);
        // The wrong code is "111111" when the server happened to send "000000", otherwise
        // "000000", so it can never equal the real code by chance.
        codeInput.setText(code.equals("000000") ? "111111" : "000000");
        ((ViewGroup) binding.findViewById(R.id.loginBottomContainer)).getChildAt(0).performClick();
        TextView error = binding.findViewById(R.id.errorView);
        // A refused code shows errorVerifyCode in errorView and leaves the page open for a second
        // try.
        await("wrong code refused", () -> binding.getString(R.string.errorVerifyCode).equals(error.getText().toString()));
        codeInput.setText(code);
        ((ViewGroup) binding.findViewById(R.id.loginBottomContainer)).getChildAt(0).performClick();
        await("signed in", binding::isFinishing);
        // After binding, sign-in lands on MyDeviceMainActivity, unlike the SMS sign-in, which
        // opens the product-type list.
        assertEquals(MyDeviceMainActivity.class.getName(), shadowOf(binding).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SettingsDataStore.INSTANCE.getDataSync("accessToken", "").isEmpty());

        page.pause().stop().destroy();
        SettingsDataStore.INSTANCE.putDataSync("accessToken", ""); // signed out, as the older screens' logout does
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.wechat_login).performClick();
        // The same WeChat identity consents again; its phone is now bound, so the login screen
        // goes straight to ProductTypeActivity without a binding page.
        Robolectric.buildActivity(WXEntryActivity.class, weChat.consent()).setup();
        await("signed straight in", login.get()::isFinishing);
        assertEquals(ProductTypeActivity.class.getName(), shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SettingsDataStore.INSTANCE.getDataSync("accessToken", "").isEmpty());
    }

    /** Three records of three statuses: all listed, each status option keeps its own record, the minor one is deleted. */
    @Test
    public void recordsAreListedFilteredAndDeleted() throws Exception {
        onTheLocalStore();
        login("+86 13912340002");
        // This local variable shadows the CloudServer field: within this test server is the
        // reading UserService.
        UserService server = reader();
        // Uploads records with lossType 0, 1 and 2, waiting for each upload's event before the
        // next, so every RECORD_UPLOAD is matched to its own upload.
        for (int loss = 0; loss < 3; loss++) {
            RecordBean bean = new RecordBean();
            bean.getData().setCaseTitle("r" + loss);
            bean.setLossType(loss);
            bean.setType(HearingRecord.TestType.USER.ordinal());
            bean.setStartAt(1_700_000_000 + loss); // the test date is unique in the store
            server.uploadRecord(bean);
            awaitEvent(NetworkEvent.RECORD_UPLOAD);
        }
        HearingRecordsActivity activity = Robolectric.buildActivity(HearingRecordsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The list fills asynchronously, so the wait covers both the adapter being set and its
        // count reaching three.
        await("records listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // The popup field is private, so it is read by reflection after each tap of filter_action,
        // the tap that shows it.
        java.lang.reflect.Field field = HearingRecordsActivity.class.getDeclaredField("filterPopup");
        field.setAccessible(true);
        int[] options = {R.id.normal, R.id.moderate_loss, R.id.slight_loss};
        HearingRecord.HearingStatus[] statuses = {HearingRecord.HearingStatus.NORMAL, HearingRecord.HearingStatus.MODERATE, HearingRecord.HearingStatus.MINOR};
        for (int i = 0; i < options.length; i++) {
            activity.findViewById(R.id.filter_action).performClick();
            PopupWindow popup = (PopupWindow) field.get(activity);
            // One option is tapped and confirmed per round, and idle runs the list refresh that
            // confirming posts; exactly one record with the paired status is expected each time.
            popup.getContentView().findViewById(options[i]).performClick();
            popup.getContentView().findViewById(R.id.btn_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(statuses[i], ((HearingRecord) list.getAdapter().getItem(0)).getHearingStatus());
        }

        // After the loop the last filter, slight_loss, is still applied, so row 0 is the minor
        // record; getView builds that row so its delete button can be clicked without a layout
        // pass.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        // The delete tap opens a confirmation dialog, which is the latest dialog shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        // The list drops the row at once; the server side is checked by polling below.
        assertEquals(0, list.getAdapter().getCount());
        // Each poll asks for a fresh fetch and waits for its RECORD_FETCH before counting;
        // BooleanSupplier cannot throw checked exceptions, so an interrupt is rethrown as
        // AssertionError.
        await("deleted on the server", () -> {
            server.fetchRecordsPerPage(0, 10);
            try {
                awaitEvent(NetworkEvent.RECORD_FETCH);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return server.getUserBean().getRecordResponseBeanList().size() == 2;
        });
    }

    /** A filter option tapped a second time is off again, so no filter is chosen. */
    @Test
    public void aFilterTappedTwiceIsOff() {
        FilterPopupWindow popup = new FilterPopupWindow(RuntimeEnvironment.getApplication());
        popup.getContentView().findViewById(R.id.normal).performClick();
        popup.getContentView().findViewById(R.id.normal).performClick();
        assertTrue(popup.getSelectedIds().isEmpty());
    }

    /** The test-date options read 2, 7 and 15 days, in the order of the date ranges they choose. */
    @Test
    public void theDateOptionsAreLabelledInTheirOrder() {
        FilterPopupWindow popup = new FilterPopupWindow(RuntimeEnvironment.getApplication());
        // Options and labels are paired by index: date2 with filter2, date7 with filter7, date15
        // with filter15.
        int[] options = {R.id.date2, R.id.date7, R.id.date15};
        int[] labels = {R.string.filter2, R.string.filter7, R.string.filter15};
        for (int i = 0; i < options.length; i++) {
            TextView option = popup.getContentView().findViewById(options[i]);
            assertEquals(RuntimeEnvironment.getApplication().getString(labels[i]), option.getText().toString());
        }
    }

    /** A listed record opens its chart: the left ear's curve first, the right ear's with its status on a tap. */
    @Test
    public void aRecordOpensItsChart() throws Exception {
        onTheLocalStore();
        login("+86 13912340007");
        RecordBean bean = new RecordBean();
        bean.getData().setCaseTitle("chart");
        // Six values per ear, matching the six chart entries checked for each data set below.
        bean.getData().setLeft(new float[]{10, 20, 30, 40, 50, 60});
        bean.getData().setRight(new float[]{15, 25, 35, 45, 55, 65});
        bean.getData().setRightStatus(HearingRecord.HearingStatus.MINOR.ordinal());
        bean.setStartAt(1_700_000_100);
        reader().uploadRecord(bean);
        awaitEvent(NetworkEvent.RECORD_UPLOAD);
        HearingRecordsActivity records = Robolectric.buildActivity(HearingRecordsActivity.class).setup().get();
        ListView list = records.findViewById(R.id.listview);
        await("record listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The record is taken from the adapter before the click, so the expected values come from
        // the same record the chart screen is opened for.
        HearingRecord record = (HearingRecord) list.getAdapter().getItem(0);
        // With a null view and id 0 this still calls the list's item click listener for position
        // 0, which starts the chart screen.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(records).getNextStartedActivity();
        assertEquals(MyHearingRecordChartActivity.class.getName(), next.getComponent().getClassName());

        MyHearingRecordChartActivity chart = Robolectric.buildActivity(MyHearingRecordChartActivity.class, next).setup().get();
        List<ILineDataSet> sets = ((TargetZoneLineChart) chart.findViewById(R.id.hearing_chart)).getLineData().getDataSets();
        // Expected values come from the record's display parameters, not from the uploaded arrays,
        // since those are what the chart plots.
        float[] left = record.getLeftDisplayParameters(), right = record.getRightDisplayParameters();
        for (int i = 0; i < 6; i++) {
            // A delta of 0 demands exact equality. Data set 0 holds the left ear and data set 1
            // the right.
            assertEquals(left[i], sets.get(0).getEntryForIndex(i).getY(), 0f);
            assertEquals(right[i], sets.get(1).getEntryForIndex(i).getY(), 0f);
        }
        // Only one ear's curve is visible at a time; tapping right_ear swaps which one.
        assertTrue(sets.get(0).isVisible());
        assertFalse(sets.get(1).isVisible());
        chart.findViewById(R.id.right_ear).performClick();
        assertTrue(sets.get(1).isVisible());
        assertFalse(sets.get(0).isVisible());
        assertEquals(chart.getString(HearingRecord.HearingStatus.MINOR.getStringResource()),
                ((TextView) chart.findViewById(R.id.tv_loss_type_right)).getText().toString());
    }

    @Test
    public void personalInfoNameAndGenderAreSaved() throws Exception {
        login("+86 13912340003");
        ActivityController<UserPersonalInfoActivity> controller = Robolectric.buildActivity(UserPersonalInfoActivity.class).setup();
        // row1 opens a name dialog and row3 shows the gender picker, where option2 is chosen; the
        // server check below expects FEMALE.
        controller.get().findViewById(R.id.row1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_comment)).setText("Lin Hua");
        dialog.findViewById(R.id.btn_confirm).performClick();
        controller.get().findViewById(R.id.row3).performClick();
        controller.get().findViewById(R.id.gender_pick_panel).findViewById(R.id.option2).performClick();
        // Both edits are expected on the server once the screen has paused.
        controller.pause();
        UserService server = reader();
        await("saved", () -> {
            server.fetchUserSetting();
            try {
                awaitEvent(NetworkEvent.SETTING_FETCH);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The poll succeeds only when the name and the gender ordinal both match.
            return "Lin Hua".equals(server.getUserBean().getSetting().getUserName())
                    && server.getUserBean().getSetting().getGender() == UserAccount.GENDER.FEMALE.ordinal();
        });
    }

    /**
     * The code on a patient's account page (with the invite code it fetches) is scanned by the
     * audiologist: the patient is set, bound on the server and shown.
     */
    @Test
    public void aScannedPatientIsBound() throws Exception {
        onTheLocalStore();
        login("+86 13912340005");
        UserMainActivity home = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        // row1 on the account home starts the code page; its recorded intent is used to build that
        // page.
        home.findViewById(R.id.row1).performClick();
        BarCodeGenerateActivity page = Robolectric.buildActivity(BarCodeGenerateActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The invite code arrives asynchronously, and the code image is read only after it does.
        await("the invite code", () -> UserManager.getInstance().getUserAccount().getInviteCode() != null);
        Bitmap code = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.img_barcode)).getDrawable()).getBitmap();
        // The patient's id, name and hearing type are captured now, because the second login
        // replaces the account held in UserManager.
        String patientId = UserManager.getInstance().getUserAccount().getUserId();
        String patientName = UserManager.getInstance().getUserAccount().getUserName();
        UserAccount.HEARING_LOSS_TYPE patientType = UserManager.getInstance().getUserAccount().getHearingType();

        login("+86 13912340004");
        PatientScanActivity scan = Robolectric.buildActivity(PatientScanActivity.class).setup().get();
        // The camera permission is granted before the camera is started below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ZXingView camera = scan.findViewById(R.id.zxingview);
        camera.startCamera();
        camera.startSpotAndShowRect();
        // The generated bitmap is passed straight to the scanner as a preview frame, in place of a
        // camera image.
        camera.onPreviewFrame(code);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(PatientScanInfoActivity.class.getName(), next.getComponent().getClassName());
        // Scanning sets UserManager's patient account, which must carry the scanned patient's name
        // and hearing type.
        assertEquals(patientName, UserManager.getInstance().getPatientAccount().getUserName());
        assertEquals(patientType, UserManager.getInstance().getPatientAccount().getHearingType());
        Robolectric.buildActivity(PatientScanInfoActivity.class, next).setup();
        // Bound locally once the patient list contains the scanned account.
        await("bound", () -> UserManager.getInstance().getPatients().contains(UserManager.getInstance().getPatientAccount()));
        UserService server = reader();
        await("bound on the server", () -> {
            server.fetchBindUserList();
            try {
                awaitEvent(NetworkEvent.LIST_BIND_USERS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Server user ids are compared as strings against the id taken from the account.
            return server.getBindPatientBeanList().stream().anyMatch(p -> patientId.equals(String.valueOf(p.getUserId())));
        });
    }

    /** Two tests saved by the questionnaire come back from the server with their test dates: a fetch adds no third record. */
    @Test
    public void twoTestsAreTwoRecordsAfterAFetch() throws Exception {
        onTheLocalStore();
        login("+86 13912340009");
        for (int i = 0; i < 2; i++) {
            HearingRecord record = new HearingRecord();
            record.setTestType(HearingRecord.TestType.USER);
            record.setHearingParameters(new HearingParameter(new float[]{10, 20, 30, 40, 50, 60}, new float[]{15, 25, 35, 45, 55, 65}, false));
            record.setTestDate(1_700_000_200 + i); // the test screen dates each test when it ends
            record.setCaseTitle("test " + i);
            // The questionnaire works on the current record held by UserManager, so each test
            // record is set there before its screen is built.
            UserManager.getInstance().setCurrentRecord(record);
            QuestionaireActivity questions = Robolectric.buildActivity(QuestionaireActivity.class).setup().get();
            // Each of the four questions is answered with its btn_right option before committing.
            for (int id : new int[]{R.id.crgOption1, R.id.crgOption2, R.id.crgOption3, R.id.crgOption4}) {
                questions.findViewById(id).findViewById(R.id.btn_right).performClick();
            }
            questions.findViewById(R.id.btnQuestionCommit).performClick();
            // A non-zero caseId marks the record as saved.
            await("the record saved", () -> record.getCaseId() != 0);
        }
        // The records screen's own fetch is heard through the default EventBus, since it does not
        // pass through the events list filled by reader.
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        try {
            HearingRecordsActivity records = Robolectric.buildActivity(HearingRecordsActivity.class).setup().get();
            await("the fetch", () -> heard.events.contains(NetworkEvent.RECORD_FETCH));
            // After the fetch the list still holds two records: the server's copies, which keep
            // their test dates, do not add a third.
            assertEquals(2, ((ListView) records.findViewById(R.id.listview)).getAdapter().getCount());
        } finally {
            // Unregistered in finally so the subscriber does not stay on the shared default bus
            // after this test.
            EventBus.getDefault().unregister(heard);
        }
    }

    /** The app's network events, as a screen hears them. */
    public static class Heard {
        final List<NetworkEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(NetworkEvent event) {
            events.add(event);
        }
    }

    @Test
    public void anAudiogramIsImported() throws Exception {
        onTheLocalStore();
        login("+86 13912340006");
        UserAccount patient = new UserAccount();
        patient.setUserName("Imported");
        patient.setUserId("43");
        // The patient becomes UserManager's patient before the import screen is built.
        UserManager.getInstance().setPatient(patient);
        HearingDataImportActivity activity = Robolectric.buildActivity(HearingDataImportActivity.class).setup().get();
        for (int id : new int[]{R.id.left_ear_container, R.id.right_ear_container}) {
            GridHearingInputPanel panel = activity.findViewById(id);
            // All six frequency fields of both ears are filled with 40.
            for (int et : new int[]{R.id.et_500, R.id.et_1000, R.id.et_2000, R.id.et_3000, R.id.et_4000, R.id.et_6000}) {
                ((EditText) panel.findViewById(et)).setText("40");
            }
        }
        // The import button is found by its "import" tag under root_layout.
        activity.findViewById(R.id.root_layout).findViewWithTag("import").performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.input_comment)).setText("clinic");
        // Confirming the name dialog starts the upload, which is polled for below until the fetch
        // returns one record.
        name.findViewById(R.id.btn_confirm).performClick();
        UserService server = reader();
        await("uploaded", () -> {
            server.fetchRecordsPerPage(0, 10);
            try {
                awaitEvent(NetworkEvent.RECORD_FETCH);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return server.getUserBean().getRecordResponseBeanList().size() == 1;
        });
    }

    /** A lone decimal point, as typed first into an audiogram field, reads as 0, as an empty field does. */
    @Test
    public void aLonePointInAnAudiogramFieldReadsAsZero() {
        HearingDataImportActivity activity = Robolectric.buildActivity(HearingDataImportActivity.class).setup().get();
        GridHearingInputPanel panel = activity.findViewById(R.id.left_ear_container);
        ((EditText) panel.findViewById(R.id.et_500)).setText(".");
        // "." counts as valid input and is read as 0 for the first field, as an empty field is.
        assertTrue(panel.isInputValid());
        assertEquals(0f, panel.getInputData()[0], 0f);
    }

    /** The account page's hearing type picker shows its four options and no blank fifth button. */
    @Test
    public void theHearingTypePickerShowsNoBlankFifthOption() throws Exception {
        onTheLocalStore();
        login("+86 13912340011");
        UserMainActivity activity = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        View picker = activity.findViewById(R.id.hearing_type_panel);
        // The picker's fourth option is shown and the fifth is GONE.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.option4).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.option5).getVisibility());
    }

    /** The screens that no job above starts come up as Android starts them; the how-to page shows each of its five pages. */
    @Test
    public void theOtherScreensOpen() throws Exception {
        onTheLocalStore();
        login("+86 13912340008");
        UserAccount patient = new UserAccount();
        patient.setUserId("44");
        // A patient id is set so screens that show a patient have one to work with.
        UserManager.getInstance().setPatient(patient);
        for (Class<? extends Activity> screen : List.of(UserMainActivity.class, UserRecordSearchActivity.class,
                PatientListManagementActivity.class, PatientRecordsActivity.class, MetricianInfoActivity.class,
                NetworkTestActivity.class, UserHelpInfoActivity.class, DeviceUsageHelpActivity.class,
                DeviceUsageHelp2Activity.class, PhoneBindingActivity.class, MyIncurActivity.class, HearingTutorialActivity.class)) {
            // Each screen is built with no extras; isFinishing being false means it did not close
            // itself on setup. The class name is the failure message.
            assertFalse(screen.getSimpleName(), Robolectric.buildActivity(screen).setup().get().isFinishing());
        }
        // Types 0 to 4 cover the five how-to pages.
        for (int type = 0; type < 5; type++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowHowtoInfoActivity.class).putExtra("type", type);
            ShowHowtoInfoActivity page = Robolectric.buildActivity(ShowHowtoInfoActivity.class, intent).setup().get();
            String url = shadowOf((WebView) page.findViewById(R.id.hearingtestWeb)).getLastLoadedUrl();
            // The page name is the last URL path segment without its ".html" ending, so the URL
            // must end in ".html".
            String name = url.substring(url.lastIndexOf('/') + 1, url.length() - ".html".length());
            // getIdentifier returns 0 when no raw resource has that name, so a non-zero id means
            // the loaded page exists in res/raw; the URL serves as the failure message.
            assertNotEquals(url, 0, page.getResources().getIdentifier(name, "raw", page.getPackageName()));
        }
    }
}
