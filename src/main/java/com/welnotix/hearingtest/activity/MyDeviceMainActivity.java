/*
 * Main screen for the hearing aid: it shows whether the aid is connected, its battery level, the
 * header of the record matching the aid's case id and a two-ear chart of the aid's hearing
 * parameters, and it runs the firmware update flow. onCreate calls initViews, which picks the
 * connected or disconnected layout from the shared HearingBleManager singleton. After that,
 * EventBus subscribers running on the main thread (DeviceState, FotaState and String upgrade
 * notices) call the same view methods again, so the views follow the device. The inherited
 * loadingDlg is replaced when FOTA_MD5_OK arrives and is then updated from the FotaListener
 * callbacks.
 */
package com.welnotix.hearingtest.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.data.LineData;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.FotaUpdater;
import com.welnotix.hearingtest.device.FotaUpdater.FotaListener;
import com.welnotix.hearingtest.device.FotaUpdater.FotaState;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.hearingtest.device.HearingBleManager.DeviceState;
import com.welnotix.hearingtest.device.UpgradeManager;
import com.welnotix.hearingtest.device.UpgradeManager.AppUpgradeInfo;
import com.welnotix.hearingtest.device.UpgradeManager.FirmwareUpgradeInfo;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.DeviceInfo;
import com.welnotix.hearingtest.model.HearingParameter;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.model.HearingRecord.HearingStatus;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.util.ChartStyler;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.view.MessageDialog;
import com.welnotix.hearingtest.view.TargetZoneLineChart;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MyDeviceMainActivity extends BaseActivity implements OnClickListener {
    private HearingBleManager deviceManager;
    private Button actionButton;
    private TextView statusText;
    private TargetZoneLineChart chart;
    /**
     * Empty LineData attached to the chart in initViews; showHearingChart later clears and refills
     * the chart's data sets in place.
     */
    private LineData lineData;

    /**
     * Download progress dialog, created only once the user accepts the app upgrade; it is kept in
     * a field so it stays reachable after the click handler returns.
     */
    MessageDialog upgradeDialog;

    private void initViews() {
        setTitle(R.string.my_device);
        // Doctor accounts get a back button leading to PatientScanActivity; other accounts get
        // none, and pressing back goes to the quit dialog in onBackPressed.
        if (UserManager.getInstance().getUserAccount().isDoctor()) {
            setBackButton(R.drawable.ic_back, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.startActivity(MyDeviceMainActivity.this, PatientScanActivity.class);
                }
            });
        } else {
            hideBackButton();
        }
        setRightMenuButton(R.drawable.mine_header_device_icon, new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDeviceMainActivity.this.openUserPage();
            }
        });
        this.chart = (TargetZoneLineChart) findViewById(R.id.hearing_chart);
        this.lineData = new LineData();
        this.chart.setData(this.lineData);
        ChartStyler.styleLineChart(this.chart);
        this.deviceManager = HearingBleManager.getInstance();
        this.actionButton = (Button) findViewById(R.id.btn_bottom);
        this.statusText = (TextView) findViewById(R.id.tv_connect_status);
        // The first layout depends on the connection state at creation; later changes arrive as
        // CONNECTED or DISCONNECT events in onStatusEvent.
        if (this.deviceManager.isConnected()) {
            showConnectedView();
            this.statusText.setText(getString(R.string.device_state_on));
        } else {
            showDisconnectedView();
            this.statusText.setText(getString(R.string.device_state_off));
            this.actionButton.setText(getString(R.string.connect_devices));
        }
        updateRecordViews();
        updateBatteryLevel();
    }

    private void refreshRecord() {
        HearingRecord record = null;
        UserManager um = UserManager.getInstance();
        // The record is looked up by the case id in the aid's hearing parameters, and only when
        // the aid has reported data; with no match, the disconnected header stays shown even while
        // connected.
        if (this.deviceManager.hasDeviceData()) {
            record = um.findRecordByCaseId(this.deviceManager.getHearingParameter().getCaseId());
        }
        String message = "device record, record:" + record;
        if (record != null) {
            showRecord(record);
            return;
        }
        // 0 and 8 are View.VISIBLE and View.GONE; 4, used elsewhere, is View.INVISIBLE.
        findViewById(R.id.header1_disconnected).setVisibility(0);
        findViewById(R.id.header1_connected).setVisibility(8);
    }

    private void requestPermissions() {
        String[] perms = this.tipGuide;
        // Nothing is shown when every permission in tipGuide is already granted; otherwise the
        // request goes through the permission dialog, and 102 is the request code handed to
        // EasyPermissions.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            showPermissionDlg(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EasyPermissions.requestPermissions(MyDeviceMainActivity.this,
                            MyDeviceMainActivity.this.getString(R.string.rationale), 102,
                            MyDeviceMainActivity.this.tipGuide);
                }
            });
        }
    }

    private void reconnectDevice() {
        this.deviceManager = HearingBleManager.getInstance();
        if (this.deviceManager.isConnected()) {
            // Only asks the aid for its algorithm state; the reply comes back as ALGORITHM_STATE
            // in onStatusEvent, which then opens the music-mode notice or the test flow.
            this.deviceManager.requestAlgorithmState();
        }
    }

    private void showConnectedView() {
        setConnectionState(true);
        // With data, the chart replaces the placeholders; without data, showOfflineView must run
        // after showIdleView so that it hides layout_no_connection again after
        // showDisconnectedView set it visible.
        if (this.deviceManager.hasDeviceData()) {
            showHearingChart();
            return;
        }
        showIdleView();
        showOfflineView();
        this.actionButton.setText(getString(R.string.hearing_test));
    }

    private void showTestingDialog() {
        final MessageDialog md = new MessageDialog(this, R.layout.music_mode_dialog);
        md.setContentText(getString(R.string.music_mode_on));
        md.setTipText(getString(R.string.music_mode_test_tip));
        md.setLinkButton(R.string.understand, new OnClickListener() {
            @Override
            public void onClick(View v) {
                md.dismiss();
            }
        });
        md.show();
    }

    /** The upgrade dialog at its last step: the device reports and the update is complete. */
    private void showUpgradeDialog() {
        this.loadingDlg.setDialogType(4, null);
        this.loadingDlg.show();
    }

    private void showIdleView() {
        // Delegates entirely, so the idle layout matches the disconnected one, including
        // setConnectionState(false).
        showDisconnectedView();
    }

    private void showOfflineView() {
        this.chart.setVisibility(4);
        findViewById(R.id.layout_no_connection).setVisibility(8);
        findViewById(R.id.layout_no_data).setVisibility(0);
    }

    private void showDisconnectedView() {
        findViewById(R.id.layout_no_data).setVisibility(8);
        this.chart.setVisibility(4);
        TextView howto = (TextView) findViewById(R.id.tv_no_connection_2);
        // Paint flag 8 is Paint.UNDERLINE_TEXT_FLAG; setFlags replaces every existing flag, so
        // anti-aliasing has to be switched back on in the next line.
        howto.getPaint().setFlags(8);
        howto.getPaint().setAntiAlias(true);
        howto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDeviceMainActivity.this, ShowHowtoInfoActivity.class);
                intent.putExtra("type", 3);
                MyDeviceMainActivity.this.startActivity(intent);
            }
        });
        setConnectionState(false);
    }

    private void showAppUpgradeDialog() {
        final AppUpgradeInfo upgradeInfo = UpgradeManager.getInstance().getAppUpgrade();
        final MessageDialog manualDialog = new MessageDialog(this, R.layout.app_upgrade_dialog);
        // The version string fills the format argument in user_find_new_version, and the size is
        // shown in parentheses as formatted by CommonUtils.formatSize.
        manualDialog.setTitleText(String.format(getString(R.string.user_find_new_version), new Object[]{upgradeInfo.getVersion()}));
        manualDialog.setSubtitleText("(" + CommonUtils.formatSize(upgradeInfo.getSize()) + ")");
        manualDialog.show();
        manualDialog.setSingleButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                manualDialog.dismiss();
                // The notice dialog is closed first, then the download dialog is shown and
                // downloadApk starts fetching the upgrade URL with a listener bound to this
                // activity.
                MyDeviceMainActivity.this.upgradeDialog = new MessageDialog(MyDeviceMainActivity.this, R.layout.app_download_dialog);
                MyDeviceMainActivity.this.upgradeDialog.show();
                MyDeviceMainActivity.this.downloadApk(upgradeInfo.getUrl(), new DeviceDownloadListener(MyDeviceMainActivity.this));
            }
        });
    }

    private void updateBatteryLevel() {
        boolean deviceConnected = this.deviceManager.isConnected();
        TextView battery = (TextView) findViewById(R.id.txt_battery_meter);
        if (deviceConnected) {
            // Only read while connected; a level of 85, for example, is shown as "85%". When
            // disconnected, the label is hidden but keeps its space.
            DeviceInfo deviceInfo = this.deviceManager.getDeviceInfo();
            String label = deviceInfo.getBatteryLevel() + "%";
            String message = "receive battery update in device main page, level:" + deviceInfo.getBatteryLevel();
            battery.setText(label);
            battery.setVisibility(0);
            return;
        }
        battery.setVisibility(4);
    }

    private void updateRecordViews() {
        boolean deviceConnected = this.deviceManager.isConnected();
        // The connected and disconnected headers are mutually exclusive: each pair is shown or
        // removed from the same flag.
        findViewById(R.id.header1_connected).setVisibility(deviceConnected ? 0 : 8);
        findViewById(R.id.header2_connected).setVisibility(deviceConnected ? 0 : 8);
        findViewById(R.id.header1_disconnected).setVisibility(deviceConnected ? 8 : 0);
        findViewById(R.id.header2_disconnected).setVisibility(deviceConnected ? 8 : 0);
        findViewById(R.id.header2_connected).setClickable(deviceConnected);
        findViewById(R.id.header2_connected).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivity(MyDeviceMainActivity.this, DeviceSettingModelActivity.class);
            }
        });
        // The record header is refreshed only while connected, because refreshRecord reads the
        // aid's case id.
        if (deviceConnected) {
            refreshRecord();
        }
    }

    private void showRecord(HearingRecord record) {
        findViewById(R.id.header1_connected).setVisibility(0);
        findViewById(R.id.header1_disconnected).setVisibility(8);
        ImageView imageView = (ImageView) findViewById(R.id.img_check);
        // Fills the connected header with the record's title, user name and overall status text
        // and colour; tapping the header opens the record list.
        String name = record.getRecordTitle();
        ((TextView) findViewById(R.id.record_id)).setText(name);
        ((TextView) findViewById(R.id.record_user)).setText("(" + record.getDisplayUserName() + ")");
        HearingStatus hearingStatus = record.getHearingStatus();
        String message = "hearing status:" + hearingStatus.ordinal() + ",string:" + getString(hearingStatus.getStringResource());
        TextView stateTextView = (TextView) findViewById(R.id.record_status);
        stateTextView.setText(getResources().getString(hearingStatus.getStringResource()));
        stateTextView.setTextColor(hearingStatus.getTextColor());
        findViewById(R.id.layout_header1).setClickable(true);
        findViewById(R.id.layout_header1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivity(MyDeviceMainActivity.this, HearingRecordsActivity.class);
            }
        });
    }

    private void switchEarChart(boolean isLeft) {
        // The underline and bold text mark the selected ear tab.
        findViewById(R.id.under_line_right).setVisibility(isLeft ? 4 : 0);
        findViewById(R.id.under_line_left).setVisibility(isLeft ? 0 : 4);
        TextView leftTextView = (TextView) findViewById(R.id.txt_left_ear);
        TextView rightTextView = (TextView) findViewById(R.id.txt_right_ear);
        if (isLeft) {
            leftTextView.setSelected(true);
            rightTextView.setSelected(false);
            leftTextView.getPaint().setFakeBoldText(true);
            rightTextView.getPaint().setFakeBoldText(false);
        } else {
            leftTextView.setSelected(false);
            rightTextView.setSelected(true);
            leftTextView.getPaint().setFakeBoldText(false);
            rightTextView.getPaint().setFakeBoldText(true);
        }
        // Data set 0 is treated as the left ear and data set 1 as the right. With no data sets
        // yet, as before showHearingChart has run, only the tab styling changes.
        int lineCount = this.chart.getLineData().getDataSets().size();
        String message = "line count:" + lineCount;
        if (lineCount != 0) {
            ((com.github.mikephil.charting.interfaces.datasets.ILineDataSet) this.chart.getLineData().getDataSets().get(0)).setVisible(isLeft);
            ((com.github.mikephil.charting.interfaces.datasets.ILineDataSet) this.chart.getLineData().getDataSets().get(1)).setVisible(!isLeft);
            this.chart.invalidate();
        }
    }

    private void showBluetoothOffDialog() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth adapter, nothing happens and the action button keeps its state. With
        // Bluetooth on, the button is enabled. With Bluetooth off, the button is disabled until an
        // OPENED event re-enables it.
        if (adapter != null) {
            if (adapter.isEnabled()) {
                this.actionButton.setEnabled(true);
                return;
            }
            final MessageDialog bluetoothDialog = new MessageDialog(this, R.layout.left_right_buttons_dialog_layout);
            bluetoothDialog.setContentText(getString(R.string.bluetooth_on_to_use));
            bluetoothDialog.setOnPositiveListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system Bluetooth settings screen through its standard intent
                    // action.
                    MyDeviceMainActivity.this.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                    bluetoothDialog.dismiss();
                }
            });
            bluetoothDialog.setOnNegativeListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bluetoothDialog.dismiss();
                }
            });
            bluetoothDialog.show();
            this.actionButton.setEnabled(false);
        }
    }

    /**
     * The order matters: old sets are removed, the chart is made visible, setupTargetChart adds
     * the sets from the aid's parameters, the left ear is selected, and the styling is applied
     * again to the new sets.
     */
    private void showHearingChart() {
        HearingParameter hp = this.deviceManager.getHearingParameter();
        // Drop all existing data sets before drawing the device's parameters.
        while (this.chart.getData().getDataSetCount() > 0) {
            this.chart.getData().removeDataSet(this.chart.getData().getDataSetCount() - 1);
        }
        findViewById(R.id.layout_no_connection).setVisibility(8);
        findViewById(R.id.layout_no_data).setVisibility(8);
        this.chart.setVisibility(0);
        ChartStyler.setupTargetChart(hp, this.chart, this);
        switchEarChart(true);
        ChartStyler.styleLineChart(this.chart);
    }

    private void logoutAndRestartTest() {
        UserManager um = UserManager.getInstance();
        // Clears the current patient before the test starts, so the test does not run against a
        // previously chosen patient.
        um.setPatient(null);
        CommonUtils.startActivity(this, MyHearingTestActivity.class);
    }

    private void checkFirstTest() {
        String firstStr = CommonUtils.readPref(this, "FIRST_TEST");
        String message = "first tutorial test:" + firstStr;
        // The tutorial is shown only before the very first test.
        if (firstStr.equals("")) {
            // The flag is written before the tutorial is launched, so any later call goes straight
            // to logoutAndRestartTest; request code 121 is matched in onActivityResult.
            CommonUtils.writePrefWithContext(this, "FIRST_TEST", "not first");
            CommonUtils.startActivityForResult(this, HearingTutorialActivity.class, 121);
            return;
        }
        logoutAndRestartTest();
    }

    private void openUserPage() {
        Class cls = UserMainActivity.class;
        if (UserManager.getInstance().getUserAccount().isDoctor()) {
            // Doctors open MetricianInfoActivity instead of UserMainActivity.
            cls = MetricianInfoActivity.class;
        }
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result code, returning from the tutorial (request 121) starts the hearing
        // test.
        if (121 == requestCode) {
            CommonUtils.startActivity(this, MyHearingTestActivity.class);
        }
    }

    /**
     * Sticky, so an upgrade notice posted before this activity registered is still delivered; any
     * String event opens the dialog, and its content is used only in the log text.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAppUpgrade(String data) {
        String message = "upgrade info:" + data;
        showAppUpgradeDialog();
    }

    @Override
    public void onBackPressed() {
        final MessageDialog md = new MessageDialog(this, R.layout.left_right_buttons_dialog_layout);
        md.setContentText(getString(R.string.quit_app));
        md.setOnNegativeListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                md.dismiss();
            }
        });
        md.setOnPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                md.dismiss();
                MyDeviceMainActivity.this.finish();
            }
        });
        md.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom:
                // The action is chosen by comparing the button's current label: "connect devices"
                // opens the device list; any other label, such as the hearing-test label set while
                // connected, asks the aid for its algorithm state.
                if (this.actionButton.getText().equals(getString(R.string.connect_devices))) {
                    CommonUtils.startActivity(this, MyDeviceListActivity.class);
                    return;
                } else {
                    reconnectDevice();
                    return;
                }
            case R.id.left_ear:
                switchEarChart(true);
                return;
            case R.id.right_ear:
                switchEarChart(false);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device_main);
        this.deviceManager = HearingBleManager.getInstance();
        initViews();
        // The receiver registered here is unregistered in onDestroy. The Bluetooth check runs
        // after initViews because it needs actionButton.
        registerBluetoothReceiver();
        showBluetoothOffDialog();
        UserManager.getInstance().fetchUserSetting();
        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.bluetoothMonitorReceiver);
    }

    /**
     * Sticky FOTA states replay on registration; FOTA_CHECK and FOTA_NEEDED remove their sticky
     * copy so that they are handled only once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFotaStateChange(FotaState state) {
        final FotaUpdater updater = FotaUpdater.getInstance();
        switch (state) {
            case FOTA_WAIT:
                // FOTA_WAIT is both received here and posted from onReboot, so each completed part
                // loops back through scheduleFotaCheck.
                updater.setState(FotaState.FOTA_WAIT);
                scheduleFotaCheck();
                break;
            case FOTA_REBOOT:
                // A reboot reconnects only when firmware is still loaded in the updater.
                if (!updater.isFirmwareEmpty()) {
                    updater.startConnecting();
                    break;
                }
                break;
            case FOTA_MD5_OK:
                // A new full-screen dialog with progress 0 replaces loadingDlg; the listener
                // callbacks below update this instance.
                this.loadingDlg = new MessageDialog(this, R.layout.full_dialog);
                this.loadingDlg.setDialogType(0, null);
                this.loadingDlg.setRoundProgress(0);
                this.loadingDlg.show();
                updater.start(new FotaListener() {
                    @Override
                    public void onUpdateNeeded() {
                        MyDeviceMainActivity.this.showFotaRetryDlg();
                    }

                    @Override
                    public void onMd5Verified() {
                        MyDeviceMainActivity.this.showUpgradeDialog();
                    }

                    @Override
                    public void onError() {
                        updater.restartDevice();
                        // called on the Bluetooth callback's thread, as onSuccess is
                        MyDeviceMainActivity.this.runOnUiThread(() -> MyDeviceMainActivity.this.onFotaFailed());
                    }

                    @Override
                    public void onSuccess() {
                        MyDeviceMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When the updater reports that a retry is possible, a completed
                                // transfer is still treated as a failure.
                                if (updater.isCanRetry()) {
                                    MyDeviceMainActivity.this.onFotaFailed();
                                } else {
                                    MyDeviceMainActivity.this.showUpgradeDialog();
                                }
                            }
                        });
                    }

                    @Override
                    public void onReboot() {
                        // The dialog type changes only after the last part; each reboot marks the
                        // part complete and posts FOTA_WAIT to continue.
                        if (updater.isLastPart()) {
                            MyDeviceMainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MyDeviceMainActivity.this.loadingDlg.setDialogType(2, null);
                                }
                            });
                        }
                        updater.completePart();
                        org.greenrobot.eventbus.EventBus.getDefault().post(FotaState.FOTA_WAIT);
                    }

                    @Override
                    public void onProgress(int percent) {
                        // Progress is shown only while a write is pending, and the raw percent is
                        // passed through computeProgress before it reaches the dialog.
                        if (updater.isWritePending()) {
                            percent = updater.computeProgress(percent);
                            String message = "update progressbar:" + percent;
                            MyDeviceMainActivity.this.loadingDlg.setRoundProgress(percent);
                        }
                    }
                });
                break;
            case FOTA_CHECK:
                org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(state);
                reportFirmwareInfo();
                break;
            case FOTA_NEEDED:
                org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(state);
                FirmwareUpgradeInfo firmwareInfo = UpgradeManager.getInstance().getFirmwareUpgrade();
                int batteryLevel = HearingBleManager.getInstance().getDeviceInfo().getBatteryLevel();
                String message = "battery level:" + batteryLevel;
                // Battery above 30 allows the update dialog. At exactly 30, for example, the error
                // dialog is shown.
                if (batteryLevel > 30) {
                    showFirmwareUpdateDialog(firmwareInfo);
                    break;
                } else {
                    showFirmwareErrorDialog(firmwareInfo);
                    break;
                }
            default:
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(NetworkEvent state) {
        switch (state) {
            default:
                return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(DeviceState deviceState) {
        switch (deviceState) {
            // CONNECTED and DISCONNECT refresh the status text, headers, body and button label.
            // The label set here decides the branch taken in onClick.
            case CONNECTED:
                this.statusText.setText(getString(R.string.device_state_on));
                updateRecordViews();
                showConnectedView();
                this.actionButton.setText(getString(R.string.hearing_test));
                return;
            case DISCONNECT:
                this.statusText.setText(getString(R.string.device_state_off));
                updateRecordViews();
                showDisconnectedView();
                this.actionButton.setText(getString(R.string.connect_devices));
                return;
            case OPENED:
                // OPENED retries the last connection; CLOSED disables the action button and drops
                // the BLE link.
                this.actionButton.setEnabled(true);
                this.deviceManager.retryLastConnect();
                return;
            case CLOSED:
                this.actionButton.setEnabled(false);
                this.deviceManager.disconnectBle();
                return;
            case ALGORITHM_STATE:
                // Reacts only while this activity is on top, so a state reply does not open
                // dialogs over another screen. Music mode shows a notice; otherwise the test flow
                // starts.
                if (isTopActivity()) {
                    if (this.deviceManager.isMusic()) {
                        showTestingDialog();
                        return;
                    } else {
                        checkFirstTest();
                        return;
                    }
                }
                return;
            case PROFILE_UPDATE:
                // A profile update redraws the chart from the new parameters and looks up the
                // matching record again.
                showConnectedView();
                refreshRecord();
                return;
            case BATTERY_LEVEL:
                updateBatteryLevel();
                return;
            default:
                return;
        }
    }

    private void setConnectionState(boolean isConnected) {
        findViewById(R.id.layout_no_connection).setVisibility(isConnected ? 8 : 0);
        // The colour resource is picked first and then resolved through getResources().getColor.
        int textColor = isConnected ? R.color.greenish_teal : R.color.gray_text_color;
        ((TextView) findViewById(R.id.txt_hearingaid)).setTextColor(getResources().getColor(textColor));
        ((TextView) findViewById(R.id.txt_battery)).setTextColor(getResources().getColor(textColor));
        findViewById(R.id.txt_battery_meter).setVisibility(isConnected ? 0 : 4);
    }
}
