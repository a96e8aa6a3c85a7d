/*
 * Launches the system package installer for an APK file on disk. On API 26 and above, installApk
 * first checks whether this app may install from unknown sources. If it may, or on older versions,
 * installApk calls startInstall, which builds an ACTION_VIEW intent for the file. Otherwise it
 * shows a dialog whose button opens the unknown-sources settings page for this package.
 * getAppPackageName supplies the package name both for the FileProvider authority and for that
 * settings URI.
 */
package com.welnotix.hearingtest.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;

import com.welnotix.hearingtest.MyApplication;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.view.MessageDialog;

import java.io.File;

public class ApkInstaller {

    /** 获取包名 */
    public static String getAppPackageName() {
        // Uses the application context from MyApplication, so it needs no caller context.
        Context context = MyApplication.getAppContext();
        return context.getApplicationInfo().packageName;
    }

    public static void startInstall(Context context, String installPath) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        File installFile = new File(installPath);
        String s = "安装路径=="+installPath;
        if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
            String packageName = "package name:" + getAppPackageName();
            // The authority is the package name plus ".fileprovider" and must match a declared
            // provider. getUriForFile throws IllegalArgumentException if the file lies outside
            // that provider's configured paths.
            Uri fileUri = FileProvider.getUriForFile(context, getAppPackageName()+".fileprovider", installFile);
            // Lets the installer open the content URI, which it could not read otherwise.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            // setFlags replaces any existing flags, unlike addFlags in the other branch.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive");
        }
        context.startActivity(install);

    }

    public static String getInstallDir(){
        // Builds the external storage root followed by "welnotix" and a trailing separator, so
        // callers can append a file name directly.
        String InstallDir = Environment.getExternalStorageDirectory() + File.separator + "welnotix" + File.separator;
        return InstallDir;
    }

    public static void installApk(Context context, String filePath){
        if (Build.VERSION.SDK_INT >= 26) {
            // Asks the package manager whether the user has allowed this app to install packages.
            boolean installAllowed = context.getPackageManager().canRequestPackageInstalls();
            if (installAllowed) {
                startInstall(context, filePath);
            } else {
                MessageDialog dialog = new MessageDialog(context, R.layout.confirm_dialog);
                dialog.setContentText(context.getString(R.string.message_unknown_source));
                dialog.setSingleButtonText(context.getString(R.string.action_ok));
                dialog.setSingleButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pkg = ApkInstaller.getAppPackageName();
                        Uri packageUri = Uri.parse("package:" + pkg);
                        Intent settingIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        ((Activity)context).startActivityForResult(settingIntent, 10086);
                    }
                });
                // Nothing is installed on this path, so the install must be started again after
                // the user grants permission.
                dialog.show();

            }

        } else {
            startInstall(context, filePath);
        }
    }
}
