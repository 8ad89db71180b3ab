// Stand-in for the AppsFlyer Android SDK (not served on Maven Central): only the members this SDK calls.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps ids in the "appsflyer-data" preferences and records tracked events in TRACKED; nothing
 * is sent anywhere.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final String PREFS = "appsflyer-data";

    private static AppsFlyerLib mInstance;

    /** Listener given to init; DeepLinkCallback reports to it. */
    public static AppsFlyerConversionListener attributionListener;

    /** Names of the events passed to trackEvent, in order. */
    public static final List<String> TRACKED = Collections.synchronizedList(new ArrayList<String>());

    private static String uninstallToken;
    private static AppsFlyerInAppPurchaseValidatorListener validatorListener;

    private String devKey;
    private boolean tracking;

    public static synchronized AppsFlyerLib getInstance() {
        if (mInstance == null) {
            mInstance = new AppsFlyerLib();
        }
        return mInstance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        attributionListener = listener;
        // The advertiser id is made once per install and kept with the other ids.
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String advertiserId = sp.getString("advertiserId", null);
        if (advertiserId == null) {
            advertiserId = UUID.randomUUID().toString();
            sp.edit().putString("advertiserId", advertiserId).apply();
        }
        AppsFlyerProperties.getInstance().set("advertiserId", advertiserId);
        Log.i(TAG, "init devKey=" + devKey);
        return this;
    }

    /**
     * Also watches the app's activities: one created with a deep-link Uri hands the link's query
     * parameters to a DeepLinkCallback, which merges them into this install's attribution map.
     */
    public void startTracking(Application application) {
        tracking = true;
        Log.i(TAG, "startTracking " + application.getPackageName() + " devKey=" + devKey);
        final Map<String, String> attribution = new HashMap<>();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Uri link = activity.getIntent() == null ? null : activity.getIntent().getData();
                if (link == null) {
                    return;
                }
                DeepLinkCallback callback = new DeepLinkCallback(AppsFlyerLib.this, attribution, new WeakReference<>(activity));
                Map<String, String> params = new HashMap<>();
                for (String name : link.getQueryParameterNames()) {
                    params.put(name, link.getQueryParameter(name));
                }
                if (params.isEmpty()) {
                    callback.onError("deep link has no parameters: " + link);
                } else {
                    callback.onSuccess(params);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /**
     * Only the name goes into TRACKED and the log, and the values are not kept; the AppsFlyer SDK
     * sends the event and its values to its servers.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        TRACKED.add(eventName);
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues + " tracking=" + tracking);
    }

    /**
     * The id is only logged here, whereas the AppsFlyer SDK attaches it to what it reports later.
     */
    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId " + id);
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
        Log.i(TAG, "updateServerUninstallToken " + token);
    }

    public static String getUninstallToken() {
        return uninstallToken;
    }

    /**
     * Checks the purchase signature locally (SHA1withRSA against the base64 X.509 key) and, when
     * it holds, tracks af_purchase. The outcome reaches the registered validator listener on the
     * main looper.
     */
    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                              String price, String currency, Map<String, String> additionalParameters) {
        // Here the signature is verified with SHA1withRSA on the device with no server call, and
        // any decoding or key error counts as invalid. The AppsFlyer SDK instead sends the
        // purchase to its servers for validation.
        boolean valid;
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(purchaseData.getBytes("UTF-8"));
            valid = sig.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            valid = false;
        }
        if (valid) {
            TRACKED.add("af_purchase");
            Log.i(TAG, "af_purchase " + price + " " + currency + " " + additionalParameters);
        }
        final boolean ok = valid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (validatorListener == null) {
                    return;
                }
                if (ok) {
                    validatorListener.onValidateInApp();
                } else {
                    validatorListener.onValidateInAppFailure("purchase signature is not valid");
                }
            }
        });
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    // Called by DeepLinkCallback: hands the merged attribution map to the listener.
    static void access$22700(Map map) {
        if (attributionListener != null) {
            attributionListener.onAppOpenAttribution(map);
        }
    }

    // Called by DeepLinkCallback: saves one value in the AppsFlyer preferences.
    static void access$13100(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
