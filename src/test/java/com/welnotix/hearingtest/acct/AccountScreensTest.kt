/*
 * Robolectric tests of the privacy centre. accountDeletion signs in and walks from the privacy
 * centre to a WebActivity. From that page's bundled HTML it takes a js: link and feeds it to the
 * page's WebViewClient, then confirms the deletion, passes the result screen and reaches login. It
 * then checks that the server answers 401 to the old token. The consent test agrees, signs in and
 * sends a push, then withdraws through the dialog's negative button and checks the splash, the
 * stored flag and the token. It also checks that push is refused, including after App.onCreate
 * runs again.
 */
package com.welnotix.hearingtest.acct

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.WebType
import com.welnotix.hearingtest.acct.Acct.click
import com.welnotix.hearingtest.acct.Acct.clickDialogNegative
import com.welnotix.hearingtest.acct.Acct.next
import com.welnotix.hearingtest.acct.Acct.signIn
import com.welnotix.hearingtest.acct.Acct.started
import com.welnotix.hearingtest.acct.Acct.token
import com.welnotix.hearingtest.acct.Acct.until
import com.welnotix.hearingtest.activity.DestroyAccountConfirmActivity
import com.welnotix.hearingtest.activity.DestroyAccountResultActivity
import com.welnotix.hearingtest.activity.LoginPhoneActivity
import com.welnotix.hearingtest.activity.PrivacyCenterActivity
import com.welnotix.hearingtest.activity.SplashActivity
import com.welnotix.hearingtest.activity.WebActivity
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.utils.SettingsDataStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.PushService

/** The privacy centre: withdrawing consent (push stops, also at the next start), and deleting the account at the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @Before
    fun bindSendService() = Acct.bindSendService()

    @Test
    fun accountDeletion() {
        signIn("13800000041")
        // Kept before the deletion clears the stored token; it is put back at the end to probe the
        // server.
        val oldToken = token()
        val privacy = Robolectric.buildActivity(PrivacyCenterActivity::class.java).setup().get()
        click(privacy, R.id.destroy_account_item)
        val page = next(privacy, WebActivity::class.java)
        assertEquals(WebType.DESTROY_ACCOUNT, page.intent.getSerializableExtra("type"))

        // the page's own link opens the confirmation
        val web = page.findViewById<WebView>(R.id.web_view)
        val html = page.assets.open(shadowOf(web).lastLoadedUrl.removePrefix("file:///android_asset/")).reader().readText()
        // The first href that starts with js: is taken; !! fails the test if the page has none.
        val link = Uri.parse(Regex("href=\"(js:[^\"]+)\"").find(html)!!.groupValues[1])
        // Robolectric's WebView runs no script and takes no taps, so the test calls the client
        // with a hand-built request the way a tap on the link would.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = link
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        val confirm = next(page, DestroyAccountConfirmActivity::class.java)
        assertTrue(confirm.findViewById<TextView>(R.id.tvContent).text.contains("13800000041"))
        click(confirm, R.id.destroy_button)
        // The deletion is answered over the network, so the result screen's start is polled for.
        until("result screen") { started(confirm)?.component?.className == DestroyAccountResultActivity::class.java.name }
        assertEquals("", token())

        // Built without the started intent, so the number it shows does not come from the intent's
        // extras.
        val result = Robolectric.buildActivity(DestroyAccountResultActivity::class.java).setup().get()
        assertTrue(result.findViewById<TextView>(R.id.desc).text.contains("13800000041"))
        click(result, R.id.done_button)
        assertEquals(LoginPhoneActivity::class.java.name, started(result)!!.component!!.className)

        // the account is gone at the stand-in: its old token is refused
        SettingsDataStore.putDataSync("accessToken", oldToken)
        // fetchUserProfile suspends, so runBlocking waits for the response; 401 means the server
        // no longer accepts the token.
        assertEquals(401, runBlocking { Api.get().fetchUserProfile() }.code)
    }

    @Test
    fun withdrawnConsentRestartsAtTheSplashAndHoldsAtTheNextStart() {
        val app = RuntimeEnvironment.getApplication()
        // Agreeing first records consent and starts push, so the first notification goes through.
        Acct.agree()
        signIn("13800000042")
        assertTrue(PushService.sendNotification(app, "News", "while agreed"))
        val privacy = Robolectric.buildActivity(PrivacyCenterActivity::class.java).setup().get()
        click(privacy, R.id.withdraw_consent_text)
        clickDialogNegative()
        assertEquals(SplashActivity::class.java.name, started(privacy)!!.component!!.className)
        // The default true means a missing key would fail; only a stored false passes.
        assertFalse(SettingsDataStore.getDataSync("has_agree_privacy_policy", true))
        assertEquals("", token())
        assertFalse(PushService.sendNotification(app, "News", "after the withdrawal"))
        // Running onCreate again on the same App instance repeats start-up against the settings
        // stored after the withdrawal.
        App.instance.onCreate() // the next start
        assertFalse(PushService.sendNotification(app, "News", "at the next start"))
    }
}
