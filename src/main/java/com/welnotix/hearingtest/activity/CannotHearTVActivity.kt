/*
 * Inflates a fixed screen through view binding and sets it as the content. Unless the app is in
 * neutral mode, it adds a top-right action that opens the contact-service dialog.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.databinding.ActivityCannotHearTvBinding

class CannotHearTVActivity : BaseActivity() {

    private lateinit var binding: ActivityCannotHearTvBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCannotHearTvBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // In neutral mode this branch is skipped, so the screen shows no contact action at all.
        if (!App.instance.isNeutral) {
            setRightClick(
                0, getString(R.string.contact_customer_service),
                R.drawable.ic_contact_customer_service,
                tvListener = {
                    showContactServiceDlg()
                }
            )
        }
    }

}
