/*
 * Binds a phone number to a social-login account. The user requests an SMS code and enters it, and
 * the activity sends the WeChat user, the code and the phone number to
 * UserManager.socialLoginBindPhone. Phone input and code entry live in PhoneVerifyPanel. Replies
 * arrive as NetworkEvents on the main thread: VERIFY_ERROR shows an error, and LOGIN shows a tip
 * and opens the main device screen in a new task.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.view.View;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.network.login.WechatService;
import com.welnotix.hearingtest.network.login.WechatUser;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.util.PhoneValidator;
import com.welnotix.hearingtest.view.PhoneVerifyPanel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneBindingActivity extends BaseActivity implements View.OnClickListener {
    private UserManager appManager;
    private PhoneVerifyPanel phoneVerifyPanel;
    private View bottomView;

    /**
     * Accepts only a code of exactly six characters and shows or clears the panel's error to
     * match. The content is not checked, so any six characters pass.
     */
    private boolean checkVerifyCode(){
        boolean ret = true;
        if(phoneVerifyPanel.getVerifyCode().length() != 6){
            phoneVerifyPanel.showError(R.string.errorInvalidVeifyCode);
            ret = false;
        }else{
            phoneVerifyPanel.hideError();
        }

        return ret;
    }

    /**
     * Validates through PhoneValidator, using the country code currently chosen in the panel.
     */
    private boolean isMobileValid(){
        String countryCode = phoneVerifyPanel.getCountryCode();
        String mobile = phoneVerifyPanel.getMobileNo();
        return PhoneValidator.isValidNumber(mobile,countryCode);
    }

    /**
     * An invalid number returns silently, with no countdown. Otherwise the countdown starts, the
     * old code is cleared, and the number is sent as the country code, a space and the number, so
     * "+1" and "5550100" give "+1 5550100". The fixed type value 2 is sent with it.
     */
    private void requestVerifyCode(){
        if(!isMobileValid()){
            return;
        }
        phoneVerifyPanel.startCountdown();
        phoneVerifyPanel.clearVerifyCode();
        String mobile = phoneVerifyPanel.getCountryCode() + " " + phoneVerifyPanel.getMobileNo();
        appManager.requestVerificationCode(mobile, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        setTitle(R.string.bindMobile);

        phoneVerifyPanel = findViewById(R.id.phoneVerifyPanel);
        phoneVerifyPanel.setOnClickVerifyRequest(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });

        // The close button goes to LoginActivity and finishes this screen.
        setBackButton(R.drawable.icon_destroy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivity(PhoneBindingActivity.this,LoginActivity.class);
                finish();
            }
        });

        phoneVerifyPanel.hideLoginButton();
        bottomView = findViewById(R.id.loginBottomContainer);
        appManager = UserManager.getInstance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onStateChange(NetworkEvent event){
        switch (event){
            case VERIFY_ERROR:
                phoneVerifyPanel.showError(R.string.errorVerifyCode);
                break;
            case LOGIN:
                String loginInfo = getString(R.string.socialLoginSuc);
                CommonUtils.showFadingTip(bottomView,loginInfo);
                // On LOGIN, shows the tip on the bottom container, opens the main screen and then
                // finishes this one.
                CommonUtils.startActivityNewTask(this, MyDeviceMainActivity.class);
                finish();
                break;
        }
    }

    /**
     * Every click this listener receives submits, provided the code passes checkVerifyCode. The
     * mobile string is built in the same format as in requestVerifyCode, and the WeChat user is
     * read from the WechatService singleton.
     */
    @Override
    public void onClick(View v) {
        if(checkVerifyCode()){
            String code = phoneVerifyPanel.getVerifyCode();
            String mobile = phoneVerifyPanel.getCountryCode() + " " + phoneVerifyPanel.getMobileNo();
            WechatService wechatService = WechatService.getWechatService();
            WechatUser wechatUser = wechatService.getWechatUser();
            appManager.socialLoginBindPhone(wechatUser,code,mobile, "user");
        }
    }
}
