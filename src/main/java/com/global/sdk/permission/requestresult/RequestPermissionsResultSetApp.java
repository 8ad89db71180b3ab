/*
 * A lazily created singleton that reduces a permission result to a single boolean; the activity
 * and permission names are ignored, and only grantResults decides.
 */
package com.global.sdk.permission.requestresult;

import android.app.Activity;
import android.content.pm.PackageManager;

public class RequestPermissionsResultSetApp implements IRequestPermissionsResult {

    private static RequestPermissionsResultSetApp mInstance;

    public static RequestPermissionsResultSetApp getInstance() {
        if (mInstance == null) {
            synchronized (RequestPermissionsResultSetApp.class) {
                // Checked again inside the lock, so two threads racing here create only one
                // instance.
                if (mInstance == null) {
                    mInstance = new RequestPermissionsResultSetApp();
                }
            }
        }
        return mInstance;
    }

    /** True iff every permission was granted (an empty result, a cancelled request, is false). */
    @Override
    public boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        // Any single denial fails the whole set: [GRANTED, DENIED] returns false at the second
        // entry.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
