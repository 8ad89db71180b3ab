/*
 * Checks that view-intent deep links are turned into attribution data by the listener GMSDK
 * registers with AppsFlyerLib. Query parameters are merged into the deeplinkAttribution entry of
 * the appsflyer-data preferences and reported through onAppOpenAttribution. A link without
 * parameters is reported through onAttributionFailure. A proxy placed before each test records
 * every listener call as the method name and first argument.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.global.sdk.GMSDK;
import com.global.sdk.SdkTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deep links opening the app reach DeepLinkCallback through AppsFlyerLib.startTracking (GMSDK.initApplication). */
public class DeepLinkCallbackTest extends SdkTestBase {

    private final List<String> calls = new ArrayList<>();

    @Before
    public void recordGmsdkListener() {
        // GMSDK.initApplication (from the example game's Application) registered its listener
        AppsFlyerConversionListener gmsdk = AppsFlyerLib.attributionListener;
        // Fails unless the registered listener is a class nested in GMSDK, so the test exercises
        // the SDK's own listener.
        assertEquals(GMSDK.class, gmsdk.getClass().getEnclosingClass());
        // its methods are empty: record the calls it gets and pass them on
        AppsFlyerLib.attributionListener = (AppsFlyerConversionListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AppsFlyerConversionListener.class}, (proxy, method, args) -> {
                    // Map arguments are copied into a TreeMap so their text lists keys in sorted
                    // order and can be compared as a string.
                    calls.add(method.getName() + " " + (args[0] instanceof Map ? new TreeMap<>((Map<?, ?>) args[0]) : args[0]));
                    return method.invoke(gmsdk, args);
                });
    }

    @Test
    public void deepLinksAreMergedSavedAndReported() throws Exception {
        startGame(link("gmsdk://open?deep_link_value=gift_42&campaign=spring"));
        assertEquals("{campaign=spring, deep_link_value=gift_42}", saved());
        assertEquals(List.of("onAppOpenAttribution {campaign=spring, deep_link_value=gift_42}"), calls);

        // a second link merges over the first
        Robolectric.buildActivity(Activity.class, link("gmsdk://open?campaign=summer&media_source=invite")).create();
        // The second link overwrites campaign, keeps deep_link_value from the first link, and adds
        // media_source.
        String merged = "{campaign=summer, deep_link_value=gift_42, media_source=invite}";
        assertEquals(merged, saved());
        assertEquals("onAppOpenAttribution " + merged, calls.get(1));
    }

    @Test
    public void deepLinkWithoutParametersReportsFailure() {
        startGame(link("gmsdk://open"));
        assertEquals(List.of("onAttributionFailure deep link has no parameters: gmsdk://open"), calls);
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static String saved() throws Exception {
        // A missing entry reads as empty JSON and gives {}; keys are sorted through a TreeMap to
        // match the expected strings.
        JSONObject json = new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE)
                .getString("deeplinkAttribution", "{}"));
        Map<String, String> map = new TreeMap<>();
        json.keys().forEachRemaining(k -> map.put(k, json.optString(k)));
        return map.toString();
    }
}
