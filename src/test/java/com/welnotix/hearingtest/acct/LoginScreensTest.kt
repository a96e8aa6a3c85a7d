package com.welnotix.hearingtest.acct

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.acct.Acct.click
import com.welnotix.hearingtest.acct.Acct.codeScreenFor
import com.welnotix.hearingtest.acct.Acct.next
import com.welnotix.hearingtest.acct.Acct.phoneScreenFromTheLauncher
import com.welnotix.hearingtest.acct.Acct.splashFromTheLauncher
import com.welnotix.hearingtest.acct.Acct.server
import com.welnotix.hearingtest.acct.Acct.started
import com.welnotix.hearingtest.acct.Acct.token
import com.welnotix.hearingtest.acct.Acct.until
import com.welnotix.hearingtest.activity.AreaCodeActivity
import com.welnotix.hearingtest.activity.LoginPhoneActivity
import com.welnotix.hearingtest.activity.ProductTypeActivity
import com.welnotix.hearingtest.activity.SettingActivity
import com.welnotix.hearingtest.bean.AreaCodeBean2
import com.welnotix.hearingtest.bean.Setting
import com.welnotix.hearingtest.net.Api
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Login by phone number and texted code (a new user from the launcher), and the area-code choice. */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {
    @Before
    fun bindSendService() = Acct.bindSendService()

    @Test
    fun aNewUserFromTheLauncherLogsInWithTheTextedCodeReachesProductChoiceAndIsSignedInAtTheNextStart() {
        val codeScreen = codeScreenFor("13800000021", phoneScreenFromTheLauncher())
        codeScreen.findViewById<EditText>(R.id.inputField).setText(server.smsCode("+86 13800000021"))
        next(codeScreen, ProductTypeActivity::class.java)
        assertEquals("+86 13800000021", App.instance.userBean?.info?.mobile)
        assert(token().isNotEmpty())
        // the next start finds the user signed in (the product screen's permission request is passed over)
        while (started(codeScreen) != null) Unit
        // and, in a new Application (no user in memory), goes on to the product types (no device stored yet),
        // loading the profile from the server, where the name has since changed, then from its cache when the
        // server can't be reached
        runBlocking { Api.get().updateUserSetting(Setting(mobile = "+86 13800000021", userName = "Ann")) }
        App.instance.userBean = null
        next(splashFromTheLauncher(), ProductTypeActivity::class.java)
        assertEquals("Ann", App.instance.userBean?.setting?.userName)
        App.instance.userBean = null
        System.setProperty(Api.URL_PROPERTY, "http://127.0.0.1:9/api/v1/") // no network
        try {
            next(splashFromTheLauncher(), ProductTypeActivity::class.java)
        } finally {
            System.setProperty(Api.URL_PROPERTY, server.baseUrl())
        }
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("Ann", setting.findViewById<View>(R.id.itemUserInfo).findViewById<TextView>(R.id.tv_form_content).text.toString())
    }

    @Test
    fun wrongCodeIsRefused() {
        val codeScreen = codeScreenFor("13800000022")
        val wrong = if (server.smsCode("+86 13800000022") == "000000") "111111" else "000000"
        codeScreen.findViewById<EditText>(R.id.inputField).setText(wrong)
        val title = codeScreen.findViewById<TextView>(R.id.titleText)
        until("refusal") { title.text == codeScreen.getString(R.string.enterCodeMsg) && !codeScreen.isFinishing }
        // the tap on the button sends the same wrong code again
        codeScreen.findViewById<View>(R.id.action).performClick()
        assertEquals(codeScreen.getString(R.string.logining), title.text)
        until("second refusal") { title.text == codeScreen.getString(R.string.enterCodeMsg) }
        assertNull(started(codeScreen))
        assertEquals("", token())
        // the help icon offers customer service with a question as its message
        codeScreen.findViewById<View>(R.id.ivTopRightIcon).performClick()
        assertEquals("Can't find the working mode you need?", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text.toString())
    }

    @Test
    fun chosenAreaCodeReturnsToLogin() {
        val phoneScreen = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup().get()
        click(phoneScreen, R.id.union_area)
        val pick = shadowOf(phoneScreen).peekNextStartedActivityForResult().intent
        assertEquals(AreaCodeActivity::class.java.name, pick.component!!.className)

        val areaScreen = Robolectric.buildActivity(AreaCodeActivity::class.java, pick).setup().get()
        // Android hands the screen the sticky connectivity broadcast after its start, and the screen
        // loads the list on it; Robolectric would hand it inside registerReceiver, before initViews
        // sets the listener, so it is sent once the screen is up.
        Acct.networkUp()
        val list = areaScreen.findViewById<RecyclerView>(R.id.recycler_view)
        until("area codes") { list.adapter!!.itemCount > 0 }
        areaScreen.findViewById<EditText>(R.id.search_edit).setText("852")
        until("filtered list") { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        list.getChildAt(0).performClick()

        val result = shadowOf(areaScreen)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("+852", (result.resultIntent.getSerializableExtra("areaBean") as AreaCodeBean2).areaCode)
        shadowOf(phoneScreen).receiveResult(pick, result.resultCode, result.resultIntent)
        assertEquals("+852", phoneScreen.findViewById<TextView>(R.id.usernameText).text.toString())
    }
}
