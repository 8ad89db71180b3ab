// Stand-in for the PayPal checkout SDK: only the members this SDK calls.
package com.paypal.checkout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a checkout for clientToken and amount and reports on the main looper: onNonce with the
 * nonce set by setNextNonce (used once), otherwise onCancel.
 */
public class PayPalCheckout {

    public interface Listener {
        void onNonce(String nonce);

        void onCancel();
    }

    private static String nextNonce;

    /** The next checkout is paid with this nonce. */
    public static synchronized void setNextNonce(String nonce) {
        nextNonce = nonce;
    }

    private static synchronized String takeNonce() {
        String nonce = nextNonce;
        nextNonce = null;
        return nonce;
    }

    public static void start(Activity activity, String clientToken, String amount, final Listener listener) {
        final String nonce = takeNonce();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (nonce != null) {
                    listener.onNonce(nonce);
                } else {
                    listener.onCancel();
                }
            }
        });
    }
}
