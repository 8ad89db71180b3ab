/*
 * Loads the in-app product list and reports each product's price as JSON. doGetList fetches the
 * list from the game server, stores it in Config and passes its product IDs to query. query opens
 * a Google Play billing connection and requests in-app SKU details. Prices from Play fill
 * RechargeList; when Play returns none or the lookup fails, the server prices held in Config are
 * used instead. The result reaches the callback saved by doGetList as a JSON string with status,
 * currency_symbol and either purchaselist or errorno; the currency falls back to a code guessed
 * from the SDK language.
 */
package com.global.sdk.googleutil;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.global.sdk.GMSDK;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.GlobalCallback;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.model.PListBean;
import com.global.sdk.util.StringUtils;
import com.gm88.gmutils.SDKLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 清单
 */
public class PurchaseList {
    private static final String TAG = "PurchaseList";
    private static PurchaseList mInstance = null;
    /**
     * Maps product ID to display price. Each query starts it empty.
     */
    private JSONObject RechargeList = new JSONObject();
    /**
     * Static, and replaced by a new client on every query call; each query's callbacks use their
     * own client, which is ended once the prices have come.
     */
    private static BillingClient billingClient;
    /**
     * Set only by doGetList and read by every later callback, so a newer doGetList call redirects
     * the results of any query still running to the new callback.
     */
    private GlobalCallback globalCallback;
    /**
     * Not reset between queries, so once any query has read a code from Play, later queries prefer
     * that code over the language guess.
     */
    private String currencyCode;


    /**
     * Creates the shared instance on first use; the second check inside the lock stops two racing
     * threads from each creating one.
     */
    public static PurchaseList getInstance() {
        if (mInstance == null) {
            synchronized (PurchaseList.class) {
                if (mInstance == null) {
                    mInstance = new PurchaseList();
                }
            }
        }
        return mInstance;
    }


    /**
     * 获取清单列表
     */
    public void doGetList(GlobalCallback globalCallback) {
        // Stored before the request, so both the server callbacks below and query's later billing
        // callbacks report to it.
        this.globalCallback = globalCallback;
        GameHttpManager.getPurchaseList(new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object obj) {
                PListBean pListBean = (PListBean) obj;
                // The bean is saved in Config first because query's fallback paths read server
                // prices from Config, not from this local variable.
                Config.getInstance().setmPListBean(pListBean);
                List<String> skuList = new ArrayList<>();
                // Each entry's getEmployID value is used as the Play product ID; an empty server
                // list still reaches query with no IDs.
                for (int i = 0; i < Config.getInstance().getmPListBean().getPurchaselist().size(); i++) {
                    skuList.add(Config.getInstance().getmPListBean().getPurchaselist().get(i).getEmployID());
                }
                query(skuList);
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed server request never reaches Play. The caller gets errorno "0", which
                // sets it apart from the "-1" billing failures, with status false and the
                // language-based currency.
                try {
                    JSONObject detail = new JSONObject();
                    detail.put("errorno", "0");
                    detail.put("currency_symbol", getCurrencySymbol());
                    detail.put("status", false);
                    PurchaseList.this.globalCallback.onFailed(detail.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Opens a new billing connection on every call, resolves prices for the given IDs and reports
     * a JSON string to globalCallback; a failed connection reports errorno "-1".
     */
    public void query(List<String> list) {
        // Reset here so prices from an earlier query do not leak into this result.
        RechargeList = new JSONObject();
        billingClient = BillingClient.newBuilder(GMSDK.getActivity())
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult,
                                                   List<Purchase> list) {

                    }
                })
                .build();
        final BillingClient client = billingClient;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(TAG, "billingResult Code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The IDs are copied into a new list before being handed to SkuDetailsParams.
                    List<String> skuList = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++) {
                        skuList.add(list.get(i));
                    }
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // Only INAPP details are requested, so any subscription ID in the list gets no
                    // entry back.
                    params.setSkusList(skuList)
                            .setType(BillingClient.SkuType.INAPP);
                    client.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            // The connection is ended before any result handling, so it closes
                            // whether the lookup succeeded or failed.
                            client.endConnection();
                            Log.i(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode());
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Log.i(TAG, "Query inventory was successful.");
                                // Only the IDs Play returns get a price. For example, if three IDs
                                // are asked for and Play returns details for two, only those two
                                // appear. currencyCode ends up as the code of the last SKU in the
                                // list.
                                if (skuDetailsList.size() > 0) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        String price = skuDetails.getPrice();
                                        currencyCode = skuDetails.getPriceCurrencyCode();
                                        try {
                                            RechargeList.put(sku, price);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    SDKLog.e(TAG, "skuDetailsList is empty.");
                                }
                                // Three outcomes share one JSON shape: Play prices with status
                                // true, server prices after an empty Play reply with status true,
                                // or nothing at all with errorno "-1" and status false.
                                try {
                                    JSONObject detail = new JSONObject();
                                    // This is empty only when Play returned nothing. The server
                                    // prices saved in Config are used instead.
                                    if (RechargeList.length() < 1) {
                                        for (int i = 0; i < Config.getInstance().getmPListBean().getPurchaselist().size(); i++) {
                                            try {
                                                // Each entry has its own try, so an entry that
                                                // throws is skipped and the remaining entries are
                                                // still added.
                                                PListBean.PurchaselistBean purchaselistBean = Config.getInstance().getmPListBean().getPurchaselist().get(i);
                                                RechargeList.put(purchaselistBean.getEmployID(), purchaselistBean.getPrice());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Still empty here means that neither Play nor the server
                                        // list gave any price.
                                        if (RechargeList.length() < 1) {
                                            detail.put("errorno", "-1");
                                            detail.put("status", false);
                                            // Play's currency code is preferred; the language
                                            // guess is used only when no code has been seen in
                                            // this or an earlier query.
                                            if (StringUtils.isNoEmpty(currencyCode)) {
                                                detail.put("currency_symbol", currencyCode);
                                            } else {
                                                detail.put("currency_symbol", getCurrencySymbol());
                                            }
                                            if (globalCallback != null) {
                                                globalCallback.onFailed(detail.toString());
                                            }
                                        } else {
                                            detail.put("purchaselist", RechargeList.toString());
                                            detail.put("status", true);
                                            if (StringUtils.isNoEmpty(currencyCode)) {
                                                detail.put("currency_symbol", currencyCode);
                                            } else {
                                                detail.put("currency_symbol", getCurrencySymbol());
                                            }
                                            if (globalCallback != null) {
                                                globalCallback.onSuccess(detail.toString());
                                            }
                                        }
                                    } else {
                                        // Play prices are reported without merging in server
                                        // prices, so IDs that Play did not return are absent from
                                        // purchaselist.
                                        detail.put("purchaselist", RechargeList.toString());
                                        detail.put("status", true);
                                        if (StringUtils.isNoEmpty(currencyCode)) {
                                            detail.put("currency_symbol", currencyCode);
                                        } else {
                                            detail.put("currency_symbol", getCurrencySymbol());
                                        }
                                        if (globalCallback != null) {
                                            globalCallback.onSuccess(detail.toString());
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                SDKLog.e(TAG, "查询库存失败: getResponseCode==" + billingResult.getResponseCode());
                                try {

                                    JSONObject detail = new JSONObject();

                                    // Unlike the empty-reply path, this loop has no per-entry
                                    // catch, so a JSONException on any entry jumps to the outer
                                    // catch and no callback is called.
                                    for (int i = 0; i < Config.getInstance().getmPListBean().getPurchaselist().size(); i++) {
                                        PListBean.PurchaselistBean purchaselistBean = Config.getInstance().getmPListBean().getPurchaselist().get(i);
                                        RechargeList.put(purchaselistBean.getEmployID(), purchaselistBean.getPrice());
                                    }

                                    if (RechargeList.length() < 1) {
                                        detail.put("errorno", "-1");
                                        // This path always uses the language guess, never
                                        // currencyCode, even when an earlier query stored one.
                                        detail.put("currency_symbol", getCurrencySymbol());
                                        detail.put("status", false);
                                        if (globalCallback != null) {
                                            globalCallback.onFailed(detail.toString());
                                        }
                                    } else {
                                        detail.put("purchaselist", RechargeList.toString());
                                        detail.put("currency_symbol", getCurrencySymbol());
                                        detail.put("status", true);
                                        if (globalCallback != null) {
                                            globalCallback.onSuccess(detail.toString());
                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                } else {
                    Log.i(TAG, "Init failed,The BillingClient is not ready,code="
                            + billingResult.getResponseCode()
                            + "\nMsg=" + billingResult.getDebugMessage());
                    // A setup result other than OK ends the query here; no SKU lookup is attempted
                    // and no retry is made.
                    onConnectionFailed();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "Init failed,Billing Service Disconnected,The BillingClient is not ready");
                // A lost billing service is reported as a failure too; nothing tries to reconnect.
                onConnectionFailed();
            }
        });
    }

    // No billing connection: no Play prices, reported as errorno "-1".
    private void onConnectionFailed() {
        try {
            JSONObject detail = new JSONObject();
            detail.put("errorno", "-1");
            detail.put("currency_symbol", getCurrencySymbol());
            detail.put("status", false);
            if (globalCallback != null) {
                globalCallback.onFailed(detail.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the SDK language tag to a currency code by prefix, and the first matching check wins.
     * For example, "ko-KR" gives "KRW" and "zh-TW" gives "TWD"; any tag that matches none of the
     * checks, such as "en" or plain "zh", gives "USD".
     */
    private String getCurrencySymbol() {
        String currency = "USD";
        if (GmHttpManager.getLang().startsWith("ko")) {
            currency = "KRW";
        } else if (GmHttpManager.getLang().startsWith("ja")) {
            currency = "JPY";
        } else if (GmHttpManager.getLang().startsWith("vi")) {
            currency = "VND";
        } else if (GmHttpManager.getLang().startsWith("th")) {
            currency = "THB";
        } else if (GmHttpManager.getLang().startsWith("zh-MO")) {
            currency = "MOP";
        } else if (GmHttpManager.getLang().startsWith("zh-TW")) {
            currency = "TWD";
        } else if (GmHttpManager.getLang().startsWith("zh-HK")) {
            currency = "HKD";
        } else if (GmHttpManager.getLang().startsWith("zh-CN")) {
            currency = "CNY";
        }
        return currency;
    }

}
