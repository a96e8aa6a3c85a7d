/*
 * Chooses one of two connection-guide layouts from the scanned device's product type, then runs
 * the shared setup in initViews. That setup adds the optional contact-service action, sizes the
 * title by app language, and swaps images for two further product types. onCreate must set the
 * content view before calling initViews, because the title is looked up in the current view
 * hierarchy.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.widget.TextView
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.databinding.ActivityConnectGuideBinding
import com.welnotix.hearingtest.databinding.ActivityZbc10ConnectGuideBinding
import com.welnotix.hearingtest.utils.AppUtils

class ConnectGuideActivity : BaseActivity() {

    private lateinit var binding: ActivityConnectGuideBinding

    private lateinit var zbcBinding: ActivityZbc10ConnectGuideBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val deviceItem = App.instance.scanDeviceItem
        val productType = deviceItem.productType
        // These two types get the alternate layout and return early, so binding is never
        // initialised on this path. That is fine only because initViews reads binding just for
        // product types that cannot also be these.
        if (productType == "ZBC10_L" || productType == "ZBC10_R") {
            zbcBinding = ActivityZbc10ConnectGuideBinding.inflate(layoutInflater)
            setContentView(zbcBinding.root)
            initViews()
            return
        }

        // Every other product type, including an unknown or empty one, falls through to the
        // default layout.
        binding = ActivityConnectGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
    }

    private lateinit var tvTitle: TextView

    fun initViews() {
        if (!App.instance.isNeutral) {
            setRightClick(
                0, getString(R.string.contact_customer_service),
                R.drawable.ic_contact_customer_service,
                tvListener = {
                    showContactServiceDlg(phoneNumClickListener = object : BaseDialogActivity.PhoneNumClickListener {
                        override fun onPhoneNumClicked() {
                        }

                    })
                }
            )
        }

        // Looked up by id in whichever layout onCreate set as content, so the same code serves
        // both layouts.
        tvTitle = findViewById(R.id.tv_title)
        if (AppUtils.getAppLanguage() == AppLanguage.ENGLISH) {
            tvTitle.textSize = 30f
        } else {
            tvTitle.textSize = 32f
        }

        val deviceItem = App.instance.scanDeviceItem
        val productType = deviceItem.productType
        // Swaps four images in the default layout, which is always the one in use here, since a
        // product type cannot match both checks.
        if (productType == "INCUSMF1" || productType == "INCUSMF2") {
            binding.image2.setImageResource(R.drawable.lightning_strawpress)
            binding.image1.setImageResource(R.drawable.left_and_right)
            binding.image4.setImageResource(R.drawable.new_lightning_strawpress)
            binding.image3.setImageResource(R.drawable.new_left_and_right)
        }
    }
}
