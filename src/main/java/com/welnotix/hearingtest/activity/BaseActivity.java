/*
 * Base class for the app's screens that applies the saved language before the context attaches,
 * adds each instance to a static list and to EventBus in onCreate, and removes it in onDestroy.
 * Once a subclass calls setContentView, it binds the shared title-bar views, so the title and
 * button setters only take effect after that call. EventBus events have three effects: a recreate
 * on the next resume, an app restart when the language changes, and APK installation by the
 * topmost screen only. It also provides shared dialogs, routing to the device page,
 * firmware-version parsing for upgrade checks, and OkHttp downloads that report to a
 * DownloadListener from OkHttp's background thread.
 */
package com.welnotix.hearingtest.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.FotaUpdater;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.hearingtest.device.UpgradeManager;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.HearingParameter;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.receive.BluetoothMonitorReceiver;
import com.welnotix.hearingtest.util.ApkInstaller;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.util.FileDirs;
import com.welnotix.hearingtest.util.LocaleHelper;
import com.welnotix.hearingtest.util.StatusBarUtil;
import com.welnotix.hearingtest.view.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {
    protected BluetoothMonitorReceiver bluetoothMonitorReceiver;
    /**
     * EventBus payload posted by downloadApk after a successful download. Its url field holds the
     * local absolute path of the saved APK, not the remote URL.
     */
    public static class AppDownloadEvent {
        public String url;
        public AppDownloadEvent(String url){
            this.url = url;
        }
    }
    /**
     * Marker event with no data. Receiving it only sets recreateEvent, and the actual recreate()
     * runs in the next onResume.
     */
    public static class RecreateEvent {

    }



    /**
     * Set by showLoadingDialog. Each call replaces the reference without dismissing the dialog it
     * held before.
     */
    protected MessageDialog messageDlg;
    /**
     * Dereferenced without a null check in onFotaFailed and onFotaConnectError, so it must be
     * assigned before those run. The dialog built in showFirmwareUpdateDialog is a local variable
     * and does not set this field.
     */
    protected MessageDialog loadingDlg;
    protected UpgradeManager upgradeManager;
    protected Activity activity;
    private TextView title;

    /**
     * Holds the last event accepted by onAppDownload, so that onActivityResult can reinstall from
     * the same path.
     */
    private AppDownloadEvent appDownloadEvent;
    private RecreateEvent recreateEvent;

    private ImageButton backBtn;
    private ImageButton titleRightBtn;

    protected File file;
    protected File firmwareFile;
    /**
     * Permissions covering Bluetooth, network, location and external storage. Nothing in this
     * class reads the array.
     */
    protected String[] tipGuide = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Static registry of every live instance, in creation order. Entries are added in onCreate and
     * removed in onDestroy, so each activity stays strongly referenced until it is destroyed. The
     * registry backs isTopActivity and iswebviewopen.
     */
    private static List<AppCompatActivity> activitys = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language must be applied before super.attachBaseContext, so that resources load in
        // the chosen locale. A language change therefore needs a restart (see the LANGUAGE
        // subscriber) rather than a view refresh.
        String language = CommonUtils.getPref("language");
        super.attachBaseContext(LocaleHelper.wrapContext(newBase, language));
    }

    /**
     * Single-button prompt. The dialog is dismissed before the caller's listener runs, so the
     * listener may open another dialog or screen.
     */
    protected void showPermissionDlg(View.OnClickListener listener) {
        MessageDialog dialog = new MessageDialog(this, R.layout.center_prompt_one_button_dialog_click_close_layout);
        dialog.setSingleButtonListener(view -> {
            dialog.dismiss();
            listener.onClick(view);
        });
        dialog.show();
    }

    private void showBtDlg() {
        MessageDialog dialog = new MessageDialog(this, R.layout.reward_dialog_style);
        dialog.setTitleText(getString(R.string.notice));
        dialog.setMessage(getString(R.string.please_open_bluetooth));
        dialog.setTipText(getString(R.string.restart_after_open_bt));
        dialog.setSingleButtonListener(view -> {
            dialog.dismiss();
        });
        dialog.show();

    }

    /**
     * Unlike showBtDlg, the button here also restarts the whole app after dismissing.
     */
    private void showRestartDlg() {
        MessageDialog dialog = new MessageDialog(this, R.layout.reward_dialog_style);
        dialog.setTitleText(getString(R.string.notice));
        dialog.setMessage(getString(R.string.please_open_bluetooth));
        dialog.setTipText(getString(R.string.connect_error));
        dialog.setSingleButtonListener(view -> {
            dialog.dismiss();
            restartApp();
        });
        dialog.show();

    }

    /**
     * Drops any BLE connection before clearing the user session, so the device is not left
     * connected under a logged-out account.
     */
    protected void logout() {
        HearingBleManager device = HearingBleManager.getInstance();
        if (device.isConnected()) {
            device.disconnectBle();
        }
        UserManager.getInstance().logout();
    }

    /**
     * new Handler() binds to the calling thread's Looper. That is the main thread when this is
     * called from the retry button in onFotaFailed.
     */
    protected void scheduleFotaCheck() {
        FotaUpdater updater = FotaUpdater.getInstance();
        // re-check the upgrade state 30 seconds after the retry started
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updater.checkTimeout();
            }
        }, 30000);
    }

    /**
     * Listens only for adapter on/off changes. Each call creates a new receiver and overwrites the
     * field, so each registration needs a matching unregisterBluetoothReceiver before the next
     * one.
     */
    protected void registerBluetoothReceiver() {
        bluetoothMonitorReceiver = new BluetoothMonitorReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothMonitorReceiver, filter);
    }

    protected void unregisterBluetoothReceiver() {
        unregisterReceiver(bluetoothMonitorReceiver);
    }

    /**
     * The launch intent goes through the system before this process is killed, so the app restarts
     * in a fresh process. Every activity is rebuilt, and attachBaseContext runs again with the
     * current language preference.
     */
    protected void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected void releaseDevice() {
        HearingBleManager.getInstance().resetConnection();
    }

    /**
     * Scans the static registry. It returns true while any live PatientScanInfoActivity exists,
     * whatever its position in the stack.
     */
    public boolean iswebviewopen(){
        boolean wsitOpen = false;
        for(AppCompatActivity activity:activitys){
            if(activity instanceof PatientScanInfoActivity) {
                wsitOpen = true;
                break;
            }
        }
        return wsitOpen;
    }
    @Override
    public void setTitle(int resId) {
        // title is bound in setContentView. Before that call, or in layouts without R.id.title,
        // this does nothing.
        if (title != null) {
            title.setText(resId);
        }
    }
    public void setTitleText(String txt){
        if (title != null) {
            title.setText(txt);
        }
    }
    public void setTitleLeftMenuText(String txt){
        // Looks the view up on every call instead of caching it. It relies on the current layout
        // containing R.id.title_left_menu.
        Button btn = findViewById(R.id.title_left_menu);
        btn.setText(txt);
    }
    public void setTitleLeftMenuClick(View.OnClickListener listener){
        Button btn = findViewById(R.id.title_left_menu);
        btn.setOnClickListener(listener);
    }
    public void setTitleRightMenuText(String txt){
        Button btn = findViewById(R.id.title_right_menu);
        btn.setText(txt);
    }
    public void setTitleRightMenuClick(View.OnClickListener listener){
        Button btn = findViewById(R.id.title_right_menu);
        btn.setOnClickListener(listener);
    }

    /**
     * id 0 keeps the current icon and replaces only the click handler, which otherwise defaults to
     * finish().
     */
    public void setBackButton(int id,View.OnClickListener listener){
        if(backBtn != null){
            backBtn.setOnClickListener(listener);
            if(id!=0){
                backBtn.setImageDrawable(getDrawable(id));
            }
        }
    }
    /**
     * Sets the icon and listener together and also makes the button visible, so no separate
     * visibility call is needed after this.
     */
    public void setRightMenuButton(int id ,View.OnClickListener listener){
        if(titleRightBtn == null){
            return;
        }
        titleRightBtn.setImageResource(id);
        titleRightBtn.setOnClickListener(listener);
        titleRightBtn.setVisibility(View.VISIBLE);
    }

    public void setRightMenuVisible(boolean enable){
        if(titleRightBtn != null){
            titleRightBtn.setVisibility(enable?View.INVISIBLE:View.VISIBLE);
        }
    }
    public void hideBackButton(){
        if(backBtn != null){
            backBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Compares classes, not instances. Two instances of the same class both count as top when the
     * newest one is of that class. The list is never empty here, because any caller has itself
     * added to it in onCreate.
     */
    protected boolean isTopActivity() {
        boolean isTop = false;
        AppCompatActivity lastAc = activitys.get(activitys.size() - 1);
        if (getClass() == lastAc.getClass()) {
            isTop = true;
        }
        return isTop;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(RecreateEvent event){
        recreateEvent = event;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(NetworkEvent event){

        switch (event){
            case CONNECTION_ERROR:
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(UserAccount.LANGUAGE language){
        restartApp();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppDownload(AppDownloadEvent event) {
        if (isTopActivity()) {
            appDownloadEvent = event;
            String path = event.url;
            ApkInstaller.installApk(this, path);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so that anonymous listeners and lambdas in subclasses can refer to the
        // Activity.
        this.activity = this;
        String name = activity.getClass().getName();
        activitys.add(this);
        // Runs before setContentView, so the transparent, layout-under-status-bar style applies
        // from the first layout pass.
        setFullScreen();
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is guarded because recreate() or a finish may reach onDestroy for an
        // instance that is no longer registered.
        activitys.remove(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activity instanceof UserMainActivity || activity instanceof MetricianInfoActivity) {
        }
        // Consumes the stored event once. recreate() destroys this instance, and the replacement
        // starts with a null field.
        if(recreateEvent != null){
            recreate();
            recreateEvent = null;
        }
    }
    /**
     * Copies the left and right parameter arrays and the case id into a HearingParameter, and
     * hands it to the BLE manager for transmission.
     */
    protected void sendParameter2Aid(HearingRecord result){
        float[] ltmp = result.getLeftParameters();
        float[] rtmp = result.getRightparameters();
        String log = "send to aid parameter to device,left:"+ Arrays.toString(ltmp) + ",right:" + Arrays.toString(rtmp) + ",imported:" + result.isImported();
        HearingParameter sp = new HearingParameter(ltmp,rtmp,1);
        sp.setCaseId(result.getCaseId());
        HearingBleManager.getInstance().sendHearingParameter(sp);
    }

    /** Once the fitting is written (0x02), the profile that goes with it follows (0x60). */
    protected void stopDevice() {
        HearingBleManager.getInstance().writeHearingProfile();
    }

    /**
     * The record travels as a Gson JSON string under the key "record", so the receiving screen
     * must parse it back with the same model.
     */
    protected void showRecordChart(HearingRecord record) {
        Intent intent = new Intent(this, MyHearingRecordChartActivity.class);
        intent.putExtra("record", new Gson().toJson(record));
        startActivity(intent);
    }

    // 设置标题栏
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // 添加 activity 内容
        super.setContentView(layoutResID);
        // Each layout with R.id.back gets finish() as the default back action. setBackButton can
        // replace it later.
        backBtn = findViewById(R.id.back);
        if(backBtn != null){
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        title = findViewById(R.id.title);
        titleRightBtn = findViewById(R.id.btn_title_right);

    }
    protected void setFullScreen() {
        StatusBarUtil.setTransparent(this);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. On older versions only
        // StatusBarUtil's transparency is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
    }


    protected void showExitDialog() {
        MessageDialog dialog = new MessageDialog(this, R.layout.publish_dialog);
        dialog.setMessage(getString(R.string.question_exist));
        dialog.setTipText(getString(R.string.exit_dialog_tip));
        // Positive is labelled cancel and negative confirm. Only the negative button closes this
        // screen.
        dialog.setPositiveButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
    /**
     * Only the positive button forwards to the caller's listener. The negative button just closes
     * the dialog, so the caller's action never runs on decline.
     */
    protected void showDisclaimerDlg(View.OnClickListener listener){
        MessageDialog dialog = new MessageDialog(this, R.layout.to_rate_dialog);
        dialog.setMessage(getString(R.string.read_disclaim));
        dialog.show();
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onClick(view);
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the passed context for the dialog, but starts the settings and how-to screens from this
     * activity.
     */
    protected void showWifiSettingsDialog(Context context, String title, String tip) {
        MessageDialog dialog = new MessageDialog(context, R.layout.left_right_buttons_dialog_layout);
        dialog.setMessage(title);
        dialog.setTipText(tip);
        dialog.setNegativeButton(R.string.how_open_wifi, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startHowtoInfo();
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.to_open_wifi, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        dialog.show();
    }

    protected void startHowtoInfo() {
        Intent intent = new Intent(this, ShowHowtoInfoActivity.class);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    protected void showLoadingDialog() {
        messageDlg = new MessageDialog(this, R.layout.report_dialog);
        messageDlg.show();
    }

    /**
     * The branch is decided once, when the dialog is built. Before any retry, the button posts
     * FOTA_WAIT and restarts the upgrade with retry set. After a retry, the button only closes the
     * dialog.
     */
    protected void showFotaRetryDlg() {
        MessageDialog dialog = new MessageDialog(this, R.layout.one_button_dialog_click_no_close_layout);
        FotaUpdater updater = FotaUpdater.getInstance();
        if (!updater.hasRetried()) {
            dialog.setTitleText(getString(R.string.notice));
            dialog.setMessage(getString(R.string.fota_retry_message));
            dialog.setSingleButtonListener(view -> {
                dialog.dismiss();
                EventBus.getDefault().post(FotaUpdater.FotaState.FOTA_WAIT);
                updater.restartUpgrade(true);
            });
        } else {
            dialog.setMessage("\u5347\u7ea7\u8fd8\u662f\u5931\u8d25\uff01");
            dialog.setSingleButtonListener(view -> dialog.dismiss());
        }
        dialog.show();
    }

    /**
     * Does nothing once the updater reports it has finished. On the first failure, the existing
     * loading dialog switches to type 3 with a retry action. After a retry has been used, the
     * dialog is closed and the Bluetooth prompt is shown instead.
     */
    protected void onFotaFailed() {
        FotaUpdater updater = FotaUpdater.getInstance();
        boolean retried = updater.hasRetried();
        if (!updater.isFinished()) {
            if (!retried) {
                loadingDlg.setDialogType(3, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Progress is reset to 0 and the 30-second timeout check is armed before
                        // the upgrade restarts, so the check covers the whole retried run.
                        loadingDlg.setRoundProgress(0);
                        scheduleFotaCheck();
                        updater.restartUpgrade(true);
                    }
                });
            } else {
                loadingDlg.dismiss();
                showBtDlg();
            }
        }
    }

    protected void onFotaConnectError() {
        loadingDlg.dismiss();
        showRestartDlg();
    }

    /**
     * Routing works as follows. Without a Bluetooth adapter nothing opens. Doctor accounts always
     * go to MyDeviceMainActivity. Other users go to BtOpenActivity if Bluetooth is off, to
     * MyDeviceListActivity if no device is connected, and to the main page if device data exists.
     * Otherwise they go to the main page when at least one record is stored, or to the hearing
     * test when records are null or empty.
     */
    protected void openDevicePage() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        Class<?> target = MyDeviceMainActivity.class;
        UserManager userManager = UserManager.getInstance();
        if (!userManager.getUserAccount().isDoctor()) {
            if (!adapter.isEnabled()) {
                target = BtOpenActivity.class;
            } else {
                HearingBleManager device = HearingBleManager.getInstance();
                if (!device.isConnected()) {
                    target = MyDeviceListActivity.class;
                } else if (device.hasDeviceData()) {
                    target = MyDeviceMainActivity.class;
                } else {
                    List records = userManager.getRecords();
                    String log = "account record size:" + (records == null ? 0 : records.size());
                    target = records != null && records.size() > 0 ? MyDeviceMainActivity.class : MyHearingTestActivity.class;
                }
            }
        }
        CommonUtils.startActivity(this, target);
    }


    /**
     * Parses fixed-position version strings into the values the upgrade check needs. For a
     * firmware version of "01:0A-02:03-00:10", the slices at 0–5, 6–11 and 12 onward each split on
     * ':' into two hex fields, giving mcu "1.10", dsp "2.3" and env "0.16".
     */
    protected void reportFirmwareInfo() {
        upgradeManager = UpgradeManager.getInstance();
        HearingBleManager device = HearingBleManager.getInstance();
        String version = device.getDeviceInfo().getFirmwareVer();
        String productString = device.getDeviceInfo().getHardwareVer();
        String[] v;
        String mcu = version.substring(0, 5);
        String dsp = version.substring(6, 11);
        String env = version.substring(12);
        v = mcu.split(":");
        mcu = Integer.parseInt(v[0], 16) + "." + Integer.parseInt(v[1], 16);
        v = dsp.split(":");
        dsp = Integer.parseInt(v[0], 16) + "." + Integer.parseInt(v[1], 16);
        v = env.split(":");
        env = Integer.parseInt(v[0], 16) + "." + Integer.parseInt(v[1], 16);
        // The hardware string's first 8 characters "aa:bb:cc" are joined into one hex number, and
        // the text from index 9 onward is a second hex number. For example, "00:01:02-0A" yields
        // product 258 and hardware 10.
        String[] strs = productString.substring(0, 8).split(":");
        String product = strs[0] + strs[1] + strs[2];
        String hardware = productString.substring(9);
        String log = "mcu:" + mcu + ",dsp:" + dsp + ",env:" + env + ",product:" + Integer.parseInt(product, 16)+",hardware:" + Integer.parseInt(hardware, 16);

        upgradeManager.checkFirmwareUpgrade(Integer.parseInt(product, 16), Integer.parseInt(hardware, 16), mcu, dsp, env);

    }

    protected void reportDeviceInfo() {
        upgradeManager = UpgradeManager.getInstance();
        String packageName = CommonUtils.getBrandName(this);
        int versionCode = CommonUtils.getVersionCode(this);
        // Sends the brand name, the fixed value 2 and the installed version code to the
        // app-upgrade check.
        upgradeManager.checkAppUpgrade(packageName, 2, versionCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reinstalls from the path stored by onAppDownload. That field is only set when this
        // screen was top at the time the event arrived.
        if (requestCode == 10086) {
            ApkInstaller.installApk(this, appDownloadEvent.url);
        }
    }

    protected void showTopHint() {
        android.view.View view = this.findViewById(R.id.title_wifi_warning);
        view.setVisibility(android.view.View.VISIBLE);
        view.bringToFront();

        TextView info = this.findViewById(R.id.warning_info);
        info.setText(getString(R.string.tip_wifi_edit_first));
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the banner's space in the layout, so content does not shift when
                // the banner hides 1.5 s later.
                view.setVisibility(android.view.View.INVISIBLE);
            }
        }, 1500);
    }

    /**
     * Callbacks are invoked from OkHttp's background thread, so implementations must switch to the
     * main thread before touching views. onProgress receives an integer percentage.
     */
    public interface DownloadListener {
        void onSuccess();

        void onError();

        void onProgress(int p);
    }

    /**
     * Streams the body into both the cache file and the caller's ByteBuffer while feeding an MD5
     * digest. It reports success only if the hex digest matches the server's value.
     */
    protected void downloadFirmware(String url,ByteBuffer byteBuffer,String md5,DownloadListener listener){
        firmwareFile = new File(FileDirs.getCacheDirectory(), "tarfirmware.tar");
        if (!firmwareFile.getParentFile().exists()) {
            firmwareFile.getParentFile().mkdirs();
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url).header("Connection", "close").build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(listener!=null){
                    listener.onError();
                }
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;
                MessageDigest md = null;
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(firmwareFile);
                    long currentSize = 0;
                    int len;

                    if (md == null) {
                        try {
                            md = MessageDigest.getInstance("MD5");
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }

                    }

                    while ((len = is.read(buf)) != -1) {
                        // The buffer is sized from the advertised firmware size in
                        // showFirmwareUpdateDialog. Receiving more bytes than that raises an
                        // overflow that the catch below turns into onError.
                        byteBuffer.put(buf, 0, len);
                        fos.write(buf, 0, len);
                        md.update(buf, 0, len);
                        currentSize += len;
                        // Computed as a float ratio times 100 and then truncated. For example, 512
                        // of 2048 bytes gives (int)(0.25 × 100) = 25.
                        int progress = (int)(1.0f * currentSize / total * 100);

                        if(listener!=null){
                            listener.onProgress(progress);
                        }
                    }
                    fos.flush();
                    // BigInteger with signum 1 treats the 16 digest bytes as unsigned and renders
                    // them as lowercase hex.
                    String md5String = new BigInteger(1, md.digest()).toString(16);

                    // the server value may carry leading zeros that BigInteger drops
                    String tmp = md5 == null ? null : md5.replaceFirst("^0*", "");
                    String log = "md5 from server:" + md5  +",strip md5:" + tmp+ ",calculated md5:" + md5String;
                    boolean flag = false;
                    // A null server checksum never matches, so the download is then reported as an
                    // error even when the bytes arrived intact.
                    if(md5!=null && md5String.equals(tmp)){
                        flag = true;
                    }
                    if(listener!=null){
                        if(flag){
                            listener.onSuccess();
                        }else{
                            listener.onError();
                        }

                    }

                } catch (Exception e) {
                    if(listener!=null){
                        listener.onError();
                    }

                    e.printStackTrace();
                    e.getMessage();
                } finally {

                    // Streams are closed on every path, including after onError. Close failures
                    // are ignored, so they cannot override a result already reported.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }

                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Same streaming as downloadFirmware but without a checksum, into a single fixed APK file. On
     * success it notifies the listener first, then posts an AppDownloadEvent so the top screen
     * launches the installer.
     */
    protected void downloadApk(String url,DownloadListener listener){
        long startTime = System.currentTimeMillis();
        file = new File(ApkInstaller.getInstallDir(), "welnotix.apk");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url).header("Connection", "close").build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(listener!=null){
                    listener.onError();
                }
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AppDownloadEvent event = new AppDownloadEvent(file.getAbsolutePath());
                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;
                try {
                    // An HTTP error status ends the download here without creating the file
                    // stream. The finally block still runs and finds nothing to close.
                    if (!response.isSuccessful()) {
                        if(listener!=null){
                            listener.onError();
                        }
                        return;
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long currentSize = 0;
                    int len;

                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        currentSize += len;
                        int progress = (int)(1.0f * currentSize / total * 100);
                        if(listener!=null){
                            listener.onProgress(progress);
                        }
                    }
                    fos.flush();
                    if(listener!=null){
                        listener.onSuccess();
                    }
                    long totalTime = System.currentTimeMillis() - startTime;
                    String log = "totalTime=" + totalTime;
                    // Posted only after the file has been fully written and flushed, so the
                    // installer never opens a partial APK.
                    EventBus.getDefault().post(event);

                } catch (Exception e) {
                    if(listener!=null){
                        listener.onError();
                    }

                    e.printStackTrace();
                    e.getMessage();
                } finally {

                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }

                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Confirming opens a new full-screen loading dialog of type 1 and downloads into a buffer
     * sized from the reported firmware size. The checksum and the dialog go to
     * FotaDownloadListener, which handles the result.
     */
    protected void showFirmwareUpdateDialog(final UpgradeManager.FirmwareUpgradeInfo firmwareInfo) {
        MessageDialog dialog = new MessageDialog(this, R.layout.upgrade_dialog);
        dialog.setContentText(firmwareInfo.getChangeLog());
        String mbytes = CommonUtils.formatSize(firmwareInfo.getSize());
        String text = "firmware size:" + firmwareInfo.getSize() + ",in Mbytes:" + mbytes + "code:" + firmwareInfo.getCode() + ",versionname:" + firmwareInfo.getVersion();
        dialog.setPositiveButton(R.string.update_firmware, view -> {
            dialog.dismiss();

            MessageDialog loadingDlg = new MessageDialog(this, R.layout.full_dialog);
            loadingDlg.setDialogType(1, null);
            loadingDlg.show();
            String urlText = "start download file,url:" + firmwareInfo.getUrl();
            ByteBuffer buffer = ByteBuffer.wrap(new byte[firmwareInfo.getSize()]);
            downloadFirmware(firmwareInfo.getUrl(), buffer,firmwareInfo.getMd5(),new FotaDownloadListener(this, firmwareInfo, loadingDlg));
        });
        dialog.setOnNegativeListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    protected void showFirmwareErrorDialog(final UpgradeManager.FirmwareUpgradeInfo firmwareInfo) {
        MessageDialog dialog = new MessageDialog(this, R.layout.reward_dialog_style);
        dialog.setContentText(firmwareInfo.getChangeLog());
        dialog.setMessage(getString(R.string.firmware_error_tip));

        dialog.setTitleText(getString(R.string.notice));
        dialog.setSingleButtonListener(view -> {
            dialog.dismiss();
        });
        // The change log is shown both as the content text and at the start of the tip text,
        // followed by the update hint on a new line.
        dialog.setTipText(firmwareInfo.getChangeLog()+"\n"+getString(R.string.tip_goto_update_firmware));
        dialog.show();
    }
}
