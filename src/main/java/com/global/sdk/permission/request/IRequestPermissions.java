/*
 * A contract for requesting permissions from an activity under a result code.
 */
package com.global.sdk.permission.request;

import android.app.Activity;

public interface IRequestPermissions {

    boolean requestPermissions(Activity activity, String[] permissions, int resultCode);
}
