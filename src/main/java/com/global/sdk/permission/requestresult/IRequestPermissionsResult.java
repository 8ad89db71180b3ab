/*
 * Turns a permission request's grant results into one yes-or-no answer.
 */
package com.global.sdk.permission.requestresult;

import android.app.Activity;

public interface IRequestPermissionsResult {

    boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults);
}
