// Stand-in for Twitter Kit core (discontinued, not on Maven Central): only the members this SDK calls.
package com.twitter.sdk.android.core;

import android.util.Log;

/** Writes to android.util.Log at DEBUG when logLevel allows it. */
public class DefaultLogger implements Logger {

    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public void d(String tag, String text) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, text);
        }
    }
}
