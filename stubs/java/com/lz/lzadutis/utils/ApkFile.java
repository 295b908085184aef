// Stand-in for the maker's ad library (com.lz.lzadutis), which is not served: asks the
// PackageManager whether a package is installed.
package com.lz.lzadutis.utils;

import android.content.Context;

public class ApkFile {

    public static boolean isAPKinstall(Context context, String packageName) {
        return context.getPackageManager().getInstalledPackages(0).stream().anyMatch(p -> packageName.equals(p.packageName));
    }
}
