/*
 * Shows a toast from any thread: a call on the main looper shows it at once, and any other call
 * posts the same work to a Handler on the main looper.
 */
package com.global.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    
    public static void toast(final Context context, final String toast) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            doShowToast(context, toast);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    doShowToast(context, toast);
                }
            });
        }
    }

    private static void doShowToast(Context context, String toast) {
        Toast.makeText(context, toast, 3).show();
    }

}
