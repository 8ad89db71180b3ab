package com.global.sdk.permission.request;

import android.app.Activity;
import android.os.Build;

/**
 * Asks the system for permissions; the answer reaches the activity's onRequestPermissionsResult.
 */
public class RequestPermissions implements IRequestPermissions {

    private static RequestPermissions mInstance;

    public static RequestPermissions getInstance() {
        if (mInstance == null) {
            synchronized (RequestPermissions.class) {
                if (mInstance == null) {
                    mInstance = new RequestPermissions();
                }
            }
        }
        return mInstance;
    }

    /** False when no request was needed (below Android M permissions are granted at install). */
    @Override
    public boolean requestPermissions(Activity activity, String[] permissions, int resultCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        activity.requestPermissions(permissions, resultCode);
        return true;
    }
}
