/*
 * Checks how BaseViewModel.apiCall2 routes the outcome of a suspending call to one of its three
 * callbacks: success, failure or server error. route records which callback ran, and polls the
 * main looper for up to about 2 s. Per the assertions, 200 reaches success; 404 and 503 count as
 * server errors; 452 and an IOException count as failures; and an SSLHandshakeException counts as
 * a server error, delivered on the main thread. A 401 calls no callback, and it blanks the stored
 * access token and user JSON.
 */
package com.welnotix.hearingtest.core

import android.os.Looper
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.net.ResponseResult
import com.welnotix.hearingtest.utils.SettingsDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import javax.net.ssl.SSLHandshakeException

/** BaseViewModel.apiCall2 hands each reply code to its callback; a lost token logs the user out. */
@RunWith(RobolectricTestRunner::class)
class ApiCallTest {

    /**
     * Returns the name of the callback that ran, or "none" if none ran within the polling window.
     */
    private fun route(call: suspend () -> ResponseResult<String>): String {
        var routed = "none"
        BaseViewModel().apiCall2<String>(
            { call() },
            { routed = "success" },
            { routed = "failure" },
            { routed = "serverError" }
        )
        // 200 passes, each sleeping 10 ms, give the callbacks about 2 s. Idling the main looper on
        // every pass runs callbacks posted to it.
        repeat(200) {
            if (routed != "none") return routed
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return routed
    }

    @Test
    fun eachCodeReachesItsCallback() {
        assertEquals("success", route { ResponseResult(200, "ok", "v") })
        assertEquals("serverError", route { ResponseResult(404, "latest", null) })
        assertEquals("serverError", route { ResponseResult(503, "down", null) })
        assertEquals("failure", route { ResponseResult(452, "wrong code", null) })
        assertEquals("failure", route { throw IOException("no network") })
    }

    @Test
    fun aFailedCertificateCheckIsAServerErrorHandledOnTheMainThread() {
        var onMain: Boolean? = null
        BaseViewModel().apiCall2<String>({ throw SSLHandshakeException("untrusted certificate") }, {}, {},
            { onMain = Looper.myLooper() == Looper.getMainLooper() })
        repeat(200) {
            // return@repeat ends only the current pass, so once onMain is set, the remaining
            // passes run without sleeping.
            if (onMain != null) return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Null here means the callback never ran; false means it ran off the main thread.
        assertTrue(onMain == true)
    }

    @Test
    fun lostTokenClearsTheLoginAndCallsNoCallback() {
        SettingsDataStore.putDataSync("accessToken", "t")
        SettingsDataStore.putDataSync("userbean_json", "{}")
        // With a 401, route times out and returns "none".
        assertEquals("none", route { ResponseResult(401, "expired", null) })
        // The default "x" differs from the expected result, so a key that was removed instead of
        // blanked would fail this check.
        assertEquals("", SettingsDataStore.getDataSync("accessToken", "x"))
        assertEquals("", SettingsDataStore.getDataSync("userbean_json", "x"))
    }
}
