/*
 * Prepares a first-time pairing screen by inflating its view binding, adding a contact-service
 * action unless App.instance.isNeutral is true, and setting tip texts and images by the product
 * type of App.instance.scanDeviceItem. Unlike the earphone connection guide, the dialog here is
 * shown without a phone-number listener, so no event is reported.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.databinding.ActivityFirstPairingBinding

/**
 * @description First time usage pairing
 */
class FirstPairingActivity : BaseActivity() {
    private lateinit var binding: ActivityFirstPairingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFirstPairingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (!App.instance.isNeutral)
            setRightClick(0, getString(R.string.detect_service), R.drawable.iv_contact_service, {}, {
                showContactServiceDlg()
            })
        // Only INCUSMF1 and INCUSMF2 swap in images, and only images 1, 3 and 4, while every other
        // image keeps its layout drawable.
        when (App.instance.scanDeviceItem.productType) {
            "INCUSMF1", "INCUSMF2" -> {
                binding.tvPowerOnTip.text = getString(R.string.enable_device_and_power)
                binding.tvConnectTip.text = getString(R.string.mi_name)
                binding.ivDescription1.setImageResource(R.drawable.iv_connection_mobile_description_1)
                binding.ivDescription3.setImageResource(R.drawable.iv_connection_mobile_description_3)
                binding.ivDescription4.setImageResource(R.drawable.iv_connection_mobile_description_4)
            }

            else -> {
                // Other product types change only the two tip texts and leave all images as the
                // layout defines them.
                binding.tvPowerOnTip.text = getString(R.string.turn_on_hearing_aid)
                binding.tvConnectTip.text = getString(R.string.hi_name)
            }
        }

    }

}
