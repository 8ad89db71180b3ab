package com.global.sdk.googleutil;

import com.gm88.gmutils.SDKLog;

/**
 * Nothing creates a BillingManager (PayActivity does the billing itself), so it holds no client.
 */
public class BillingManager {

    private static final String TAG = BillingManager.class.getSimpleName();
    // BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
    private static final int SERVICE_DISCONNECTED = -1;

    public void destroy() {
        SDKLog.d(TAG, "destroy");
    }

    public int getBillingClientResponseCode() {
        return SERVICE_DISCONNECTED;
    }

    public void queryPurchases() {
        SDKLog.d(TAG, "queryPurchases");
    }
}
