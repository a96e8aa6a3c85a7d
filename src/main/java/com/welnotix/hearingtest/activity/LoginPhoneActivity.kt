/*
 * Runs the phone-number login screen. The user picks an area code, which defaults to the SIM or
 * network country, and types a number whose length must fall within that area's minLen..maxLen;
 * the user then asks LoginViewModel for an SMS code. States from the view model arrive through
 * observeViewModel. On SMSCodeSending the screen starts a 60-second resend countdown and hands the
 * number, area, remaining wait and counting flag to LoginCodeActivity in the bundle built by
 * getLanguageBundle. initViews reads the same keys back from a "bundle" extra, so a recreated
 * screen keeps its area, its number and a running countdown.
 */
package com.welnotix.hearingtest.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope

import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.bean.AreaCodeBean2
import com.welnotix.hearingtest.custom.LanguagePopupWindow
import com.welnotix.hearingtest.databinding.ActivityLoginBinding
import com.welnotix.hearingtest.localhelper.LocaleHelper
import com.welnotix.hearingtest.state.LoginUiState
import com.welnotix.hearingtest.utils.ActivityCollector
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.DensityUtil
import com.welnotix.hearingtest.utils.NetworkUtils
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.utils.SoftKeyBoardListener
import com.welnotix.hearingtest.utils.openActivity
import com.welnotix.hearingtest.utils.registerForActivityResult
import com.welnotix.hearingtest.vm.LoginViewModel

import java.util.Locale

import kotlinx.coroutines.launch

class LoginPhoneActivity : BaseVActivity<LoginViewModel, ActivityLoginBinding>(), android.view.View.OnClickListener,
    TextView.OnEditorActionListener {
    /**
     * Hold the number and area code last sent for, or restored from the bundle. onClick compares
     * them with the current input to decide whether a new SMS request is needed.
     */
    var phone = ""
    var areaCode = ""
    /**
     * Used when the device country has no match in areaList, or when the area list fails to load.
     * Its 11..11 bounds drive both the input filter and the button enabling.
     */
    private val defaultArea = AreaCodeBean2(
        countryCode = "CN",
        areaCode = "+86",
        country = "中国大陆",
        minLen = 11,
        maxLen = 11
    )
    private var currentArea: AreaCodeBean2 = defaultArea
    var areaList = arrayListOf<AreaCodeBean2>()
    /**
     * Time of the last accepted requestCode call, used to drop repeat calls within 1000 ms.
     */
    private var clickTime = 0L

    /**
     * Registered during construction so the launcher exists before the activity starts. Picked
     * areas come back in AreaCodeResultCallback.
     */
    val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(AreaCodeResultCallback())

    override fun onCreateViewModel() = ViewModelProvider(this)[LoginViewModel::class.java]

    override fun getViewBinding() = ActivityLoginBinding.inflate(layoutInflater)

    override fun initViews(savedInstanceState: Bundle?) {
        // Restores state written by getLanguageBundle. If a countdown was running, it resumes from
        // the saved waitingTime rather than a fresh 60 s.
        intent.getBundleExtra("bundle")?.let {
            val area = it.getSerializable("areaBean") as AreaCodeBean2
            currentArea = area
            updateAreaCode(currentArea)
            areaCode = currentArea.areaCode
            phone = it.getString("phone", "")
            waitingTime = it.getLong("waitingTime", 0L)
            isCounting = it.getBoolean("isCounting", false)
            if (isCounting)
                startCountdownTimer()
        }
        //右侧按钮
        setRightClick(R.drawable.b05_icon_help_76_76_ffffff, "", R.drawable.b05_icon_language_76_76_ffffff, {
            showContactServiceDlg(phoneNumClickListener = object : BaseDialogActivity.PhoneNumClickListener {
                override fun onPhoneNumClicked() {}
            })
        }, {
            SoftKeyBoardListener.hideKeyboard(binding.inputField)
            popupWindow.show()
        }, false)

        initLanguagePopupWindow()

        // The login button text is smaller for English than for the other languages.
        if (AppUtils.getAppLanguage() === AppLanguage.ENGLISH) {
            binding.loginButton.textSize = 30f
        } else {
            binding.loginButton.textSize = 36f
        }
        binding.inputField.requestFocus()
        binding.inputField.setOnEditorActionListener(this)
        initTextChangeWatcher()
        initListener()

        // The version check runs at most once per App instance because the flag is set before the
        // call. It is skipped when isNeutral is set or there is no network.
        if (!App.instance!!.isNeutral && !App.instance!!.hasCheckAppVersion && NetworkUtils.isNetworkAvailable()) {
            App.instance!!.hasCheckAppVersion = true
            checkAppVersion()
        }
        // The result comes back in observeViewModel as GetAreaCodeSucceed or GetAreaCodeFailed.
        viewModel.getAreaCodes(AppUtils.getAppLanguage().type)
        if (phone.isNotEmpty()) {
            binding.inputField.setText(phone)
            binding.inputField.setSelection(phone.length)
        }

        // This applies only to restored state. Otherwise setCurrentArea fills the label once the
        // area list request resolves.
        if (areaCode.isNotEmpty()) {
            binding.usernameText.text = areaCode
        }
    }

    override fun observeViewModel() {
        // Collection runs in viewModelScope but is gated by this activity's lifecycle. It stops
        // below STARTED and starts again when the screen returns.
        viewModel.viewModelScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.actionState.collect { actionState ->
                    when (actionState) {
                        is LoginUiState.GetAreaCodeSucceed -> {
                            // A null or empty list changes neither areaList nor the selected area.
                            if (!actionState.list.isNullOrEmpty()) {
                                areaList.clear()
                                areaList.addAll(actionState.list)
                                // An empty areaCode means nothing was restored or sent, so the
                                // area is chosen from the device country. A restored area is kept.
                                if (areaCode.isEmpty()) {
                                    setCurrentArea()
                                }
                            }
                        }

                        is LoginUiState.GetAreaCodeFailed -> {
                            // If no earlier success filled areaList, this resolves to defaultArea.
                            if (areaCode.isEmpty()) {
                                setCurrentArea()
                            }
                        }

                        is LoginUiState.GetSMSCodeFailed -> {
                            showSingleButtonDialog(
                                getString(R.string.requestSmsCodeFailed),
                                getString(R.string.requestSmsCodeFailedHint),
                                getString(R.string.got_it), null, R.drawable.shape_dialog_green_btn
                            )
                        }

                        LoginUiState.GetSMSCodeNoNetwork -> {
                            showSendCodeFailedNotNetworkDlg()
                        }

                        is LoginUiState.SMSCodeSending -> {
                            showBubbleToast(getString(R.string.codeSending), R.drawable.b05_icon_done_44_44_196bfb)
                            // Records what was sent. A later tap during the countdown with the
                            // same number and area then goes straight to nextStep instead of
                            // sending another request.
                            phone = actionState.phoneNum
                            areaCode = actionState.areaCode
                            // waitingTime is reset to the full 60000 ms because
                            // startCountdownTimer reads it as the timer's duration.
                            waitingTime = 60000L //60s倒计时
                            startCountdownTimer()
                            nextStep()
                        }

                        LoginUiState.PhoneNumError -> {
                            // stopCountDown also re-enables the resend text and clears isCounting.
                            stopCountDown()
                            showBubbleToast(getString(R.string.phoneNumError), R.drawable.b05_icon_error_44_44_c91214)
                        }

                        LoginUiState.SMSCodeError -> {
                            showBubbleToast(getString(R.string.wrongSmsCode), R.drawable.b05_icon_error_44_44_c91214)
                            binding.titleText.text = getString(R.string.enterCodeMsg)
                        }

                        is LoginUiState.ServerError -> {
                            val serverErrMsg = actionState.errorMsg
                            showContactServiceDlg(
                                getString(R.string.requestSmsCodeFailed),
                                getString(R.string.contactAdmin),
                                getString(R.string.get_service),
                                getString(R.string.contactDealerStaff), R.drawable.shape_dialog_green_btn
                            )
                        }

                        is LoginUiState.Loading -> {
                            if (actionState.show)
                                showBubbleWindows(getString(R.string.pleaseWait))
                            else
                                dismissBubble()
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Back closes every activity held by ActivityCollector, not just this one.
     */
    override fun onBack() {
        ActivityCollector.finishAll()
    }

    override fun onClick(view: android.view.View) {
        cancelFastClick {
            when (view.id) {
                R.id.union_area -> {
                    launcher.launch(Intent(this, AreaCodeActivity::class.java))
                }

                R.id.action -> {
                    viewModel.viewModelScope.launch {
                        // Example: 13800000000 was sent with +86 and the timer is still running.
                        // The same input opens the code screen directly, while switching the area
                        // to +852 sends a new request.
                        if (isCounting && phone == binding.inputField.text.toString() && areaCode == binding.usernameText.text.toString()) {
                            nextStep()
                        } else {
                            requestCode(binding.inputField.text.toString())
                        }
                    }
                }

                else -> {}
            }
        }
    }

    override fun onDestroy() {
        // The timer is cancelled first so its callbacks stop updating this screen's views.
        stopCountDown()
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
        super.onDestroy()
    }


    /**
     * Returns false so the keyboard action keeps its default handling. The click fires only while
     * titleText is enabled, which afterTextChanged ties to the length bounds.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (binding.titleText.isEnabled) {
            binding.titleText.performClick()
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        // A non-empty accessToken means the user is already logged in, so the screen closes at
        // every start.
        if (SettingsDataStore.getDataSync("accessToken", "") != "") {
            finish()
        }
    }

    private lateinit var popupWindow: LanguagePopupWindow

    private fun initLanguagePopupWindow() {
        // The chosen index is matched against AppLanguage ordinals in both directions, so this
        // array must stay in the same order as those ordinals.
        val items = arrayOf(
            getString(R.string.chinese),
            getString(R.string.chinese_t),
            getString(R.string.english)
        )
        popupWindow = LanguagePopupWindow(binding.usernameText, getWindow(), items)
        val type: Int = AppUtils.getAppLanguage().ordinal
        popupWindow!!.setSelectedIndex(type)
        popupWindow!!.setItemSelectListener(object : LanguagePopupWindow.ItemSelectListener {
            override fun onSelected(index: Int) {
                if (index == AppLanguage.ENGLISH.ordinal) {
                    this@LoginPhoneActivity.switchLanguage(Locale.ENGLISH)
                } else if (index == AppLanguage.TRADITIONAL_CHINESE.ordinal) {
                    this@LoginPhoneActivity.switchLanguage(Locale.TRADITIONAL_CHINESE)
                } else if (index == AppLanguage.SIMPLIFIED_CHINESE.ordinal) {
                    this@LoginPhoneActivity.switchLanguage(Locale.SIMPLIFIED_CHINESE)
                }
                // The index is stored under "language" before the screen restarts in the new
                // locale.
                LocaleHelper.getLanguageSp(this@LoginPhoneActivity)
                    .edit().putInt("language", index).apply()
                this@LoginPhoneActivity.restartActivity()
            }
        })
    }

    private fun initListener() {
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            // offset is the space below the header minus the keyboard plus the navigation bar. A
            // negative value means the keyboard would cover the header's bottom edge.
            private var offset = 0
            override fun keyBoardShow(height: Int) {
                val realHeight: Int = DensityUtil.getScreenRealHeight(this@LoginPhoneActivity)
                val location = IntArray(2)
                binding!!.layoutHeader!!.getLocationOnScreen(location)
                val y = location[1]
                val bottom: Int = (realHeight - (y + binding!!.layoutHeader!!.height))
                val bottomNavBarHeight: Int = DensityUtil.getNavigationBarRealHeight(this@LoginPhoneActivity)
                // Example: realHeight 2400, header top 600 and height 800 give bottom 1000. A
                // keyboard of 900 plus a 130 nav bar gives offset -30, so the view scrolls 30 px.
                offset = bottom - (height + bottomNavBarHeight)
                if (offset < 0) {
                    binding!!.scrollView!!.smoothScrollTo(0, -offset)
                }
            }

            override fun keyBoardHide(height: Int) {
                // Scrolls back to the top, undoing any scroll made in keyBoardShow.
                binding!!.scrollView!!.smoothScrollTo(0, 0)
            }
        })
    }

    // 监听输入
    private fun initTextChangeWatcher() {
        val binding = binding
        binding!!.inputField!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // titleText is enabled only when the length lies in [minLen, maxLen], so the
                // default area needs exactly 11 characters. currentArea is read on every edit, and
                // the callback's setText("") re-checks after an area change.
                binding.titleText!!.setEnabled(binding.inputField!!.text.toString().length >= currentArea.minLen
                            && binding.inputField!!.text.toString().length <= currentArea.maxLen)
            }
        })
    }

    /**
     * These keys must match those read in initViews. The phone value comes from the current input,
     * not from the phone field.
     */
    override fun getLanguageBundle(): Bundle {
        val bundle = Bundle()
        bundle.putSerializable("areaBean", currentArea)
        bundle.putString("phone", binding.inputField.text.toString())
        bundle.putLong("waitingTime", waitingTime)
        bundle.putBoolean("isCounting", isCounting)
        return bundle
    }

    fun nextStep() {
        // This screen finishes after handing its countdown state to LoginCodeActivity.
        openActivity(LoginCodeActivity::class.java) {
            putExtra("bundle", getLanguageBundle())
        }
        finish()
    }

    /**
     * waitingTime holds the remaining milliseconds and is updated on each tick, so the bundle
     * carries the time left. isCounting is true from startCountdownTimer until onFinishCountDown.
     */
    var waitingTime: Long = 60000
    var isCounting = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * Shared by the timer's natural finish and by stopCountDown.
     */
    private fun onFinishCountDown() {
        binding.passwordText.text = getString(R.string.pleaseResend)
        binding.passwordText.isEnabled = true
        isCounting = false
    }

    fun requestCode(phoneNum: String?) {
        // Calls within 1 s of the last accepted one are ignored. clickTime updates even if the
        // number is then rejected.
        if ((System.currentTimeMillis() - clickTime) > 1000) {
            clickTime = System.currentTimeMillis()
            if (phoneNum != null) {
                // Input made only of "+" and spaces counts as empty, so " + " is rejected. A valid
                // number is trimmed and sent with the area code shown in the label.
                if (phoneNum.replace("+", "").trim().isEmpty()) {
                    showBubbleToast(getString(R.string.phoneNumError), R.drawable.b05_icon_error_44_44_c91214)
                    return
                }
                viewModel.requestVerificationCode(phoneNum.trim(), binding.usernameText.text.toString())
            }
        }
    }

    fun setCurrentArea() {
        val countryCode = getDeviceCountryCode(this@LoginPhoneActivity)
        // The match ignores case, so a device ISO of "hk" matches an area with countryCode "HK".
        val area = areaList.firstOrNull { countryCode.equals(it.countryCode, ignoreCase = true) }

        val newArea = area ?: defaultArea
        updateAreaCode(newArea)
    }

    /**
     * Prefers the SIM country, then the network country, each only when it has exactly two
     * characters. Otherwise it returns "CN", which matches defaultArea.
     */
    private fun getDeviceCountryCode(context: Context): String {
        val tm = context.getSystemService(TELEPHONY_SERVICE) as TelephonyManager?
        tm?.let {
            if (it.simCountryIso != null && it.simCountryIso!!.length == 2) { // SIM countryCode
                return it.simCountryIso
            } else if (it.networkCountryIso != null && it.networkCountryIso!!.length == 2) { //network countryCode
                return it.networkCountryIso
            }
        }
        return "CN"
    }

    fun startCountdownTimer() {
        // Any running timer is cancelled so two timers never write the label. stopCountDown
        // briefly shows the resend text before the label is disabled again.
        stopCountDown()
        binding.passwordText.isEnabled = false
        isCounting = true
        // The timer ticks every 1000 ms starting from waitingTime. A restored 42000 shows 42 and
        // counts down from there.
        countDownTimer = object : CountDownTimer(waitingTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                waitingTime = millisUntilFinished
                binding.passwordText.text = getString(R.string.waitSend, (millisUntilFinished / 1000).toInt())
            }

            override fun onFinish() {
                waitingTime = 0
                onFinishCountDown()
            }
        }
        countDownTimer!!.start()
    }

    fun stopCountDown(){
        countDownTimer?.cancel()
        onFinishCountDown()
    }

    private fun updateAreaCode(areaBean: AreaCodeBean2) {
        currentArea = areaBean
        binding.usernameText.text = areaBean.areaCode
        // The length filter caps typing at maxLen, while the text watcher enforces minLen.
        binding.inputField.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(areaBean.maxLen))
    }

    private inner class AreaCodeResultCallback : ActivityResultCallback<ActivityResult> {
        override fun onActivityResult(result: ActivityResult) {
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                val newArea = data?.getSerializableExtra("areaBean") as AreaCodeBean2
                // Picking the same country keeps the typed number. A different country clears the
                // input, since its length bounds may differ.
                if (currentArea.countryCode != newArea.countryCode) {
                    updateAreaCode(newArea)
                    binding.inputField.setText("")
                }
            }
        }
    }
}
