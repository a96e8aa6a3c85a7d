/*
 * Serves a troubleshooting menu whose items each open their own help screen. onClick maps the
 * clicked view's id to a target activity inside cancelFastClick, and an id that is not listed does
 * nothing. onCreate inflates the binding and hides the container view for ZBC10_L or ZBC10_R
 * products.
 */
package com.welnotix.hearingtest.activity

import com.welnotix.hearingtest.R
import android.os.Bundle
import android.view.View
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.databinding.ActivityTroubleshootingBinding
import com.welnotix.hearingtest.utils.openActivity

class TroubleshootingActivity : BaseActivity() {

    /**
     * Assigned in onCreate; only onCreate reads it, to hide the container.
     */
    private lateinit var binding: ActivityTroubleshootingBinding

    fun onClick(view: View) {
        cancelFastClick {

            // Each branch opens one activity with no extras; the own-voice item leads to
            // OwnVoiceLoudActivity, which picks its own layout from the product type.
            when (view.id) {
                R.id.maximize_battery_item -> {
                    openActivity(MaximizeBatteryLifetimeActivity::class.java)
                }

                R.id.bt_volume_too_low_item -> {
                    openActivity(BtVolumeTooLowActivity::class.java)
                }

                R.id.no_sound_from_bt_item -> {
                    openActivity(NoSoundFromBtActivity::class.java)
                }

                R.id.cannot_hear_clearly_item -> {
                    openActivity(CannotHearClearlyActivity::class.java)
                }
                R.id.connect_guide_item -> {
                    openActivity(ConnectGuideActivity::class.java)
                }
                R.id.earphone_mode_connect_guide_item -> {
                    openActivity(EarphoneModeConnectGuideActivity::class.java)
                }
                R.id.own_voice_loud_item -> {
                    openActivity(OwnVoiceLoudActivity::class.java)
                }
                R.id.first_pairing_item -> {
                    openActivity(FirstPairingActivity::class.java)
                }
                R.id.cannot_hear_tv_item -> {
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
            // GONE, unlike INVISIBLE, also removes the container from layout so it takes no space;
            // other product types keep the layout's default visibility.
            binding.container.visibility = View.GONE
        }

    }


}
