package com.global.sdk.util;

import android.content.Context;

public class AppUtils {

    /** The host app's versionCode, 0 if it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
