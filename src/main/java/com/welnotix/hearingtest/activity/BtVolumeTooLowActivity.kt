/*
 * Shows the Bluetooth-volume-too-low screen. It adds a contact-service action to the title bar
 * unless the app is neutral. For products INCUSMF1 and INCUSMF2 it swaps the images in b and c for
 * the MF1 volume-down and volume-up drawables.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.databinding.ActivityBtVolumeTooLowBinding

class BtVolumeTooLowActivity : BaseActivity() {
    private lateinit var binding: ActivityBtVolumeTooLowBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBtVolumeTooLowBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (!App.instance.isNeutral()) {
            setRightClick(
                tvTextContent = getString(R.string.open_contact),
                tvIconRid = R.drawable.personalized_service,
                tvListener = {
                    showContactServiceDlg()
                }
            )
        }
        val deviceType = App.instance.getScanDeviceItem().productType
        // The match is exact and case-sensitive, so any other type, such as "INCUSMF3", keeps the
        // layout's default images.
        if ("INCUSMF1" == deviceType || "INCUSMF2" == deviceType) {
            binding.b.setImageResource(R.drawable.volume_decrease_mf1)
            binding.c.setImageResource(R.drawable.volume_increase_mf1)
        }

    }
}
