package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.view.View
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.databinding.ActivityTroubleshootingBinding
import com.welnotix.hearingtest.utils.openActivity

class TroubleshootingActivity : BaseActivity() {

    private lateinit var binding: ActivityTroubleshootingBinding

    /**
     * Each listed view id opens one troubleshooting screen, and other ids do nothing. Every branch
     * runs inside cancelFastClick.
     */
    fun onClick(view: View) {
        cancelFastClick {

            when (view.id) {
                2131296650 -> {
                    openActivity(MaximizeBatteryLifetimeActivity::class.java)
                }

                2131296634 -> {
                    openActivity(BtVolumeTooLowActivity::class.java)
                }

                2131296651 -> {
                    openActivity(NoSoundFromBtActivity::class.java)
                }

                2131296652 -> {
                    openActivity(CannotHearClearlyActivity::class.java)
                }
                2131296636 -> {
                    openActivity(ConnectGuideActivity::class.java)
                }
                2131296659 -> {
                    openActivity(EarphoneModeConnectGuideActivity::class.java)
                }
                2131296653 -> {
                    openActivity(OwnVoiceLoudActivity::class.java)
                }
                2131296654 -> {
                    openActivity(FirstPairingActivity::class.java)
                }
                2131296635 -> {
                    openActivity(CannotHearTVActivity::class.java)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTroubleshootingBinding.inflate(layoutInflater)
        setContentView(binding.root)


        //ZBC10_L、ZBC10_R 隐藏 container 布局
        if (App.instance.scanDeviceItem.productType == "ZBC10_L" ||
            App.instance.scanDeviceItem.productType == "ZBC10_R"
        ){
            // GONE removes the container from layout entirely for ZBC10_L and ZBC10_R. Other
            // product types keep it as inflated.
            binding.container.visibility = View.GONE
        }

    }


}
