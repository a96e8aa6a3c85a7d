package com.welnotix.hearingtest.activity;

import com.welnotix.hearingtest.utils.SettingsDataStore;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import com.welnotix.hearingtest.App;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.room.DeviceDaoManager;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.vm.SplashViewModel;

import kotlin.Unit;
import kotlinx.coroutines.flow.FlowKt;

public class SplashActivity extends BaseActivity {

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
            UserManager.getInstance().fetchProfile();
            // the main version's splash work: the next screen opens at InitFinished, collected before the fetch
            SplashViewModel viewModel = new ViewModelProvider(this).get(SplashViewModel.class);
            FlowKt.launchIn(FlowKt.onEach(viewModel.getActionState(), (state, continuation) -> {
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
}
