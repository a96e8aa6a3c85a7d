/*
 * Lists privacy actions: opening the privacy policy or the account-deletion page in WebActivity,
 * and withdrawing consent after a confirmation dialog. onClick dispatches on the clicked view's id
 * inside cancelFastClick. The dialog's negative callback is the only path into withdraw. withdraw
 * turns off JPush auth, clears the stored consent flag, token and user JSON, finishes every
 * collected activity, destroys the BLE operation and opens SplashActivity.
 */
package com.welnotix.hearingtest.activity

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.WebType
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.jpush.JPushHelper
import com.welnotix.hearingtest.utils.ActivityCollector
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.utils.openActivity

class PrivacyCenterActivity : BaseActivity() {

    fun onClick(view: View) {

        cancelFastClick {

            when (view.id) {

                R.id.privacy_policy_item -> {
                    openActivity(
                        WebActivity::class.java,
                        params = {
                            putExtra("type", WebType.PRIVACY)
                        }
                    )
                }

                R.id.withdraw_consent_text -> {

                    val title = getString(R.string.withdraw_consent_title)
                    val message = getString(R.string.withdraw_consent_content)
                    val button1 = getString(R.string.app_confirm)
                    val button2 = getString(R.string.cancel)

                    // The cancel text is passed before the confirm text, and withdraw is hooked to
                    // onNegativeClick, so this text order and callback must stay matched to
                    // showTwoButtonDialog's parameter order.
                    showTwoButtonDialog(
                        title,
                        message,
                        button2,
                        button1,
                        object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                            override fun onNegativeClick() {
                                super.onNegativeClick()

                                withdraw()
                            }
                        },
                        R.drawable.ico_dialog_warning
                    )
                }

                // The account-deletion page, whose link opens DestroyAccountConfirmActivity.
                R.id.destroy_account_item -> openActivity(WebActivity::class.java) { putExtra("type", WebType.DESTROY_ACCOUNT) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_privacy_center)

        val paint = findViewById<TextView>(R.id.withdraw_consent_text).paint //获取画笔对象
        // Assigning flags replaces every existing paint flag, anti-aliasing included, with only
        // the underline, which is why the next line turns anti-aliasing back on.
        paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        paint.isAntiAlias = true //字体设置清晰显示

    }

    /**
     * All the settings writes are issued before the activity stack is finished and SplashActivity
     * is opened.
     */
    fun withdraw() {
        JPushHelper.setAuth(this, false)
        SettingsDataStore.putDataSync("has_agree_privacy_policy", false)

        SettingsDataStore.putDataSync(
            "accessToken", ""
        )
        SettingsDataStore.putDataSync(
            "userbean_json", ""
        )
        ActivityCollector.finishAll()
        BleOperation.instance.destroy()
        openActivity(SplashActivity::class.java)

    }
}
