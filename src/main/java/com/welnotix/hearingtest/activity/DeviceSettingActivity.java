/*
 * Shows and edits the settings of a connected hearing device: hearing-aid, automatic (OVD) and
 * music switches, volume for each ear, audio orientation and an emergency contact. Every value is
 * read from and written to the HearingBleManager singleton. onCreate asks the device for its
 * algorithm state, and the ALGORITHM_STATE event later repaints the switches with their listeners
 * detached, so the repaint sends nothing back to the device. A Bluetooth ACL receiver and a
 * headset detector keep the deviceBlocked flag current. That flag decides whether a music-mode
 * change reaches the device or instead opens the Bluetooth settings dialog.
 */
package com.welnotix.hearingtest.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.hearingtest.model.DeviceInfo;
import com.welnotix.hearingtest.util.BluetoothHeadsetDetector;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.util.LocaleHelper;
import com.welnotix.hearingtest.util.Reminder;
import com.welnotix.hearingtest.view.MessageDialog;
import com.kyleduo.switchbutton.SwitchButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so that the orientation panel buttons, which
 * showOrientationPanel wires to this, are handled in onClick.
 */
public class DeviceSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView leftEarPercentage, rightEarPercentage;
    private SeekBar leftEarSB, rightEarSB;
    private Button leftEarPlus, leftEarMinus, rightEarPlus, rightEarMinus;
    /**
     * Each flag is true only between onStartTrackingTouch and onStopTrackingTouch of its own
     * seekbar, so haptic ticks fire during drags but not on programmatic setProgress calls.
     */
    private boolean leftInTouch, rightInTouch;
    private View recorderLayout;
    private Vibrator vibrator;

    /**
     * These are the switches whose listeners setSwitchListeners attaches and detaches together;
     * share_toggle, which SwitchCheckedListener handles, is not in this list and so gets no
     * listener from setSwitchListeners.
     */
    private int[] switches = new int[]{
            R.id.aid_mode_toggle,
            R.id.auto_mode_toggle,
            R.id.music_toggle
    };
    /**
     * These rows start unclickable; updateOrientationImage makes OrientationLayout clickable again
     * once the manager reports a connection.
     */
    private static final int[] clickableLayoutIds = {R.id.ReconnectLayout, R.id.MusicOVDLayout,
            R.id.HearingAidLayout, R.id.OrientationLayout};

    private HearingBleManager deviceManager;

    /**
     * The index order here is passed to getEnumByOrdinal in selectedOrientation, so button i
     * stands for the orientation with ordinal i.
     */
    private int[] orientationButtonIds = new int[]{R.id.left, R.id.right, R.id.general};
    /**
     * Parallel to orientationButtonIds: showOrientationPanel puts drawable i on button i.
     */
    private int[] orientationDrawableIds = new int[]{
            R.drawable.device_setting_btn_left,
            R.drawable.device_setting_btn_right,
            R.drawable.device_setting_btn_general
    };
    private Reminder mReminder;
    private BluetoothHeadsetDetector bluetoothMonitor;
    /**
     * Set to the inverse of the headset detector result and updated by the ACL receiver; while
     * true, music-mode changes are reverted and the Bluetooth settings dialog is shown.
     */
    private boolean deviceBlocked = false;
    /**
     * Device names from ACL broadcasts are matched against these entries as case-insensitive
     * substrings.
     */
    private String[] knownDeviceNames = new String[]{
            "kite", "线性", "cxm", "音呗"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);

        mReminder = new Reminder(this);

        deviceManager = HearingBleManager.getInstance();

        // The request is sent only when connected; its reply arrives as the ALGORITHM_STATE event
        // in onStatusEvent, which repaints the switches with the device values.
        if (deviceManager.isConnected()) {
            deviceManager.requestAlgorithmState();
        }
        // Runs before that reply and paints whatever values the manager already holds.
        initViews();
        // Starts headset detection, which sets deviceBlocked through its callback.
        showRestartDialog();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Paired with unregisterReceiver in onDestroy; only these three ACL actions reach
        // connectionReceiver.
        registerReceiver(connectionReceiver, filter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the detector that showRestartDialog started.
        if (bluetoothMonitor != null) {
            bluetoothMonitor.release();
        }
        unregisterReceiver(connectionReceiver);
    }

    /**
     * Hides the OVD row when the device reports no OVD mode.
     */
    private void hideUnsupportedViews() {
        // A value of -1 is treated as "no OVD mode" both here and in refreshSwitches.
        int ovd = deviceManager.getOvdMode();
        String msg = "get ovd:" + ovd;
        if (ovd == -1) {
            findViewById(R.id.MusicOVDLayout).setVisibility(View.GONE);
            findViewById(R.id.view_ovd).setVisibility(View.GONE);
        }
    }

    private void initViews() {
        setTitle(R.string.device_setting_title);
        setupTitle();

        // This is the orientation picker panel; it is shown by showOrientationPanel and hidden
        // after ok, cancel or a selection.
        recorderLayout = findViewById(R.id.OrientationPanel);
        refreshSwitches();
        // Listeners are attached only after refreshSwitches, so its initial setChecked calls do
        // not send commands to the device.
        setSwitchListeners(true);
        for (int clickableLayoutId : clickableLayoutIds)
            ((RelativeLayout) findViewById(clickableLayoutId)).setClickable(false);
        hideUnsupportedViews();

        ((RelativeLayout) findViewById(R.id.OrientationLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrientationPanel();
            }
        });
        ((RelativeLayout) findViewById(R.id.OrientationLayout)).setClickable(false);
        updateOrientationImage();

        String emergencyContact = deviceManager.getDeviceInfo().getEmergencyContact();
        String msg = "emergency contact:" + emergencyContact;
        // The contact is stored as country code and number separated by one space. "CC NNN" splits
        // into two parts and keeps "NNN". A value with no space, including an empty string, splits
        // into one part and shows empty. A value with two or more spaces also shows empty.
        if (emergencyContact.split(" ").length == 2)
            emergencyContact = emergencyContact.split(" ")[1];
        else
            emergencyContact = "";
        msg = "after split, phone no:" + emergencyContact;
        showEmergencyContact(emergencyContact);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        leftInTouch = false;
        rightInTouch = false;
        leftEarPercentage = findViewById(R.id.left_ear_percentage);
        rightEarPercentage = findViewById(R.id.right_ear_percentage);
        leftEarSB = findViewById(R.id.left_ear_sb);
        rightEarSB = findViewById(R.id.right_ear_sb);
        leftEarPlus = findViewById(R.id.left_ear_plus);
        leftEarMinus = findViewById(R.id.left_ear_minus);
        rightEarPlus = findViewById(R.id.right_ear_plus);
        rightEarMinus = findViewById(R.id.right_ear_minus);

        leftEarSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to a percentage as progress*10+70: 0 gives 70%, 3 gives 100%, 5
                // gives 120%.
                leftEarPercentage.setText(String.valueOf(progress * 10 + 70) + "%");
                // Vibrates only during a user drag; setProgress calls from the plus/minus buttons
                // or refreshSwitches leave leftInTouch false.
                if (leftInTouch) {
                    // VibrationEffect needs API 26; older devices use the overload that takes only
                    // a duration.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(30);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                leftInTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                leftInTouch = false;
                // Volume is sent once on release rather than on each step of the drag. Both ears
                // always go together, so the right ear's current bar value is resent unchanged.
                deviceManager.setVolume(leftEarSB.getProgress(), rightEarSB.getProgress());
            }
        });
        rightEarSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same 10-per-step mapping from a base of 70 as the left ear.
                rightEarPercentage.setText(String.valueOf(progress * 10 + 70) + "%");

                if (rightInTouch) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(30);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                rightInTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                rightInTouch = false;
                // Sends both bar values on release, as the left listener does.
                deviceManager.setVolume(leftEarSB.getProgress(), rightEarSB.getProgress());
            }
        });

        leftEarPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SeekBar clamps setProgress to its range, so at the top the value stays put and
                // the same volume is resent. setProgress also fires onProgressChanged, which
                // updates the percentage text.
                leftEarSB.setProgress(leftEarSB.getProgress() + 1);
                deviceManager.setVolume(leftEarSB.getProgress(), rightEarSB.getProgress());
            }
        });
        leftEarMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At progress 0 the bar stays at 0 and the unchanged pair is sent again.
                leftEarSB.setProgress(leftEarSB.getProgress() - 1);
                deviceManager.setVolume(leftEarSB.getProgress(), rightEarSB.getProgress());
            }
        });
        rightEarPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left plus button, applied to the right bar.
                rightEarSB.setProgress(rightEarSB.getProgress() + 1);
                deviceManager.setVolume(leftEarSB.getProgress(), rightEarSB.getProgress());
            }
        });
        rightEarMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left minus button, applied to the right bar.
                rightEarSB.setProgress(rightEarSB.getProgress() - 1);
                deviceManager.setVolume(leftEarSB.getProgress(), rightEarSB.getProgress());
            }
        });
    }

    private void showOrientationPanel() {
        // Each time the panel opens, this reapplies each button's drawable and routes its clicks
        // to onClick. Selection state is not cleared here, so the previous selection carries over.
        recorderLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < orientationButtonIds.length; ++i) {
            ImageButton btn = (ImageButton) findViewById(orientationButtonIds[i]);
            btn.setImageDrawable(getBaseContext().getResources().getDrawable(orientationDrawableIds[i]));
            btn.setOnClickListener(this);
        }
    }

    private void setupTitle() {
        TextView title = (findViewById(R.id.title));
        // The title is made clickable so that onTitleTapped can count taps on it.
        title.setClickable(true);

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleTapped();
            }
        });
    }

    private void showBluetoothSettingsDialog() {
        final MessageDialog dialog = new MessageDialog(this, R.layout.dialog);
        dialog.setContentText(getString(R.string.bluetooth_on_to_use));
        dialog.setNoticeText(getString(R.string.other_app_consuming));
        dialog.setSingleButtonText(getString(R.string.open));
        dialog.setSingleButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system Bluetooth settings screen with request code 257 and closes the
                // dialog.
                startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), 257);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holds the uptime of the last four title taps, oldest first; after each reveal it is replaced
     * by a zero-filled array.
     */
    long[] ctTime = new long[4];

    private void revealHiddenLayouts() {
        final RelativeLayout musicOVD = (RelativeLayout) findViewById(R.id.MusicOVDLayout);
        final RelativeLayout algorithm = (RelativeLayout) findViewById(R.id.AlgorithmLayout);
        musicOVD.setVisibility(View.VISIBLE);
        algorithm.setVisibility(View.VISIBLE);
    }

    /**
     * Four taps on the title within two seconds reveal the hidden layouts.
     */
    private void onTitleTapped() {
        // Shifts the array left, dropping the oldest tap, then stores now in the last slot.
        // Example: taps at 10.0, 10.4, 10.9 and 11.5 s leave ctTime[0]=10.0, which is not below
        // 11.5−2=9.5, so the layouts are revealed. A first tap at 9.0 s would return instead.
        System.arraycopy(ctTime, 1, ctTime, 0, ctTime.length - 1);
        ctTime[ctTime.length - 1] = SystemClock.uptimeMillis();
        // Slots still holding 0 count as older than two seconds once uptime passes two seconds, so
        // fewer than four taps after a reset do not reveal.
        if (ctTime[0] < SystemClock.uptimeMillis() - 2 * 1000) {
            return;
        } else {
            // The reset means the next reveal needs four fresh taps.
            ctTime = new long[4];
            Toast.makeText(this, "显示", Toast.LENGTH_LONG).show();
            revealHiddenLayouts();
        }
    }

    private void updateOrientationImage() {
        // When not connected nothing changes, and OrientationLayout keeps its current
        // clickability.
        if (deviceManager.isConnected()) {
            String msg = "update orientation:" + deviceManager.getDeviceInfo().getAudioOrientation();
            ((RelativeLayout) findViewById(R.id.OrientationLayout)).setClickable(true);
            ImageView oriImg = (ImageView) findViewById(R.id.orientation_img);
            int resId = deviceManager.getDeviceInfo().getAudioOrientation().getOrientationImage();
            // A resource id of -1 leaves the current image in place.
            if (resId != -1)
                oriImg.setImageResource(resId);
        }
    }

    private void refreshSwitches() {
        boolean isHearingAid = deviceManager.isHearingAid();
        boolean isMusic = deviceManager.isMusic();
        int mode = deviceManager.getOvdMode();
        SwitchButton aidToggle = (SwitchButton) findViewById(R.id.aid_mode_toggle);
        // Compares before setting, so an unchanged state makes no setChecked call.
        if (isHearingAid != aidToggle.isChecked())
            aidToggle.setChecked(isHearingAid);

        SwitchButton autoToggle = (SwitchButton) findViewById(R.id.auto_mode_toggle);

        String logString = "got algorithm response, ovd:" + mode;
        // -1 hides the OVD row; otherwise 1 means automatic mode is on and any other value means
        // off.
        if (mode == -1) {
            hideUnsupportedViews();
        } else {
            boolean onOffMode = (mode == 1);
            if (onOffMode != autoToggle.isChecked())
                autoToggle.setChecked(onOffMode);
        }

        SwitchButton musicToggle = (SwitchButton) findViewById(R.id.music_toggle);
        if (isMusic != musicToggle.isChecked())
            musicToggle.setChecked(isMusic);

        // Automatic mode cannot be toggled while music mode is on.
        if (isMusic)
            ((SwitchButton) findViewById(R.id.auto_mode_toggle)).setEnabled(false);
        else
            ((SwitchButton) findViewById(R.id.auto_mode_toggle)).setEnabled(true);

        int leftVol = deviceManager.getLeftEarVol();
        int rightVol = deviceManager.getRightEarVol();
        // If either ear volume is negative, the title and both ear rows are hidden; both must be
        // zero or more for the panel to show.
        if (leftVol < 0 || rightVol < 0) {
            RelativeLayout volPanelTitle = (RelativeLayout) findViewById(R.id.volPanel_title);
            RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.left_ear_volume_layout);
            RelativeLayout rightLayout = (RelativeLayout) findViewById(R.id.right_ear_volume_layout);

            volPanelTitle.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
        } else {
            RelativeLayout volPanelTitle = (RelativeLayout) findViewById(R.id.volPanel_title);
            RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.left_ear_volume_layout);
            RelativeLayout rightLayout = (RelativeLayout) findViewById(R.id.right_ear_volume_layout);

            volPanelTitle.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);

            SeekBar leftVolBar = (SeekBar) findViewById(R.id.left_ear_sb);
            SeekBar rightVolBar = (SeekBar) findViewById(R.id.right_ear_sb);

            TextView leftVolPersentage = (TextView) findViewById(R.id.left_ear_percentage);
            TextView rightvolPersentage = (TextView) findViewById(R.id.right_ear_percentage);
            leftVolPersentage.setText(String.valueOf(leftVol * 10 + 70) + "%");
            rightvolPersentage.setText(String.valueOf(rightVol * 10 + 70) + "%");
            // setProgress fires onProgressChanged, which rewrites the same text; no vibration
            // occurs because the touch flags are false.
            leftVolBar.setProgress(leftVol);
            rightVolBar.setProgress(rightVol);
        }
    }

    /**
     * EventBus delivers this on the main thread because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(final HearingBleManager.DeviceState deviceState) {
        switch (deviceState) {
            case ALGORITHM_STATE:
                // Detaching, refreshing and reattaching is needed because setChecked during the
                // refresh would otherwise fire SwitchCheckedListener and echo the device state
                // back as new commands.
                setSwitchListeners(false);
                refreshSwitches();
                setSwitchListeners(true);
                updateOrientationImage();
                // Orientation controls are disabled while music mode is on.
                setControlsEnabled(!deviceManager.isMusic());
                break;
            case MUSIC:
                ((SwitchButton) findViewById(R.id.auto_mode_toggle)).setEnabled(!deviceManager.isMusic());
                break;
            case CONNECTED:
                updateOrientationImage();
                break;
            default:
        }
    }


    private void showBluetoothOffDialog() {
        // Hides the orientation panel before showing the dialog.
        recorderLayout.setVisibility(View.INVISIBLE);
        final MessageDialog dialog = new MessageDialog(this, R.layout.dialog2);
        dialog.setContentText(getString(R.string.device_setting_undone));
        // The cached device record is JSON in preferences; an empty string means nothing is
        // cached.
        String deviceJsonStr = CommonUtils.getPref("device");
        if (!deviceJsonStr.equals("")) {
            String emergencyContactStr = new Gson().fromJson(deviceJsonStr, DeviceInfo.class).getEmergencyContact();
            String[] splited = emergencyContactStr.split(" ");
            String msg = "get emergency mobile from cache:" + emergencyContactStr + ", parts len:" + splited.length;
            // One part sets only the number and leaves the dialog's country code as it was. Two
            // parts fill both code and number. Any other count uses the locale's country code and
            // an empty number.
            if (splited.length == 1)
                dialog.setMobile2(splited[0]);
            else if (splited.length == 2) {
                dialog.setCountryCode2(splited[0]);
                dialog.setMobile2(splited[1]);
            } else {
                dialog.setCountryCode2(LocaleHelper.getCountryCode(this));
                dialog.setMobile2("");
            }
        } else {
            dialog.setCountryCode2(LocaleHelper.getCountryCode(this));
            dialog.setMobile2("");
        }
        dialog.setMessage(buildColoredMessage());
        dialog.show();

        // The listeners are set after show() and apply to later button clicks.
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobileNo2 = dialog.getMobileNo2();
                String countryCode2 = dialog.getCountryCode2();
                if (CommonUtils.validateInput(DeviceSettingActivity.this, mobileNo2, countryCode2)) {
                    // Saved as code, a space and the number, the same format that initViews and
                    // this dialog split on reading.
                    deviceManager.setEmergencyContact(countryCode2 + " " + mobileNo2);
                    dialog.dismiss();
                    // Only the number is shown, matching what initViews displays.
                    showEmergencyContact(dialog.getMobileNo2());
                }
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void showRestartDialog() {
        // Replaces any running detector with a new one; this runs at creation and on each
        // automatic-mode toggle.
        if (bluetoothMonitor != null) {
            bluetoothMonitor.release();
        }
        bluetoothMonitor = new BluetoothHeadsetDetector();
        bluetoothMonitor.detect(this, new BluetoothHeadsetDetector.ResultCallback() {
            @Override
            public void onResult(boolean contains) {
                // deviceBlocked becomes true when the detector reports no matching headset.
                deviceBlocked = !contains;
            }
        });
    }

    public enum ConnectionState {
        /**
         * disconnect from device
         */
        DISCONNECT,
        /**
         * try to reconnect device
         */
        RECONNECT,
        /**
         * reconnecting
         */
        RECONNECTING,
        /**
         * reconnect time out
         */
        CONNECT_TIME_OUT,
        /**
         * setting ble
         */
        SETTING_BLE,
        /**
         * unknown state
         */
        UNKNOWN
    }

    /**
     * Starts in DISCONNECT.
     */
    private ConnectionState connectionState = ConnectionState.DISCONNECT;

    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Each branch that uses the device reads the extra again itself.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                final BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String msg = "Connected: " + bluetoothDevice.getName();
                // A null name makes onKnownDeviceConnected return without effect.
                onKnownDeviceConnected(bluetoothDevice.getName());
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                final BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String msg = "Disconnected: " + bluetoothDevice.getName();
                // A null name makes onKnownDeviceDisconnected return without effect.
                onKnownDeviceDisconnected(bluetoothDevice.getName());
            }
        }
    };

    /**
     * When the name matches a known entry, this cancels the reminder and clears deviceBlocked,
     * stopping at the first match.
     */
    private void onKnownDeviceConnected(String deviceName) {
        if (deviceName == null)
            return;
        for (int i = 0; i < knownDeviceNames.length; ++i) {
            // The match is a case-insensitive substring test: a name such as "My KITE Pro" matches
            // "kite".
            if (deviceName.toLowerCase().contains(knownDeviceNames[i].toLowerCase())) {
                if (mReminder != null)
                    mReminder.cancel();
                deviceBlocked = false;
                break;
            }
        }
    }

    /**
     * On a matching disconnect, this unchecks the music toggle without sending anything, sends
     * music mode off, then marks the device blocked.
     */
    private void onKnownDeviceDisconnected(String deviceName) {
        if (deviceName == null)
            return;
        for (int i = 0; i < knownDeviceNames.length; ++i) {
            if (deviceName.toLowerCase().contains(knownDeviceNames[i].toLowerCase())) {
                setSwitchListeners(false);
                ((SwitchButton) findViewById(R.id.music_toggle)).setChecked(false);
                setSwitchListeners(true);
                // handleAidSwitch runs before deviceBlocked is set. If the device was not already
                // blocked, it takes the branch that sends setMusicMode(false) and re-enables the
                // controls. If it was already blocked, it reverts the toggle and opens the
                // settings dialog instead.
                handleAidSwitch(false);
                deviceBlocked = true;
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the orientation panel's ok and cancel buttons and the reconnect title button;
        // any other id falls to default and is treated as an orientation button.
        switch (v.getId()) {
            case R.id.ok:
                DeviceInfo.AUDIO_ORIENTATION ori = selectedOrientation();
                // Sends only when some button is selected and its orientation differs from the
                // device's current one.
                if (ori != DeviceInfo.AUDIO_ORIENTATION.NONE
                        && ori != deviceManager.getAudioOrientation()) {
                    deviceManager.setAudioOrientation(ori);
                    updateOrientationImage();
                }
                recorderLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.cancel:
                recorderLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.TitleReconnectButton:
                showBluetoothOffDialog();
                break;
            default:
                selectOrientationButton(v.getId());
        }
    }

    /**
     * Makes the selection exclusive, then applies it at once and closes the panel, so choosing a
     * button acts like pressing ok.
     */
    private void selectOrientationButton(int id) {
        ImageButton btnSelect = (ImageButton) findViewById(id);
        String msg = "button select state before:" + btnSelect.isSelected();
        for (int i = 0; i < orientationButtonIds.length; ++i) {
            if (id != orientationButtonIds[i])
                ((ImageButton) findViewById(orientationButtonIds[i])).setSelected(false);
        }
        btnSelect.setSelected(true);

        DeviceInfo.AUDIO_ORIENTATION ori = selectedOrientation();
        if (ori != DeviceInfo.AUDIO_ORIENTATION.NONE
                && ori != deviceManager.getAudioOrientation()) {
            msg = "update orientation:" + ori;
            deviceManager.setAudioOrientation(ori);
            updateOrientationImage();
        }
        recorderLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the orientation for the first selected button in orientationButtonIds order, passing
     * its index to getEnumByOrdinal, or NONE if no button is selected.
     */
    private DeviceInfo.AUDIO_ORIENTATION selectedOrientation() {
        DeviceInfo.AUDIO_ORIENTATION ret = DeviceInfo.AUDIO_ORIENTATION.NONE;
        int i;
        for (i = 0; i < orientationButtonIds.length; ++i) {
            if (((ImageButton) findViewById(orientationButtonIds[i])).isSelected())
                break;
        }
        // If the loop ran to the end without a break, no button is selected and -1 marks that.
        if (i == orientationButtonIds.length)
            i = -1;
        if (i != -1)
            ret = DeviceInfo.AUDIO_ORIENTATION.getEnumByOrdinal(i);

        return ret;
    }

    /**
     * Colors the hint gray before the emergency token, red for the token and gray after it, and
     * sets the whole string to 20 dp. The hint must contain R.string.emergency. Example: in "Set
     * your emergency contact" the token "emergency" gives start 9 and end 18.
     */
    private SpannableString buildColoredMessage() {
        SpannableString ss = new SpannableString(getString(R.string.emergency_contact_hint));
        ForegroundColorSpan black = new ForegroundColorSpan(getResources().getColor(R.color.gray_text_color));
        ForegroundColorSpan red = new ForegroundColorSpan(getResources().getColor(R.color.red_text_color));
        ForegroundColorSpan yellow = new ForegroundColorSpan(getResources().getColor(R.color.gray_text_color));
        String msg = getString(R.string.emergency_contact_hint);
        String emergencyStr = getString(R.string.emergency);
        int start = msg.indexOf(emergencyStr);
        int end = start + emergencyStr.length();
        msg = "token start:" + start + ",end:" + end;
        ss.setSpan(black, 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(red, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(yellow, end, getString(R.string.emergency_contact_hint).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        CharacterStyle bigSize = new AbsoluteSizeSpan(20, true);
        ss.setSpan(bigSize, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * One instance is built per switch in setSwitchListeners; it dispatches on the id it was built
     * with, not on the view passed in.
     */
    public class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

        private int buttonId;

        /**
         * constructor
         *
         * @param id switch id
         */
        public SwitchCheckedListener(int id) {
            super();
            buttonId = id;
        }

        @Override
        public void onCheckedChanged(CompoundButton view, boolean on) {
            switch (buttonId) {
                case R.id.share_toggle:
                    showDataSharingToast(on);
                    break;
                case R.id.aid_mode_toggle:
                    onAidModeSwitched(on);
                    break;
                case R.id.music_toggle:
                    handleAidSwitch(on);
                    break;
                case R.id.auto_mode_toggle:
                    handleDataToggle(on);
                    // Restarts headset detection after each automatic-mode change, so
                    // deviceBlocked is refreshed.
                    showRestartDialog();
                    if (deviceBlocked) {

                    }
                    break;
                default:
            }
        }
    }

    /**
     * Shows a toast for the new state and sends the hearing-aid mode to the device.
     */
    private void onAidModeSwitched(boolean on) {
        String toastMsg;
        if (on) {
            toastMsg = getString(R.string.algorithm_on);
        } else {
            toastMsg = getString(R.string.algorithm_off);
        }
        Toast.makeText(getApplication(), toastMsg, Toast.LENGTH_SHORT).show();
        String msg = "switch aid mode:" + on;
        deviceManager.setHearingAidMode(on);
    }

    /**
     * Handles music-mode changes. When not blocked, it sends the mode and disables the orientation
     * controls while music is on. When blocked, it flips the toggle back and opens the Bluetooth
     * settings dialog.
     */
    private void handleAidSwitch(boolean on) {
        if (!deviceBlocked) {
            String toastMsg;
            if (on) {
                toastMsg = getString(R.string.music_mode_on);
            } else {
                toastMsg = getString(R.string.music_mode_off);
            }
            Toast.makeText(getApplication(), toastMsg, Toast.LENGTH_SHORT).show();
            deviceManager.setMusicMode(on);
            setControlsEnabled(!on);
        } else {
            ((SwitchButton) findViewById(R.id.music_toggle)).setChecked(!on);
            showBluetoothSettingsDialog();
        }
    }

    /**
     * Handles the automatic-mode switch: shows a toast and sends the OVD mode to the device.
     */
    private void handleDataToggle(boolean on) {
        String toastMsg;
        if (on) {
            toastMsg = getString(R.string.AutoMode_on);
        } else {
            toastMsg = getString(R.string.AutoMode_off);
        }
        Toast.makeText(getApplication(), toastMsg, Toast.LENGTH_SHORT).show();
        deviceManager.setOvdMode(on);
    }

    /**
     * Only shows a toast; nothing is sent to the device.
     */
    private void showDataSharingToast(boolean on) {
        String msg = "";
        if (on)
            msg = "data sharing on";
        else
            msg = "data sharing off";
        Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The disabled state also swaps the orientation icon for its grayed image.
     */
    private void setControlsEnabled(boolean enabled) {
        RelativeLayout orientationLayout = (RelativeLayout)
                findViewById(R.id.OrientationLayout);
        TextView orientationText = findViewById(R.id.Orientation);
        orientationLayout.setClickable(enabled);
        orientationText.setEnabled(enabled);
        updateOrientationIcon(enabled);
    }

    private void showEmergencyContact(String contactNo) {
        ((TextView) findViewById(R.id.EmergencyContactNo)).setText(contactNo);
    }

    /**
     * Chooses the grayed variant of the current orientation image when controls are disabled, and
     * the normal image otherwise.
     */
    private void updateOrientationIcon(boolean enabled) {
        ImageView oriImg = (ImageView) findViewById(R.id.orientation_img);
        int resId =
                deviceManager.getDeviceInfo().getAudioOrientation().getOrientationImage();
        int grayId =
                deviceManager.getDeviceInfo().getAudioOrientation().getGrayedOrientationImage();
        if (!enabled)
            resId = grayId;
        oriImg.setImageResource(resId);
    }

    /**
     * true attaches a new SwitchCheckedListener to each switch in switches. false sets the
     * listener to null, so setChecked changes only the UI and sends no commands.
     */
    private void setSwitchListeners(boolean val) {
        for (int i = 0; i < switches.length; ++i) {
            ((SwitchButton) findViewById(switches[i]))
                    .setOnCheckedChangeListener(val ? new SwitchCheckedListener(switches[i]) : null);
        }
    }

}
