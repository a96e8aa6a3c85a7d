/*
 * Signs the user in either with a phone number and SMS verification code or through WeChat. The
 * code path checks the network and the number, starts the panel's countdown and asks the user
 * manager for a code; submitting checks the code length and calls login. The WeChat path starts
 * WechatService login, and its FETCH_USER_READY event passes the fetched user to socialLogin.
 * Results come back as NetworkEvent on the main thread and decide which screen opens next.
 * wechatService is only assigned in startWechatLogin, so the WeChat event handler depends on that
 * call having run first.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.network.login.WechatService;
import com.welnotix.hearingtest.network.login.WechatUser;
import com.welnotix.hearingtest.room.DeviceDaoManager;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.util.ConnectionUtils;
import com.welnotix.hearingtest.util.PhoneValidator;
import com.welnotix.hearingtest.view.PhoneVerifyPanel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private WechatService wechatService;
    private String tag = "LoginActivity";
    private UserManager dataManager;
    private PhoneVerifyPanel verifyPanel;
    private View rootView;
    /**
     * Only the length is checked here: exactly 6 characters passes and hides the error, so "12345"
     * shows the mismatch error and returns false. The server decides whether the code is correct,
     * and a wrong code comes back as VERIFY_ERROR.
     */
    private boolean isVerifyCodeValid() {
        boolean success = true;
        if (verifyPanel.getVerifyCode().length() != 6) {
            verifyPanel.showError(R.string.verify_code_not_matched);
            success =  false;
        } else {
            verifyPanel.hideError();
        }
        return success;
    }

    private boolean isMobileValid() {
        return PhoneValidator.isValidNumber(verifyPanel.getMobileNo(),verifyPanel.getCountryCode());
    }

    /**
     * The number is sent as country code, a space, then the local number, the same format
     * requestVerifyCode uses.
     */
    private void submitLogin() {
        if(!isVerifyCodeValid())
            return;
        String verifyCode = verifyPanel.getVerifyCode();
        String mobileNo = verifyPanel.getCountryCode() + " " + verifyPanel.getMobileNo();
        dataManager.login(mobileNo,verifyCode);
        showLoadingDialog();
    }

    /**
     * Network availability is checked before the number. With no network the settings dialog
     * appears and no countdown starts. The old code is cleared before requesting a new one.
     */
    private void requestVerifyCode() {
        if(!ConnectionUtils.isNetworkAvailable(this)) {
            showWifiSettingsDialog(this,getString(R.string.network_unavailable),getString(R.string.wifi_suggestion));
        } else {
            if(isMobileValid()) {
                verifyPanel.startCountdown();
                String mobileNo = verifyPanel.getCountryCode() + " " + verifyPanel.getMobileNo();
                verifyPanel.clearVerifyCode();
                dataManager.requestVerificationCode(mobileNo,1);
            } else {
                Toast.makeText(this,getString(R.string.phone_not_matched),Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startWechatLogin() {
        wechatService = WechatService.getWechatService();
        wechatService.login();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wechat_login:
                startWechatLogin();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        findViewById(R.id.wechat_login).setOnClickListener(this);
        rootView = findViewById(R.id.root_content);
        verifyPanel = (PhoneVerifyPanel) findViewById(R.id.verify_panel);
        verifyPanel.setOnClickVerifyRequest(view -> requestVerifyCode());
        verifyPanel.setOnClickLogin(view -> submitLogin());
        dataManager = UserManager.getInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and closes any open dialog so neither touches the destroyed
        // activity's window.
        verifyPanel.cancelCountdown();
        if(messageDlg!=null && messageDlg.isShowing())
            messageDlg.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(WechatService.WechatEvent event) {
        switch (event) {
            case FETCH_USER_READY:
                WechatUser user = wechatService.getWechatUser();
                dataManager.socialLogin(user);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(NetworkEvent event) {
        switch (event) {
            case LOGIN:
                CommonUtils.showFadingTip(rootView,getString(R.string.login_success));
                // With no saved devices in the local database the user goes to product type
                // selection; otherwise the user goes to the local device records screen.
                CommonUtils.startActivity(this, DeviceDaoManager.INSTANCE.getAllDeviceSync().isEmpty() ? ProductTypeActivity.class : DeviceLocalRecordActivity.class);
                finish();
                break;
            // BIND_PHONE opens the phone-binding screen.
            case BIND_PHONE:
                finish();
                CommonUtils.startActivity(this, PhoneBindingActivity.class);
                break;
            // The error is shown on the panel and messageDlg is closed so the user can enter the
            // code again.
            case VERIFY_ERROR:
                verifyPanel.showError(R.string.verify_code_error);
                messageDlg.dismiss();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }
}
