/*
 * Shows the details of the current hearing device in a key/value panel and keeps it in step with
 * device-state events that are delivered on the main thread through the @Subscribe methods. Name,
 * hardware, firmware and Bluetooth address come from the shared HearingBleManager, and battery
 * comes through updateBattery. A local connected flag decides the battery text and whether the
 * voice row reacts. The button asks for confirmation and then sends an unbind request; the later
 * DISCONNECT event deletes the stored device and closes the screen. Picking a voice opens a
 * confirm dialog, then a timed progress dialog, then a result dialog.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.DeviceInfo;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.view.KeyValuePanel;
import com.welnotix.hearingtest.view.MessageDialog;
import com.welnotix.hearingtest.view.PickStringValuePanel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备详情页
 */
public class MyDeviceInfoActivity extends BaseActivity implements KeyValuePanel.RowClickListener, View.OnClickListener {
    /**
     * Ordinals double as panel row indices: NAME 0, BATTERY 1, HARDWARE 2, FIMWARE 3, BT 4, VOICE
     * 5. Reordering the constants shifts every row written by index, including the literal 5 in
     * onRowClick.
     */
    private enum InfoField {
        NAME, BATTERY, HARDWARE, FIMWARE, BT, VOICE
    }

    private KeyValuePanel infoPanel;
    private Button connectButton;
    private HearingBleManager deviceManager;
    private boolean connected;
    /**
     * Stays null until the voice row is first clicked; startVoiceTest and showVoiceResult read it,
     * and both are reached only after that click.
     */
    private PickStringValuePanel voicePicker;


    private void showDisconnectDialog() {
        MessageDialog dialog = new MessageDialog(this, R.layout.confirm_dialog);
        // The button is enabled only while connected, but the text still covers both states;
        // confirming sends the unbind request in either case.
        dialog.setContentText(connected ? getString(R.string.disconnect_device) : getString(R.string.retry_connection));
        dialog.show();
        dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectDevice();
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void disconnectDevice() {
        // Nothing here dismisses the loading dialog; the outcome arrives later as a DeviceState
        // event, and the DISCONNECT case dismisses messageDlg before finishing.
        showLoadingDialog();
        deviceManager.sendUnbindRequest();
    }


    private void initViews() {
        setTitle(R.string.devicd_detail);
        infoPanel = findViewById(R.id.device_info_panel);
        connectButton = findViewById(R.id.disconnect_btn);
        deviceManager = HearingBleManager.getInstance();
        connected = deviceManager.isConnected();
        // Rows get click listeners through setConnectedUi(true), at start when already connected or
        // on a CONNECTED event.
        setConnectedUi(connected);
        refreshInfo();
        connectButton.setOnClickListener(this);
    }

    private void setupVoicePicker() {
        voicePicker = findViewById(R.id.voice_panel);
        voicePicker.setVisibility(View.VISIBLE);
        voicePicker.setPickValueListener(new PickStringValuePanel.ValuePickListener() {
            @Override
            public void onValuePicked(int position) {
                // Position 0 carries no voice and only hides the picker. Positions 1 to 3 become
                // array indexes 0 to 2 in startVoiceTest and showVoiceResult through the "- 1".
                if (position != 0) showVoiceConfirm();
                else voicePicker.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void showVoiceResult() {
        // Called from the countdown thread, so all view and dialog work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                voicePicker.setVisibility(View.INVISIBLE);
                // Example: a selected index of 2 gives val 1, so woman_voice goes into the VOICE
                // row and into the recommendation text.
                int val = voicePicker.getSelectedIndex() - 1;
                int ids[] = {R.string.man_voice, R.string.woman_voice, R.string.cos_voice};
                String voiceStr = getString(ids[val]);
                infoPanel.setValueText(InfoField.VOICE.ordinal(), getString(ids[val]));
                MessageDialog dialog = new MessageDialog(MyDeviceInfoActivity.this, R.layout.common_dialog);
                dialog.setContentText(String.format(getString(R.string.recommand_voice), voiceStr));
                dialog.setSingleButtonText(getString(R.string.known));
                dialog.show();
                dialog.setSingleButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void showVoiceConfirm() {
        MessageDialog dialog = new MessageDialog(MyDeviceInfoActivity.this, R.layout.confirm_dialog);
        dialog.show();
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceTest();
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void startVoiceTest() {
        MessageDialog dialog = new MessageDialog(this, R.layout.round_progress_dialog);
        // This list gives the progress dialog's text and differs from the result list in
        // showVoiceResult; an index of 1 shows default_voice_content.
        int ids[] = {R.string.default_voice_content, R.string.man_voice_content, R.string.cos_voice};
        int idx = voicePicker.getSelectedIndex();
        String msg = "select index:" + idx + ",string:" + getString(ids[idx - 1]);
        dialog.setContentText(getString(ids[idx - 1]));
        dialog.show();
        startCountdown(dialog);
    }

    private void startCountdown(final MessageDialog dialog) {
        // A worker thread drives the progress: 15 steps of 300 ms each (about 4.5 s), with
        // progress values 0 to 14, then the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                do {
                    try {
                        Thread.sleep(300);
                        dialog.setRoundProgress(count);
                        count++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (count < 15);
                dialog.dismiss();
                showVoiceResult();
            }
        }).start();
    }


    private void refreshInfo() {
        // Uses the live manager state, not the connected field. When connected, the array has only
        // five entries, so row 5 (VOICE) keeps its current text. BATTERY is written as "" here and
        // then filled in by updateBattery.
        boolean connect = deviceManager.isConnected();
        String[] values = new String[]{"", "", "", "", "", ""};
        if (connect) {
            DeviceInfo deviceInfo = deviceManager.getDeviceInfo();
            values = new String[]{deviceInfo.getDeviceName(), "", deviceInfo.getHardwareVer(),
                    deviceInfo.getFirmwareVer(), deviceInfo.getBtAddress()};
        }
        for (int i = 0; i < values.length; i++) {
            infoPanel.setValueText(i, values[i]);
        }
        updateBattery();
    }

    private void updateBattery() {
        String batStr = "";
        // This reads the connected flag kept by initViews and onStateChange, not the live state
        // from deviceManager.
        if (connected) {
            DeviceInfo deviceInfo = deviceManager.getDeviceInfo();
            // Example: a level of 80 is shown as "80%".
            batStr = String.valueOf(deviceInfo.getBatteryLevel()) + "%";
            String log = "receive battery update in device info, level:" + deviceInfo.getBatteryLevel();
        }
        infoPanel.setValueText(InfoField.BATTERY.ordinal(), batStr);
    }


    @Override
    public void onClick(View v) {
        showDisconnectDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_device_info_view);
        initViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(NetworkEvent newState) {
        String msg = "on event:" + newState;
        switch (newState) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(HearingBleManager.DeviceState deviceState) {
        String msg = "on status:" + deviceState;
        switch (deviceState) {
            case CONNECTED:
                connected = true;
                refreshInfo();
                setConnectedUi(true);
                break;
            // The connected flag is left unchanged because the screen finishes; the stored device
            // is removed through UserManager before closing.
            case DISCONNECT:
                if (this.messageDlg != null)
                    this.messageDlg.dismiss();
                refreshInfo();
                UserManager.getInstance().deleteDevice();
                finish();
                break;
            // Unlike DISCONNECT, CLOSED keeps the screen open, clears the values, greys the panel
            // and disables the button.
            case CLOSED:
                connected = false;
                refreshInfo();
                setConnectedUi(false);
                break;
            case BATTERY_LEVEL:
                updateBattery();
                break;
        }
    }

    private void setConnectedUi(boolean cnt) {
        // setUIColor takes the inverted flag. Row listeners are registered only on the true path,
        // for the FIMWARE and VOICE rows.
        infoPanel.setUIColor(!cnt);
        connectButton.setEnabled(cnt);
        if (cnt) {
            int idxs[] = new int[]{InfoField.FIMWARE.ordinal(), InfoField.VOICE.ordinal()};
            infoPanel.setRowClickListener(idxs, this);
        }
    }


    @Override
    public void onRowClick(int index) {
        String msg = "click index:" + index;
        if (connected) {
            // Index 5 is InfoField.VOICE.ordinal(); of the rows registered in setConnectedUi, only
            // the voice row opens anything, and only while the connected flag is set.
            if (index == 5) {
                setupVoicePicker();
            }
        }
    }
}
