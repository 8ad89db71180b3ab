// Stand-in for the AppLovin SDK (not served on Maven Central): only the members this SDK calls.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppLovinSdk {

    /** Reads the SDK key from the manifest meta-data "applovin.sdk.key". */
    public static void initializeSdk(Context context) {
        String sdkKey;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            sdkKey = info.metaData == null ? null : info.metaData.getString("applovin.sdk.key");
        } catch (PackageManager.NameNotFoundException e) {
            sdkKey = null;
        }
        Log.i("AppLovinSdk", "initializeSdk key=" + sdkKey);
    }
}
