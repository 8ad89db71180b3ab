// Stand-in for the AppsFlyer Android SDK (not served on Maven Central): only the members this SDK calls.
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
