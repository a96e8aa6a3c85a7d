/*
 * Exercises HearingTestResultActivity opened from the profiles list with one record passed as Gson
 * JSON. The first test reads the title, the ear scores and the chart's line, taps a chart point to
 * bring up its marker, and switches the line to the right ear through the chart header. The second
 * recreates the screen while the storage permission prompt is up, and checks that a refusal brings
 * up the settings dialog without closing the screen. The third, with native graphics, follows the
 * share control to a chooser whose PNG, read back from the cache directory, holds the scores, both
 * ears' lines and the tips.
 */
package com.welnotix.hearingtest.report

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.components.YAxis
import com.google.gson.Gson
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.RouterSource
import com.welnotix.hearingtest.SendService
import com.welnotix.hearingtest.activity.HearingTestResultActivity
import com.welnotix.hearingtest.bean.RecordItem
import com.welnotix.hearingtest.databinding.LayoutReportChartHeaderBinding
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The report of a test: its thresholds on the chart, the ear scores, and the picture that is shared. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The report's 30 and 50 match each ear's mean. Left: (20+25+30+35+40+30)/6 = 30. Right:
     * (40+45+50+55+60+50)/6 = 50.
     */
    private val left = floatArrayOf(20f, 25f, 30f, 35f, 40f, 30f)
    private val right = floatArrayOf(40f, 45f, 50f, 55f, 60f, 50f)
    private val record = RecordItem(7, "Report A", 1654511754L, left, right)

    @Before
    fun bindSendService() {
        val intent = Intent(app, SendService::class.java)
        val binder = Robolectric.buildService(SendService::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, binder)
    }

    /** The screen as the profiles list opens it. */
    private fun openReport(): HearingTestResultActivity {
        val intent = Intent(app, HearingTestResultActivity::class.java)
            .putExtra("source", RouterSource.PROFILES).putExtra("recordJson", Gson().toJson(record))
        return Robolectric.buildActivity(HearingTestResultActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * A DOWN and an UP at one point, 50 ms apart, so the view's own touch handling sees a tap
     * rather than a click listener being called.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * Drawing into an offscreen bitmap of the view's size runs its render pass, so renderer state
     * set during drawing is current afterwards.
     */
    private fun draw(view: View) = view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))

    @Test
    fun reportShowsThresholdsAndScores() {
        val report = openReport()
        val header = LayoutReportChartHeaderBinding.bind(report.binding.root)
        assertEquals("Report A", report.binding.tvTitle.text.toString())
        assertEquals("30 dB", header.tvLeftEar.text.toString())
        assertEquals("50 dB", header.tvRightEar.text.toString())
        assertEquals("30", report.binding.llBoth.valueText.text.toString())
        assertEquals("Send", report.binding.tvSend.text.toString())
        assertEquals("50", report.binding.llBoth.showRightScore.text.toString())
        assertEquals(listOf("Average hearing level", "Left ear", "dB", "Right ear", "dB"),
            listOf(R.id.double_title_text, R.id.left_ear_label, R.id.double_unit_text, R.id.right_ear_label, R.id.right_unit_text)
                .map { report.binding.llBoth.root.findViewById<TextView>(it).text.toString() })

        val chart = report.binding.combinedChart
        // A lambda, so each call reads the first data set of whatever data the chart holds at that
        // moment, before and after the ear switch.
        val line = { chart.combinedData.getDataSetByIndex(0) }
        assertEquals(left.toList(), (0 until 6).map { line().getEntryForIndex(it).y })

        // a tap on the 2 kHz point shows its threshold in the marker and marks its label
        draw(chart)
        val t = chart.getTransformer(YAxis.AxisDependency.LEFT)
        // Pixel positions come from the left-axis transformer, so the tap follows the chart's
        // scale rather than fixed screen coordinates.
        tap(chart, t.xToPixel(2.5f), t.yToPixel(30f))
        // A second draw lets the renderer pick up the tapped entry as its selected label.
        draw(chart)
        assertEquals("2K", chart.rendererXAxis.selectedLabel)
        assertEquals("30dB", (chart.marker as View).findViewById<TextView>(R.id.tvContent).text.toString())

        // the right ear's tab shows the right ear's thresholds
        draw(header.chartHeader)
        // A tap at 80% of the header's width and a third of its height selects the right ear's
        // tab.
        tap(header.chartHeader, header.chartHeader.width * 0.8f, header.chartHeader.height / 3f)
        assertEquals(right.toList(), (0 until 6).map { line().getEntryForIndex(it).y })
    }

    @Test
    fun aShareRefusedAfterTheScreenTurnedSendsTheUserToSettings() {
        val intent = Intent(app, HearingTestResultActivity::class.java)
            .putExtra("source", RouterSource.PROFILES).putExtra("recordJson", Gson().toJson(record))
        // The controller is kept here, unlike in openReport, because the activity is recreated
        // later.
        val screen = Robolectric.buildActivity(HearingTestResultActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        screen.get().findViewById<View>(R.id.tvReadTip).performClick()
        // The request is captured before recreation, so its code and permissions can be answered
        // to the new instance.
        val asked = shadowOf(screen.get()).lastRequestedPermission
        // the phone turns while the permission prompt is up; the new screen gets the refusal
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The refusal goes to the recreated activity, which did not itself make the request.
        screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        // Instead of closing, the screen shows a dialog whose title is the storage permission
        // request text.
        assertFalse(screen.get().isFinishing)
        assertEquals(app.getString(R.string.storage_permission_request_content),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareMakesAnImageOfTheReport() {
        // The media-images permission is granted up front, so the share goes on without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val report = openReport()
        report.findViewById<View>(R.id.tvReadTip).performClick()
        // One second of virtual time lets the posted share work run before the chooser is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val chooser = shadowOf(report).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated on newer APIs, so its warning is suppressed
        // here.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.welnotix.hearingtest.fileprovider", uri.authority)
        // The file is read from cacheDir/share/, taking the URI's last segment as the file name.
        val picture = File(report.cacheDir, "share/" + uri.lastPathSegment).inputStream().use { BitmapFactory.decodeStream(it) }
        assertTrue(picture.width > 100 && picture.height > 100)
        // the whole placeholder as the report lays it out: the two scores, then the chart with both ears' lines, the tips
        val share = report.binding.tlPlaceholder
        // The picture must reach at least the bottom of the product-name row, so it is not cut off
        // above it.
        assertTrue(picture.height >= share.flProductName.bottom)
        assertEquals("50", share.doubleEarCard.showRightScore.text.toString())
        val chart = share.sharePictureChart
        // Collects every pixel inside the share chart's bounds, read at those same coordinates in
        // the picture.
        val drawn = (chart.left until chart.right).flatMap { x -> (chart.top until chart.bottom).map { picture.getPixel(x, it) } }
        assertTrue(drawn.containsAll(listOf(app.getColor(R.color.colorLineLeft), app.getColor(R.color.colorLineRight))))
        // under the tips heading, the report's own tips (30 dB is a mild loss), drawn
        val tips = share.tvTips
        // A 30 dB average takes the mild-to-moderate tips, and every string of that array must
        // appear in the tips text.
        assertTrue(app.resources.getStringArray(R.array.health_tips_hit_mild_moderate).all { tips.text.contains(it) })
        // At least one non-white pixel within the tips view's bounds shows the text was drawn into
        // the picture, not just set on the view.
        assertTrue((tips.left until tips.right).any { x -> (tips.top until tips.bottom).any { picture.getPixel(x, it) != Color.WHITE } })
    }
}
