/*
 * Robolectric tests of the settings, user-info, app-info and feedback screens, each driven by taps
 * through the Acct helpers. Most tests end by polling until a network reply or a screen restart
 * arrives. chooseLanguage opens a screen's language popup, taps a radio button by its text and
 * returns the restarted screen. shown reads the texts of a screen's views in tree order, so a list
 * of labels can be checked for presence and order together. Results between screens are not
 * delivered by Robolectric, so the user-info test hands the result to the settings screen itself.
 * The feedback test registers an email app with the package manager and later removes it.
 */
package com.welnotix.hearingtest.acct

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.allViews
import androidx.core.view.children
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.acct.Acct.click
import com.welnotix.hearingtest.acct.Acct.clickDialogNegative
import com.welnotix.hearingtest.acct.Acct.next
import com.welnotix.hearingtest.acct.Acct.signIn
import com.welnotix.hearingtest.acct.Acct.started
import com.welnotix.hearingtest.acct.Acct.token
import com.welnotix.hearingtest.acct.Acct.until
import com.welnotix.hearingtest.activity.AgreementActivity
import com.welnotix.hearingtest.activity.AppInfoActivity
import com.welnotix.hearingtest.activity.AreaCodeActivity
import com.welnotix.hearingtest.activity.FeedbackActivity
import com.welnotix.hearingtest.activity.LoginPhoneActivity
import com.welnotix.hearingtest.activity.SettingActivity
import com.welnotix.hearingtest.activity.UserInfoActivity
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.util.CityDataLoader
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.SettingsDataStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.PushService

/** Settings, user info and app info: log out, language, user info saved at the stand-in, push, app update check, feedback. */
@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {
    @Before
    fun bindSendService() = Acct.bindSendService()

    @Test
    fun logOutClearsTheTokenAndOpensLogin() {
        signIn("13800000031")
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(setting, R.id.btnLogOut)
        // The confirmation dialog's negative button carries the log-out action.
        clickDialogNegative()
        until("login screen") { started(setting)?.component?.className == LoginPhoneActivity::class.java.name }
        assertEquals("", token())
        // The default "x" means only a stored empty value passes, so the cached user JSON must
        // have been overwritten.
        assertEquals("", SettingsDataStore.getDataSync("userbean_json", "x"))
    }

    /** Taps a language by its label in the popup of [screen]; the screen restarted in it. */
    private fun <T : BaseActivity> chooseLanguage(screen: T, anchorId: Int, label: String): T {
        // The tap opens a PopupWindow, which Robolectric keeps as the application's latest popup.
        click(screen, anchorId)
        val group = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<RadioGroup>(R.id.rg_language_select)
        // first throws NoSuchElementException if no radio button carries the label, which ends the
        // test.
        group.children.map { it as RadioButton }.first { it.text == label }.performClick()
        // Choosing restarts the same activity class, so the caller must use the new instance
        // returned here; the old one still shows the previous language.
        return next(screen, screen.javaClass)
    }

    @Test
    fun languageChosenByItsLabel() {
        val login = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup().get()
        // the login screen's popup hangs on its right title-bar text
        chooseLanguage(login, R.id.tvRightTitle, login.getString(R.string.chinese))
        // The label was read in the screen's current language, so it matches the radio button's
        // text.
        assertEquals(AppLanguage.SIMPLIFIED_CHINESE, AppUtils.getAppLanguage())
        signIn("13800000033")
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // R.string.engilsh is read from the settings screen while it is still in Chinese, so it
        // matches that popup's button.
        chooseLanguage(setting, R.id.itemLanguage, setting.getString(R.string.engilsh))
        assertEquals(AppLanguage.ENGLISH, AppUtils.getAppLanguage())
    }

    /** The texts of [screen] that are among [labels], in the screen's order. */
    private fun shown(screen: Activity, labels: List<String>): List<String> =
        screen.window.decorView.allViews.filterIsInstance<TextView>().map { it.text.toString() }.filter { it in labels }.toList()

    @Test
    fun settingsScreenAndTheNextShowTheChosenChinese() {
        signIn("13800000034")
        // This is a var because each round replaces it with the screen restarted in the new
        // language.
        var setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // the labels of the settings (the title bar's back first); the agreement's on App info and the agreement page's title; Hong Kong in the area list
        for ((language, labels, others) in listOf(
            Triple("简体中文", listOf("返回", "我的信息", "语言", "听力档案", "设备管理", "关于应用", "退出登录"), listOf("用户协议", "用户协议和隐私政策", "中国香港")),
            Triple("繁體中文", listOf("返回", "我的資料", "語言", "聽力檔案", "裝置管理", "關於應用程式", "登出"), listOf("使用者協議", "使用者協議和隱私權政策", "中國香港")),
            Triple("English", listOf("Back", "My information", "Language", "Hearing profiles", "Device management", "About the app", "Log out"),
                listOf("User agreement", "User agreement and privacy policy", "Hong Kong")))) {
            val (agreement, agreementPage, hongKong) = others
            setting = chooseLanguage(setting, R.id.itemLanguage, language)
            // Equality checks that every label is shown once and in this order; a missing, extra
            // or reordered label makes the lists differ.
            assertEquals(labels, shown(setting, labels))
            val appInfo = Robolectric.buildActivity(AppInfoActivity::class.java).setup().get()
            // Exactly one view on App info may carry the agreement text.
            assertEquals(listOf(agreement), shown(appInfo, listOf(agreement)))
            val page = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
            assertEquals(agreementPage, page.findViewById<TextView>(R.id.agreement_title).text.toString())
            val areas = Robolectric.buildActivity(AreaCodeActivity::class.java).setup().get()
            // Sent after setup, so the screen's listener is already registered when the broadcast
            // arrives.
            Acct.networkUp() // the screen loads the list when it hears the network
            // The list loads asynchronously; seeing Hong Kong in the chosen language shows the
            // list is localized.
            until("Hong Kong in $language") { shown(areas, listOf(hongKong)).isNotEmpty() }
        }
    }

    @Test
    fun userInfoIsSavedAtTheStandIn() {
        signIn("13800000032")
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(setting, R.id.itemUserInfo)
        val request = shadowOf(setting).peekNextStartedActivityForResult().intent
        val info = Robolectric.buildActivity(UserInfoActivity::class.java, request).setup().get()
        // The region picker needs the loaded area names, which arrive asynchronously.
        until("regions") { CityDataLoader.areaNames.isNotEmpty() }

        info.findViewById<EditText>(R.id.name_edit).setText("Ann")
        val region = info.findViewById<View>(R.id.region_layout)
        // A down event at time 0 and an up event at 10 ms go straight to dispatchTouchEvent, as a
        // finger tap would, so the region view's touch handling opens the picker.
        region.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        region.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        click(info, R.id.tvSubmit) // the first province, city and district
        // The address shows province, city and district joined by single spaces.
        assertEquals("北京市 北京市 东城区", info.findViewById<TextView>(R.id.address_text).text.toString())
        // Going back finishes the screen with its result, which Robolectric records on the shadow
        // and does not deliver.
        info.onBackPressedDispatcher.onBackPressed()

        val result = shadowOf(info)
        // The recorded result is handed to the settings screen by hand, as Android would on
        // return.
        shadowOf(setting).receiveResult(request, result.resultCode, result.resultIntent)
        // The settings screen saves the returned info over the network, so the user held in memory
        // is polled until the name appears.
        until("saved name") { App.instance.userBean?.setting?.userName == "Ann" }
        // Reading the profile back from the server shows the name and address were stored there
        // and not only in memory.
        val saved = runBlocking { Api.get().fetchUserProfile() }.result!!.setting!!
        assertEquals("Ann", saved.userName)
        assertEquals("北京市", saved.address)
        assertEquals("东城区", saved.address3)
    }

    @Test
    fun pushSwitchedOffInAppInfo() {
        val app = RuntimeEnvironment.getApplication()
        // Agreeing starts push, so the switch begins in its on state.
        Acct.agree()
        val appInfo = Robolectric.buildActivity(AppInfoActivity::class.java).setup().get()
        click(appInfo, R.id.switchPush)
        // The default true keeps the wait going until a false is actually stored; the wait after
        // the second tap uses false the same way.
        until("push off") { !SettingsDataStore.getDataSync("pushEnable", true) }
        assertFalse(PushService.sendNotification(app, "News", "no one hears this"))
        click(appInfo, R.id.switchPush)
        until("push on") { SettingsDataStore.getDataSync("pushEnable", false) }
        assertTrue(PushService.sendNotification(app, "News", "this one arrives"))
    }

    @Test
    fun appInfoChecksForAnUpdateAndSaysTheAppIsTheLatest() {
        // No user signs in; the update check alone decides what the dialog shows.
        val appInfo = Robolectric.buildActivity(AppInfoActivity::class.java).setup().get()
        click(appInfo, R.id.btnAppUpdate) // the stand-in has no newer release
        // mDialog stays null until the check replies, and ?. keeps the poll going until then.
        until("latest-version dialog") { appInfo.mDialog?.isShowing == true }
        assertEquals(appInfo.getString(R.string.is_latest_version), appInfo.mDialog!!.dialogTitle)
    }

    @Test
    fun feedbackGoesToTheEmailApp() {
        val app = RuntimeEnvironment.getApplication()
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        // Robolectric's package manager resolves no mailto intent by default, so a compose
        // activity is registered for ACTION_SENDTO.
        shadowOf(app.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "mail.app.Compose" }
        })
        val appInfo = Robolectric.buildActivity(AppInfoActivity::class.java).setup().get()
        click(appInfo, R.id.itemFeedback)
        val feedback = next(appInfo, FeedbackActivity::class.java)
        assertEquals(app.getString(R.string.app_info_feedback), feedback.findViewById<TextView>(R.id.title_text).text)
        feedback.findViewById<EditText>(R.id.feedback_edit).setText("The left side hums.")
        click(feedback, R.id.send_button)
        // The mail intent is read from the application's shadow, the same record launch uses in
        // the start tests.
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertEquals("mailto:", sent.dataString)
        assertArrayEquals(arrayOf("customerservice@support.example"), sent.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals(app.getString(R.string.qzzx_mail_fb_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("The left side hums.", sent.getStringExtra(Intent.EXTRA_TEXT))

        // With the resolver removed, no app handles the mail intent.
        shadowOf(app.packageManager).removeResolveInfosForIntent(mail, "mail.app")
        // A fresh feedback screen is sent with its edit field left empty.
        val noMailApp = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        click(noMailApp, R.id.send_button)
        // Null shows the screen started no activity and showed its error dialog instead.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(noMailApp.mDialog!!.isShowing)
        assertEquals(app.getString(R.string.error_email_not_exist), noMailApp.mDialog!!.findViewById<TextView>(R.id.message).text.toString())
    }
}
