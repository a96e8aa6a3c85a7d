package com.welnotix.hearingtest.acct

import android.widget.TextView
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.WebType
import com.welnotix.hearingtest.acct.Acct.click
import com.welnotix.hearingtest.acct.Acct.clickDialogNegative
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
import com.welnotix.hearingtest.utils.SettingsDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The privacy centre: withdrawing consent, and deleting the account at the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @Before
    fun bindSendService() = Acct.bindSendService()

    @Test
    fun accountDeletion() {
        signIn("13800000041")
        // the account-deletion web page's link opens the confirmation
        val confirm = Robolectric.buildActivity(DestroyAccountConfirmActivity::class.java).setup().get()
        assertTrue(confirm.findViewById<TextView>(R.id.tvContent).text.contains("13800000041"))
        click(confirm, R.id.destroy_button)
        until("result screen") { started(confirm)?.component?.className == DestroyAccountResultActivity::class.java.name }
        assertEquals("", token())

        val result = Robolectric.buildActivity(DestroyAccountResultActivity::class.java).setup().get()
        assertTrue(result.findViewById<TextView>(R.id.desc).text.contains("13800000041"))
        click(result, R.id.done_button)
        assertEquals(LoginPhoneActivity::class.java.name, started(result)!!.component!!.className)
    }

    @Test
    fun withdrawnConsentRestartsAtTheSplash() {
        signIn("13800000042")
        SettingsDataStore.putDataSync("has_agree_privacy_policy", true)
        val privacy = Robolectric.buildActivity(PrivacyCenterActivity::class.java).setup().get()
        click(privacy, R.id.withdraw_consent_text)
        clickDialogNegative()
        assertEquals(SplashActivity::class.java.name, started(privacy)!!.component!!.className)
        assertFalse(SettingsDataStore.getDataSync("has_agree_privacy_policy", true))
        assertEquals("", token())
    }
}
