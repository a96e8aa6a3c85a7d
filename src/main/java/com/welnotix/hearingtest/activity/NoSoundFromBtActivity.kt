/*
 * Shows a help screen for when Bluetooth playback gives no sound, picking its tip text and images
 * from the connected device's product type. onCreate inflates the view binding and adds a
 * contact-service button to the title bar unless the app is in neutral mode, then fills in the
 * content.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.databinding.ActivityNoSoundFromBtBinding

/**
 * 蓝牙播放时无声音
 */
class NoSoundFromBtActivity : BaseActivity() {
    private lateinit var binding: ActivityNoSoundFromBtBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNoSoundFromBtBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (!App.instance.isNeutral)
            setRightClick(0, getString(R.string.contact_service), R.drawable.ic_service, tvListener = {
                showContactServiceDlg()
            })
        val productType = App.instance.scanDeviceItem.productType
        // The two INCUSMF types get their own tip and have all three images reassigned; any other
        // type keeps the layout's images and only changes the tip text.
        if (productType == "INCUSMF1" || productType == "INCUSMF2") {
            binding.tipText.text = getString(R.string.no_sound_from_bt_tip3)
            binding.image1.setImageResource(R.drawable.no_sound_from_bt3)
            binding.image2.setImageResource(R.drawable.no_sound_from_bt1)
            binding.image3.setImageResource(R.drawable.no_sound_from_bt2)
        } else {
            binding.tipText.text = getString(R.string.no_sound_from_bt_tip2)
        }
    }
}
