// Stand-in for the AppsFlyer Android SDK (not served on Maven Central): only the members this SDK calls.
package com.appsflyer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values AppsFlyerLib fills in; "advertiserId" is set by AppsFlyerLib.init, null before.
 */
public class AppsFlyerProperties {

    private static final AppsFlyerProperties mInstance = new AppsFlyerProperties();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static AppsFlyerProperties getInstance() {
        return mInstance;
    }

    public String getString(String key) {
        return values.get(key);
    }

    void set(String key, String value) {
        values.put(key, value);
    }
}
