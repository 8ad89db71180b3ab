// Stand-in for the AppsFlyer Android SDK (not served on Maven Central): only the members this SDK calls.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> map);

    void onAttributionFailure(String error);
}
