/*
 * Shows the connected hearing device's settings: hearing-aid, automatic (ovd) and listening-mode
 * switches, plus the focus or surrounding audio orientation. Views are drawn from the
 * HearingBleManager singleton's state in refreshSwitches and updateOrientationIcons. User actions
 * are sent back to the manager through click and switch listeners. Manager events reach
 * onStatusEvent and redraw the screen. A system broadcast receiver watches Bluetooth ACL connects
 * and disconnects of devices whose names match a keyword list, shows a loading dialog with a
 * 30-second timeout, and flips the device's music flag after a short delay.
 */
package com.welnotix.hearingtest.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welnotix.ble.BleLogger;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.DeviceInfo;
import com.welnotix.hearingtest.model.HearingParameter;
import com.welnotix.hearingtest.util.BluetoothHeadsetDetector;
import com.welnotix.hearingtest.view.MessageDialog;
import com.welnotix.hearingtest.view.OutsideTouchDialog;
import com.kyleduo.switchbutton.SwitchButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceSettingModelActivity extends BaseActivity implements View.OnClickListener {
    private CountDownTimer timeoutTimer;
    private ImageButton backButton2;
    private TextView primaryText;
    private TextView secondaryText;
    private TextView statusText;
    private Button confirmButton;
    private RelativeLayout normalModeLayout;
    private RelativeLayout bluetoothModeLayout;
    private ImageView leftAudioIcon;
    private ImageView rightAudioIcon;
    private ImageView focusIcon;
    private ImageView surroundingIcon;
    private RelativeLayout focusOption;
    private RelativeLayout surroundingOption;
    private View dividerTop;
    private View dividerBottom;
    private OutsideTouchDialog loadingDialog2;
    private HearingBleManager deviceManager;
    private MessageDialog messageDialog;
    private BluetoothHeadsetDetector headsetMonitor;
    /**
     * Last music-mode code read in the MUSIC event, using the 0–7 scale that onStateChanged
     * decodes.
     */
    private int currentState;

    /**
     * Both switches that bindSwitchListeners attaches or detaches listeners for; each id is also
     * the key SwitchCheckedListener dispatches on.
     */
    private int[] switchIds = {R.id.switch_hearing_aid, R.id.switch_auto};
    /**
     * Order matters: selectedOrientation turns the position in this array into an orientation
     * ordinal.
     */
    private int[] orientationLayoutIds = {R.id.focus_layout, R.id.surrounding_layout};
    /**
     * Set asynchronously by the headset detector started in startHeadsetMonitor; true when no
     * headset was found.
     */
    private boolean headsetDisabled = false;
    private BleLogger logger = new BleLogger("DeviceSettingModelActivity", true);

    /**
     * Declared in the same order as the integer codes 0–7 handled by onStateChanged, so code 2
     * corresponds to RECONNECTING.
     */
    public enum ConnectionState {
        DISCONNECT,
        RECONNECT,
        RECONNECTING,
        CONNECT_TIME_OUT,
        SETTING_BLE,
        UNKNOWN,
        RECONNECTING_TIMEOUT,
        SUCCESS
    }


    /**
     * Matched case-insensitively as substrings of Bluetooth device names in onDeviceConnected and
     * onDeviceDisconnected.
     */
    private String[] deviceKeywords = { "kite", "线性", "音呗", "cxm" };

        /**
         * Registered in onCreate for ACL connected, disconnect-requested and disconnected intents,
         * so only those actions arrive here; the connect and disconnect branches pass the device
         * name on for keyword matching.
         */
        private final BroadcastReceiver bluetoothReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context localContext, Intent intent) {
                String action = intent.getAction();
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // 发现设备
                } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    // 设备已连接
                    BluetoothDevice connectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String message = "Connected: " + connectedDevice.getName();
                    onDeviceConnected(connectedDevice.getName());
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // 设备发现过程完成
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                    // 设备断开连接请求
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    // 设备已断开连接
                    BluetoothDevice disconnectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String message = "Disconnected: " + disconnectedDevice.getName();
                    onDeviceDisconnected(disconnectedDevice.getName());
                }
            }
        };

    /**
     * A mode of -1 from the manager means the device reports no ovd support, so the orientation
     * section and its top divider are hidden.
     */
    private void showUnsupportedViews() {
        int mode = deviceManager.getOvdMode();
        String message = "get ovd:"+mode;
        if (mode == -1) {
            findViewById(R.id.orientation_layout).setVisibility(View.GONE);
            findViewById(R.id.orientation_divider_top).setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while disconnected. FOCUS highlights the focus icon and the left ear;
     * SURROUNDING highlights the surround icon and the right ear; any other value hides both icons
     * and shows both ears inactive.
     */
    private void updateOrientationIcons() {
        if (deviceManager.isConnected()) {
            String message = "update orientation:" + deviceManager.getDeviceInfo().getAudioOrientation();

            DeviceInfo.AUDIO_ORIENTATION orientation = deviceManager.getDeviceInfo().getAudioOrientation();
            if (orientation == DeviceInfo.AUDIO_ORIENTATION.FOCUS) {
                focusIcon.setVisibility(View.VISIBLE);
                surroundingIcon.setVisibility(View.GONE);
                leftAudioIcon.setImageResource(R.drawable.devicedetails_icon_leftear_active);
                rightAudioIcon.setImageResource(R.drawable.devicedetails_icon_rightear_inactive);
            } else if (orientation == DeviceInfo.AUDIO_ORIENTATION.SURROUNDING) {
                focusIcon.setVisibility(View.GONE);
                surroundingIcon.setVisibility(View.VISIBLE);
                leftAudioIcon.setImageResource(R.drawable.devicedetails_icon_leftear_inactive);
                rightAudioIcon.setImageResource(R.drawable.devicedetails_icon_rightear_active);
            } else {
                focusIcon.setVisibility(View.GONE);
                surroundingIcon.setVisibility(View.GONE);
                leftAudioIcon.setImageResource(R.drawable.devicedetails_icon_leftear_inactive);
                rightAudioIcon.setImageResource(R.drawable.devicedetails_icon_rightear_inactive);
            }
        }
    }

    private void initViews() {
        backButton2 = findViewById(R.id.back_btn2);
        backButton2.setVisibility(View.GONE);
        primaryText = findViewById(R.id.primary_text);

        String text1 = getString(R.string.models);
        String text2 = getString(R.string.restart_device_dialog_message);

        secondaryText = findViewById(R.id.secondary_text);
        primaryText.setText(text1);
        secondaryText.setText(text2);
        setTitleText(getString(R.string.my_device));
        statusText = findViewById(R.id.status_text);
        normalModeLayout = findViewById(R.id.normal_mode_layout);
        bluetoothModeLayout = findViewById(R.id.bluetooth_mode_layout);
        normalModeLayout.setOnClickListener(this);
        bluetoothModeLayout.setOnClickListener(this);
        focusIcon = findViewById(R.id.focus_audio_icon);
        surroundingIcon = findViewById(R.id.surround_audio_icon);
        focusIcon.setOnClickListener(this);
        surroundingIcon.setOnClickListener(this);
        leftAudioIcon = findViewById(R.id.left_audio_icon);
        rightAudioIcon = findViewById(R.id.right_audio_icon);
        focusOption = findViewById(R.id.focus_layout);
        surroundingOption = findViewById(R.id.surrounding_layout);
        focusOption.setOnClickListener(this);
        surroundingOption.setOnClickListener(this);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        dividerTop = findViewById(R.id.divider_top);
        dividerBottom = findViewById(R.id.divider_bottom);
        // The enable_bluetooth text must occur inside bluetooth_connect_tips; otherwise indexOf
        // returns -1 and setSpan rejects the negative start. The matched range is drawn bold at
        // 16dp.
        SpannableString ss = new SpannableString(getString(R.string.bluetooth_connect_tips));
        String allStr = getString(R.string.bluetooth_connect_tips);
        String searchStr = getString(R.string.enable_bluetooth);
        int stSearch = allStr.indexOf(searchStr);
        int enSearch = stSearch + searchStr.length();
        ss.setSpan(new AbsoluteSizeSpan(16, true), stSearch, enSearch, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), stSearch, enSearch, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        statusText.setText(ss);

        findViewById(R.id.aid_layout);

        // Listeners are bound only after refreshSwitches has set the initial checked states, so
        // drawing the device's current values does not send them back to the device as user
        // changes.
        updateOrientationIcons();
        refreshSwitches();
        bindSwitchListeners(true);
    }

    /**
     * Closes any earlier loading dialog first, because the field is overwritten and an older
     * dialog would otherwise stay on screen with no reference left to dismiss it.
     */
    private void showLoadingDialog2() {
        dismissLoadingDialog();
        loadingDialog2= new OutsideTouchDialog(this, R.layout.dialog_fullscreen);
        loadingDialog2.show();
    }

    /**
     * showBluetoothOffDialog cancels and clears any running timer, so repeated connects restart
     * the 30-second window instead of stacking timers.
     */
    private void startTimeoutTimer() {
        showBluetoothOffDialog();

        timeoutTimer = new CountDownTimer(30000, 2000) {
            public void onTick(long millisUntilFinished) {
            }

            // After 30 seconds the finished timer is cleared and the loading dialog closed if it
            // is still up; the 2-second ticks do nothing.
            public void onFinish() {
                showBluetoothOffDialog();
                if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                    dismissLoadingDialog();
                }
            }
        };
        timeoutTimer.start();
    }

    /**
     * Draws every control from the manager. The hearing-aid switch is enabled only when the device
     * has data and the case id of its hearing parameter matches a stored record. The ovd mode sets
     * the auto switch: 0 off, 1 on, -1 unsupported. The music flag picks the Bluetooth or normal
     * layout and disables the auto switch in music mode.
     */
    private void refreshSwitches() {

        //刷新开关状态，可能会引发 onCheckChanged 事件
        boolean aidSwitch = deviceManager.isHearingAid();
        boolean isMusic = deviceManager.isMusic();
        int mode = deviceManager.getOvdMode();
        SwitchButton switchButton = findViewById(R.id.switch_hearing_aid);
        HearingParameter hp = deviceManager.getHearingParameter();

        if (deviceManager.hasDeviceData()) {
            if (UserManager.getInstance().findRecordByCaseId(hp.getCaseId()) != null) {
                switchButton.setEnabled(true);
                // setChecked is called only when the state differs, so an unchanged value does not
                // go through an attached check listener.
                if (aidSwitch != switchButton.isChecked()) {
                    switchButton.setChecked(aidSwitch);
                }
            } else {
                switchButton.setEnabled(false);
            }
        } else {
            switchButton.setEnabled(false);
        }

        SwitchButton switchAuto = findViewById(R.id.switch_auto);
        String message = "got algorithm response, ovd:"+mode;
        if (mode != -1) {  //0 off 1 on
            boolean checked = mode == 1;
            if (checked != switchAuto.isChecked()) {
                switchAuto.setChecked(checked);
            }
        } else {
                showUnsupportedViews();
        }

        if (isMusic){
            normalModeLayout.setSelected(false);
            bluetoothModeLayout.setSelected(true);
        }else{
            normalModeLayout.setSelected(true);
            bluetoothModeLayout.setSelected(false);
       }

        // updateModeLayout(false) makes the orientation section visible again, so the -1 check
        // below has to run after it to re-hide that section for devices without ovd support.
        updateModeLayout(isMusic);
        if (mode == -1) {
            showUnsupportedViews();
        }

        if (isMusic) {
            SwitchButton switchAutoButton = findViewById(R.id.switch_auto);
            switchAutoButton.setEnabled(false);
        }else
        {
            SwitchButton switchAutoButton = findViewById(R.id.switch_auto);
            switchAutoButton.setEnabled(true);
        }
    }



    /**
     * Routes a switch change to the device by the id it was created for. Toggling auto also
     * restarts headset detection, which refreshes headsetDisabled.
     */
    public class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private int switchId;

        public SwitchCheckedListener(int switchId) {
            this.switchId = switchId;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (switchId) {
                case R.id.switch_hearing_aid:
                    applyAidSwitch(isChecked);
                    break;
                case R.id.switch_auto:
                    setAutoSwitch(isChecked);
                    startHeadsetMonitor();
                    if (headsetDisabled) {
                    }
                    break;
            }
        }
    }

    /**
     * Sends the auto (ovd) state to the device.
     */
    private void setAutoSwitch(boolean isChecked) {
        String text =  isChecked ? getString(R.string.setting_auto_on) : getString(R.string.setting_auto_off);
        deviceManager.setOvdMode(isChecked);
    }

    /**
     * Closes the error dialog kept in messageDialog by showErrorDialog; called when the mode
     * change succeeds (state 7).
     */
    private void showRestartDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    private void dismissLoadingDialog() {
           if (loadingDialog2 != null) {  //确保dialog已经创建，否则会抛异常
             loadingDialog2.dismiss();
          }
    }


    /**
     * Releases any previous detector before creating a new one, so at most one detector is held by
     * this field; onDestroy releases the last one.
     */
    private void startHeadsetMonitor() {
        if (headsetMonitor != null) {
            headsetMonitor.release();
        }
        headsetMonitor = new BluetoothHeadsetDetector();
        headsetMonitor.detect(this, new BluetoothHeadsetDetector.ResultCallback() {
            @Override
            public void onResult(boolean hasHeadset) {
                headsetDisabled = !hasHeadset;
            }
        });
    }


    /**
     * Finds the first selected orientation layout. Index 0 maps to ordinal 0, and index 1 is
     * bumped to ordinal 2, skipping ordinal 1. If nothing is selected, NONE is returned.
     */
    private DeviceInfo.AUDIO_ORIENTATION selectedOrientation() {
        DeviceInfo.AUDIO_ORIENTATION orientation = DeviceInfo.AUDIO_ORIENTATION.NONE;
        int selected = -1;
        for (int i = 0; i < orientationLayoutIds.length; i++) {
            RelativeLayout layout = findViewById(orientationLayoutIds[i]);
            if (layout.isSelected()) {
                selected = i;
                break;
            }
        }
        if (selected != -1) {
            if (selected == 1) {
                selected++;
            }
            orientation = DeviceInfo.AUDIO_ORIENTATION.getEnumByOrdinal(selected);
        }
        return orientation;
    }

    /**
     * Makes the clicked layout the only selected one, then sends the resulting orientation only if
     * it is not NONE and differs from the device's current one, and redraws the icons.
     */
    private void selectOrientation(int id) {
        RelativeLayout layout = findViewById(id);
        for (int i = 0; i < orientationLayoutIds.length; i++) {
            if (id != orientationLayoutIds[i]) {
                RelativeLayout item = findViewById(orientationLayoutIds[i]);
                item.setSelected(false);
            }
        }
        layout.setSelected(true);

        DeviceInfo.AUDIO_ORIENTATION orientation = selectedOrientation();
        if (orientation != DeviceInfo.AUDIO_ORIENTATION.NONE && orientation != deviceManager.getAudioOrientation()) {
            String message = "update orientation:"+orientation;
            deviceManager.setAudioOrientation(orientation);
            updateOrientationIcons();
        }
    }

    /**
     * Passing false removes the listeners (null) so programmatic setChecked calls are not
     * forwarded to the device; passing true creates fresh listeners.
     */
    private void bindSwitchListeners(boolean bind) {
        for (int i = 0; i < switchIds.length; i++) {
            SwitchButton switchButton = findViewById(switchIds[i]);
            switchButton.setOnCheckedChangeListener(bind ? new SwitchCheckedListener(switchIds[i]) : null);
        }
    }

    /**
     * Informational dialog that is not kept in a field, so showRestartDialog cannot close it; only
     * its OK button dismisses it.
     */
    private void showMessageDialog(String content, String tips) {
        MessageDialog dialog = new MessageDialog(this, R.layout.dialog_setting_panel);
        dialog.setContentText(content);
        dialog.setTipText(tips);
        dialog.setLinkButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Kept in messageDialog so a later success (state 7) can close it through showRestartDialog.
     */
    private void showErrorDialog(String content, String tips) {
        messageDialog = new MessageDialog(this, R.layout.dialog_setting_panel);
        final MessageDialog errorDialog = messageDialog;
        messageDialog.setContentText(content);
        messageDialog.setTipText(tips);
        messageDialog.setLinkButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_mode_layout:
                // Tapping an already-selected mode does nothing; otherwise the new music mode is
                // requested from the manager.
                if (!normalModeLayout.isSelected()) {
                    logger.log("点击切换辅听模式");
                    applyBluetoothSwitch(false);
                }
                break;
            case R.id.bluetooth_mode_layout:
                if (!bluetoothModeLayout.isSelected()) {
                    logger.log("点击切换蓝牙耳机模式");
                    applyBluetoothSwitch(true);
                }
                break;
            // Sends the selected orientation again if it still differs from the device's, since
            // selectOrientation may not have sent it, then closes the screen either way.
            case R.id.btn_confirm:
                DeviceInfo.AUDIO_ORIENTATION orientation = selectedOrientation();
                if (orientation != DeviceInfo.AUDIO_ORIENTATION.NONE && orientation != deviceManager.getAudioOrientation()) {
                    deviceManager.setAudioOrientation(orientation);
                    updateOrientationIcons();
                }
                finish();
                break;
            case R.id.focus_layout:
            case R.id.surrounding_layout:
                selectOrientation(v.getId());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must be fetched before initViews, because initViews reads its state through
        // updateOrientationIcons and refreshSwitches.
        setContentView(R.layout.activity_devices_setting_simple2);
        deviceManager = HearingBleManager.getInstance();
        if (deviceManager.isConnected()) {
           // Asks a connected device for its algorithm state. The ALGORITHM_STATE case of
           // onStatusEvent redraws the switches from such state.
           deviceManager.requestAlgorithmState();
        }
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(bluetoothReceiver2, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headsetMonitor != null) {
            headsetMonitor.release();
        }
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
        }
        unregisterReceiver(bluetoothReceiver2);
    }

    /**
     * EventBus delivers these on the main thread, so views can be touched directly.
     */
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onStatusEvent(HearingBleManager.DeviceState state) {
        SwitchButton switchAid = findViewById(R.id.switch_hearing_aid);
        SwitchButton switchAuto = findViewById(R.id.switch_auto);

        switch (state) {
            // Listeners are unbound around the refresh so that drawing the device's reported
            // values does not echo them back as commands, then rebound for user input.
            case ALGORITHM_STATE:
                bindSwitchListeners(false);
                refreshSwitches();
                updateOrientationIcons();
                bindSwitchListeners(true);
                break;
            // Listeners stay bound here, unlike the ALGORITHM_STATE case, so any switch change
            // made during this refresh goes through SwitchCheckedListener.
            case CONNECTED:
                refreshSwitches();
                updateOrientationIcons();
                if (switchAid.isChecked()) {
                    switchAid.setChecked(true);
                } else {
                    switchAid.setChecked(false);
                }
                switchAid.setClickable(true);

                if (switchAuto.isChecked()) {
                    switchAuto.setChecked(true);
                } else {
                    switchAuto.setChecked(false);
                }
                switchAuto.setClickable(true);

                confirmButton.setText(getString(R.string.save));
                break;
            // With listeners bound, unchecking a checked switch here also forwards false to the
            // manager through SwitchCheckedListener; switches become unclickable and the
            // orientation icons go inactive.
            case DISCONNECT:
                switchAid.setChecked(false);
                switchAid.setClickable(false);
                switchAuto.setChecked(false);
                switchAuto.setClickable(false);
                normalModeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_orientation_unseclect));
                bluetoothModeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_orientation_unseclect));
                focusIcon.setVisibility(View.GONE);
                surroundingIcon.setVisibility(View.GONE);
                leftAudioIcon.setImageResource(R.drawable.devicedetails_icon_leftear_inactive);
                rightAudioIcon.setImageResource(R.drawable.devicedetails_icon_rightear_inactive);

                confirmButton.setText(getString(R.string.connect_devices));
                break;
            // OPENED retries the last connection and enables confirm; CLOSED disables confirm and
            // disconnects BLE.
            case OPENED:
                confirmButton.setEnabled(true);
                deviceManager.retryLastConnect();
                break;
            case CLOSED:
                confirmButton.setEnabled(false);
                deviceManager.disconnectBle();
                break;
            // The auto switch is usable only outside music mode; the manager's music-mode code is
            // then decoded by onStateChanged.
            case MUSIC:
                SwitchButton switchAutoButton = findViewById(R.id.switch_auto);
                switchAutoButton.setEnabled(!deviceManager.isMusic());
                {
                    currentState = deviceManager.getMusicMode();
                    onStateChanged(currentState);
                }
                break;
        }
    }

    /**
     * Any touch-down that reaches the activity, meaning no child view consumed it, closes the
     * screen; returning true consumes every touch event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                finish();
                break;
        }
        return true;
    }

    /**
     * Only cancels and clears the timeout timer; no dialog is shown.
     */
    public void showBluetoothOffDialog() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Case-insensitive substring match: a name containing "KITE" matches the keyword "kite". On
     * the first match it shows the loading dialog, starts the 30-second timeout, and 500 ms later
     * sets the device info's music flag; break stops further keyword checks.
     */
    private void onDeviceConnected(String name) {
        // 设备可能没有名称
        if (name == null) {
            return;
        }
        for (int i = 0; i < deviceKeywords.length; i++) {
            if (name.toLowerCase().contains(deviceKeywords[i].toLowerCase())) {
                showLoadingDialog2();
                startTimeoutTimer();
                // The receiver runs on the main thread, so this Handler posts back to the main
                // looper where view work is allowed.
                Handler handler = new Handler();

                // 延迟后标记为音乐模式
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deviceManager.getDeviceInfo().setMusic(true);
                    }
                }, 500);
                break;
            }
        }
    }

    /**
     * Uses the same keyword match as onDeviceConnected. After 500 ms it clears the music flag and
     * restores the normal-mode layout.
     */
    private void onDeviceDisconnected(String name)
    {
        // 设备可能没有名称
        if (name == null) {
            return;
        }
        for (int i = 0; i < deviceKeywords.length; i++) {
            if (name.toLowerCase().contains(deviceKeywords[i].toLowerCase())) {
                Handler handler = new Handler();
                // 延迟后退出音乐模式
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deviceManager.getDeviceInfo().setMusic(false);
                        updateModeLayout(false);
                    }
                }, 500);
                break;
            }
        }
    }

    /**
     * Bluetooth mode hides the dividers, the orientation section, and the auto and aid sections.
     * Normal mode shows them and re-enables the auto switch. Selection state and backgrounds are
     * set here too, so callers need not set them separately.
     */
    private void updateModeLayout(boolean isBluetoothMode) {
        if (isBluetoothMode) {
            bluetoothModeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_orientation_seclect));
            normalModeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_orientation_unseclect));
            bluetoothModeLayout.setSelected(true);
            normalModeLayout.setSelected(false);
            dividerTop.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.GONE);
            findViewById(R.id.orientation_layout).setVisibility(View.GONE);
            RelativeLayout autoLayout = findViewById(R.id.auto_layout);
            autoLayout.setVisibility(View.GONE);
            LinearLayout aidLayout = findViewById(R.id.aid_layout);
            aidLayout.setVisibility(View.GONE);
        } else {
            normalModeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_orientation_seclect));
            bluetoothModeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_orientation_unseclect));
            normalModeLayout.setSelected(true);
            bluetoothModeLayout.setSelected(false);
            dividerTop.setVisibility(View.VISIBLE);
            findViewById(R.id.orientation_layout).setVisibility(View.VISIBLE);
            RelativeLayout autoLayout = findViewById(R.id.auto_layout);
            autoLayout.setVisibility(View.VISIBLE);
            LinearLayout aidLayout = findViewById(R.id.aid_layout);
            aidLayout.setVisibility(View.VISIBLE);
            SwitchButton switchAutoButton = findViewById(R.id.switch_auto);
            switchAutoButton.setEnabled(true);
        }
    }

    /**
     * Codes 1, 2, 6 and 7 close the loading dialog. Codes 2 through 6 report a failure in a
     * dialog, and only code 2 uses the tracked error dialog. Code 7 also closes that error dialog
     * and redraws the layout from the music flag. Codes outside 0–7 are ignored.
     */
    private void onStateChanged(int state) {
        switch (state) {
            case 0: {
                ConnectionState connectionState = ConnectionState.DISCONNECT;
                break;
            }
            case 1: {
                ConnectionState connectionState = ConnectionState.RECONNECT;
                dismissLoadingDialog();
                break;
            }
            case 2: {
                ConnectionState connectionState = ConnectionState.RECONNECTING;
                dismissLoadingDialog();
                showErrorDialog(getString(R.string.reconnect_device_fail_dialog_message), getString(R.string.reconnecting_device_tips));
                break;
            }
            case 3: {
                ConnectionState connectionState = ConnectionState.CONNECT_TIME_OUT;
                showMessageDialog(getString(R.string.connect_fail_tips), getString(R.string.bluetooth_setup_retry));
                break;
            }
            case 4: {
                ConnectionState connectionState = ConnectionState.SETTING_BLE;
                showMessageDialog(getString(R.string.connect_fail_tips), getString(R.string.bluetooth_setup_retry));
                break;
            }
            case 5: {
                ConnectionState connectionState = ConnectionState.UNKNOWN;
                showMessageDialog(getString(R.string.connect_fail_tips), getString(R.string.bluetooth_setup_retry));
                break;
            }
            case 6: {
                ConnectionState connectionState = ConnectionState.RECONNECTING_TIMEOUT;
                dismissLoadingDialog();
                showMessageDialog(getString(R.string.reconnect_fail_tips), getString(R.string.bluetooth_setup_retry));
                break;
            }
            case 7: {
                ConnectionState connectionState = ConnectionState.SUCCESS;
                dismissLoadingDialog();
                showRestartDialog();
                updateModeLayout(deviceManager.getDeviceInfo().isMusic());
                break;
            }
            default:
                break;
        }
    }

    private void applyAidSwitch(boolean isChecked) {
        String text =  isChecked ? getString(R.string.setting_on) : getString(R.string.setting_off);
        String message ="switch aid mode:"+isChecked;

        deviceManager.setHearingAidMode(isChecked);
    }

    /**
     * Only sends the requested mode to the manager; the layout changes when state comes back
     * through onStatusEvent or refreshSwitches.
     */
    private void applyBluetoothSwitch(boolean isChecked) {
        if (!isChecked) {
            deviceManager.setMusicMode(false);
        } else {
            deviceManager.setMusicMode(true);
        }
    }
}
