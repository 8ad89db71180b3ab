/*
 * Checks through the package manager whether one fixed package is installed; a
 * NameNotFoundException from the lookup means it is absent.
 */
package com.global.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckApkExist {

    private static final String FACEBOOK_PKG = "com.facebook.katana";

    /** True when the Facebook app is installed. */
    public static boolean checkFacebookExist(Context context) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PKG, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
