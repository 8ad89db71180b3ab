/*
 * Looks up the player's past Google Play in-app purchases and reports a matching one to the game
 * server for a given server and role. checkRegistration records the two IDs, opens a fresh billing
 * connection and, once connected, queryAndConsumePurchase walks the purchase history. A record is
 * sent through GameHttpManager.doBookCreate only if its signature verifies, it is PURCHASED and
 * its order ID is "11001". Once the server accepts it, the purchase is consumed and, if needed,
 * acknowledged, and a stored flag is set. A consume that fails with Play's server-error message
 * reruns the history query five seconds later.
 */
package com.global.sdk.googleutil;

import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.global.sdk.GMSDK;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.ui.PayActivity;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.SharedPreferencesUtil;
import com.gm88.gmutils.SDKLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅后需要和CP或者游戏端做校验处理
 */
public class RegistrationConfig {

    private static final String TAG = "RegistrationConfig";
    private boolean iap_is_ok = false;
    private static RegistrationConfig mInstance = null;
    /**
     * A static final initializer runs once, when the class loads, so the key is whatever
     * ConfigManager held at that moment; later changes in ConfigManager are not picked up.
     */
    private static final String BASE_64_ENCODED_PUBLIC_KEY = ConfigManager.getInstance().getGoogle_billing();
    /**
     * Static and replaced by each checkRegistration call; the history query, consume and
     * acknowledge calls all use whichever client the field holds when they run.
     */
    private static BillingClient billingClient;
    private BillingManager mBillingManager;
    /**
     * Kept so that the history callback, which runs later, can send them along with the purchase.
     */
    private String server_Id = "";
    private String role_Id = "";

    private final int consumeImmediately = 0;
    /**
     * new Handler() binds to the looper of the thread that first creates the instance, so that
     * thread must have a Looper, and delayed retries run on it.
     */
    private Handler handler = new Handler();

    public static RegistrationConfig getInstance() {
        if (mInstance == null) {
            synchronized (RegistrationConfig.class) {
                if (mInstance == null) {
                    mInstance = new RegistrationConfig();
                }
            }
        }
        return mInstance;
    }

    public void checkRegistration(String server_id, String role_id) {
        server_Id = server_id;
        role_Id = role_id;
        // PayActivity's billing setup is called first; this method then builds a separate client
        // for the check.
        PayActivity.getInstance().initGoogleBilling();
        billingClient = BillingClient.newBuilder(GMSDK.getActivity())
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    // Purchases are not handled here, so the update listener does nothing; the
                    // builder still needs one to be set.
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult,
                                                   List<Purchase> list) {

                    }
                })
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(TAG, "billingResult Code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "Init success,The BillingClient is ready");
                    // The history is queried only after a successful setup; a failed or lost
                    // connection is only logged, and the check ends with no retry.
                    queryAndConsumePurchase();
                } else {
                    Log.i(TAG, "Init failed,The BillingClient is not ready,code="
                            + billingResult.getResponseCode()
                            + "\nMsg=" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "Init failed,Billing Service Disconnected,The BillingClient is not ready");
            }
        });
    }


    private void queryAndConsumePurchase() {
        PurchaseHistoryResponseListener listener = new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // A null list is treated as no history.
                    if(list!=null){
                        for (PurchaseHistoryRecord purchase : list){
                            try {
                                // Each history record is rebuilt as a Purchase from its JSON and
                                // signature so the same verification and state reads apply; a JSON
                                // parse error skips only that record.
                                Purchase purchase1 = new Purchase(purchase.getOriginalJson(), purchase.getSignature());
                                if (!verifyValidSignature(purchase1.getOriginalJson(), purchase1.getSignature())) {
                                    SDKLog.e(TAG, "Got a purchase: " + purchase1 + " : but signature is bad. Skipping...");
                                    // A bad signature returns from the whole callback, so records
                                    // after it in the list are not checked.
                                    return;
                                } else {

                                    // Only a record in the PURCHASED state whose order ID equals
                                    // "11001" is reported; every other record is passed over
                                    // without logging.
                                    if (purchase1.getPurchaseState() == Purchase.PurchaseState.PURCHASED && "11001".equals(purchase1.getOrderId())) {
                                        // The server request and the later consume and acknowledge
                                        // calls are started from the activity's UI thread.
                                        GMSDK.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SDKLog.d(TAG, purchase1.getOrderId() + "  " + "begin consume");
                                                String jsonInfo = purchase1.getOriginalJson();
                                                JSONObject jsonObject = null;
                                                try {
                                                    jsonObject = new JSONObject(jsonInfo);
                                                    String productId = jsonObject.getString("productId");
                                                    String packageName = jsonObject.getString("packageName");
                                                    String purchaseTime = jsonObject.getString("purchaseTime");
                                                    String purchaseToken = jsonObject.getString("purchaseToken");
                                                    // The flag is cleared before the request and set
                                                    // back to true only in onSuccess, so it stays false
                                                    // if the server call fails or never returns.
                                                    SharedPreferencesUtil.saveBoolean("GET_REGISTRATION_SUCCESS", false);
                                                    // The price argument is the fixed string "7.99" for
                                                    // every product; the token and purchase time come
                                                    // from the record's JSON.
                                                    GameHttpManager.doBookCreate(productId, "7.99", packageName, server_Id, role_Id, purchaseTime, purchaseToken, new HttpRequestCallback() {
                                                        @Override
                                                        public void onSuccess(String data) {
                                                            SDKLog.d(TAG, purchase1.getOrderId() + "  " + "doBookCreate onSuccess");
                                                            // The consume starts before the acknowledge, and the
                                                            // acknowledge is skipped when Play already marks the
                                                            // purchase as acknowledged.
                                                            consumePuchase(purchase1, consumeImmediately);
                                                            if (!purchase1.isAcknowledged()) {
                                                                acknowledgePurchase(purchase1);
                                                            }
                                                            SharedPreferencesUtil.saveBoolean("GET_REGISTRATION_SUCCESS", true);
                                                        }
                                                    });
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, listener);
    }


    /**
     * Consumes by purchase token. The response handler checks the signature again before looking
     * at the result, so with a bad signature the outcome is not logged and no retry is made.
     */
    private void consumePuchase(final Purchase purchase, int extraTime) {

        ConsumeParams.Builder connsumeParams = ConsumeParams.newBuilder();
        connsumeParams.setPurchaseToken(purchase.getPurchaseToken());
        ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                Log.i(TAG, "onConsumeResponse, code=" + billingResult.getResponseCode());
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    SDKLog.e(TAG, "Got a purchase: " + purchase + " : but signature is bad. Skipping...");
                    return;
                } else {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.i(TAG, "onConsumeResponse, code=BillingResponseCode.OK");
                    } else {
                        Log.i(TAG, "onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
                        //消耗失败
                        if (billingResult.getDebugMessage().contains("Server error, please try again")) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryAndConsumePurchase();
                                }
                            }, 5000L);
                        }
                    }
                }
            }
        };
        billingClient.consumeAsync(connsumeParams.build(), onConsumeListener);
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * <p>Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </p>
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
    }

    /**
     * 需要在于CP验证成功之后再确认
     * 确认
     */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener mAcknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "Acknowledge purchase success");
                } else {
                    Log.i(TAG, "Acknowledge purchase failed,code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, mAcknowledgePurchaseResponseListener);
    }

}
