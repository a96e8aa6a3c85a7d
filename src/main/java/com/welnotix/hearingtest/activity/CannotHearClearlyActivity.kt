/*
 * Sets up a fixed screen whose only action is an optional top-right button that opens the
 * contact-service dialog. The layout adapts to the app language, and the image adapts to the
 * scanned device's product type. All setup runs in initViews, and the generic BaseViewModel has
 * nothing to observe.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.databinding.ActivityCannotHearClearlyBinding
import com.welnotix.hearingtest.utils.AppUtils

class CannotHearClearlyActivity :
    BaseVActivity<BaseViewModel, ActivityCannotHearClearlyBinding>() {
    override fun initViews(savedInstanceState: Bundle?) {
        // The contact-service action is added only when the app is not in neutral mode; otherwise
        // the screen gets no right-hand action at all.
        if (!App.instance.isNeutral) {
            setRightClick(
                0, getString(R.string.contact_customer_service),
                R.drawable.ic_contact_customer_service,
                tvListener = {
                    showContactServiceDlg()
                }
            )
        }

        // Only English shows the extra group, and it sets the title to 30sp, while every other
        // language hides the group and uses 32sp.
        if (AppUtils.getAppLanguage() == AppLanguage.ENGLISH) {
            binding.group.visibility = View.VISIBLE
            binding.title.textSize = 30f
        } else {
            binding.group.visibility = View.GONE
            binding.title.textSize = 32f
        }

        val deviceItem = App.instance.scanDeviceItem
        val productType = deviceItem.productType
        // For these two product types the layout's default image is replaced; any other type,
        // including an empty one, keeps the default.
        if (productType == "INCUSMF1" || productType == "INCUSMF2") {
            binding.image.setImageResource(R.drawable.make_sure_the_devices_charging)
        }
    }

    override fun onCreateViewModel(): BaseViewModel {
        // Scoping the provider to this activity keeps the same BaseViewModel instance across
        // configuration changes.
        return ViewModelProvider(this)[BaseViewModel::class.java]
    }

    override fun getViewBinding(): ActivityCannotHearClearlyBinding {
        return ActivityCannotHearClearlyBinding.inflate(layoutInflater)
    }

    override fun observeViewModel() {

    }

}
