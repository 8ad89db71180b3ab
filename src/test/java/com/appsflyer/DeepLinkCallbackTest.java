package com.appsflyer;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import com.global.sdk.GMSDK;
import com.global.sdk.SdkTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Deep-link results as AppsFlyer hands them to DeepLinkCallback (package-private, hence this package). */
public class DeepLinkCallbackTest extends SdkTestBase {

    private final List<String> calls = new ArrayList<>();
    private Context context;

    @Before
    public void recordGmsdkListener() {
        startGame();
        context = RuntimeEnvironment.getApplication();
        // GMSDK.initApplication (from the example game's Application) registered its listener
        AppsFlyerConversionListener gmsdk = AppsFlyerLib.attributionListener;
        assertEquals(GMSDK.class, gmsdk.getClass().getEnclosingClass());
        // its methods are empty: record the calls it gets and pass them on
        AppsFlyerLib.attributionListener = (AppsFlyerConversionListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AppsFlyerConversionListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[0]);
                    return method.invoke(gmsdk, args);
                });
    }

    @Test
    public void onSuccessMergesSavesAndReports() throws Exception {
        Map<String, String> attribution = new HashMap<>();
        attribution.put("af_status", "Non-organic");
        attribution.put("media_source", "facebook");
        Map<String, String> deepLink = new HashMap<>();
        deepLink.put("media_source", "invite");
        deepLink.put("campaign", "spring");

        new DeepLinkCallback(AppsFlyerLib.getInstance(), attribution, new WeakReference<>(context)).onSuccess(deepLink);

        Map<String, String> merged = new HashMap<>();
        merged.put("af_status", "Non-organic");
        merged.put("media_source", "invite");
        merged.put("campaign", "spring");
        JSONObject saved = new JSONObject(context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE)
                .getString("deeplinkAttribution", "{}"));
        Map<String, String> savedMap = new HashMap<>();
        saved.keys().forEachRemaining(k -> savedMap.put(k, saved.optString(k)));
        assertEquals(merged, savedMap);
        assertEquals(List.of("onAppOpenAttribution " + merged), calls);
    }

    @Test
    public void onErrorReportsFailure() {
        new DeepLinkCallback(AppsFlyerLib.getInstance(), new HashMap<>(), new WeakReference<>(context)).onError("no deep link");
        assertEquals(List.of("onAttributionFailure no deep link"), calls);
    }
}
