package com.welnotix.hearingtest.activity;

import com.welnotix.hearingtest.utils.SettingsDataStore;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import com.clj.fastble.exception.BleException;
import com.welnotix.hearingtest.App;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.bean.EventBean;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.observer.MyObserverManager;
import com.welnotix.hearingtest.observer.Observer;
import com.welnotix.hearingtest.room.DeviceDaoManager;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.vm.SplashViewModel;

import kotlin.Unit;
import kotlinx.coroutines.flow.FlowKt;

public class SplashActivity extends BaseActivity implements Observer {

    private void scheduleNextScreen(){
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                openNextScreen();
            }
        };

        handler.postDelayed(r, 2000);
    }

    private void openNextScreen(){

        String token = SettingsDataStore.INSTANCE.getDataSync("accessToken", "");
        if(token.equals("")){
            CommonUtils.startActivity(SplashActivity.this, AgreementActivity.class);
        }else{
            // signed in: the stored devices, or the product types when none is stored (as LoginCodeActivity's LoginSucceed)
            CommonUtils.startActivity(SplashActivity.this, DeviceDaoManager.INSTANCE.getAllDeviceSync().isEmpty() ? ProductTypeActivity.class : DeviceLocalRecordActivity.class);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setNormalStart(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activity_splash_layout);
        String token = SettingsDataStore.INSTANCE.getDataSync("accessToken", "");
        if(!token.equals("")){
            // the main version's splash work: the next screen opens at InitFinished, collected before the fetch;
            // a refused token ends in onLogout instead
            MyObserverManager.Companion.getInstance().addObserver(this);
            SplashViewModel viewModel = new ViewModelProvider(this).get(SplashViewModel.class);
            FlowKt.launchIn(FlowKt.onEach(viewModel.getActionState(), (state, continuation) -> {
                // the older version's profile once the token is taken, so that a refused one opens one login
                UserManager.getInstance().fetchProfile();
                openNextScreen();
                return Unit.INSTANCE;
            }), LifecycleOwnerKt.getLifecycleScope(this));
            viewModel.fetchRecordFromServer();
            viewModel.fetchUserProfile();
        }
        reportDeviceInfo();
        if(token.equals("")){
            scheduleNextScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyObserverManager.Companion.getInstance().deleteObserver(this);
    }

    /** The server refused the saved token (401/403): the start goes on to sign in, once, as the main screens' onLogout does. */
    @Override
    public void onLogout() {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                CommonUtils.startActivity(SplashActivity.this, LoginPhoneActivity.class);
                finish();
            }
        });
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void disConnected() {
    }

    @Override
    public void onReceiveData(byte header, byte length, byte[] realData) {
    }

    @Override
    public void onWriteSuccess(byte[] data) {
    }

    @Override
    public void onWriteFailure(byte[] data, BleException e) {
    }

    @Override
    public void onEventReceive(EventBean event) {
    }
}
