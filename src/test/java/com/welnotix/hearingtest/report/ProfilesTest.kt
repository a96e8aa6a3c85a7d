/*
 * Tests HearingProfilesActivity's list in two set-ups. Signed in, records are uploaded to
 * CloudServer through Api. The screen then lists them newest first, filters them by a
 * case-insensitive title search, deletes a row after a swipe and a confirm (also on the server),
 * and shows an empty view when nothing matches. In login-less mode, set by LoginLessApp, rows come
 * from Room's record DAO, and a swipe-delete removes them there. Each test first binds a created
 * SendService, and waitFor polls the main looper until the adapter's committed list holds the
 * expected titles.
 */
package com.welnotix.hearingtest.report

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.SendService
import com.welnotix.hearingtest.activity.HearingProfilesActivity
import com.welnotix.hearingtest.adapter.HearingRecordAdapter
import com.welnotix.hearingtest.bean.RecordData
import com.welnotix.hearingtest.bean.RecordItem
import com.welnotix.hearingtest.bean.TestData
import com.welnotix.hearingtest.databinding.ItemLayoutHearingProfileBinding
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.room.AppDatabase
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.stub.server.CloudServer
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The app built in login-less mode, which keeps the hearing profiles in Room. */
class LoginLessApp : App() {
    override fun isLoginLess(): Boolean = true
}

/** The hearing profiles list: from the cloud (signed in) or from Room (login-less), search, swipe-delete. */
@RunWith(RobolectricTestRunner::class)
class ProfilesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun bindSendService() {
        // The service is created and its own binder is registered for this exact intent, so the
        // screen's bindService call receives it.
        val intent = Intent(app, SendService::class.java)
        val binder = Robolectric.buildService(SendService::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, binder)
    }

    /**
     * Idles the main looper 20 ms, then checks, and returns the first non-null value. It gives up
     * after 200 rounds, that is 4 s of virtual time and at least 5 s of real sleep.
     */
    private fun <T : Any> waitFor(what: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            what()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /**
     * Reads the list the adapter's differ has committed, which is what the RecyclerView shows,
     * rather than the last list submitted.
     */
    private fun titles(screen: HearingProfilesActivity) =
        (screen.binding.recyclerView.adapter as HearingRecordAdapter).mDiffer.currentList.map { it.caseTitle }

    /**
     * takeIf turns a mismatch into null, so waitFor keeps polling until the titles equal the
     * expected list, order included.
     */
    private fun waitForTitles(screen: HearingProfilesActivity, expected: List<String>) =
        waitFor { titles(screen).takeIf { it == expected } }

    /** Swipes the row open, as a user does, taps its delete button and confirms. */
    private fun swipeDelete(screen: HearingProfilesActivity, position: Int) {
        // waitFor also covers a row not laid out yet, for which findViewHolderForAdapterPosition
        // returns null.
        val row = waitFor { screen.binding.recyclerView.findViewHolderForAdapterPosition(position) }.itemView as SwipeMenuLayout
        val y = row.height / 2f
        val t = SystemClock.uptimeMillis()
        // A right-to-left drag across the row's vertical middle, from 90% to 10% of its width,
        // with points 20 ms apart.
        val xs = listOf(0.9f, 0.8f, 0.6f, 0.3f, 0.1f)
        for ((i, x) in xs.withIndex()) {
            // The first point is DOWN, the last is UP, and those in between are MOVE. With five x
            // values that gives DOWN, MOVE, MOVE, MOVE, UP.
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == xs.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, row.width * x, y, 0))
        }
        // Checked before the tap, so a swipe that fails to open the menu is reported as such
        // rather than as a missing deletion.
        assertTrue(row.isExpanded)
        ItemLayoutHearingProfileBinding.bind(row).button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // In this confirm dialog, the view with the negative-button id is the one that confirms
        // the delete.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.pager_calibration_negative_button).performClick()
    }

    @Test
    fun cloudProfilesAreListedSearchedAndSwipeDeleted() = runBlocking {
        val server = CloudServer.start()
        val api = Api.get()
        // Sign-in goes through the SMS flow: request a code, read it back from CloudServer, log
        // in, then store the access token in SettingsDataStore for the calls that follow.
        api.requestVerificationCode("+86 13700000002")
        val user = api.login("+86 13700000002", server.smsCode("+86 13700000002")).result!!
        SettingsDataStore.putDataSync("accessToken", user.oauth!!.accessToken)
        for ((i, title) in listOf("Home quiet", "Office", "Home noisy").withIndex()) {
            // Every record gets six flat thresholds, 30 dB left and 40 dB right. Only the title
            // and the start time (1000, 1001, 1002) differ.
            val data = RecordData(FloatArray(6) { 30f }, FloatArray(6) { 40f }, caseTitle = title)
            api.uploadRecord(TestData(starttime = 1000L + i, uuid = "AA:BB", data = data))
        }

        val screen = Robolectric.buildActivity(HearingProfilesActivity::class.java).setup().get()
        // The highest start time comes first: 1002, then 1001, then 1000.
        waitForTitles(screen, listOf("Home noisy", "Office", "Home quiet"))

        screen.binding.searchEt.setText("home")
        // The search ignores case: "home" keeps both titles that begin with "Home" and drops
        // "Office".
        waitForTitles(screen, listOf("Home noisy", "Home quiet"))

        // In the filtered list, position 1 is "Home quiet".
        swipeDelete(screen, 1)
        waitForTitles(screen, listOf("Home noisy"))
        screen.binding.searchEt.setText("")
        // Clearing the search shows that the deletion outlasts the filter.
        waitForTitles(screen, listOf("Home noisy", "Office"))
        // The server's own list matches too, so the delete reached the cloud and not only the
        // adapter.
        assertEquals(listOf("Home noisy", "Office"), api.fetchRecordsPerPage().result!!.list.map { it.testData.data!!.caseTitle })
        assertEquals("Hearing profiles", screen.findViewById<TextView>(R.id.title_text).text.toString())

        // a search with no match shows the empty view, and a tap on it does nothing
        screen.binding.searchEt.setText("zzz")
        // An empty expected list works with waitFor because takeIf returns the empty list, not
        // null, once it matches.
        waitForTitles(screen, emptyList())
        val empty = screen.binding.emptyLayout
        assertEquals(View.VISIBLE, empty.visibility)
        val t = SystemClock.uptimeMillis()
        // A DOWN and an UP at the empty view's centre, 50 ms apart, reach its touch handling as a
        // real tap would.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            empty.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, action, empty.width / 2f, empty.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("No hearing profiles found", (empty as TextView).text.toString())
        // the title bar's back control, which the screen doesn't set, shows and goes back
        val back = screen.findViewById<TextView>(R.id.tvLeftView)
        assertEquals("Back", back.text.toString())
        // Index 0 of compoundDrawables is the left drawable, which must be present next to the
        // text.
        assertTrue(back.compoundDrawables[0] != null)
        back.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    @Config(application = LoginLessApp::class)
    fun loginLessProfilesComeFromRoomAndAreSwipeDeleted() = runBlocking {
        val dao = AppDatabase.instance.recordDao
        // The table is emptied first, so only the two rows inserted here can appear.
        dao.delete(dao.getAll().toTypedArray())
        dao.insert(RecordItem(caseTitle = "Older", testTime = 1000L, left = FloatArray(6) { 20f }, right = FloatArray(6) { 25f }))
        dao.insert(RecordItem(caseTitle = "Newer", testTime = 2000L, left = FloatArray(6) { 50f }, right = FloatArray(6) { 55f }))

        val screen = Robolectric.buildActivity(HearingProfilesActivity::class.java).setup().get()
        // Room rows are listed newest first by testTime: 2000 before 1000.
        waitForTitles(screen, listOf("Newer", "Older"))

        // Position 0 is "Newer". After the delete, only "Older" is left in the list and in the
        // DAO.
        swipeDelete(screen, 0)
        waitForTitles(screen, listOf("Older"))
        assertEquals(listOf("Older"), dao.getAll().map { it.caseTitle })
    }
}
