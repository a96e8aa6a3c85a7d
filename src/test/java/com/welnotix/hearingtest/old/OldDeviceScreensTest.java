package com.welnotix.hearingtest.old;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.activity.DeviceSettingModelActivity;
import com.welnotix.hearingtest.activity.LoginActivity;
import com.welnotix.hearingtest.activity.MyDeviceInfoActivity;
import com.welnotix.hearingtest.activity.MyDeviceListActivity;
import com.welnotix.hearingtest.activity.MyDeviceMainActivity;
import com.welnotix.hearingtest.activity.MyHearingTestActivity;
import com.welnotix.hearingtest.activity.MyTestResultActivity;
import com.welnotix.hearingtest.activity.QuestionaireActivity;
import com.welnotix.hearingtest.device.FotaUpdater;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.HearingParameter;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.network.user.UserService;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.params_compute.EarSide;
import com.welnotix.stub.server.CloudServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.HearingAid;

/**
 * The older version's device screens as Android starts them, against the stand-in hearing aid and
 * the stand-in server: bind from the device list, a setting changed and read back, unbind from the
 * details page, a whole hearing test saved with its questionnaire, the result loaded to the device
 * (the firmware update: OldFirmwareUpdateTest). The hearing test screen reads the local records on
 * start, which opens the older version's ObjectBox store (on Arm its stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class OldDeviceScreensTest {
    final HearingAid aid = new HearingAid("C0:11:22:33:44:77", "kite-08");
    private final Context app = RuntimeEnvironment.getApplication();
    HearingBleManager hbm;
    volatile Throwable crash;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[] {HearingBleManager.class, com.welnotix.ble.BleManager.class, FotaUpdater.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e);
        CloudServer server = CloudServer.start();
        String mobile = "+86 13912349001";
        UserManager manager = UserManager.getInstance();
        manager.requestVerificationCode(mobile, 1);
        await("sms", () -> server.smsCode(mobile) != null);
        manager.login(mobile, server.smsCode(mobile));
        await("login", () -> mobile.equals(manager.getUserAccount().getMobile()));
        hbm = HearingBleManager.getInstance();
    }

    /** Starts a screen as Android does; it is closed after the test, so it hears no later test's events. */
    <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * The aid's last answers reach the app before the test ends: an event the app posts to the main
     * thread and the test leaves unrun is dropped with the looper, and EventBus then posts no more.
     */
    @After
    public void closeScreens() throws InterruptedException {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        await("the aid's last answers", aid::isQuiet);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (crash != null) throw new AssertionError(crash);
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The device link as the device list makes it: scan, connect, bind to the account's mobile, device info, profile. */
    void connect() throws InterruptedException {
        CommonUtils.savePref("bindmobile", UserManager.getInstance().getUserAccount().getMobile());
        hbm.init();
        await("the scan", () -> !HearingAid.scanCallbacks(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())).isEmpty());
        aid.advertise();
        await("the device in the list", () -> !hbm.getScannedDevices().isEmpty());
        hbm.connectDevice(hbm.getScannedDevices().get(0));
        await("the profile", () -> hbm.getHearingParameter() != null);
    }

    /**
     * A fitted aid found by the device list's scan (opened from the device home) is bound (0x70) and
     * read (0x52); its page opens, the home shows it connected and the server has it registered.
     */
    @Test
    public void theDeviceListBindsTheAidAndReadsItsInfo() throws Exception {
        HearingParameter fitted = new HearingParameter(new float[] {20, 25, 30, 35, 40, 45}, new float[] {20, 25, 30, 35, 40, 45}, 1);
        fitted.setCaseId(12);
        aid.profile = fitted.generateHearingProfileToDevice();
        MyDeviceMainActivity home = open(MyDeviceMainActivity.class);
        home.findViewById(R.id.btn_bottom).performClick();
        MyDeviceListActivity list = open(MyDeviceListActivity.class, shadowOf(home).getNextStartedActivity());
        aid.advertise();
        ListView devices = list.findViewById(R.id.device_list_view);
        await("the aid listed", () -> devices.getAdapter().getCount() == 1);
        devices.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        await("the device page", list::isFinishing);
        assertEquals(MyDeviceMainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("+86 13912349001", aid.oldProtocol.boundMobile);
        assertEquals("kite-08", hbm.getDeviceInfo().getDeviceName());
        assertEquals("00:00:02:01", hbm.getDeviceInfo().getHardwareVer());
        assertEquals(12, hbm.getHearingParameter().getCaseId());
        assertEquals(home.getString(R.string.device_state_on), ((TextView) home.findViewById(R.id.tv_connect_status)).getText().toString());
        List<NetworkEvent> events = new CopyOnWriteArrayList<>();
        UserService server = new UserService();
        server.setEventNotifier(events::add);
        await("the device registered", () -> {
            server.fetchDevices();
            try {
                await("the devices", () -> events.remove(NetworkEvent.DEVICE_FETCH));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return server.getUserBean().getDevice() != null;
        });
        assertEquals("C0:11:22:33:44:77", server.getUserBean().getDevice().getUuid());
    }

    /**
     * An aid bound to another mobile answers the bind with status 3: the list reads its info and
     * shows the bound number's last digits; "Got it" drops the link and signs the user out.
     */
    @Test
    public void anAidBoundElsewhereShowsItsNumberAndSignsOut() throws Exception {
        aid.oldProtocol.boundMobile = "+86 13800005678";
        MyDeviceListActivity list = open(MyDeviceListActivity.class);
        aid.advertise();
        ListView devices = list.findViewById(R.id.device_list_view);
        await("the aid listed", () -> devices.getAdapter().getCount() == 1);
        devices.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        await("the bind notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_close) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("This device is bound to another account, the one ending in 5678, so it can't be used with this one.",
                ((TextView) notice.findViewById(R.id.notice)).getText().toString());
        assertEquals(View.GONE, notice.findViewById(R.id.btn_confirm).getVisibility()); // only "Got it" shows
        assertEquals(View.GONE, notice.findViewById(R.id.left_button).getVisibility());
        notice.findViewById(R.id.btn_close).performClick();
        await("signed out", list::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("+86 13800005678", aid.oldProtocol.boundMobile);
        assertEquals("", CommonUtils.getPref("btaddress"));
    }

    /** The auto switch (0x13) reaches the aid, and a new settings page reads it back (0x37). */
    @Test
    public void aSettingIsChangedAndReadBack() throws Exception {
        connect();
        DeviceSettingModelActivity page = open(DeviceSettingModelActivity.class);
        CompoundButton auto = page.findViewById(R.id.switch_auto);
        await("the state read", auto::isEnabled);
        assertFalse(auto.isChecked());
        auto.performClick();
        await("the aid's auto mode", () -> aid.ovd == 1);
        screens.remove(0).pause().stop().destroy();
        hbm.getDeviceInfo().setOvd(0); // forget the local copy: the new page must read it from the aid
        CompoundButton reread = open(DeviceSettingModelActivity.class).findViewById(R.id.switch_auto);
        await("the state read back", reread::isChecked);
    }

    /** The device details page unbinds the aid (0x71): the aid forgets the mobile, the app the address, and the page closes. */
    @Test
    public void theDetailsPageUnbindsTheAid() throws Exception {
        connect();
        MyDeviceInfoActivity page = open(MyDeviceInfoActivity.class);
        page.findViewById(R.id.disconnect_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await("the page closed", page::isFinishing);
        assertEquals("", aid.oldProtocol.boundMobile);
        assertEquals("", CommonUtils.getPref("btaddress"));
        assertFalse(hbm.isConnected());
    }

    /** The details page of a connected aid opens the voice picker from its voice row. */
    @Test
    public void theDetailsPageOfAConnectedAidOpensTheVoicePicker() throws Exception {
        connect();
        MyDeviceInfoActivity page = open(MyDeviceInfoActivity.class);
        page.findViewById(R.id.row6).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.voice_panel).getVisibility());
    }

    /** With location off the list waits for it; once it is on, the reload button scans and lists the aid. */
    @Test
    public void theReloadButtonScansOnceLocationIsOn() throws Exception {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        MyDeviceListActivity list = open(MyDeviceListActivity.class);
        shadowOf(location).setLocationEnabled(true);
        list.findViewById(R.id.btn_title_right).performClick();
        aid.advertise();
        ListView devices = list.findViewById(R.id.device_list_view);
        await("the aid listed", () -> devices.getAdapter().getCount() == 1);
    }

    private float tone(Activity screen, int button) throws InterruptedException {
        HearingBleManager.ToneReading before = hbm.getChannelReading();
        screen.findViewById(button).performClick();
        await("the tone", () -> hbm.getChannelReading() != before);
        shadowOf(Looper.getMainLooper()).idle();
        return hbm.getChannelReading().getDb();
    }

    /** Six bands an ear with the screen's buttons: louder below the threshold, quieter above it, then confirm. */
    @Test
    public void aWholeHearingTestFindsTheKnownThresholds() throws Exception {
        float[] left = {20, 30, 15, 45, 60, 10}, right = {25, 20, 35, 40, 55, 65};
        connect();
        MyHearingTestActivity test = open(MyHearingTestActivity.class);
        Field debounce = MyHearingTestActivity.class.getDeclaredField("debounceMillis");
        debounce.setAccessible(true);
        debounce.setInt(test, 0); // the test taps faster than a hand
        await("test mode", () -> aid.testMode && ShadowDialog.getLatestDialog() != null);
        HearingBleManager.ToneReading none = hbm.getChannelReading();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        await("the first tone", () -> hbm.getChannelReading() != none);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 12; i++) {
            float threshold = i < 6 ? left[i] : right[i - 6];
            float db = hbm.getChannelReading().getDb();
            while (db < threshold) db = tone(test, R.id.btn_oh_damn);
            while (db - 5 >= threshold) db = tone(test, R.id.btn_good_ok);
            if (i < 11) tone(test, R.id.btn_confirm);
            else test.findViewById(R.id.btn_confirm).performClick();
            if (i == 0) test.findViewById(R.id.chart).draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888))); // its bars draw
        }
        await("the end of the test", () -> !aid.testMode);
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.input_comment)).setText("known");
        report.findViewById(R.id.btn_close).performClick();
        assertEquals(QuestionaireActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
        HearingRecord record = UserManager.getInstance().getCurrentRecord();
        assertEquals("known", record.getCaseTitle());
        assertArrayEquals(left, record.getLeftParameters(), 0f);
        assertArrayEquals(right, record.getRightparameters(), 0f);
        // the questionnaire saves it, in the local store and on the server, which gives it its case id
        QuestionaireActivity questions = open(QuestionaireActivity.class);
        for (int id : new int[] {R.id.crgOption1, R.id.crgOption2, R.id.crgOption3, R.id.crgOption4}) {
            questions.findViewById(id).findViewById(R.id.btn_right).performClick();
        }
        questions.findViewById(R.id.btnQuestionCommit).performClick();
        await("the record saved", () -> record.getCaseId() != 0);
        assertEquals(MyTestResultActivity.class.getName(), shadowOf(questions).getNextStartedActivity().getComponent().getClassName());
    }

    /** Undo right after the sixth left value, before the right ear's first reading, keeps the left ear's bars. */
    @Test
    public void undoAfterTheLeftEarKeepsItsBars() throws Exception {
        connect();
        MyHearingTestActivity test = open(MyHearingTestActivity.class);
        Field debounce = MyHearingTestActivity.class.getDeclaredField("debounceMillis");
        debounce.setAccessible(true);
        debounce.setInt(test, 0);
        await("test mode", () -> aid.testMode && ShadowDialog.getLatestDialog() != null);
        HearingBleManager.ToneReading none = hbm.getChannelReading();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        await("the first tone", () -> hbm.getChannelReading() != none);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 5; i++) tone(test, R.id.btn_confirm);
        test.findViewById(R.id.btn_confirm).performClick();
        test.findViewById(R.id.btn_louder).performClick();
        await("the right ear's first tone", () -> hbm.getChannelReading().getChannel() == EarSide.RIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        BarData bars = ((BarChart) test.findViewById(R.id.chart)).getData();
        assertEquals(2, bars.getDataSetCount()); // the placeholders and the left ear
        assertTrue(bars.getDataSetByIndex(1).isVisible());
    }

    /** "Load to device" writes the result's fitting (0x02), then its profile (0x60). */
    @Test
    public void theResultIsLoadedToTheDevice() throws Exception {
        connect();
        HearingRecord record = new HearingRecord();
        record.setHearingParameters(new HearingParameter(new float[] {10, 25, 30, 45, 60, 70}, new float[] {5, 20, 35, 40, 55, 65}, false));
        record.setCaseId(4712);
        record.setCaseTitle("result");
        UserManager.getInstance().setCurrentRecord(record);
        MyTestResultActivity result = open(MyTestResultActivity.class);
        result.findViewById(R.id.btn_load_to_device).performClick();
        await("the profile written", () -> aid.profile[15] != 0);
        HearingParameter sent = new HearingParameter(record.getLeftParameters(), record.getRightparameters(), 1);
        sent.setCaseId(4712);
        assertArrayEquals(sent.generateHearingParameterToDevice(), aid.fittingParameters);
        assertArrayEquals(sent.generateHearingProfileToDevice(), aid.profile);
        await("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_close) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertTrue(result.isFinishing());
        assertEquals(MyDeviceMainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
