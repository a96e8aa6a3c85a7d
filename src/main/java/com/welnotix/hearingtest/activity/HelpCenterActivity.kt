/*
 * Shows a help screen whose rows lead to tutorials, troubleshooting, email, chat apps and a
 * hotline. initViews adjusts the layout once: it hides the device rows when no BLE device is
 * connected and reorders the contact list outside Simplified Chinese. onClick sends each row to
 * its action by view id. The email, WeChat and WhatsApp actions all take a text summary from
 * getFeedbackContent, which reads phone build fields, the connected device's info from
 * App.instance and the app version at the moment it is called.
 */
package com.welnotix.hearingtest.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.ProductType
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.WebType
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.databinding.ActivityHelpCenterBinding
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.openActivity
import java.net.URLEncoder

class HelpCenterActivity : BaseVActivity<BaseViewModel, ActivityHelpCenterBinding>() {
    companion object {
        /** Where customer-service email goes; the feedback page sends there too. */
        const val CUSTOMER_SERVICE_EMAIL = "customerservice@support.example"
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // With no connected device, the device title and its section are both hidden, so the
        // product-type check below runs only when a device is connected.
        if (com.clj.fastble.BleManager.getInstance().allConnectedDevice.isNullOrEmpty()) {
            binding.deviceTitle.visibility = View.GONE
            binding.deviceSection.visibility = View.GONE
        } else {
            // The iitcPl row is hidden only for these two product types; every other connected
            // product keeps it.
            if (App.instance.scanDeviceItem.productType == "ZBC10_L" ||
                App.instance.scanDeviceItem.productType == "ZBC10_R"
            ) {
                binding.iitcPl.visibility = View.GONE
            }
        }

        if (AppUtils.getAppLanguage() != AppLanguage.SIMPLIFIED_CHINESE) {
            // Outside Simplified Chinese, the fourth- and third-to-last items move to the end of the list
            binding.contactList.apply {
                // Both children are read before removal because removeViews shrinks childCount.
                // With six children A to F, C and D are taken, removed, then appended, which gives
                // A, B, E, F, C, D.
                val weChatGroup = getChildAt(childCount - 4)
                val sNSGroupChat = getChildAt(childCount - 3)
                removeViews(childCount - 4, 2)
                addView(weChatGroup)
                addView(sNSGroupChat)
            }
        }
    }

    /**
     * Builds three sections (user, device, app) in a fixed order. The email form frames each
     * header with dashes, while the chat form, used by WeChat and WhatsApp, puts plain headers on
     * their own lines.
     */
    private fun getFeedbackContent(isForEmail: Boolean = false): String {
        val stringBuilder = StringBuilder()
        if (isForEmail) {
            stringBuilder.append(getString(R.string.qzzx_mail_fb_content_0))
        } else {
            stringBuilder.append(getString(R.string.qzzx_fb_content_0))
        }

        if (isForEmail) {
            if (AppUtils.getAppLanguage() == AppLanguage.ENGLISH)
                // English headers use three dashes on each side; every other language uses six.
                stringBuilder.append("——— " + getString(R.string.com_user_info) + " ———").append('\n')
            else {
                stringBuilder.append("—————— " + getString(R.string.com_user_info) + " ——————")
                    .append('\n')
            }
        } else {
            stringBuilder.append(getString(R.string.com_user_info)).append('\n')
        }

        // The R.string.com_user_model format receives the phone's brand, model and OS release, in
        // that order.
        stringBuilder.append(
            getString(
                R.string.com_user_model,
                Build.BRAND,
                Build.MODEL,
                Build.VERSION.RELEASE
            )
        )

        if (isForEmail) {
            if (AppUtils.getAppLanguage() == AppLanguage.ENGLISH)
                stringBuilder.append("——— " + getString(R.string.com_device_info) + " ———")
                    .append('\n')
            else {
                stringBuilder.append("—————— " + getString(R.string.com_device_info) + " ——————")
                    .append('\n')
            }
        } else {
            stringBuilder.append(getString(R.string.com_device_info)).append('\n')
        }

        // With no connected device, a placeholder line and a blank line take the place of the
        // device details.
        if (com.clj.fastble.BleManager.getInstance().allConnectedDevice.isEmpty()) {
            stringBuilder.append(getString(R.string.no_device_connected)).append('\n').append('\n')
        } else {
            val kiteInfo = App.instance.getKiteInfo()
            stringBuilder.append(
                getString(
                    R.string.qzzx_fb_content_2,
                    ProductType.valueOf(App.instance.scanDeviceItem.productType).productName,
                    kiteInfo.simpleHardwareVersion,
                    kiteInfo.displaySoftwareVersion.takeUnless { it.isEmpty() }
                        ?: kiteInfo.simpleSoftwareVersion,
                    kiteInfo.macAddress
                )
            )
        }

        if (isForEmail) {
            if (AppUtils.getAppLanguage() == AppLanguage.ENGLISH)
                stringBuilder.append("——— " + getString(R.string.com_app_info) + " ———").append('\n')
            else {
                stringBuilder.append("—————— " + getString(R.string.com_app_info) + " ——————")
                    .append('\n')
            }
        } else {
            stringBuilder.append(getString(R.string.com_app_info)).append('\n')
        }

        // The app version closes the text, and no newline is added after it.
        return stringBuilder.append(getString(R.string.com_app_version, AppUtils.getVersionName()))
            .toString()
    }

    fun sendEmail() {
        val email = CUSTOMER_SERVICE_EMAIL
        val subject = getString(R.string.qzzx_mail_fb_subject)
        val context = getFeedbackContent(true)

        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps, while the
        // address, subject and body travel as extras.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, context)
        // If no app can handle the intent, a dialog is shown instead of starting an activity.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            showSingleButtonDialog(alertText = getString(R.string.error_email_not_exist))
        }
    }

    /**
     * This screen observes no view-model data.
     */
    override fun observeViewModel() {}

    override fun getViewBinding(): ActivityHelpCenterBinding =
        ActivityHelpCenterBinding.inflate(layoutInflater)

    /**
     * ViewModelProvider(this) scopes the view model to this activity.
     */
    override fun onCreateViewModel(): BaseViewModel =
        ViewModelProvider(this).get(BaseViewModel::class.java)

    fun onClick(view: View) {
        // Each action runs inside cancelFastClick, and ids not matched below do nothing.
        cancelFastClick {
            when (view.id) {
                R.id.ll_product_tutorial -> openActivity(MainTutorialActivity::class.java)
                R.id.iitc_pl -> openActivity(WebActivity::class.java) {
                    putExtra("type", WebType.PRODUCT_TUTORIALS)
                }

                R.id.iitc_customer_service_email -> sendEmail()
                // The WeChat chat opens only after the user confirms the dialog, and the feedback
                // text is built at that moment.
                R.id.iitc_wechat -> showTwoButtonDialog(
                    alertText = getString(R.string.hcdf_content_3),
                    confirmText = getString(R.string.nav_next),
                    dialogBtnClickListener = object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                        override fun onPositiveClick() {
                            super.onPositiveClick()
                            openWxCustomerServiceChat(getFeedbackContent())
                        }
                    }
                )

                R.id.iitc_whatsapp -> openWhatsApp()
                R.id.iitc_hotline -> phoneCall("", "(+86) 400–0000–000")
                R.id.iitc_problem_and_solution -> openActivity(TroubleshootingActivity::class.java)
            }
        }
    }

    fun openWhatsApp() {
        try {
            // URLEncoder encodes the multi-line feedback so it can travel as the text query
            // parameter, with spaces becoming '+' and newlines becoming %0A.
            val url = "https://api.whatsapp.com/send?phone=85200000000&text=" +
                    URLEncoder.encode(getFeedbackContent(), "UTF-8")
            val uri = Uri.parse(url)
            val sendIntent = Intent(Intent.ACTION_VIEW)
            // setPackage limits the intent to the WhatsApp app. If that app is missing,
            // startActivity throws, and the catch below shows the not-installed dialog.
            sendIntent.setPackage("com.whatsapp")
            sendIntent.data = uri
            startActivity(sendIntent)
        } catch (e: Exception) {
            showSingleButtonDialog(alertText = getString(R.string.error_whatsapp_not_exist))
        }
    }
}
