/*
 * Merges deep-link results into the caller's attribution map, passes it as JSON under
 * "deeplinkAttribution" to AppsFlyerLib.access$13100 while the weakly held Context lives, then
 * forwards it; on error it does the same save and notifies the static attribution listener, but
 * only when one is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class DeepLinkCallback implements p.DeepLinkListener {

    private AppsFlyerLib appsFlyerLib;
    private Map attributionData;
    private WeakReference contextReference;

    DeepLinkCallback(AppsFlyerLib lib, Map map, WeakReference reference) {
        this.appsFlyerLib = lib;
        this.attributionData = map;
        this.contextReference = reference;
    }

    @Override
    public final void onSuccess(Map<String, String> map) {
        // Incoming keys overwrite existing ones: {a=1} merged with {a=2, b=3} gives {a=2, b=3},
        // and whoever holds this map sees the change.
        for (String key : map.keySet()) {
            this.attributionData.put(key, map.get(key));
        }
        saveAttributionData(this.attributionData);
        AppsFlyerLib.access$22700(this.attributionData);
    }

    @Override
    public final void onError(String error) {
        if (AppsFlyerLib.attributionListener != null) {
            saveAttributionData(this.attributionData);
            AppsFlyerLib.attributionListener.onAttributionFailure(error);
        }
    }

    private void saveAttributionData(Map<String, String> map) {
        if (this.contextReference.get() != null) {
            String json = new JSONObject(map).toString();
            AppsFlyerLib.access$13100((Context) this.contextReference.get(), "deeplinkAttribution", json);
        }
    }
}
