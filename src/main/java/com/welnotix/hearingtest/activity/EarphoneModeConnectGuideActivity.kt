/*
 * Sets up a connection help screen from its view binding, then fills it according to the product
 * type of App.instance.scanDeviceItem. When App.instance.isNeutral is false, a right-side
 * contact-service action is added. It opens the contact-service dialog, and tapping a phone number
 * inside that dialog reports an event through a BaseViewModel. The two INCUSMF types get their own
 * tip strings and five replacement images, while any other type gets different tips and keeps the
 * layout's images.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.databinding.ActivityEarphoneModeConnectGuideBinding

/*
 * @description 蓝牙耳机连接帮助
 *
 */
class EarphoneModeConnectGuideActivity : BaseActivity() {
    private lateinit var binding: ActivityEarphoneModeConnectGuideBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEarphoneModeConnectGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Fetched before the click listener is built so the nested dialog callback can capture it;
        // it is scoped to this activity.
        val viewModel = ViewModelProvider(this)[BaseViewModel::class.java]
        if (!App.instance.isNeutral)
            setRightClick(0, getString(R.string.detect_service), R.drawable.iv_contact_service, {}, {
                showContactServiceDlg(phoneNumClickListener =  object : BaseDialogActivity.PhoneNumClickListener {
                    override fun onPhoneNumClicked() {
                        // Runs only when a number in the dialog is tapped, not when the dialog
                        // merely opens.
                        viewModel.uploadQMEvent(
                            "蓝牙耳机模式连接帮助",
                            "音呗APP-联系客服"
                        )
                    }

                })
            })

        // Exact string match, so any other product type value falls through to the else branch.
        when (App.instance.scanDeviceItem.productType) {
            "INCUSMF1", "INCUSMF2" -> {
                binding.tvPowerOnTip.text = getString(R.string.enable_device_and_power)
                binding.tvConnectTip.text = getString(R.string.mi_name)
                // ivDescription2 is not reassigned in this branch, so it keeps the layout's image.
                binding.ivDescription1.setImageResource(R.drawable.iv_connection_mobile_description_1)
                binding.ivDescription3.setImageResource(R.drawable.iv_connection_mobile_description_3)
                binding.ivDescription4.setImageResource(R.drawable.iv_connection_mobile_description_4)
                binding.ivDescription5.setImageResource(R.drawable.iv_connection_mobile_description_5)
                binding.ivDescription6.setImageResource(R.drawable.iv_connection_mobile_description_6)
            }

            else -> {
                binding.tvPowerOnTip.text = getString(R.string.turn_on_hearing_aid)
                binding.tvConnectTip.text = getString(R.string.hi_name)
            }
        }
    }

}
