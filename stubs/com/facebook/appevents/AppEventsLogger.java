// Stand-in for the Facebook Android SDK (core app events): only the members this SDK calls.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

/**
 * Records the logged event names in LOGGED (logPurchase as "fb_mobile_purchase"); nothing is sent.
 */
public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    /** Names of the logged events, in order. */
    public static final List<String> LOGGED = Collections.synchronizedList(new ArrayList<String>());

    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        LOGGED.add(eventName);
        Log.i(TAG, packageName + " " + eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        LOGGED.add("fb_mobile_purchase");
        Log.i(TAG, packageName + " fb_mobile_purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode() + " " + parameters);
    }
}
