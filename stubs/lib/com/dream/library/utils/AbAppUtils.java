/* Stand-in for com.dream.library (not served): the package's version name. */
package com.dream.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AbAppUtils {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
