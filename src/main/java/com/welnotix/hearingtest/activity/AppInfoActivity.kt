/*
 * Runs the app info screen. It shows the app version, links to the agreement, disclaimer, privacy
 * center and feedback pages, a push-notification switch and a manual update check. In neutral mode
 * the branded items, the push switch and the update button are hidden. A language popup anchored
 * to the version item lets the user pick an OTA debug mode, and the chosen index is saved in
 * SettingsDataStore. onClick routes taps through cancelFastClick and ignores them while that popup
 * is showing.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.OtaDebugType
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.WebType
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.custom.LanguagePopupWindow
import com.welnotix.hearingtest.databinding.ActivityAppInfoBinding
import com.welnotix.hearingtest.jpush.JPushHelper
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.utils.openActivity
import com.welnotix.hearingtest.utils.setDrawableLeft

class AppInfoActivity : BaseVActivity<BaseViewModel, ActivityAppInfoBinding>() {
    private lateinit var popupWindow: LanguagePopupWindow

    override fun onCreateViewModel(): BaseViewModel {
        return ViewModelProvider(this)[BaseViewModel::class.java]
    }

    override fun getViewBinding(): ActivityAppInfoBinding {
        return ActivityAppInfoBinding.inflate(layoutInflater)
    }

    override fun observeViewModel() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        with(binding) {
            // Neutral mode hides every item that links to outside content or services, and the
            // version row stays visible.
            if (App.instance.isNeutral) {
                itemAgreement.visibility = View.GONE
                itemPrivacyCenter.visibility = View.GONE
                itemFeedback.visibility = View.GONE
                itemDisclaimer.visibility = View.GONE
                switchPush.visibility = View.GONE
                tvPush.visibility = View.GONE
                btnAppUpdate.visibility = View.GONE
            } else {
                // The saved state (default true) is applied before the listener is attached, so
                // restoring it does not trigger resumePush or stopPush.
                switchPush.setCheckedImmediately(SettingsDataStore.getDataSync("pushEnable", true))
                // Each toggle changes the push service and saves the same "pushEnable" key read
                // above.
                switchPush.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        JPushHelper.resumePush(this@AppInfoActivity)
                        SettingsDataStore.putDataSync("pushEnable", true)
                    } else {
                        JPushHelper.stopPush(this@AppInfoActivity)
                        SettingsDataStore.putDataSync("pushEnable", false)
                    }
                }
            }

            itemAppVersion.setItemValue(AppUtils.getVersionName())
            initPopupWindow()
        }
    }

    private fun initPopupWindow() {
        // The options are the type values of OtaDebugType in declaration order, so a selected
        // position matches that enum's order.
        popupWindow = LanguagePopupWindow(
            binding.itemAppVersion, window, OtaDebugType.values().map { it.type }.toTypedArray())
        popupWindow.setItemSelectListener(object : LanguagePopupWindow.ItemSelectListener {
            override fun onSelected(index: Int) {
                // The index is read back with OtaDebugType.NORMAL.index as its default, so both
                // sides must use the same numbering.
                SettingsDataStore.putDataSync("key_ota_debug_mode", index)
                popupWindow.dismiss()
            }
        });
        // With outside touches and focus off, the popup closes only on a selection or in
        // onDestroy.
        popupWindow.isOutsideTouchable = false
        popupWindow.isFocusable = false
    }

    private fun onOtaDebugClick(view: View) {
        val index = SettingsDataStore.getDataSync("key_ota_debug_mode", OtaDebugType.NORMAL.index)
        popupWindow.setSelectedIndex(index, true)
        popupWindow.show()
    }

    fun onClick(view: View) {
        // Every click is ignored while the popup is open. The isInitialized check guards against
        // clicks arriving before initViews has run.
        if (::popupWindow.isInitialized && popupWindow.isShowing) {
            return
        }
        cancelFastClick {
            when (view.id) {
                R.id.itemAgreement -> {
                    openActivity(
                        WebActivity::class.java
                    ) { putExtra("type", WebType.AGREEMENT) }
                }

                R.id.itemDisclaimer -> {
                    openActivity(
                        WebActivity::class.java
                    ) {
                        putExtra("type", WebType.DISCLAIMER)
                    }
                }

                R.id.itemPrivacyCenter -> {
                    openActivity(PrivacyCenterActivity::class.java)
                }

                // The button shows a loading icon and blue text during the check. endCheck
                // restores the arrow and the title color whether the check succeeds or fails.
                R.id.btnAppUpdate -> {
                    run {
                        binding.btnAppUpdate.setDrawableLeft(R.drawable.icon_arrow_loading)
                        binding.btnAppUpdate.setTextColor(ContextCompat.getColor(this@AppInfoActivity, R.color.colorBlue))
                    }; val endCheck = {
                        binding.btnAppUpdate.setDrawableLeft(R.drawable.icon_arrow_right)
                        binding.btnAppUpdate.setTextColor(ContextCompat.getColor(this@AppInfoActivity, R.color.colorTitle4))
                    }; checkAppVersion(showLatestVersionDlg = true, onError = endCheck, onSucceed = endCheck, isManual = true)
                }

                R.id.itemFeedback -> openActivity(FeedbackActivity::class.java)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a still-showing popup from outliving the activity's window.
        if (::popupWindow.isInitialized && popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }
}
