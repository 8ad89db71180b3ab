// Stand-in for the Google Play Billing Library (not served on Maven Central; the SkuDetails-era API): only the members this SDK calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * There is no Play Store here: every answer is computed locally and delivered on the main looper.
 * A billing flow ends USER_CANCELED with no purchases (unpaid) unless setNextPurchaseResult set
 * the next outcome. Prices come from the catalog filled by setSkuPrice (default "$0.99" USD); the
 * purchase history is empty unless setPurchaseHistory set it.
 */
public class BillingClient {

    private static final String TAG = "BillingClient";

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    private static final Map<String, String[]> catalog = new HashMap<>();
    private static List<PurchaseHistoryRecord> history = new ArrayList<>();
    private static boolean nextPurchaseSet;
    private static int nextPurchaseCode;
    private static List<Purchase> nextPurchases;
    private static int nextSetupCode = BillingResponseCode.OK;

    /** Skus of the launched billing flows, and the consumed tokens. */
    public static final List<String> LAUNCHED = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> CONSUMED = Collections.synchronizedList(new ArrayList<String>());

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Price string and currency code reported for a sku. */
    public static void setSkuPrice(String sku, String price, String currencyCode) {
        catalog.put(sku, new String[]{price, currencyCode});
    }

    /** The outcome of the next billing flow (used once). */
    public static void setNextPurchaseResult(int responseCode, List<Purchase> purchases) {
        nextPurchaseSet = true;
        nextPurchaseCode = responseCode;
        nextPurchases = purchases;
    }

    /** The response code of the next connection's setup (used once), e.g. 3 for an unavailable store. */
    public static void setNextSetupResult(int responseCode) {
        nextSetupCode = responseCode;
    }

    /** What queryPurchaseHistoryAsync answers from now on. */
    public static void setPurchaseHistory(List<PurchaseHistoryRecord> records) {
        history = new ArrayList<>(records);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void startConnection(final BillingClientStateListener listener) {
        final int code = nextSetupCode;
        nextSetupCode = BillingResponseCode.OK;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(code));
            }
        });
    }

    /** Nothing is held open here. */
    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> list = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                String[] price = catalog.containsKey(sku) ? catalog.get(sku) : new String[]{"$0.99", "USD"};
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("price", price[0]);
                json.put("price_currency_code", price[1]);
                list.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK), list);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        LAUNCHED.add(sku);
        Log.i(TAG, "launchBillingFlow " + sku);
        final int code = nextPurchaseSet ? nextPurchaseCode : BillingResponseCode.USER_CANCELED;
        final List<Purchase> purchases = nextPurchaseSet ? nextPurchases : null;
        nextPurchaseSet = false;
        nextPurchases = null;
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result(code), purchases);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>(history);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records);
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                CONSUMED.add(params.getPurchaseToken());
                listener.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken());
            }
        });
    }
}
