/*
 * Robolectric tests that drive LoginViewModel against a CloudServer started for each test. collect
 * launches a collector that appends every actionState emission to seen. until polls a condition
 * for up to 10 s, running the main looper between tries, and await returns the first collected
 * state of a given type. login chains the area-code list, the SMS request and the sign-in with the
 * code the server recorded, then waits until the access token is saved in SettingsDataStore.
 */
package com.welnotix.hearingtest.vm

import android.os.Looper
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.state.LoginUiState
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.stub.server.CloudServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** The main version's login through LoginViewModel against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    private val server = CloudServer.start()
    private val vm = LoginViewModel()
    /**
     * Unconfined resumes the collector on whichever thread emits, so adds can race with the test
     * thread's reads.
     */
    private val seen = CopyOnWriteArrayList<LoginUiState>()

    @Before
    fun collect() {
        // Unconfined starts collecting at once in the calling thread, before any test step runs.
        CoroutineScope(Dispatchers.Unconfined).launch { vm.actionState.collect { seen.add(it) } }
    }

    private fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("no $what in $seen")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * seen is never cleared within a test, so a repeated state type returns its earliest instance.
     */
    private inline fun <reified S : LoginUiState> await(): S {
        until(S::class.java.simpleName) { seen.any { it is S } }
        return seen.first { it is S } as S
    }

    /**
     * The default is an empty string, so an empty token means none is saved or it was cleared.
     */
    private fun token(): String = SettingsDataStore.getDataSync("accessToken", "")

    /** Picks the area from the server's list, reads the texted code and signs in. */
    private fun login(phone: String) {
        vm.getAreaCodes("en")
        // The CN entry's area code is "+86", as the mobile number asserted below shows; the server
        // keys the texted code by "area phone".
        val area = await<LoginUiState.GetAreaCodeSucceed>().list.first { it.countryCode == "CN" }.areaCode
        vm.requestVerificationCode(phone, area)
        await<LoginUiState.SMSCodeSending>()
        vm.login(area, phone, server.smsCode("$area $phone"))
        await<LoginUiState.LoginSucceed>()
        until("token") { token().isNotEmpty() }
    }

    @Test
    fun loginByAreaCodeAndSmsCode() {
        login("13800000001")
        assertEquals("+86 13800000001", App.instance.userBean?.info?.mobile)
    }

    @Test
    fun wrongSmsCodeIsRefused() {
        vm.requestVerificationCode("13800000002", "+86")
        await<LoginUiState.SMSCodeSending>()
        // Picks a code sure to differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        vm.login("+86", "13800000002", if (server.smsCode("+86 13800000002") == "000000") "111111" else "000000")
        await<LoginUiState.SMSCodeError>()
        assertFalse(seen.contains(LoginUiState.LoginSucceed))
    }

    /** 459: not a phone number of that area; 454: a code asked again within a minute. */
    @Test
    fun smsCodeRequestErrors() {
        vm.requestVerificationCode("123", "+86")
        await<LoginUiState.PhoneNumError>()
        vm.requestVerificationCode("13800000003", "+86")
        await<LoginUiState.SMSCodeSending>()
        vm.requestVerificationCode("13800000003", "+86")
        assertEquals(454, await<LoginUiState.GetSMSCodeFailed>().errorCode)
    }

    /** Api sends the saved token; once the server lets it run out, the call ends in the logout path. */
    @Test
    fun expiredTokenLogsOut() {
        login("13800000004")
        var mobile: String? = null
        // The first lambda is the call and the second runs on success; the saved token still works
        // here.
        BaseViewModel().apiCall2({ Api.get().fetchUserProfile() }, { mobile = it.result?.info?.mobile }, {}, {})
        until("profile") { mobile == "+86 13800000004" }
        server.expireTokens("+86 13800000004")
        var called = false
        // All three handlers set called, so called staying false means none ran and the call ended
        // only by clearing the token.
        BaseViewModel().apiCall2({ Api.get().fetchUserProfile() }, { called = true }, { called = true }, { called = true })
        until("logout") { token().isEmpty() }
        // One more idle runs any handler still posted before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(called)
    }
}
