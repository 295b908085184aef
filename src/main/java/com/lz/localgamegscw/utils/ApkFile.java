/*
 * Static helpers for packages: building this app's FileProvider authority, starting the install of
 * an APK file through that provider, opening this app's settings page, and checking whether a
 * package is installed.
 */
package com.lz.localgamegscw.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ApkFile {

    /**
     * The FileProvider authority of the manifest.
     */
    public static String getProviderAuthor(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an activity start these screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The file must lie under a path the provider declares, or getUriForFile throws
        // IllegalArgumentException; the read grant added above lets the installer open the
        // resulting content URI.
        Uri uri = FileProvider.getUriForFile(context, getProviderAuthor(context), file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 打开本应用的设置界面
     */
    public static void toSelfSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns false only when the package manager reports NameNotFoundException for that package
     * name.
     */
    public static boolean isAPKinstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
