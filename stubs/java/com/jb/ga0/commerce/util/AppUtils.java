// Stand-in for the maker's commerce util AppUtils: the app's own version code.
package com.jb.ga0.commerce.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * Returns 0 when the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
