package com.welnotix.hearingtest.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.content.FileProvider
import com.welnotix.hearingtest.App
import java.io.File

/** Renders a report view to a PNG in the app's share folder and shares it. */
object ShareHelper {
    private fun file(name: String) = File(App.instance.cacheDir, "share/$name")

    fun fileIsExist(name: String): Boolean = file(name).exists()

    /**
     * Measures and lays out a view at the given width in pixels and as tall as its content, as a scroll
     * view lays it out (the height is only a hint).
     */
    fun layoutView(view: View, width: Int, height: Int) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    fun viewSaveToImage(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val out = file(name)
        out.parentFile?.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun shareImage(activity: Activity, name: String) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file(name))
        val intent = Intent(Intent.ACTION_SEND).setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
