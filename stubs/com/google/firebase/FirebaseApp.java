// Stand-in for Firebase (not served on Maven Central): only the members this SDK calls.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    private static FirebaseApp mInstance;

    private final Context applicationContext;

    private FirebaseApp(Context context) {
        applicationContext = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (mInstance == null) {
            mInstance = new FirebaseApp(context.getApplicationContext());
            Log.i("FirebaseApp", "initializeApp " + context.getPackageName());
        }
        return mInstance;
    }

    /** The default app, or null before initializeApp. */
    public static synchronized FirebaseApp getInstance() {
        return mInstance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
