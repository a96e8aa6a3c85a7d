/*
 * Runs the settings screen, which shows the user name, the app language, the hearing profile count
 * and the device count, and opens each related screen. initViews sets which rows are visible for
 * the login mode, fills the rows, builds the language popup and starts the first record fetch.
 * observeViewModel turns each SettingState into row updates, dialogs or a logout. onResume
 * refreshes both counts. isFirstFetch decides whether a network reconnect fetches again, and
 * backToDeviceModelPage, set from the device management result, decides where onBack goes.
 */
package com.welnotix.hearingtest.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope

import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.bean.Setting
import com.welnotix.hearingtest.custom.LanguagePopupWindow
import com.welnotix.hearingtest.databinding.ActivitySettingBinding
import com.welnotix.hearingtest.localhelper.LocaleHelper
import com.welnotix.hearingtest.observer.MyObserverManager
import com.welnotix.hearingtest.receiver.NetworkChangeReceiver
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.welnotix.hearingtest.state.SettingState
import com.welnotix.hearingtest.utils.ActivityCollector
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.backToActivity
import com.welnotix.hearingtest.utils.openActivity
import com.welnotix.hearingtest.utils.registerForActivityResult
import com.welnotix.hearingtest.vm.SettingViewModel

import kotlinx.coroutines.launch

import java.util.Locale

class SettingActivity : BaseVActivity<SettingViewModel, ActivitySettingBinding>() {
    /**
     * Set only when device management returns RESULT_OK; onBack then checks whether any devices
     * are left.
     */
    private var backToDeviceModelPage = false
    /**
     * Looked up by AppLanguage ordinal, so its order must match the enum order and the popup's
     * item order.
     */
    private val languageIds = arrayOf(R.string.simple_chinese, R.string.traditional_chinese, R.string.engilsh)
    private lateinit var popupWindow: LanguagePopupWindow
    /**
     * Stays true until the first profile-count, no-network or server-error state arrives; until
     * then, a reconnect does not fetch again.
     */
    private var isFirstFetch = true
    private val launchDeviceManagement = registerForActivityResult {
        if (it.resultCode == RESULT_OK) backToDeviceModelPage = true
    }
    /**
     * If the result has no "setting" parcelable extra, the view model is left unchanged.
     */
    private val launchUserInfo = registerForActivityResult { result ->
        val s = result.data?.getParcelableExtra<Setting>("setting")
        s?.let { viewModel.updateSetting(it) }
    }

    /**
     * The popup items are listed in the same order as languageIds, so a popup position equals an
     * AppLanguage ordinal.
     */
    private fun initLanguagePopupWindow() {
        val appLanguage = AppUtils.getAppLanguage()
        popupWindow = LanguagePopupWindow(binding.btnLogOut, window, arrayOf(
            getString(R.string.simple_chinese), getString(R.string.traditional_chinese), getString(R.string.engilsh)
        )).apply {
            setSelectedIndex(appLanguage.ordinal)
            binding.itemLanguage.setItemValue(getString(languageIds[appLanguage.ordinal]))

            // A position that matches none of the three ordinals is still saved, and the screen
            // still restarts.
            setItemSelectListener { pos ->
                when (pos) {
                    AppLanguage.ENGLISH.ordinal -> {
                        switchLanguage(Locale.ENGLISH)
                        binding.itemLanguage.setItemValue(getString(R.string.engilsh))
                    }
                    AppLanguage.TRADITIONAL_CHINESE.ordinal -> {
                        switchLanguage(Locale.TRADITIONAL_CHINESE)
                        binding.itemLanguage.setItemValue(getString(R.string.traditional_chinese))
                    }
                    AppLanguage.SIMPLIFIED_CHINESE.ordinal -> {
                        switchLanguage(Locale.SIMPLIFIED_CHINESE)
                        binding.itemLanguage.setItemValue(getString(R.string.simple_chinese))
                    }
                }
                // The position is saved before restartActivity, so the new choice outlasts the
                // restart.
                LocaleHelper.getLanguageSp(this@SettingActivity).edit().putInt("language", pos).apply()
                restartActivity()
            }
        }
    }

    /**
     * Falls back to the mobile number only when userBean or its setting is null; a setting with an
     * empty userName still wins.
     */
    private fun initUsername() {
        App.instance.userBean?.setting?.let {
            binding.itemUserInfo.setItemValue(it.userName)
        } ?: App.instance.userBean?.info?.mobile?.let {
            binding.itemUserInfo.setItemValue(it)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Login-less mode hides user info and logout; neutral mode also hides the language row;
        // otherwise the logout text gets an underline.
        when {
            App.instance.isLoginLess -> {
                binding.itemUserInfo.visibility = View.GONE
                binding.btnLogOut.visibility = View.GONE
            }
            App.instance.isNeutral -> {
                binding.itemUserInfo.visibility = View.GONE
                binding.itemLanguage.visibility = View.GONE
                binding.btnLogOut.visibility = View.GONE
            }
            else -> {
                binding.btnLogOut.paint.run {
                    flags = Paint.UNDERLINE_TEXT_FLAG //下划线
                    isAntiAlias = true
                }
            }
        }

        initUsername()
        // Must run during initViews, because popupWindow is lateinit and both onClick and
        // onDestroy use it.
        initLanguagePopupWindow()

        viewModel.fetchRecord()

        // When the network comes back while this screen is on top, it fetches again only if an
        // earlier fetch has already reported, and it closes the dialog that is showing.
        setNetworkStateListener(object : NetworkChangeReceiver.NetStateChangeListener { override fun callBack(isNetworkAvailable: Boolean) {
            if (isNetworkAvailable && isTopActivity) {
                if (!isFirstFetch) viewModel.fetchRecord() //已发网络请求再重试
                dismissDialog()
            }
        } })
    }

    override fun observeViewModel() {
        viewModel.viewModelScope.launch {
            // States are collected only while the activity is at least STARTED; collection stops
            // below that and starts again on return.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.actionState.collect {
                    when(it) {
                        is SettingState.UpdateUsername -> {
                            binding.itemUserInfo.setItemValue(it.username)
                        }
                        is SettingState.Logout -> {
                            // Observers are cleared and every tracked activity is finished before
                            // the phone login screen opens, so no old screen stays behind it.
                            MyObserverManager.getInstance().deleteAllObserver()
                            ActivityCollector.finishAll()
                            openActivity(LoginPhoneActivity::class.java)
                        }
                        is SettingState.UpdateProfilesCount -> {
                            isFirstFetch = false
                            // More than one profile uses keyA0463, and 0 or 1 uses keyA0462; for
                            // example, a size of 3 formats keyA0463 with 3.
                            if (it.size > 1) {
                                binding.itemHearingProfiles.setItemValue(getString(R.string.keyA0463, it.size))
                            } else {
                                binding.itemHearingProfiles.setItemValue(getString(R.string.keyA0462, it.size))
                            }
                        }
                        is SettingState.NoNetwork -> {
                            isFirstFetch = false
                            showNoNetworkDialog()
                        }
                        is SettingState.ServerError -> {
                            isFirstFetch = false
                            Log.e("SettingActivity", "${it.errorMsg}")
                            // Disabling the row makes later clicks show the server error dialog
                            // instead of opening HearingProfilesActivity, and onResume then leaves
                            // its text alone.
                            binding.itemHearingProfiles.run {
                                setDisable()
                                setItemValue(getString(R.string.keyA0464))
                            }
                        }
                        is SettingState.UpdateUserInfoServerError -> {
                            // Once disabled, a click on user info shows the server error dialog
                            // instead of opening UserInfoActivity.
                            binding.itemUserInfo.setDisable()
                            showServerErrorDialog()
                        }
                    }
                }
            }
        }
    }

    override fun onBack() {
        // Only after device management reported success and the database holds no devices: all
        // screens close, scanDeviceItem resets, and the flow goes back to product type selection.
        if (backToDeviceModelPage && DeviceDaoManager.getAllDeviceSync().isEmpty()) {
            ActivityCollector.finishAll()
            App.instance.scanDeviceItem = DeviceItem()
            backToActivity(ProductTypeActivity::class.java)
        } else super.onBack()
    }

    fun onClick(view: View) {
        cancelFastClick {
            when (view.id) {
                R.id.itemDeviceManagement -> launchDeviceManagement.launch(Intent(this, DeviceManagementActivity::class.java))
                R.id.itemLanguage -> popupWindow.show()
                R.id.btnLogOut -> showLogoutDlg(listener = object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                    // Logout runs from the dialog's negative button, after the parent handler.
                    override fun onNegativeClick() {
                        super.onNegativeClick()
                        viewModel.logout()
                    }
                })
                // A row disabled by a server error shows the error dialog instead of opening its
                // screen.
                R.id.itemHearingProfiles -> if (binding.itemHearingProfiles.isDisable()) showServerErrorDialog()
                    else openActivity(HearingProfilesActivity::class.java)
                R.id.itemUserInfo -> if (binding.itemUserInfo.isDisable()) showServerErrorDialog()
                    else launchUserInfo.launch(Intent(this, UserInfoActivity::class.java))
                R.id.itemAppInfo -> openActivity(AppInfoActivity::class.java)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed here so the popup does not outlive the window it was attached to.
        popupWindow.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Skipped when a server error has disabled the row, so its error text is kept; otherwise
        // it uses the same plural rule as UpdateProfilesCount, with the count from App.instance.
        if (!binding.itemHearingProfiles.isDisable()) {
            val size = App.instance.hearingProfileCounts
            if (size > 1) {
                binding.itemHearingProfiles.setItemValue(getString(R.string.keyA0463, size))
            } else {
                binding.itemHearingProfiles.setItemValue(getString(R.string.keyA0462, size))
            }
        }

        // The device count is read inside a coroutine, and the row is refreshed on every resume so
        // changes made in device management appear.
        viewModel.viewModelScope.launch {
            binding.itemDeviceManagement.setItemValue(getString(R.string.keyA0230, DeviceDaoManager.getAllDevice().size))
        }
    }

    override fun getViewBinding() = ActivitySettingBinding.inflate(layoutInflater)
    override fun onCreateViewModel() = ViewModelProvider(this)[SettingViewModel::class.java]
}
