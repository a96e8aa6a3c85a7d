/*
 * Runs the SMS verification-code step of login. It reads the phone number, area code and remaining
 * resend wait from the intent's "bundle" extra, caps the input at six characters and sends the
 * code to LoginViewModel once six are typed. A CountDownTimer disables the resend text and updates
 * waitingTime on each tick, and getLanguageBundle copies that value so another screen can resume
 * the same wait. States collected from viewModel.actionState drive the toasts, dialogs, title
 * text, countdown and the move to the next screen. initViews must create popupWindow first,
 * because the language click and onDestroy both read that lateinit field.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.bean.AreaCodeBean2
import com.welnotix.hearingtest.custom.LanguagePopupWindow
import com.welnotix.hearingtest.databinding.ActivityLoginBinding
import com.welnotix.hearingtest.localhelper.LocaleHelper
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.welnotix.hearingtest.state.LoginUiState
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.DensityUtil
import com.welnotix.hearingtest.utils.SoftKeyBoardListener
import com.welnotix.hearingtest.utils.backToActivity
import com.welnotix.hearingtest.utils.dp2px
import com.welnotix.hearingtest.utils.openActivity
import com.welnotix.hearingtest.vm.LoginViewModel
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * 功能：登录验证页
 */
class LoginCodeActivity : BaseVActivity<LoginViewModel, ActivityLoginBinding>(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Time in milliseconds of the last resend request that requestCode accepted, used for its
     * one-second throttle.
     */
    private var clickTime = 0L

    private lateinit var areaBean: AreaCodeBean2
    private var phone: String = ""
    private var areaCode: String = ""
    /**
     * Set true by startCountdownTimer and false again by onFinishCountDown.
     */
    private var isCounting = false
    /**
     * Milliseconds left before a resend is allowed. It starts from the intent, is rewritten on
     * each tick, is set to 0 on finish, and is forwarded by getLanguageBundle.
     */
    var waitingTime = 0L
    /**
     * Holds at most one running timer, because startCountdownTimer cancels the previous one before
     * it builds a new one.
     */
    private var countDownTimer: CountDownTimer? = null
    private lateinit var popupWindow : LanguagePopupWindow

    /**
     * Scrolls the form so the bottom of layoutHeader stays above the soft keyboard, then scrolls
     * back to the top when the keyboard hides.
     */
    private fun initListener() {
        var viewOffset = 0
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                val screenHeight = DensityUtil.getScreenRealHeight(this@LoginCodeActivity) // 获取屏幕真实高度
                val location = IntArray(2)
                binding.layoutHeader.getLocationOnScreen(location) // 获取控件在屏幕中的位置
                val layoutEnd: Int = location[1] + binding.layoutHeader.height // 控件的底部y坐标
                val distanceToControl = screenHeight - layoutEnd
                val navigationHeight = DensityUtil.getNavigationBarRealHeight(this@LoginCodeActivity)
                // Example: on a 2400 px screen with the header bottom at 1500, distanceToControl
                // is 900. With a 120 px navigation bar and a 900 px keyboard, viewOffset is -120,
                // so the view scrolls down 120 px.
                viewOffset = distanceToControl - (navigationHeight + height)
                // A zero or positive offset means the header already clears the keyboard, so no
                // scroll is needed.
                if (viewOffset < 0) {
                    binding.scrollView.smoothScrollTo(0, -viewOffset)
                }
            }

            override fun keyBoardHide(height: Int) {
                // Hiding the keyboard returns the scroll view to the top.
                binding.scrollView.smoothScrollTo(0, 0)
            }
        })
    }

    private fun initTextChangeWatcher() {
        binding.apply {
            inputField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                // Letter spacing widens only when there is text, so the hint keeps normal spacing.
                // The text size is 20 in both branches.
                override fun afterTextChanged(s: Editable) {
                    if (s.isNotEmpty()) {
                        inputField.letterSpacing = 0.2f
                        inputField.textSize = 20F
                    } else {
                        inputField.letterSpacing = 0f
                        inputField.textSize = 20F
                    }
                    // Six is the LengthFilter cap set in initViews, so reaching the cap submits at
                    // once. titleText.isEnabled also gates the IME action in onEditorAction.
                    if (s.length == 6) {
                        titleText.isEnabled = true
                        login()
                    } else {
                        titleText.isEnabled = false
                    }
                }
            })
        }
    }

    /**
     * Shows the in-progress title and passes area code, phone and typed code to the view model.
     * The outcome arrives as a state in observeViewModel, and several of those states restore the
     * title.
     */
    fun login() {
        binding.titleText.text = getString(R.string.logining)
        viewModel.login(areaCode, phone,binding.inputField.text.toString())
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // If the extra is absent, phone, areaCode and waitingTime keep their defaults. areaCode
        // comes from the deserialized AreaCodeBean2, not from a separate extra.
        intent.getBundleExtra("bundle")?.let {
            areaBean = it.getSerializable("areaBean") as AreaCodeBean2
            phone = it.getString("phone", "")
            areaCode = areaBean.areaCode
            waitingTime = it.getLong("waitingTime", 0L)
        }

        // The first handler opens the contact dialog with a no-op phone listener. The second hides
        // the keyboard before it shows the language popup, so the two do not overlap.
        setRightClick(R.drawable.b05_icon_help_76_76_ffffff, "", R.drawable.b05_icon_language_76_76_ffffff, {
            showContactServiceDlg(phoneNumClickListener = object : BaseDialogActivity.PhoneNumClickListener {
                override fun onPhoneNumClicked() {}
            })
        }, {
            val view: View = binding.inputField
            SoftKeyBoardListener.hideKeyboard(view)
            popupWindow.show()
        }, false)
        initLanguagePopupWindow()
        // English strings get a smaller button text size and a small left padding on forgotText.
        if (AppUtils.getAppLanguage() === AppLanguage.ENGLISH) {
            binding.loginButton.textSize = 30f
            binding.forgotText.setPadding(dp2px(this, 3f), 0, 0, 0)
        } else {
            binding.loginButton.textSize = 36f
        }
        binding.loginButton.text = getString(R.string.send)
        val text: String = getString(R.string.noCodeEnterAgain, areaCode, phone)
        binding.forgotText.text = text
        binding.formLayout.visibility = View.GONE
        binding.apply {
            // Capping input at six characters makes the text watcher's length check the signal
            // that the code is complete.
            val filterArray = arrayOfNulls<InputFilter>(1)
            filterArray[0] = InputFilter.LengthFilter(6)
            inputField.filters = filterArray
            inputField.setText("")
            inputField.setHint(R.string.enterCode)
            binding.titleText.text = getString(R.string.enterCodeMsg)

            inputField.requestFocus()
            inputField.setOnEditorActionListener(this@LoginCodeActivity)
            layoutHeader.visibility = View.VISIBLE
            initTextChangeWatcher()
            initListener()
        }

        // A waitingTime of 0 makes Android's CountDownTimer call onFinish right away, so resend is
        // enabled at once. A value such as 42000 resumes a 42-second wait.
        startCountdownTimer(waitingTime)
    }

    /**
     * Sends phone, area and remaining wait back to LoginPhoneActivity, then finishes so this
     * screen leaves the back stack.
     */
    override fun onBack() {
        backToActivity(LoginPhoneActivity::class.java) {
            putExtra("bundle", getLanguageBundle())
        }
        finish()
    }

    /**
     * Cancelling the timer stops further ticks from writing to this activity's views after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopCountDown()
        if(popupWindow.isShowing) popupWindow.dismiss()
    }

    override fun getLanguageBundle(): Bundle {
        val bundle = Bundle()
        bundle.putSerializable("areaBean", areaBean)
        bundle.putString("phone", phone)
        bundle.putLong("waitingTime", waitingTime)
        // isCounting is derived from waitingTime, not copied from the isCounting field.
        bundle.putBoolean("isCounting", waitingTime > 0)
        return bundle
    }

    override fun getViewBinding(): ActivityLoginBinding {
        return ActivityLoginBinding.inflate(layoutInflater)
    }

    override fun onCreateViewModel(): LoginViewModel {
        return ViewModelProvider(this)[LoginViewModel::class.java]
    }

    override fun observeViewModel() {

        // Launched in viewModelScope, but repeatOnLifecycle collects only while the activity is at
        // least STARTED and restarts collection each time it returns to that state.
        viewModel.viewModelScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.actionState.collect(){ action ->
                    when (action) {
                        is LoginUiState.GetSMSCodeFailed -> {
                            val title = getString(R.string.requestSmsCodeFailed)
                            val msg = getString(R.string.requestSmsCodeFailedHint)
                            showSingleButtonDialog(title, msg, getString(R.string.got_it), null, R.drawable.shape_dialog_green_btn)
                        }

                        LoginUiState.GetSMSCodeNoNetwork -> showSendCodeFailedNotNetworkDlg()

                        is LoginUiState.SMSCodeSending -> {
                            val msg = this@LoginCodeActivity.getString(R.string.codeSending)
                            showBubbleToast(msg, R.drawable.b05_icon_done_44_44_196bfb)
                            // A successful send restarts a full 60 000 ms wait, which is 60
                            // one-second ticks.
                            startCountdownTimer(60 * 1000)
                        }

                        LoginUiState.PhoneNumError -> {
                            // Stopping the countdown re-enables the resend text at once.
                            this@LoginCodeActivity.stopCountDown()
                            val msg = getString(R.string.phoneNumError)
                            showBubbleToast(msg, R.drawable.b05_icon_error_44_44_c91214)
                        }

                        LoginUiState.SMSCodeError -> {
                            val msg = getString(R.string.wrongSmsCode)
                            showBubbleToast(msg, R.drawable.b05_icon_error_44_44_c91214)
                            // Restores the prompt title that login() replaced with the in-progress
                            // text. LoginFailed and ServerError do the same.
                            binding.titleText.text = getString(R.string.enterCodeMsg)
                        }

                        LoginUiState.LoginSucceed -> {
                            this@LoginCodeActivity.stopCountDown()
                            dismissBubble()
                            //登录成功后需要查数据库有没有数据， 有数据的话就进入记录页， 没有数据的话就进入选择设备页
                            val allDevices = DeviceDaoManager.getAllDevice()
                            if(allDevices.isEmpty()){
                                openActivity(ProductTypeActivity::class.java)
                            }else{
                                openActivity(DeviceLocalRecordActivity::class.java)
                            }
                            // Finishing means Back from the next screen does not return to the
                            // code entry.
                            finish()
                        }

                        LoginUiState.LoginFailed -> {
                            dismissBubble()
                            showLoginFailedDlg()
                            binding.titleText.text = getString(R.string.enterCodeMsg)
                        }

                        is LoginUiState.ServerError -> {
                            val title = getString(R.string.loginFailed)
                            val msg = getString(R.string.contactAdmin)
                            val btnText = getString(R.string.contactDealerStaff)
                            showContactServiceDlg(title, msg, getString(R.string.get_service), btnText, R.drawable.shape_dialog_green_btn)
                            binding.titleText.text = getString(R.string.enterCodeMsg)
                        }

                        is LoginUiState.Loading -> {
                            // The same state both shows and hides the wait bubble, depending on
                            // its show flag.
                            if (action.show) {
                                showBubbleWindows(getString(R.string.pleaseWait))
                            } else {
                                dismissBubble()
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    override fun onClick(view: View) {
        cancelFastClick {
            val id: Int = view.id
            if (id == R.id.action) {
                viewModel.viewModelScope.launch{
                    login()
                }
            } else if (id == R.id.passwordText) {
                // passwordText acts as the resend control and stays disabled while a countdown
                // runs.
                requestCode()
            } else if (id == R.id.forgotText) {
                showSingleButtonDialog(getString(R.string.forgetCode), getString(R.string.forgetCodeMsg), getString(R.string.got_it), {
                    dismissDialog()
                })
            }
        }
    }

    private fun initLanguagePopupWindow() {
        val languageList: Array<String> = arrayOf(
            this.getString(R.string.chinese),
            this.getString(R.string.chinese_t),
            this.getString(R.string.english))
        // The popup is anchored on usernameText, and its preselected row is the current
        // AppLanguage ordinal.
        popupWindow = LanguagePopupWindow(binding.usernameText, window, languageList)
        popupWindow.setSelectedIndex(AppUtils.getAppLanguage().ordinal)
        popupWindow.setItemSelectListener(object : LanguagePopupWindow.ItemSelectListener {
            override fun onSelected(index: Int) {
                // The chosen index is matched against AppLanguage ordinals, so the order of
                // languageList has to follow the enum order.
                when (index){
                    AppLanguage.ENGLISH.ordinal -> switchLanguage(Locale.ENGLISH)
                    AppLanguage.TRADITIONAL_CHINESE.ordinal -> switchLanguage(Locale.TRADITIONAL_CHINESE)
                    AppLanguage.SIMPLIFIED_CHINESE.ordinal -> switchLanguage(Locale.SIMPLIFIED_CHINESE)
                }
                // Saves the index under "language" before the restart, so the rebuilt activity can
                // read the new choice.
                LocaleHelper.getLanguageSp(this@LoginCodeActivity).edit().putInt("language", index).apply()
                restartActivity()
            }
        })
    }

    /**
     * Accepts at most one request per second. After an accepted click at t=0, a click at 600 ms is
     * ignored and one at 1200 ms is sent.
     */
    fun requestCode() {
        val cTime = System.currentTimeMillis()
        if (cTime - clickTime > 1000) {
            clickTime = cTime
            viewModel.requestVerificationCode(phone, areaCode)
        }
    }

    /**
     * Any running timer is cancelled first, which briefly resets the resend text, and then the
     * text is disabled. Ticks arrive every 1000 ms.
     */
    fun startCountdownTimer(time: Long) {
        stopCountDown()
        binding.apply {
            passwordText.isEnabled = false
            isCounting = true
            countDownTimer = object : CountDownTimer(time, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    waitingTime = millisUntilFinished
                    // Integer division truncates, so 59 998 ms left shows as 59.
                    val msg = this@LoginCodeActivity.getString(R.string.waitSend, (waitingTime / 1000))
                    binding.passwordText.text = msg
                }

                // Zeroing waitingTime makes getLanguageBundle report isCounting false from then
                // on.
                override fun onFinish() {
                    waitingTime = 0
                    onFinishCountDown()
                }
            }
            countDownTimer?.start()
        }
    }

    fun onFinishCountDown() {
        binding.apply {
            val content = this@LoginCodeActivity.getString(R.string.pleaseResend)
            passwordText.text = content
            passwordText.isEnabled = true
            isCounting = false
        }

    }

    /**
     * Cancels the timer and resets the resend UI. The timer reference is kept, and a second cancel
     * on it is harmless.
     */
    fun stopCountDown() {
        countDownTimer?.cancel()
        onFinishCountDown()
    }


    /**
     * The keyboard's action key clicks titleText only once six digits have enabled it. Returning
     * false lets the default editor handling continue.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (binding.titleText.isEnabled) {
            binding.titleText.performClick();
        }
        return false
    }

}
