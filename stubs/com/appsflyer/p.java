// Stand-in for the AppsFlyer Android SDK (not served on Maven Central): holds the deep-link listener type DeepLinkCallback implements.
package com.appsflyer;

import java.util.Map;

final class p {

    private p() {
    }

    public interface DeepLinkListener {
        void onSuccess(Map<String, String> map);

        void onError(String error);
    }
}
