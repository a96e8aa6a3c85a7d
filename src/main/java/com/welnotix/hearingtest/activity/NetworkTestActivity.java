/*
 * Drives a screen of buttons that each fire one UserManager or UpgradeManager request with fixed
 * sample values, and handles the NetworkEvent results that EventBus delivers on the main thread.
 * Requests go out through the two singleton managers taken in onCreate. Results come back through
 * onStateChange; for APP_UPGRADE it reads the stored upgrade info and passes it to checkVersion,
 * which can lead on to downloadApk. The testRecord field links the upload and delete buttons, so a
 * delete only has a record to send after an upload.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.UpgradeManager;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.network.download.DownloadService;
import com.welnotix.hearingtest.network.download.FileDownloadListener;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.view.MessageDialog;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetworkTestActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Both managers are singletons fetched in onCreate, so onClick and onStateChange rely on
     * onCreate having run first.
     */
    private UserManager appManager;
    private UpgradeManager updateManager;

    /**
     * Builds an audiometry record stamped with the current time and filled with fixed sample
     * values. The test date is getCurrentTime() divided by 1000 and cast to int, so 1700000000123
     * becomes 1700000000. The same six-value array is passed for both ears.
     */
    private HearingRecord createTestRecord(){
        HearingRecord record = new HearingRecord();
        record.setTestType(HearingRecord.TestType.AUDIOMETRY);
        int currentTime = (int)(CommonUtils.getCurrentTime()/1000);
        record.setTestDate(currentTime);
        float[] parameters = {1.0f,2.0f,3.0f,4.0f,5.0f,6.0f};
        record.setLeftParameters(parameters);
        record.setRightparameters(parameters);
        record.setDoctorId("4567");
        record.setHearingStatus(HearingRecord.HearingStatus.NORMAL);
        record.setUserName("testuser");
        return record;
    }

    /**
     * Only the upload branch of onClick sets this field. Until that button is clicked, it stays
     * null and the delete branch passes null on.
     */
    private HearingRecord testRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_network_test);
        appManager = UserManager.getInstance();
        updateManager = UpgradeManager.getInstance();
    }

    @Override
    public void onClick(View v) {
        // Each case starts one request, and its result arrives later as a NetworkEvent in
        // onStateChange. The call in each case, not the button id, decides the request:
        // btn_fetch_device calls deleteDevice, btn_invite_code calls fetchDevices, and
        // btn_unbind_device calls fetchInviteCode.
        int id = v.getId();
        switch (id){
            case R.id.btn_bind_device:
                appManager.addEmergencyContact("789-789-789","phone","testuser");
                break;
            case R.id.btn_bind_user:
                appManager.bindUser("INVITE_CODE_PLACEHOLDER");
                break;
            case R.id.btn_check_app:
                String brand = CommonUtils.getBrandName(this);
                int code = CommonUtils.getVersionCode(this);
                // Sends the brand and the installed version code together with the fixed value 2.
                // The reply returns as APP_UPGRADE in onStateChange.
                updateManager.checkAppUpgrade(brand,2,code);
                break;
            case R.id.btn_delete_record:
                appManager.deleteRecord(testRecord);
                break;
            case R.id.btn_fetch_device:
                appManager.deleteDevice();
                break;
            case R.id.btn_fetch_profile:
                appManager.fetchUserSetting();
                break;
            case R.id.btn_fetch_records:
                appManager.fetchAllRecords();
                break;
            case R.id.btn_get_bind:
                appManager.fetchBindUserList();
                break;
            case R.id.btn_invite_code:
                appManager.fetchDevices();
                break;
            case R.id.btn_login:
                appManager.login("13000000000","PASSWORD_PLACEHOLDER");
                break;
            case R.id.btn_sms:
                appManager.requestVerificationCode("13000000000",1);
                break;
            case R.id.btn_unbind_device:
                appManager.fetchInviteCode();
                break;
            case R.id.btn_updateprofile:
                appManager.setEmergencyContact(null);
                break;
            case R.id.btn_upload_record:
                // Keeps the new record in testRecord, so a later delete click refers to this same
                // record.
                testRecord = createTestRecord();
                appManager.addRecord(testRecord);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a toast only when the server's code equals the installed version code exactly. Any
     * other value, higher or lower, opens the update dialog. Confirming downloads the APK from
     * upgradeInfo's URL and closes the dialog; cancelling only closes it.
     */
    public void checkVersion(UpgradeManager.AppUpgradeInfo upgradeInfo){
        int code = CommonUtils.getVersionCode(this);
        if(code == upgradeInfo.getCode()){
            String text = "已经是最新版本";
            Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
        }else{
            MessageDialog dialog = new MessageDialog(this,R.layout.dialog_message_layout);
            dialog.setContentText(getString(R.string.newAppVersion));
            dialog.setOnPositiveListener(v -> {
                downloadApk(upgradeInfo.getUrl());
                dialog.dismiss();
            });

            dialog.setOnNegativeListener(v -> dialog.dismiss());
            dialog.show();
        }

    }

    /**
     * The DownloadService base URL comes from the hearingtest.api.url system property, with a
     * fixed default when the property is unset. The file is written as abc.apk under
     * CommonUtils.getExternalStoragePath(), and each call reuses that same file name.
     */
    public void downloadApk(String url){
        String text = "call download file, url:" + url;
        DownloadService service = new DownloadService(System.getProperty("hearingtest.api.url", "http://192.168.0.1"),new FileDownloadListener() {
            @Override
            public void onStartDownload(long length) {
                String text = "start download, length:" + length;
            }

            @Override
            public void onProgress(int progress) {
                String text = "progress:" + progress;
            }

            @Override
            public void onDownloadFinished() {

            }

            @Override
            public void onFail(String errorInfo) {

            }
        });

        File file = new File(CommonUtils.getExternalStoragePath(),"abc.apk");
        service.download(url,file);
    }

    /**
     * EventBus calls this on the main thread. APP_UPGRADE reads the upgrade info the manager
     * stored and hands it to checkVersion. SMS sends the same verification-code request that the
     * btn_sms button sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onStateChange(NetworkEvent event){
        switch (event){
            case INVITE_CODE:
                String text = "invite code:" + appManager.getInviteCode2();
                break;
            case APP_UPGRADE:
                UpgradeManager.AppUpgradeInfo upgradeInfo = updateManager.getAppUpgrade();
                checkVersion(upgradeInfo);
                break;
            case SMS:
                appManager.requestVerificationCode("13000000000",1);
                break;
        }
    }
}
