/*
 * Scans for hearing devices over Bluetooth, lists them, and connects and binds the one the user
 * taps. On start it checks location (above Android P), requests permissions, starts a scan with
 * init and shows a searching dialog; scan and link results come back as DeviceState events that
 * rebuild the list or update row status. connectDevice checks the network and Bluetooth, then sets
 * the binding check and mobile number before asking the manager to connect. Without a network it
 * sends the user to Wi‑Fi settings, keeps the device in selectedDevice, and repeats the checks in
 * onActivityResult. Back is swallowed, so the screen is left through PROFILE_UPDATE, the my-device
 * button or LOGOUT.
 */
package com.welnotix.hearingtest.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.adapter.DeviceInfoAdapter;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.DeviceInfo;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.util.ConnectionUtils;
import com.welnotix.hearingtest.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 蓝牙设备扫描和绑定界面
 */

public class MyDeviceListActivity extends BaseActivity implements View.OnClickListener {
    private ListView deviceListView;

    private DeviceInfoAdapter adapter;
    /**
     * Replaced wholesale by the manager's list in each onDevicesFound call; the adapter is rebuilt
     * around the new list.
     */
    private List<DeviceInfo> devices = new ArrayList<>();
    private HearingBleManager deviceManager;
    /**
     * Row index of the last tap. DISCONNECT and BIND_NUMBER read the adapter item at this index,
     * and CONNECTED reads it only when connectingDevice is null.
     */
    private int selectedPosition;
    private DeviceInfo connectingDevice;
    /**
     * Each showSearchingDialog call overwrites this reference, so dismissSearchingDialog and
     * onDestroy act only on the latest dialog.
     */
    private MessageDialog searchDialog;
    private Button actionButton;
    private MessageDialog statusDialog;
    /**
     * Starts as an empty DeviceInfo, so getSelectedDevice never returns null. It is replaced only
     * by the Wi‑Fi settings button in connectDevice.
     */
    private DeviceInfo selectedDevice = new DeviceInfo();

    private void requestPermissions() {
        String[] perms = new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        //判断是否已经赋予权限
        if (!EasyPermissions.hasPermissions(MyDeviceListActivity.this, perms)) {
            //如果没有赋予权限，则去请求权限
            PermissionRequest request = new PermissionRequest.Builder(
                    this, 102, perms)
                    .setRationale(R.string.rationale)
                    .build();
            // Returns without waiting for the user's answer (request code 102); every caller
            // starts scanning right after.
            EasyPermissions.requestPermissions(request);
        }
    }

    private void showScanFailedDialog() {
        MessageDialog dialog = new MessageDialog(this, R.layout.sim_dialog);
        dialog.setContentText(getString(R.string.scan_failed));
        dialog.setNoticeText(getString(R.string.power_on));
        dialog.setNegativeButton(R.string.howto_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHowtoInfo();
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.known, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showSearchingDialog() {
        this.searchDialog = new MessageDialog(this, R.layout.progress_dialog);
        this.searchDialog.setFooterText(getString(R.string.connecting));
        this.searchDialog.show();
    }

    /**
     * Builds a new adapter each time instead of notifying the old one, so any later getItem call
     * reads the newest scanned list.
     */
    private void onDevicesFound() {
        this.devices = this.deviceManager.getScannedDevices();
        String msg = "got device found,list size:" + devices.size();
        adapter = new DeviceInfoAdapter(this, R.layout.device_list_item_view, devices);
        deviceListView.setAdapter(adapter);
    }

    private void showStatusDialog(String content) {
        statusDialog = new MessageDialog(this, R.layout.progress_dialog);
        statusDialog.setFooterText(content);
        statusDialog.show();
    }

    private void dismissStatusDialog() {
        if (statusDialog != null)
            statusDialog.dismiss();
    }

    private void dismissSearchingDialog() {
        if (searchDialog != null)
            searchDialog.dismiss();
    }

    private void checkLocationAndScan() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean GPS_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // A scan starts only when the GPS provider is on. Otherwise the dialog opens location
        // settings with request code 1, and onActivityResult calls this method again on return.
        if (GPS_enabled) {
            requestPermissions();
            deviceManager = HearingBleManager.getInstance();
            // Shows the manager's current list before init starts a fresh scan.
            onDevicesFound();
            deviceManager.init();
            showSearchingDialog();
        } else {
            MessageDialog gpsDialog = new MessageDialog(this, R.layout.location_dialog);
            gpsDialog.setContentText(getString(R.string.location_service_notice));
            gpsDialog.setTipText(getString(R.string.location_open_tip));
            gpsDialog.setLinkButton(R.string.location_open_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gpsDialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1);
                }
            });
            gpsDialog.show();
        }
    }


    private void initViews() {
        setTitle(R.string.search_device);
        deviceListView = findViewById(R.id.device_list_view);
        adapter = new DeviceInfoAdapter(MyDeviceListActivity.this, R.layout.device_list_item_view, devices);
        deviceListView.setAdapter(adapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The tap is handled after a 1000 ms delay on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // selectedPosition is kept so later DISCONNECT and BIND_NUMBER events update
                        // the same row; CONNECTED uses connectingDevice. The local selectedDevice hides the field;
                        // the field is set only when the Wi-Fi settings path is taken.
                        selectedPosition = position;
                        adapter.resetConnectStatus();
                        // This DeviceInfo is the adapter's own item, so setting its status and
                        // then calling notifyDataSetChanged redraws that row.
                        DeviceInfo selectedDevice = adapter.getItem(position);
                        connectingDevice = selectedDevice;
                        selectedDevice.setConnectStatus(DeviceInfo.CONNECT_STATUS.CONNECTING);
                        connectDevice(selectedDevice);
                        adapter.notifyDataSetChanged();
                    }
                }, 1000);
            }
        });
        actionButton = findViewById(R.id.complete_button);
        RelativeLayout menuLay = findViewById(R.id.menu_layout);
        setRightMenuButton(R.drawable.reload_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deviceManager is still null when the location check has not yet passed, so
                // reload runs that check again instead of scanning.
                if (deviceManager == null) {
                    checkLocationAndScan();
                    return;
                }
                deviceManager.init();
                showSearchingDialog();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            // Consumes Back for both key-down and key-up; other keys go on to the default
            // dispatch.
            case KeyEvent.KEYCODE_BACK: /* 屏蔽返回键 */
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 259 is the request code used by the Wi‑Fi settings button in connectDevice. The device
        // saved there is read back through getSelectedDevice.
        if (requestCode == 259) {
            DeviceInfo deviceInfo = getSelectedDevice();
            if (ConnectionUtils.isNetworkConnected(MyDeviceListActivity.this)) {
                showStatusDialog(getString(R.string.checking_connection));
                // Waits 3000 ms with a status dialog before checking Bluetooth and connecting;
                // this repeats the connected branch of connectDevice.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissStatusDialog();
                        if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
                            showBluetoothErrorDialog(MyDeviceListActivity.this, getString(R.string.bluetooth_unusable),
                                    getString(R.string.bluetooth_unusable_notice));
                        else {
                            UserManager userManager = UserManager.getInstance();
                            // Doctor accounts connect without the binding check; all other
                            // accounts have it turned on.
                            deviceInfo.setCheckBinding(!userManager.getUserAccount().isDoctor());
                            String bindNum = userManager.getUserAccount().getMobile();
                            String msg = "connect device, check binding:" + deviceInfo.isCheckBinding() + ",mobile:" + bindNum;
                            deviceInfo.setMobile(bindNum);
                            CommonUtils.savePref("bindmobile", deviceInfo.getMobile());
                            deviceManager.connectDevice(deviceInfo);
                        }
                    }
                }, 3000);
            } else {
                // The network is still down after returning from settings, so the user is told
                // again.
                showWifiSettingsDialog(this, getString(R.string.wifi_disable),
                        getString(R.string.wifi_disable_notice));
            }
        } else if (requestCode == 1)
            checkLocationAndScan();
    }

    @Override
    public void onClick(View v) {
        // The button's text holds the state: DEVICE_BIND sets it to my_device, after which a click
        // opens the main device screen in a new task; before that, a click opens the how-to page.
        if (actionButton.getText().toString().equals(getString(R.string.my_device))) {
            CommonUtils.startActivityNewTask(this, MyDeviceMainActivity.class);
            finish();
        } else startHowtoInfo();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_default_device_view);
        initViews();
        hideBackButton();
        // On API levels above P the location service must be on before scanning; on P and below
        // the scan starts directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            checkLocationAndScan();
        else {
            requestPermissions();
            deviceManager = HearingBleManager.getInstance();
            onDevicesFound();
            deviceManager.init();
            showSearchingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusDialog != null && statusDialog.isShowing())
            statusDialog.dismiss();
        if (searchDialog != null && searchDialog.isShowing())
            searchDialog.dismiss();
        // Null when the location check never passed, in which case no scan was started.
        if (deviceManager != null)
            deviceManager.stopScan();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(NetworkEvent newState) {
        switch (newState) {
            case DEVICE_BIND:  /* 设备已绑定 */
                actionButton.setText(getString(R.string.my_device));
                break;
            case LOGOUT:
                CommonUtils.startActivityNewTask(this, LoginActivity.class);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from a settings screen, and restarts the
        // scan. The searching dialog is re-shown only if one was created earlier and is not
        // already showing.
        if (deviceManager != null) {
            deviceManager.init();
            if (this.searchDialog != null && !this.searchDialog.isShowing())
                showSearchingDialog();
        }
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(HearingBleManager.DeviceState newState) {
        switch (newState) {
            case CONNECTING:
                showStatusDialog(getString(R.string.connecting_pls_wait));
                break;
            case CONNECTED:
                // Prefers the device object captured at tap time and falls back to the list row at
                // selectedPosition.
                DeviceInfo deviceInfo = connectingDevice != null ? connectingDevice : adapter.getItem(selectedPosition);
                deviceInfo.setConnectStatus(DeviceInfo.CONNECT_STATUS.CONNECTED);
                adapter.notifyDataSetChanged();
                dismissStatusDialog();
                // A device not yet stored in the "device" preference is bound with the fixed type
                // string "incur".
                if (!isSavedDevice(deviceInfo))
                    UserManager.getInstance().bindDevice(deviceInfo.getBtAddress(),
                            "incur", deviceInfo.getDeviceName());
                break;
            case DISCONNECT:
                dismissSearchingDialog();
                dismissStatusDialog();
                // The failure is shown on the row last tapped, and the scan-failed dialog explains
                // how to recover.
                adapter.getItem(selectedPosition).setConnectStatus(DeviceInfo.CONNECT_STATUS.DISCONNECT);
                showScanFailedDialog();
                adapter.notifyDataSetChanged();
                break;
            case SCAN_TIMEOUT:
                dismissSearchingDialog();
                showScanFailedDialog();
                break;
            case SCAN_FINISH:
                dismissSearchingDialog();
                break;
            case DEVICE_FOUND:
                dismissSearchingDialog();
                onDevicesFound();
                break;
            case PROFILE_UPDATE:
                // A profile update ends this flow: the device page opens and this screen closes.
                openDevicePage();
                finish();
                break;
            case BIND_NUMBER:
                adapter.getItem(selectedPosition).setConnectStatus(DeviceInfo.CONNECT_STATUS.INIT);
                adapter.notifyDataSetChanged();
                MessageDialog dialog = new MessageDialog(this, R.layout.known_dialog);
                String fullSN = deviceManager.getDeviceInfo().getUserId();
                // Only the last four characters of the device's userId are shown; for example,
                // "AB123456" shows "3456".
                String shortSN = fullSN.substring(fullSN.length() - 4);
                dialog.setNoticeText(String.format(getString(R.string.device_bind_notice), shortSN));
                dialog.setSingleButtonText(getString(R.string.known));
                dialog.setSingleButtonListener(v -> {
                    // Acknowledging resets the link and logs the current user out.
                    deviceManager.resetConnection();
                    dialog.dismiss();
                    UserManager.getInstance().logout();  /* 退出用户 */
                });
                dialog.show();
                break;
        }
    }

    public DeviceInfo getSelectedDevice() {
        return this.selectedDevice;
    }

    private boolean isSavedDevice(DeviceInfo deviceInfo) {
        // An empty string from getPref means no device is stored, and the method returns false.
        String json = CommonUtils.getPref("device");
        if (json.equals(""))
            return false;
        DeviceInfo existDevice = new Gson().fromJson(json, DeviceInfo.class);
        // This is a substring test on the stored address. For example, a stored address of
        // "AA:BB:CC" matches a new address of "AA:BB:CC", and also any shorter part of it.
        return existDevice.getBtAddress().contains(deviceInfo.getBtAddress());
    }

    protected void showBluetoothErrorDialog(Context context, String title, String notice) {
        MessageDialog dialog = new MessageDialog(context, R.layout.sim_dialog);
        dialog.setContentText(title);
        dialog.setNoticeText(notice);
        dialog.setNegativeButton(R.string.howto_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHowtoInfo();
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.bluetooth_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
        });
        dialog.show();
    }

    public void setSelectedDevice(DeviceInfo deviceInfo) {
        this.selectedDevice = deviceInfo;
    }

    private void connectDevice(DeviceInfo deviceInfo) {
        // There are three outcomes: no network sends the user to Wi‑Fi settings; Bluetooth off
        // shows the Bluetooth dialog; otherwise the binding data is set and the manager connects.
        if (!ConnectionUtils.isNetworkConnected(this)) {
            MessageDialog dialog = new MessageDialog(this, R.layout.sim_dialog);
            dialog.setContentText(getString(R.string.wifi_disable));
            dialog.setNoticeText(getString(R.string.wifi_disable_notice));
            dialog.setNegativeButton(R.string.howto_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startHowtoInfo();
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(R.string.bluetooth_open, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Must be stored before leaving, because onActivityResult for 259 reads the
                    // device back through getSelectedDevice.
                    setSelectedDevice(deviceInfo);
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 259);
                }
            });
            dialog.show();
        } else {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                showBluetoothErrorDialog(MyDeviceListActivity.this, getString(R.string.bluetooth_unusable),
                        getString(R.string.bluetooth_unusable_notice));
            } else {
                UserManager userManager = UserManager.getInstance();
                deviceInfo.setCheckBinding(!userManager.getUserAccount().isDoctor());
                String bindNum = userManager.getUserAccount().getMobile();
                String msg = "connect device, check binding:" + deviceInfo.isCheckBinding() + ",mobile:" + bindNum;
                deviceInfo.setMobile(bindNum);
                // Saves the bound mobile number under "bindmobile" before the connect request.
                CommonUtils.savePref("bindmobile", deviceInfo.getMobile());
                deviceManager.connectDevice(deviceInfo);
            }
        }
    }

}
