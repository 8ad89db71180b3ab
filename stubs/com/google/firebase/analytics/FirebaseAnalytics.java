// Stand-in for Firebase Analytics (not served on Maven Central): only the members this SDK calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records the logged event names in LOGGED; nothing is sent.
 */
public final class FirebaseAnalytics {

    /** Names of the logged events, in order. */
    public static final List<String> LOGGED = Collections.synchronizedList(new ArrayList<String>());

    private static FirebaseAnalytics mInstance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FirebaseAnalytics();
        }
        return mInstance;
    }

    public void logEvent(String name, Bundle params) {
        LOGGED.add(name);
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
