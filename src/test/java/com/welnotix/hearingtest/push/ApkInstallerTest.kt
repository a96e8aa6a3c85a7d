/*
 * Checks both paths ApkInstaller.installApk takes for a file in its install directory. While the
 * package manager refuses package installs, it shows a dialog whose close button opens the
 * unknown-sources setting for a result. Once installs are allowed, it starts a view intent for a
 * FileProvider content URI that reads back the same bytes.
 */
package com.welnotix.hearingtest.push

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.widget.Button
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.util.ApkInstaller
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A downloaded update handed to the system installer through the app's FileProvider. */
@RunWith(RobolectricTestRunner::class)
class ApkInstallerTest {
    @Test
    fun downloadedApkGoesToTheInstallerOnceInstallsAreAllowed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The file is placed under ApkInstaller.getInstallDir(), and mkdirs creates that directory
        // on a fresh run. The four bytes only give the file some content to compare at the end.
        val apk = File(ApkInstaller.getInstallDir(), "welnotix.apk")
        apk.parentFile!!.mkdirs()
        apk.writeBytes(byteArrayOf(0x50, 0x4b, 3, 4))

        // Not yet allowed: the dialog leads to the setting, whose result (10086) installs again.
        ApkInstaller.installApk(activity, apk.path)
        // The dialog's close button is what leads on to the setting. Nothing is started until it
        // is clicked.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_close)!!.performClick()
        val setting = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, setting.intent.action)
        assertEquals(10086, setting.requestCode)

        // The same call is made again after the shadow package manager allows installs. This time
        // it goes straight to the installer, with no dialog.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        ApkInstaller.installApk(activity, apk.path)
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.welnotix.hearingtest.fileprovider", install.data!!.authority)
        // Reading through the content resolver proves that the URI resolves to this very file, not
        // merely that it carries the right authority.
        assertArrayEquals(apk.readBytes(), activity.contentResolver.openInputStream(install.data!!)!!.readBytes())
    }
}
