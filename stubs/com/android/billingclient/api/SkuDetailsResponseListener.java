// Stand-in for the Google Play Billing Library (not served on Maven Central; the SkuDetails-era API): only the members this SDK calls.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
