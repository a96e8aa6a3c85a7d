/*
 * Shows a static battery-lifetime screen; unless the app is in neutral mode, it adds a right
 * toolbar button, labelled with the get_link string and drawn with the green rectangular selector,
 * that opens the contact-service dialog.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.databinding.ActivityMaximizeBatteryLifetimeBinding

class MaximizeBatteryLifetimeActivity : BaseActivity() {
    private lateinit var binding: ActivityMaximizeBatteryLifetimeBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMaximizeBatteryLifetimeBinding.inflate(layoutInflater)
        setContentView(binding.root)


        if(!App.instance.isNeutral) {
            var getLink = getString(R.string.get_link)
            setRightClick(tvTextContent = getLink, tvIconRid = R.drawable.btn_rectangular_green_selector, tvListener = {
                showContactServiceDlg()
            })
        }

    }
}
