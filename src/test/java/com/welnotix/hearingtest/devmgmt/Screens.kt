package com.welnotix.hearingtest.devmgmt

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.SendService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** What the screen tests share: waiting on the main looper, laying out a list, reading the dialog shown. */
internal object Screens {
    /** SendService, which sends the queued commands, bound to the screens as Android binds it (Robolectric hands no binder itself). */
    fun sendService(): ServiceController<SendService> {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, SendService::class.java)
        val service = Robolectric.buildService(SendService::class.java, intent).create()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.get().onBind(intent))
        return service
    }

    private val opened = mutableListOf<ActivityController<*>>()

    fun <T : Activity> screen(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { opened += it }

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = screen(cls, intent).get()

    /** Destroys the screens a test opened, which otherwise stay observers and on the activity stack the next test shares. */
    fun closeAll() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    fun waitFor(what: String, seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The list's row views in adapter order, after a layout pass. */
    fun rows(list: RecyclerView): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until (list.adapter?.itemCount ?: 0)).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun dialogText(id: Int): String = dialog!!.findViewById<TextView>(id).text.toString()

    fun title() = dialogText(R.id.title)
    fun message() = dialogText(R.id.message)
}
