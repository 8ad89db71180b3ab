/*
 * Filters the given permissions down to those the activity lacks, in input order; an ungranted
 * name that appears twice in the input is reported twice.
 */
package com.global.sdk.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class CheckPermission {

    /** The permissions not granted yet; empty below Android M, never null. */
    public static List<String> checkPermissionDenied(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        // Below M, permissions are granted at install, so none can be denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return denied;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
