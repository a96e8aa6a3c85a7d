/*
 * Provides a shared set of dialogs, bubble messages and OTA dialogs for every activity that
 * extends it, all built with CustomDialog and BubbleWindows. General dialogs live in one slot,
 * mDialog. Most show methods post to the UI thread, dismiss whatever that slot holds, then build,
 * store and show a replacement. Firmware-upgrade, progress and download-error dialogs use a second
 * slot, mOTADialog, which later progress and error calls update in place. The many named show
 * methods mostly pick strings, icons and listeners and pass them to showSingleButtonDialog,
 * showTwoButtonDialog or showSettingLinkDialog. Bubbles are reused while visible and can close
 * themselves on a Timer, while a coroutine countdown rewrites button text on whichever dialog
 * mDialog holds at each tick.
 */
package com.welnotix.hearingtest.base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.welnotix.ble.BleManager
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.activity.AgreementActivity
import com.welnotix.hearingtest.activity.ConnectGuideActivity
import com.welnotix.hearingtest.activity.EarphoneModeConnectGuideActivity
import com.welnotix.hearingtest.custom.BubbleWindows
import com.welnotix.hearingtest.custom.CustomDialog
import com.welnotix.hearingtest.utils.ActivityCollector
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.ClickableSpanClickListener
import com.welnotix.hearingtest.utils.openActivity
import com.welnotix.hearingtest.utils.setImageText
import com.welnotix.hearingtest.utils.toClickableSpanned
import com.welnotix.hearingtest.utils.toMB
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseDialogActivity : AppCompatActivity() {
    /**
     * Slot for the current general dialog. Button listeners read this field when they are clicked,
     * not when they are created, so a dismiss always acts on the latest dialog stored here.
     */
    var mDialog: CustomDialog? = null
    /**
     * Separate slot for the upgrade prompt, progress and download-error dialogs. dismissDialog
     * never touches it, so only the OTA methods and showOTAErrorDlg close it.
     */
    var mOTADialog: CustomDialog? = null
    /**
     * Builds the default hint in showEditDlg as year/month/day followed by 24-hour time, in the
     * device's default locale.
     */
    var formatter = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

    /**
     * The single bubble instance. A new one is built only when none exists or the current one is
     * not showing.
     */
    var bubbleWindows: BubbleWindows? = null

    /**
     * Text of the last bubble shown. dismissBubble compares against it so that it only closes a
     * matching bubble, and it resets the text to empty after closing.
     */
    var currentBubbleMessage = ""
    /**
     * A fresh Timer is created for each delayed show. Cancelling it drops the pending dismiss
     * task.
     */
    private var bubbleTimer: Timer? = null
    /**
     * Set before the no-network dialog is posted and cleared by that dialog's dismiss listener, so
     * a burst of calls opens only one dialog.
     */
    private var isShowingNoNetworkDlg = false
    private var isShowingServerErrorDlg = false


    /**
     * Callback for two-button dialogs. In showTwoButtonDialog, positive is the confirm-text button
     * and negative is the cancel-text button.
     */
    interface DialogBtnClickListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    /**
     * No-op adapter so a caller can override only the button it needs.
     */
    open class SimpleDialogBtnClickListener : DialogBtnClickListener {
        override fun onPositiveClick() = Unit
        override fun onNegativeClick() = Unit
    }

    /**
     * Notified after the contact-service dialog has opened the dialer for a tapped span.
     */
    interface PhoneNumClickListener {
        fun onPhoneNumClicked()
    }

    /**
     * Returns true when mDialog is showing and, if a title is given, its dialogTitle equals that
     * title. With no title, any showing dialog counts. It returns false when there is no dialog or
     * it is hidden, and mOTADialog and bubbles are never checked.
     */
    fun isDialogShowing(title: String? = null): Boolean {
        mDialog?.let {
            return if (it.isShowing) {
                title?.let { str ->
                    str == it.dialogTitle
                } ?: true
            } else {
                false
            }
        }
        return false
    }

    /**
     * Cancelling ends the old Timer, so a dismiss scheduled by an earlier show cannot close a
     * bubble shown later.
     */
    private fun stopBubbleTimer() {
        bubbleTimer?.cancel()
    }

    /**
     * Any running timer is cancelled first, so only the latest delay counts. For example, a 1000
     * ms toast shown twice 500 ms apart closes 1000 ms after the second call, not the first.
     */
    private fun startBubbleTimer(delayTime: Long) {
        stopBubbleTimer()
        bubbleTimer = Timer()
        bubbleTimer?.schedule(object : TimerTask() {
            override fun run() {
                bubbleWindows?.dismiss()
            }
        }, delayTime)
    }

    /**
     * All work is posted with runOnUiThread, so this may be called from any thread. iconRid -1 and
     * the theme go to the builder unchanged, and the theme applies only when a new bubble is
     * built.
     */
    fun showBubbleWindows(
        message: String,
        iconRid: Int = -1,
        listener: BubbleWindows.OutsideClickListener? = null,
        cancelable: Boolean = false,
        theme: Int = R.style.CustomBubbleWindowsStyle,
        dismissDelayTime: Long = 0
    ) {
        this.runOnUiThread {
            if (bubbleWindows == null || bubbleWindows?.isShowing != true) {
                bubbleWindows = BubbleWindows
                    .Builder(this, theme)
                    .setMessage(message)
                    .setIcon(iconRid)
                    .create()
            } else {
                // Updating the visible bubble in place avoids stacking a second bubble window on
                // top of it.
                bubbleWindows?.builder?.updateContent(message, iconRid)
            }
            // Cancelable and the outside-click listener are applied again on every call, so a
            // reused bubble takes the settings of the latest caller.
            bubbleWindows?.setCancelable(cancelable)
            bubbleWindows?.setClickOutsideListener(listener)
            // Showing a window for a finishing or destroyed activity is skipped, but the bubble
            // object is still built and stored.
            if (!isFinishing && !isDestroyed) {
                bubbleWindows?.show()
            }
            // The message is recorded even when showing was skipped, so a later
            // dismissBubble(message) still matches it.
            synchronized(currentBubbleMessage) {
                currentBubbleMessage = message
            }
            // A delay of 0 or less starts no timer and cancels any timer started by an earlier
            // call, so the bubble stays until dismissed.
            if (dismissDelayTime > 0) {
                startBubbleTimer(dismissDelayTime)
            } else {
                stopBubbleTimer()
            }
        }
    }

    /**
     * With the default empty message, any showing bubble closes. With a message, the bubble closes
     * only if it still shows that exact text, so cleaning up one bubble does not close a newer
     * one. Unlike showBubbleWindows, this runs on the caller's thread.
     */
    fun dismissBubble(message: String = "") {
        bubbleWindows?.let {
            if (it.isShowing && (message == "" || message == currentBubbleMessage)) {
                it.dismiss()
                synchronized(currentBubbleMessage) {
                    currentBubbleMessage = ""
                }
            }
        }

    }

    /**
     * Shows a cancelable bubble with no outside-click listener that closes itself after
     * dismissDelayTime milliseconds (1000 by default).
     */
    fun showBubbleToast(text: String, iconRid: Int, dismissDelayTime: Long = 1000) {
        showBubbleWindows(text, iconRid, null, true, dismissDelayTime = dismissDelayTime)
    }

    /**
     * Replaces any general dialog and any older OTA dialog with a non-cancelable two-button
     * upgrade prompt. The public overload always passes this as baseActivity.
     */
    private fun showFirmwareUpgradeDlg(
        baseActivity: BaseDialogActivity,
        title: String,
        message: String,
        dialogBtnClickListener: DialogBtnClickListener?
    ) {
        with(baseActivity) {
            dismissDialog()
            mOTADialog?.dismiss()
            mOTADialog = CustomDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                    getString(R.string.upgrade_now), View.OnClickListener {
                        // The positive button does not dismiss the prompt. It stays until a later
                        // OTA call replaces it or showOTAErrorDlg closes it.
                        dialogBtnClickListener?.onPositiveClick()
                    }
                )
                .setNegativeButton(getString(R.string.cancel), View.OnClickListener {
                    // The listener runs before the prompt closes.
                    dialogBtnClickListener?.onNegativeClick()
                    mOTADialog?.dismiss()
                })
                .setIcon(R.drawable.ico_dialog_exit)
                .createTwoButtonDialog()
            mOTADialog?.let {
                it.setCancelable(false)
                if (!isFinishing && !isDestroyed) {
                    it.show()
                }
            }
        }
    }

    /**
     * Replaces the general dialog and any older OTA dialog with a non-cancelable progress dialog.
     * Its single button gets no click listener and false in the same position where
     * showSingleButtonDialog passes btnEnable.
     */
    private fun showProgressDialog(baseActivity: BaseDialogActivity, title: String, message: String, btnText: String) {
        with(baseActivity) {
            dismissDialog()
            mOTADialog?.dismiss()
            // If createProgressDialog returns null, the also block is skipped, mOTADialog becomes
            // null and nothing is shown.
            mOTADialog = CustomDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setSingleButton(btnText, null, false)
                .setIcon(R.drawable.ico_dialog_exit)
                .createProgressDialog()?.also {
                    it.setCancelable(false)
                    if (!isFinishing && !isDestroyed) {
                        it.show()
                    }
                }
        }
    }

    /**
     * Posts the private builder to the UI thread. The message defaults to the OTA warning string.
     */
    fun showFirmwareUpgradeDlg(
        title: String,
        message: String = getString(R.string.ota_warming_content),
        dialogBtnClickListener: DialogBtnClickListener?
    ) {
        this.runOnUiThread { showFirmwareUpgradeDlg(this, title, message, dialogBtnClickListener) }
    }

    fun showProgressDialog(title: String, message: String, btnText: String) {
        this.runOnUiThread { showProgressDialog(this, title, message, btnText) }
    }

    /**
     * Turns the existing OTA dialog into an error state in place. When mOTADialog is null nothing
     * happens, so this only has an effect after showFirmwareUpgradeDlg or showProgressDialog has
     * created that dialog.
     */
    fun showDownloadErrorDlg(
        title: String = getString(R.string.download_failed),
        message: String = getString(R.string.download_failed_content),
        positiveBtnText: String = getString(R.string.retry),
        negativeBtnText: String = getString(R.string.cancel_download),
        dialogBtnClickListener: DialogBtnClickListener?
    ) {
        this.runOnUiThread {
            mOTADialog?.let {
                it.setTitle(title)
                it.setMessage(message)
                it.updateErrorProgress(positiveBtnText, negativeBtnText, dialogBtnClickListener)
            }
        }
    }

    /**
     * Ends an OTA attempt: it clears BleManager's otaRunning flag, closes both dialog slots and
     * shows a non-cancelable error. The button text counts down from 5 before switching to the
     * confirm text.
     */
    fun showOTAErrorDlg(clickListener: View.OnClickListener) {
        this.runOnUiThread {
            BleManager.getInstance().otaRunning = false
            dismissDialog()
            mOTADialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            val title = getString(R.string.ota_failed)
            val productType = App.instance.scanDeviceItem.productType
            // ZBC10_L and ZBC10_R get their own failure text. Every other product type, including
            // an empty one, gets the general text.
            val message = if (productType != "ZBC10_L" && productType != "ZBC10_R") {
                getString(R.string.ota_failed_content)
            } else {
                getString(R.string.ota_failed_content_zbc10)
            }
            showSingleButtonDialog(
                title,
                message,
                getString(R.string.earphone_mode_switch_countdown_content, 5),
                clickListener,
                R.drawable.ico_dialog_info_error
            )
            // This block already runs on the UI thread, so the runOnUiThread inside
            // showSingleButtonDialog runs immediately and mDialog here is the new error dialog.
            mDialog?.setCancelable(false)
            // Sets the first count step with false as the second argument before startCountDown
            // takes over.
            mDialog?.setSingleButtonText(getString(R.string.earphone_mode_switch_countdown_content, 5), false)
            // cancelable false keeps the error dialog non-cancelable after the count ends.
            startCountDown(5L, cancelable = false)
        }
    }

    fun updateDownloadProgress(totalSize: Long, progress: Int) {
        var curProgress = progress
        // 进度最低显示7%
        if (progress < 7) {
            curProgress = 7
        }
        // Multiplying before dividing avoids early truncation. For example, totalSize 50_000_000
        // and progress 3 are raised to 7, giving 7 * 50_000_000 / 100 = 3_500_000, which is shown
        // through toMB over the total size.
        val sizeInM = "${(curProgress * totalSize / 100).toMB()}/${totalSize.toMB()}"
        // Only the view updates are posted to the UI thread. The text is computed on the calling
        // thread.
        this.runOnUiThread {
            mOTADialog?.setProgressText(sizeInM)
            mOTADialog?.setProgress(curProgress)
        }
    }

    /**
     * 判断Activity是否在前台展示
     */
    val isTopActivity: Boolean
        /**
         * JvmName gives this getter a JVM name that does not clash with the isTopActivity()
         * function below. The value is read from ActivityCollector on every access, not cached.
         */
        @JvmName("isTopActivityNow") get() = ActivityCollector.isTopActivity(this)

    fun isTopActivity(): Boolean = isTopActivity

    /**
     * Asks ActivityCollector about the given class, regardless of which activity instance makes
     * the call.
     */
    fun isTopActivity(cls: Class<*>): Boolean {
        return ActivityCollector.isTopActivity(cls)
    }

    /**
     * 收取验证码失败-无网络
     */
    fun showGetAreaCodeFailedNotNetworkDlg() {
        // Positive opens Wi-Fi settings, the got_it negative only closes the dialog, and tapped
        // spans dial through phoneClickListener.
        showSettingLinkDialog(
            getString(R.string.get_area_code_failed),
            getString(R.string.please_check_network),
            object : SimpleDialogBtnClickListener() {
                override fun onPositiveClick() {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
            },
            getString(R.string.got_it),
            iconRid = R.drawable.ico_dialog_info_error,
            spanClickListener = phoneClickListener("登录页")
        )
    }

    /**
     * 发送验证码失败-无网络
     */
    fun showSendCodeFailedNotNetworkDlg() {
        // Same buttons and actions as the area-code variant, with send-code strings.
        showSettingLinkDialog(
            getString(R.string.send_code_failed),
            getString(R.string.please_check_network),
            object : SimpleDialogBtnClickListener() {
                override fun onPositiveClick() {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
            },
            getString(R.string.got_it),
            iconRid = R.drawable.ico_dialog_info_error,
            spanClickListener = phoneClickListener("登录页")
        )
    }

    /**
     * 登录失败-无网络
     */
    fun showLoginFailedDlg() {
        // Same buttons and actions as the variants above, with login-failure strings.
        showSettingLinkDialog(
            getString(R.string.login_failed),
            getString(R.string.login_failed_content),
            object : SimpleDialogBtnClickListener() {
                override fun onPositiveClick() {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
            },
            getString(R.string.got_it),
            iconRid = R.drawable.ico_dialog_info_error,
            spanClickListener = phoneClickListener("无网络")
        )
    }

    /**
     * 退出登录
     */
    fun showLogoutDlg(
        title: String = getString(R.string.quit),
        message: String = getString(R.string.sure_to_quit_login),
        cancelText: String = getString(R.string.logout),
        confirmText: String = getString(R.string.cancel),
        iconRid: Int = R.drawable.ico_dialog_exit,
        listener: DialogBtnClickListener
    ) {
        // confirmText goes to the positive button and cancelText to the negative one. With the
        // defaults, the cancel string sits on the positive button and the logout string on the
        // negative button, so onNegativeClick handles the logout choice.
        showTwoButtonDialog(
            title,
            message,
            confirmText,
            cancelText,
            listener,
            iconRid = iconRid
        )
    }

    fun showConfirmSendResultDlg(dialogBtnClickListener: DialogBtnClickListener) {
        val resentText = getString(R.string.resent_result_to)
        // The negative button uses showTwoButtonDialog's default cancel text, and the default span
        // entry also applies.
        showTwoButtonDialog(
            getString(R.string.confirm_send_result),
            resentText,
            getString(R.string.confirm_send),
            dialogBtnClickListener = dialogBtnClickListener
        )
    }

    fun showWhatIsToneDlg() {
        val title = getString(R.string.what_is_tone)
        showSingleButtonDialog(
            title, getString(R.string.pitch_and_tone_content)
        )
    }

    fun showWhatIsListenerModeDlg() {
        val title = getString(R.string.what_is_listener_mode)
        // KITE1Plus and INCUSMF1 get the alternate explanation; every other product type gets the
        // general one.
        val productType = App.instance.scanDeviceItem.productType
        val content = if (productType == "KITE1Plus" ||
            productType == "INCUSMF1"
        ) {
            getString(R.string.what_is_listener_mode_2p)
        } else {
            getString(R.string.what_is_listener_mode_content)
        }
        showSingleButtonDialog(title, content)
    }

    fun showWhatIsHearingAssistanceDlg() {
        val title = getString(R.string.what_is_hearing_assistance)
        showSingleButtonDialog(
            title,
            getString(R.string.what_is_hearing_assistance_content)
        )
    }

    fun showPassQuestionDlg(dialogBtnClickListener: DialogBtnClickListener) {
        val title = getString(R.string.pause_test)
        val message = getString(R.string.pause_test_content)
        // Positive keeps testing and negative exits, so onNegativeClick is the exit path.
        showTwoButtonDialog(title, message, getString(R.string.keep_testing),
            getString(R.string.continue_exit), dialogBtnClickListener,
            iconRid = R.drawable.ico_dialog_exit
        )
    }

    fun showUnfinishedDlg() {
        val title = getString(R.string.hearingtest_isn_completed)
        showSingleButtonDialog(
            title,
            getString(R.string.report_history_will_be_lost)
        )
    }

    /**
     * 监听模式/助听模式
     */
    fun showHowToChooseModeDlg() {
        val title = getString(R.string.how_to_choose_listener_hearing_assistance_mode)
        showSingleButtonDialog(title, getString(R.string.how_to_choose_listener_hearing_assistance_mode_content))
    }

    /**
     * 测试提醒
     */
    fun showTutorialDlg(dialogBtnClickListener: DialogBtnClickListener?) {
        val title = getString(R.string.key_information)
        // Positive starts the test and negative postpones it. Both only reach the given listener,
        // which may be null.
        showTwoButtonDialog(
            title,
            getString(R.string.key_information_content),
            getString(R.string.start_test),
            getString(R.string.later_set),
            dialogBtnClickListener
        )
    }

    fun showNotPersonalizedDlg(dialogBtnClickListener: DialogBtnClickListener?) {
        val title = getString(R.string.not_personalized)
        showTwoButtonDialog(
            title,
            getString(R.string.not_personalized_content),
            getString(R.string.go_personalize),
            getString(R.string.later_set),
            dialogBtnClickListener
        )
    }

    fun showBluetoothDisabledDlg() {
        // Positive opens Bluetooth settings. The negative button, labeled connect_tutorial, also
        // opens ConnectGuideActivity instead of only closing.
        showSettingLinkDialog(
            getString(R.string.bluetooth_off),
            getString(R.string.bluetooth_is_disabled_content),
            object : SimpleDialogBtnClickListener() {
                override fun onNegativeClick() {
                    openActivity(ConnectGuideActivity::class.java)
                }

                override fun onPositiveClick() {
                    startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                }
            },
            getString(R.string.connect_tutorial),
            iconRid = R.drawable.ico_dialog_info_error,
            spanClickListener = phoneClickListener("设备连接页")
        )
    }

    /** 电话客服 */
    fun phoneCall(pageName: String = "", phone: String) {
        // Removes parentheses and sends ACTION_DIAL, which opens the dialer with the number filled
        // in but places no call. For example, "(01) 234" becomes "01 234", and spaces pass into
        // the tel: URI unchanged.
        var phone1 = phone
        phone1 = phone1.replace("(", "")
        phone1 = phone1.replace(")", "")
        startActivity(
            Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:$phone1")
            )
        )
    }

    /** 任意位置电话客服 */
    fun phoneClickListener(pageName: String): ClickableSpanClickListener =
        object : ClickableSpanClickListener {
            override fun onSpanClick(spanText: String) {
                phoneCall(pageName, spanText)
            }
        }

    fun showBluetoothDisconnectedDlg(positiveClickListener: SimpleDialogBtnClickListener) {
        // The positive button, labeled cancel_upgrading, calls positiveClickListener. Tapping the
        // tutorial span opens EarphoneModeConnectGuideActivity.
        showTwoButtonDialog(
            getString(R.string.no_bluetooth_connection),
            getString(R.string.ota_failed_bluetooth),
            getString(R.string.cancel_upgrading),
            getString(R.string.got_it),
            positiveClickListener,
            iconRid = R.drawable.ico_dialog_info_error,
            isLink = true,
            spanArray = arrayListOf(getString(R.string.earphone_mode_tutorial)),
            spanClickListener = object : ClickableSpanClickListener {
                override fun onSpanClick(spanText: String) {
                    openActivity(EarphoneModeConnectGuideActivity::class.java)
                }
            }
        )
        // Closes the connecting bubble only if it still shows that exact text.
        dismissBubble(getString(R.string.connecting))
    }

    fun showLocationServiceDisableDlg(listener: DialogBtnClickListener) {
        // Uses showSettingLinkDialog's defaults, so both buttons are left to the caller's
        // listener.
        showSettingLinkDialog(getString(R.string.working_mode_cannot_be_set), getString(R.string.please_turn_on_location), listener)
    }

    fun showLocationPermissionDeclinedDlg() {
        showSettingLinkDialog(
            getString(R.string.fail_to_set_mode),
            getString(R.string.location_permission_declined),
            object : DialogBtnClickListener {
                override fun onPositiveClick() {
                    // Sends the user to this app's details screen, where the declined location
                    // permission can be granted.
                    AppUtils.goToAppDetailsSetting(this@BaseDialogActivity)
                }

                override fun onNegativeClick() = Unit
            }
        )
    }

    fun showNoNetworkDialog() {
        // Shows nothing unless this activity is on top and no such dialog is already open.
        if (isTopActivity && !isShowingNoNetworkDlg) {
            isShowingNoNetworkDlg = true
            val title = getString(R.string.operator_network_is_too_slow)
            showSettingLinkDialog(
                title,
                getString(R.string.please_connect_to_wireless_network),
                object : DialogBtnClickListener {
                    override fun onPositiveClick() {
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }

                    override fun onNegativeClick() {
                        openActivity(ConnectGuideActivity::class.java)
                    }
                },
                getString(R.string.connect_tutorial),
                iconRid = R.drawable.ico_dialog_info_error,
                spanClickListener = phoneClickListener("无网络"),
                dismissListener = DialogInterface.OnDismissListener {
                    // Clearing the flag when the dialog closes lets the next network failure show
                    // it again.
                    isShowingNoNetworkDlg = false
                }
            )
        }
    }

    /** 设置弹框（超链接模式） */
    fun showSettingLinkDialog(
        title: String,
        message: String,
        dialogBtnClickListener: DialogBtnClickListener?,
        negativeText: String = getString(R.string.cancel),
        iconRid: Int = R.drawable.ico_dialog_info_green,
        spanArray: ArrayList<String>? = null,
        spanClickListener: ClickableSpanClickListener? = null,
        dismissListener: DialogInterface.OnDismissListener? = null
    ) {
        // The positive text is always go_set and link mode is always on. spanArray defaults to
        // null here and is passed on explicitly, so showTwoButtonDialog's default span entry is
        // not used unless the caller supplies entries.
        showTwoButtonDialog(title, message, getString(R.string.go_set), negativeText,
            dialogBtnClickListener, iconRid,
            isLink = true,
            spanArray = spanArray,
            spanClickListener = spanClickListener,
            dismissListener = dismissListener
        )
    }

    fun showPingCodeLostDialog() {
        showSingleButtonDialog(
            getString(R.string.poor_connection),
            getString(R.string.bluetooth_is_not_adapted),
            iconRid = R.drawable.ico_dialog_info_error
        )
    }

    fun showBluetoothConnectTimeOutDlg() {
        // The positive button, labeled with the tutorial text, opens
        // EarphoneModeConnectGuideActivity, and the got_it negative only closes the dialog.
        showTwoButtonDialog(
            getString(R.string.connect_fail),
            getString(R.string.make_sure_earphone_is_nearby),
            getString(R.string.earphone_mode_tutorial),
            getString(R.string.got_it),
            object : DialogBtnClickListener {
                override fun onPositiveClick() {
                    openActivity(EarphoneModeConnectGuideActivity::class.java)
                }

                override fun onNegativeClick() = Unit
            },
            isLink = true
        )
        dismissBubble(getString(R.string.connecting))
    }

    fun showBluetoothConnectingDlg() {
        val title = getString(R.string.tips)
        showSingleButtonDialog(title, getString(R.string.do_not_disconnect_bluetooth_while_connecting))
    }

    fun showBluetoothPairDlg() {
        val title = getString(R.string.competing_bluetooth_connections)
        // The message is filled with kiteInfo.btName from App.instance.
        showSingleButtonDialog(
            title,
            getString(R.string.disconnect_bluetooth_and_switch_to_earphone_content, App.instance.kiteInfo.btName)
        )
        // With seconds 5, the single button shows the pair countdown text for 5, 4, 3, 2 and 1,
        // then changes to got_it, and cancelable ends as true.
        startCountDown(5L, R.string.bluetooth_pair_countdown_content, getString(R.string.got_it))
    }

    fun showNewBluetoothPairDlg(btName: String, pair: () -> Unit = {}) {
        val title = getString(R.string.competing_bluetooth_connections)

        // Positive runs pair after the dialog is dismissed, and the negative button only closes
        // it.
        showTwoButtonDialog(
            title,
            getString(R.string.bluetooth_pair, btName),
            getString(R.string.pair_now),
            getString(R.string.got_it),
            object : DialogBtnClickListener {
                override fun onPositiveClick() {
                    pair()
                }

                override fun onNegativeClick() = Unit
            }
        )
        // isSingleBtn false moves the countdown to the negative button. The dialog must already be
        // in mDialog at the first tick, which holds when this is called on the UI thread because
        // the show then runs immediately.
        startCountDown(5L, R.string.bluetooth_pair_countdown_content, getString(R.string.got_it), false, true)
    }

    fun showHowToUpgradeAppDlg() {
        // Unlike most show methods here, this one runs on the caller's thread and does not dismiss
        // the current dialog first; it just overwrites mDialog.
        val builder = CustomDialog.Builder(this)
        mDialog = builder
            .setTitle(getString(R.string.bluetooth_is_disabled))
            .setMessage(getString(R.string.can_not_use_earphone_mode))
            .setSingleButton(
                getString(R.string.got_it),
                View.OnClickListener { mDialog?.dismiss() }
            )
            .createSingleButtonDialog()
        // Rewrites the message with the open-Bluetooth icon after the dialog is created.
        builder.messageView.setImageText(
            getString(R.string.can_not_use_earphone_mode),
            null,
            R.drawable.ico_open_bluetooth
        )
        mDialog?.let {
            it.setCancelable(false)
            if (!isFinishing && !isDestroyed) {
                it.show()
            }
        }
    }

    /**
     * 联系客服
     */
    fun showContactServiceDlg(
        title: String = getString(R.string.contact_service_need_help),
        content: String = getString(R.string.find_working_mode_string),
        confirmText: String = getString(R.string.get_service),
        cancelText: String = getString(R.string.cancel),
        iconRid: Int = R.drawable.ico_dialog_customer_service,
        phoneNumClickListener: PhoneNumClickListener? = null,
        dismissListener: DialogInterface.OnDismissListener? = null
    ) {
        // Positive opens the customer-service chat with nothing copied to the clipboard. A tapped
        // span dials its text and then notifies phoneNumClickListener, and the negative button
        // only closes the dialog.
        showTwoButtonDialog(
            title, content,
            confirmText,
            cancelText,
            object : DialogBtnClickListener {
                override fun onPositiveClick() {
                    openWxCustomerServiceChat()
                }

                override fun onNegativeClick() = Unit
            },
            iconRid,
            isLink = true,
            spanClickListener = object : ClickableSpanClickListener {
                override fun onSpanClick(spanText: String) {
                    val intentPhone = Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:${spanText.replace("(", "").replace(")", "")}")
                    )
                    startActivity(intentPhone)
                    phoneNumClickListener?.onPhoneNumClicked()
                }
            },
            dismissListener = dismissListener
        )
    }

    /**
     * 获取区域码失败-服务器错误弹框
     */
    fun showGetAreaCodeServerErrorDialog(dismissListener: DialogInterface.OnDismissListener? = null) {
        // Closes the current dialog at once. The posted showTwoButtonDialog would dismiss it
        // again, which is harmless because it is no longer showing.
        mDialog?.dismiss()
        showContactServiceDlg(
            getString(R.string.get_area_code_failed),
            getString(R.string.get_area_code_server_error),
            cancelText = getString(R.string.got_it),
            iconRid = R.drawable.ico_dialog_info_error,
            dismissListener = dismissListener
        )
    }

    /**
     * 服务器错误弹框
     */
    fun showServerErrorDialog(dismissListener: DialogInterface.OnDismissListener? = null) {
        mDialog?.dismiss()
        showContactServiceDlg(
            getString(R.string.server_error),
            getString(R.string.server_error_content),
            cancelText = getString(R.string.got_it),
            iconRid = R.drawable.ico_dialog_info_error,
            dismissListener = dismissListener
        )
    }

    fun openWxCustomerServiceChat(defaultContent: String = "") {
        if (defaultContent.isNotEmpty()) {
            // Non-empty defaultContent is left on the clipboard as plain text before the chat
            // opens.
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(null, defaultContent))
        }
        try {
            val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
            // The request is sent only when the installed app reports at least this API level.
            // Otherwise, and for any exception from creating the API or sending the request, the
            // unavailable-service dialog is shown.
            if (api.wxAppSupportAPI >= 0x2800073A) {
                val req = WXOpenCustomerServiceChat.Req()
                req.corpId = "YOUR_CORP_ID"
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID"
                api.sendReq(req)
            } else {
                showSingleButtonDialog(alertText = getString(R.string.wechat_server_is_not_available))
            }
        } catch (e: Exception) {
            showSingleButtonDialog(alertText = getString(R.string.wechat_server_is_not_available))
        }
    }

    fun showSetDeviceNameDlg(
        title: String = getString(R.string.set_device_name),
        message: String = "",
        contentText: String = "",
        hintText: String,
        textIconRid: Int = -1,
        editListener: CustomDialog.Builder.EditListener
    ) {
        // Forwards to showEditTwoBtnDlg with its default buttons and icon. hintText has no default
        // here.
        showEditTwoBtnDlg(
            title,
            message,
            contentText,
            textIconRid,
            hintText,
            editListener = editListener
        )
    }

    fun showEditTwoBtnDlg(
        title: String = getString(R.string.what_code_is_lost),
        message: String = "",
        content: String = "",
        textIconRid: Int = -1,
        hintText: String = getString(R.string.pls_enter_device_name),
        negativeBtnText: String = getString(R.string.later_set),
        positiveBtnText: String = getString(R.string.confirm),
        iconRid: Int = R.drawable.ico_dialog_info_green,
        editListener: CustomDialog.Builder.EditListener,
        keyListener: DialogInterface.OnKeyListener? = null
    ) {
        // Builds an editable two-button dialog. The positive button gets no click listener here,
        // and neither back nor an outside touch can cancel the dialog.
        this.runOnUiThread {
            dismissDialog()
            val builder =
                CustomDialog.Builder(this, true)
                    .setTitle(title)
                    .setMessage(message)
                    .setEditContent(content)
                    .setEditHintText(hintText)
                    .setIcon(iconRid)
                    .setEditListener(editListener)
                    .setNegativeButton(
                        negativeBtnText,
                        View.OnClickListener {
                            // Negative dismisses the dialog, then reports hintText, not the typed
                            // text, to onEditDone with true.
                            mDialog?.dismiss()
                            editListener.onEditDone(hintText, true)
                        }
                    )
                    .setPositiveButton(positiveBtnText, null as View.OnClickListener?)
            mDialog = builder.createTwoButtonDialog()
            // -1 means no inline icon. Any other value rewrites the message with that icon.
            if (textIconRid != -1) {
                builder.messageView.setImageText(message, null, textIconRid)
            }
            // keyListener may be null, which leaves key handling to the dialog.
            mDialog?.setOnKeyListener(keyListener)
            mDialog?.setCancelable(false)
            mDialog?.setCanceledOnTouchOutside(false)
            if (!isFinishing && !isDestroyed) {
                mDialog?.show()
            }
        }
    }

    /**
     * The hint defaults to the current time formatted by formatter, evaluated on each call. The
     * single confirm button gets no click listener here.
     */
    fun showEditDlg(
        title: String = getString(R.string.what_code_is_lost),
        message: String = "",
        textIconRid: Int = -1,
        hintText: String = formatter.format(Date()),
        iconRid: Int = R.drawable.ico_dialog_info_green,
        editListener: CustomDialog.Builder.EditListener,
        keyListener: DialogInterface.OnKeyListener? = null
    ) {
        this.runOnUiThread {
            dismissDialog()
            val builder = CustomDialog.Builder(this, true)
            mDialog = builder
                .setTitle(title)
                .setMessage(message)
                .setEditHintText(hintText)
                .setIcon(iconRid)
                .setEditListener(editListener)
                .setSingleButton(getString(R.string.confirm), null)
                .createSingleButtonDialog()
            if (textIconRid != -1) {
                builder.messageView.setImageText(message, null, textIconRid)
            }
            mDialog?.setOnKeyListener(keyListener)
            mDialog?.setCancelable(false)
            mDialog?.setCanceledOnTouchOutside(false)
            if (!isFinishing && !isDestroyed) {
                mDialog?.show()
            }
        }
    }

    fun showExitTestDlg(listener: DialogBtnClickListener? = null) {
        val title = getString(R.string.exiting_hearing)
        // A supplied listener replaces both defaults. By default, positive closes the dialog and
        // finishes this activity, while negative stays in the test.
        showTwoButtonDialog(
            title, getString(R.string.still_hearing_test_as_earphone_mode),
            getString(R.string.confirm_exit),
            getString(R.string.stay_in_test),
            listener
                ?: object : DialogBtnClickListener {
                    override fun onPositiveClick() {
                        dismissDialog()
                        finish()
                    }
                    override fun onNegativeClick() = Unit
                },
            iconRid = R.drawable.ico_dialog_exit
        )
    }

    /**
     * Runs in lifecycleScope, so it stops when the activity is destroyed. Every tick reads mDialog
     * again, so if another dialog replaces it mid-count, the remaining steps write to the new
     * dialog. If seconds is 0 or less, the loop is skipped and the final text is set at once.
     */
    private fun startCountDown(
        seconds: Long,
        @StringRes countingTextRid: Int = R.string.earphone_mode_switch_countdown_content,
        countFinishText: String = getString(R.string.confirm_immediately),
        isSingleBtn: Boolean = true,
        cancelable: Boolean = true
    ) {
        lifecycleScope.launch {
            // 按钮上倒计时，结束后显示最终文案
            for (remaining in seconds downTo 1) {
                // countingTextRid must accept one numeric format argument, the seconds left.
                val countingText = getString(countingTextRid, remaining)
                if (isSingleBtn) {
                    mDialog?.setSingleButtonText(countingText, false)
                } else {
                    mDialog?.setNegativeButtonText(countingText, false)
                }
                delay(1000)
            }
            if (isSingleBtn) {
                mDialog?.setSingleButtonText(countFinishText, true)
            } else {
                mDialog?.setNegativeButtonText(countFinishText, true)
            }
            // Cancelable is applied only after the count ends.
            mDialog?.setCancelable(cancelable)
        }
    }

    /**
     * 显示单按钮提示框
     */
    fun showSingleButtonDialog(
        title: String = getString(R.string.tips),
        alertText: String,
        btnText: String = getString(R.string.got_it),
        clickListener: View.OnClickListener? = null,
        iconRid: Int = R.drawable.ico_dialog_info_green,
        btnEnable: Boolean = true,
        spanArray: ArrayList<String>? = arrayListOf("(+86) 400\u20130000\u2013000"),
        spanClickListener: ClickableSpanClickListener? = null,
        cancelable: Boolean = true
    ) {
        // Posted to the UI thread; it replaces mDialog and takes cancelable from the caller, true
        // by default, unlike the two-button dialog. The default spanArray holds one entry, passed
        // to setSpanText with spanClickListener, which is null unless supplied. If
        // createSingleButtonDialog returns null, mDialog becomes null and nothing is shown.
        this.runOnUiThread {
            dismissDialog()
            mDialog = CustomDialog.Builder(this)
                .setTitle(title)
                .setMessage(alertText)
                .setSpanText(spanArray, spanClickListener, false)
                .setSingleButton(btnText, clickListener, btnEnable)
                .setIcon(iconRid)
                .createSingleButtonDialog()?.also {
                    it.setCancelable(cancelable)
                    if (!isFinishing && !isDestroyed) {
                        it.show()
                    }
                }
        }
    }

    /**
     * 展示双按钮弹窗-弹窗样式，包括text、positiveBtn、negativeBtn
     *
     * @param isLink 是否是超链接文案
     * @param spanClickListener dialog点击超链接文本的响应
     */
    fun showTwoButtonDialog(
        title: String = getString(R.string.tips),
        alertText: String,
        confirmText: String = getString(R.string.confirm),
        cancelText: String = getString(R.string.cancel),
        dialogBtnClickListener: DialogBtnClickListener?,
        iconRid: Int = R.drawable.ico_dialog_info_green,
        isLink: Boolean = false,
        clickBtnDismiss: Boolean = true,
        spanArray: ArrayList<String>? = arrayListOf("(+86) 400\u20130000\u2013000"),
        spanClickListener: ClickableSpanClickListener? = null,
        dismissListener: DialogInterface.OnDismissListener? = null
    ) {
        // The dialog is never cancelable by back or an outside touch. With clickBtnDismiss false,
        // buttons only run the callback and the dialog stays open.
        this.runOnUiThread {
            dismissDialog()
            mDialog = CustomDialog.Builder(this)
                .setTitle(title)
                .setMessage(alertText)
                .setSpanText(spanArray, spanClickListener, false)
                .setPositiveButton(
                    confirmText,
                    View.OnClickListener {
                        if (clickBtnDismiss) {
                            // Dismissing before the callback matters: when the callback opens
                            // another dialog on the UI thread, mDialog already holds the new one,
                            // and dismissing afterwards would close it.
                            mDialog?.dismiss()
                        }
                        dialogBtnClickListener?.onPositiveClick()
                    }
                )
                .setNegativeButton(
                    cancelText,
                    View.OnClickListener {
                        if (clickBtnDismiss) {
                            mDialog?.dismiss()
                        }
                        dialogBtnClickListener?.onNegativeClick()
                    }
                )
                .setIcon(iconRid)
                .setIsLink(isLink)
                .createTwoButtonDialog()?.also {
                    it.setCancelable(false)
                    it.setCanceledOnTouchOutside(false)
                    // A null dismissListener clears any listener. It is set before show, so the
                    // first dismiss is reported.
                    it.setOnDismissListener(dismissListener)
                    if (!isFinishing && !isDestroyed) {
                        it.show()
                    }
                }
        }
    }

    /**
     * Affects only mDialog; mOTADialog and bubbles stay as they are. It runs on the caller's
     * thread.
     */
    fun dismissDialog() {
        mDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    fun showRequestLocationPermissionDlg(listener: DialogBtnClickListener) {
        // Positive is the grant choice and negative the decline choice, both passed to listener.
        showTwoButtonDialog(
            getString(R.string.location_permission_request_title),
            getString(R.string.location_permission_request_content),
            getString(R.string.get_authorization),
            getString(R.string.not_authorize),
            listener
        )
    }

    fun showStoragePermissionDeclinedDlg() {
        showSettingLinkDialog(
            getString(R.string.storage_permission_request_content),
            getString(R.string.storage_permission_declined),
            object : DialogBtnClickListener {
                override fun onPositiveClick() {
                    // Opens this app's details screen so the storage permission can be granted.
                    AppUtils.goToAppDetailsSetting(this@BaseDialogActivity)
                }

                override fun onNegativeClick() = Unit
            }
        )
    }

    fun showAgreementDialog(dialogBtnClickListener: DialogBtnClickListener?) {
        // Runs on the caller's thread and builds the agreement dialog directly, dismissing the
        // current dialog first.
        dismissDialog()
        val builder =
            CustomDialog.Builder(this)
                .setTitle(getString(R.string.user_agreement_and_privacy_policy))
                .setMessage(
                    getString(R.string.agreement_content)
                )
                .setPositiveButton(
                    getString(R.string.agree),
                    View.OnClickListener {
                        mDialog?.dismiss()
                        dialogBtnClickListener?.onPositiveClick()
                    }
                )
                .setNegativeButton(
                    getString(R.string.not_agree),
                    View.OnClickListener {
                        mDialog?.dismiss()
                        dialogBtnClickListener?.onNegativeClick()
                    }
                )
        mDialog = builder.createTwoButtonDialog()
        val str =
            getString(R.string.service_agreement_and_privacy_policy)
        val spanArray = listOf(
            str,
            getString(R.string.service_agreement_title)
        )
        // Makes the two agreement titles inside the message clickable. LinkMovementMethod below
        // lets the TextView deliver taps to those spans.
        val spanText = builder.messageView.text.toString().toClickableSpanned(spanArray,
            object : ClickableSpanClickListener {
                override fun onSpanClick(spanText: String) {
                    // 点击协议文本打开对应的协议页面
                    val intent = Intent(this@BaseDialogActivity, AgreementActivity::class.java)
                    // A tap on text equal to the first title passes that title; any other tapped
                    // span passes the second title.
                    intent.putExtra("title", if (spanText == str) str else spanArray[1])
                    startActivity(intent)
                }
            })
        builder.messageView.text = spanText
        builder.messageView.movementMethod = LinkMovementMethod.getInstance()
        mDialog?.let {
            it.setCancelable(false)
            if (!isFinishing && !isDestroyed) {
                it.show()
            }
        }
    }

    /**
     * 发现新版本的升级弹框，强制升级时取消会退出应用
     */
    fun showAppUpgradeDlg(versionName: String, forceUpdate: Boolean) {
        // Returns without showing anything when this activity is not on top.
        if (!isTopActivity) {
            return
        }
        val firmwareWarm = getString(R.string.new_version_find, versionName)
        showTwoButtonDialog(
            firmwareWarm,
            getString(R.string.new_version_content),
            getString(R.string.upgrade_at_once),
            getString(R.string.later),
            object : DialogBtnClickListener {
                override fun onPositiveClick() {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        // isProductTest chooses which download page opens. The dialog closes
                        // through the default dismiss, and the app keeps running.
                        data = if (App.instance.isProductTest) {
                            "https://www.pgyer.com/example".toUri()
                        } else {
                            "https://download.example/app_download/".toUri()
                        }
                    }
                    startActivity(intent)
                }

                override fun onNegativeClick() {
                    // For a forced update, declining finishes every activity tracked by
                    // ActivityCollector. Otherwise it opens showHowToUpgradeAppDlg.
                    if (forceUpdate) {
                        ActivityCollector.finishAll()
                    } else {
                        showHowToUpgradeAppDlg()
                    }
                }
            }
        )
    }
}
