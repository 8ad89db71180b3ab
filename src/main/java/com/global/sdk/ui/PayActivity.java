/*
 * Drives an in-app purchase through the Play Billing library: doPay looks up details for one SKU
 * and opens the purchase screen, and the PurchasesUpdatedListener installed by initGoogleBilling
 * receives the result. A purchased item whose signature matches the configured public key is
 * reported to analytics, recorded with PayInfoOrder and posted to the notify URL. Only after that
 * server accepts it is the purchase acknowledged, its consumption scheduled and the purchase
 * events logged. The static BillingClient is shared by every billing call, so initGoogleBilling
 * must run before doPay or any query. Whenever the connection comes up, and after some failed
 * delayed consumes, the purchase history is scanned so leftover purchases get consumed and
 * acknowledged.
 */
package com.global.sdk.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.global.sdk.GMSDK;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.googleutil.BillingManager;
import com.global.sdk.googleutil.Security;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.PayInfoOrder;
import com.gm88.gmutils.SDKLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity with a transparent window that also holds the billing logic; the game learns each
 * outcome through CallBackManager codes (200 with order JSON, 201 on cancel, 202 on failure).
 */
public class PayActivity extends BaseActivity {

	/**
	 * Log tag shared by the Log and SDKLog calls in this class.
	 */
	private static String TAG = "PayFragment";
	
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a reference to a
	 * half-built object.
	 */
	private static volatile PayActivity mInstance;
	/**
	 * Read once when the class loads; the same key checks every purchase signature and is passed
	 * to AppsFlyer for its receipt validation.
	 */
	private static final String BASE_64_ENCODED_PUBLIC_KEY = ConfigManager.getInstance().getGoogle_billing();
    private BillingManager mBillingManager;
    /**
     * Static so the static doPay can reach it; it stays null until initGoogleBilling runs, and a
     * second call replaces the client.
     */
    private static BillingClient billingClient;
    /**
     * Created when the instance is built, so its delayed runnables run on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Passed to consumePuchase from the history scan; a failed consume in this mode is only
     * logged.
     */
    private final int consumeImmediately = 0;
    /**
     * Passed from the delayed consume after server acceptance; only this mode retries via the
     * history scan on a server error.
     */
    private final int consumeDelay = 1;
	
	/**
	 * Double-checked locking: the unsynchronised test skips the lock once the instance exists, and
	 * the second test inside the lock stops two threads that both saw null from each creating an
	 * instance.
	 */
	public static PayActivity getInstance() {
        if (mInstance == null) {
            synchronized (PayActivity.class) {
                if (mInstance == null) {
                    mInstance = new PayActivity();
                }
            }
        }
		return mInstance;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent background so the game stays visible behind this activity.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void initGoogleBilling(){
        Log.d(TAG,"Purchase init");
        // Builds the client on GMSDK's activity rather than this one; enablePendingPurchases is
        // set so purchases in a PENDING state are delivered to the listener.
        billingClient=BillingClient.newBuilder(GMSDK.getActivity()).enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // Only an OK result with a non-null list is processed item by item;
                        // USER_CANCELED reports 201 and every other code reports 202.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                // Only PURCHASED items are reported and sent to the server;
                                // PENDING ones are just logged, so no callback fires until a later
                                // update or history scan.
                                if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                    // A purchase whose JSON and signature fail the public-key
                                    // check reports 202 and is skipped with continue, so it is
                                    // neither acknowledged nor consumed and later purchases in the
                                    // list are still handled.
                                    if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                        SDKLog.e(TAG,"Got a purchase: " + purchase + " : but signature is bad. Skipping...");
                                        CallBackManager.makeCallBack(202, "pay failed");
                                        continue;
                                    }
                                    Log.i(TAG,"Purchase success");
                                    int responseCode = billingResult.getResponseCode();
                                    String purchaseData = purchase.getOriginalJson();
                                    String dataSignature = purchase.getSignature();
                                    SDKLog.i(TAG,"responseCode：： "+responseCode);
                                    SDKLog.i(TAG,"purchaseData：： "+purchaseData);
                                    SDKLog.i(TAG,"dataSignature：： "+dataSignature);
                                    // The developer payload comes from Config's current pay info,
                                    // not from the purchase, so it reflects the order the game
                                    // last started.
                                    SDKLog.i(TAG,"developerPayload：： "+ Config.getInstance().getmPayInfo().getDeveloperPayload());
                                    try {
                                        SDKLog.e(TAG,purchase.getOrderId()+Config.getInstance().getmPayInfo().getDeveloperPayload());
                                        // Analytics event for a successful payment, sent before
                                        // any server contact.
                                        AfFbEvent.doEvent("fb_google_pay_success", "af_google_pay_success", "fire_google_pay_success",null,null,null);
                                        // The same order pair (store order id, payload) goes out
                                        // as a Bundle and as a map to the three event channels.
                                        Bundle fbGooglePayOnActivityResult = new Bundle();
                                        fbGooglePayOnActivityResult.putString("fb_success","SUCCESS");
                                        fbGooglePayOnActivityResult.putString("fb_ggOrderId", purchase.getOrderId());
                                        fbGooglePayOnActivityResult.putString("fb_gmOrderId", Config.getInstance().getmPayInfo().getDeveloperPayload());
                                        Map<String, Object> afGooglePayOnActivityResult = new HashMap<String, Object>();
                                        afGooglePayOnActivityResult.put("af_success","SUCCESS");
                                        afGooglePayOnActivityResult.put("af_ggOrderId", purchase.getOrderId());
                                        afGooglePayOnActivityResult.put("af_gmOrderId", Config.getInstance().getmPayInfo().getDeveloperPayload());
                                        Bundle fireGooglePayOnActivityResult = new Bundle();
                                        fireGooglePayOnActivityResult.putString("success","SUCCESS");
                                        fireGooglePayOnActivityResult.putString("fire_ggOrderId", purchase.getOrderId());
                                        fireGooglePayOnActivityResult.putString("fire_gmOrderId", Config.getInstance().getmPayInfo().getDeveloperPayload());
                                        AfFbEvent.doEvent("fb_google_pay_onActivityResult", "af_google_pay_onActivityResult", "fire_google_pay_onActivityResult",fbGooglePayOnActivityResult,afGooglePayOnActivityResult,fireGooglePayOnActivityResult);
                                        // Records the purchase locally with the current purchaseId
                                        // before the server is told, so onFail can later look it
                                        // up by that id.
                                        PayInfoOrder.doPaySucc(billingResult.getResponseCode(), purchaseData, dataSignature, Config.getInstance().getmPayInfo().getPurchaseId(),purchase);
                                        SDKLog.e(TAG,"doPaySucc... "+PayInfoOrder.doGetNotifyFailed().toString());
                                        // Sends the raw purchase JSON and signature to the order's
                                        // notify URL; acknowledgement, consumption and the
                                        // purchase events wait for the server's reply.
                                        GameHttpManager.doPostPaySucc(Config.getInstance().getmPayInfo().getNotify_url(), billingResult.getResponseCode(), purchaseData, dataSignature, new HttpRequestCallback() {
                                            @Override
                                            public void onSuccess(String result) {
                                                // Acknowledging sends the 200 callback to the game;
                                                // an already acknowledged purchase skips it, so no
                                                // second success callback comes from here.
                                                if (!purchase.isAcknowledged()) {
                                                    acknowledgePurchase(purchase);
                                                }
                                                // The consume runs 2000 ms later, after the
                                                // acknowledge request has been sent, and is marked
                                                // consumeDelay so a server-error failure triggers
                                                // the history rescan.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        consumePuchase(purchase,consumeDelay);
                                                    }
                                                }, 2000);
                                                SDKLog.e(TAG,"ResultonSuccess    "+result);
                                                JSONObject purchaseJson = null;
                                                try {
                                                    // Re-parses the purchase JSON for its orderId; a
                                                    // JSONException here skips every event below but
                                                    // doNotifySucc still runs.
                                                    purchaseJson = new JSONObject(purchaseData);
                                                    String orderId= purchaseJson.getString("orderId");
                                                    Bundle fbPaySuccess = new Bundle();
                                                    fbPaySuccess.putString("fb_success",orderId);
                                                    Map<String, Object> afPaySuccess = new HashMap<String, Object>();
                                                    afPaySuccess.put("af_success",orderId);
                                                    Bundle firePaySuccess = new Bundle();
                                                    firePaySuccess.putString("success",orderId);
                                                    AfFbEvent.doEvent("fb_got_paysuccess", "af_got_paysuccess", "fire_got_paysuccess",fbPaySuccess,afPaySuccess,firePaySuccess);
                                                    Bundle fbPurchaseEvent = new Bundle();
                                                    fbPurchaseEvent.putString("fb_success","SUCCESS");
                                                    fbPurchaseEvent.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, Config.getInstance().getOrderInfo().getProductName());
                                                    // Purchase events always use USD and the order's
                                                    // price string, whatever currency the store charged.
                                                    fbPurchaseEvent.putString(AppEventsConstants.EVENT_PARAM_CURRENCY,"USD");
                                                    fbPurchaseEvent.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS,"1");
                                                    fbPurchaseEvent.putString(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM,Config.getInstance().getOrderInfo().getProductPrice());
                                                    fbPurchaseEvent.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,purchase.getOrderId());
                                                    fbPurchaseEvent.putString("fb_ggOrderId", purchase.getOrderId());
                                                    fbPurchaseEvent.putString("fb_gmOrderId", Config.getInstance().getmPayInfo().getDeveloperPayload());
                                                    Map<String, Object> afPurchaseEvent = new HashMap<String, Object>();
                                                    afPurchaseEvent.put("af_success","SUCCESS");
                                                    afPurchaseEvent.put("af_content_type", Config.getInstance().getOrderInfo().getProductName());
                                                    afPurchaseEvent.put("af_currency","USD");
                                                    afPurchaseEvent.put("af_content_id",purchase.getOrderId());
                                                    afPurchaseEvent.put("af_revenue", Config.getInstance().getOrderInfo().getProductPrice());
                                                    afPurchaseEvent.put("af_ggOrderId", purchase.getOrderId());
                                                    afPurchaseEvent.put("af_gmOrderId", Config.getInstance().getmPayInfo().getDeveloperPayload());
                                                    Bundle firePurchaseEvent = new Bundle();
                                                    firePurchaseEvent.putString("success","SUCCESS");
                                                    firePurchaseEvent.putString("item_name", Config.getInstance().getOrderInfo().getProductName());
                                                    firePurchaseEvent.putString("currency","USD");
                                                    firePurchaseEvent.putString("value", Config.getInstance().getOrderInfo().getProductPrice());
                                                    firePurchaseEvent.putString("item_id",purchase.getOrderId());
                                                    firePurchaseEvent.putString("fire_ggOrderId", purchase.getOrderId());
                                                    firePurchaseEvent.putString("fire_gmOrderId", Config.getInstance().getmPayInfo().getDeveloperPayload());
                                                    Bundle fbAddToWishList = new Bundle();
                                                    // Only this wishlist event uses the configured pay
                                                    // currency, falling back to USD when it is null.
                                                    fbAddToWishList.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, (Config.getInstance().getPayCurrency() == null) ? "USD" : Config.getInstance().getPayCurrency());
                                                    fbAddToWishList.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, Config.getInstance().getOrderInfo().getProductName());
                                                    fbAddToWishList.putString(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, Config.getInstance().getOrderInfo().getProductPrice());
                                                    fbAddToWishList.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,purchase.getOrderId());
                                                    AfFbEvent.doEvent("fb_mobile_add_to_wishlist", fbAddToWishList);
                                                    // The first-payment event fires once per user
                                                    // object: setPaid(true) makes the test fail on every
                                                    // later success.
                                                    if ((Config.getInstance().getmUser() != null) && (!Config.getInstance().getmUser().isPaid())) {
                                                        Config.getInstance().getmUser().setPaid(true);
                                                        AfFbEvent.doEvent("fb_first_payment_user", "af_first_payment_user","fire_first_payment_user",null,null,null);
                                                    }
                                                    AppEventsLogger logger = AppEventsLogger.newLogger(GMSDK.getActivity());
                                                    // The price string must parse as a decimal number,
                                                    // for example "4.99", for BigDecimal to accept it.
                                                    logger.logPurchase(new BigDecimal(Config.getInstance().getOrderInfo().getProductPrice()), Currency.getInstance("USD"),fbPurchaseEvent);
                                                    // Triggers a device pay-info request through
                                                    // GmHttpManager; its result is not used here.
                                                    GmHttpManager.getDevicePayInfo();
                                                    // The null second name and map send this purchase
                                                    // event only on the first and third channels.
                                                    AfFbEvent.doEvent("fb_purchase", null,"fire_purchase",fbPurchaseEvent,null,firePurchaseEvent);
                                                    // AppsFlyer validation needs an activity, so it is
                                                    // skipped when GMSDK has none.
                                                    if(GMSDK.getActivity() != null){
                                                        String price = Config.getInstance().getOrderInfo().getProductPrice();
                                                        Map<String, String> additionalParams = new HashMap<String, String>();
                                                        additionalParams.put("af_content_type", Config.getInstance().getOrderInfo().getProductName());
                                                        additionalParams.put("af_ggOrderId", purchase.getOrderId());
                                                        // Gives AppsFlyer the public key, signature,
                                                        // purchase JSON and USD price so it validates the
                                                        // receipt and records revenue itself.
                                                        AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(GMSDK.getActivity(), BASE_64_ENCODED_PUBLIC_KEY, dataSignature,purchaseData, price, "USD", additionalParams);
                                                        // The listener is registered after the validation
                                                        // call and only logs the outcome.
                                                        AppsFlyerLib.getInstance().registerValidatorListener(GMSDK.getActivity(), new AppsFlyerInAppPurchaseValidatorListener() {
                                                            public void onValidateInApp() {
                                                                Log.d(TAG, "Purchase validated successfully");
                                                            }
                                                            public void onValidateInAppFailure(String error) {
                                                                Log.d(TAG, "onValidateInAppFailure called: " + error);
                                                            }
                                                        });
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Called whether or not the event block above threw,
                                                // once the server has accepted the purchase.
                                                PayInfoOrder.doNotifySucc(purchaseData, dataSignature);
                                            }
                                            @Override
                                            public void onFail(String result) {
                                                SDKLog.e(TAG,"ResultonFail    "+result);
                                                // If PayInfoOrder still lists this purchaseId as
                                                // failed, the game is told and the activity
                                                // finishes; otherwise the order is passed to
                                                // doNotifySucc as on success and an exception event
                                                // is logged. Either way the purchase is not
                                                // acknowledged or consumed here.
                                                if(PayInfoOrder.dogetNotifyFailedPosition(Config.getInstance().getmPayInfo().getPurchaseId()) != -1){
                                                    GMSDK.payFailedNotify();
                                                    dofinish();
                                                } else {
                                                    PayInfoOrder.doNotifySucc(purchaseData, dataSignature);
                                                    GameHttpManager.logPayExceptionEvent(purchaseData);
                                                }
                                            }
                                        });
                                        // Runs right after the request is sent, not after its
                                        // reply; a malformed purchase JSON reports 202 and
                                        // finishes even though the server request is already under
                                        // way.
                                        JSONObject purchaseJson = new JSONObject(purchaseData);
                                        String purchaseProduct = purchaseJson.getString("productId");
                                        SDKLog.i(TAG,"You have bought the " + purchaseProduct + ". Excellent choice,adventurer!");
                                    } catch (JSONException e) {
                                        CallBackManager.makeCallBack(202, "pay failed");
                                        SDKLog.i(TAG,"Failed to parse purchase data.");
                                        e.printStackTrace();
                                        dofinish();
                                    }
                                }else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
                                    Log.i(TAG,"Purchase pending,need to check");
                                }
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) { // Handle an error caused by a user cancelling the purchase flow.
                            Log.i(TAG,"Purchase cancel");
                            CallBackManager.makeCallBack(201, "pay cancel");
                        }else{ // Handle any other error codes.
                            CallBackManager.makeCallBack(202,"pay failed");
                            Log.i(TAG,"Pay result error,code="+billingResult.getResponseCode()+"\nerrorMsg="+billingResult.getDebugMessage());
                        }
                    }
                }).build();

        // Connecting is asynchronous; doPay and the other billing calls assume the setup has
        // completed.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(TAG,"billingResult Code="+billingResult.getResponseCode());
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.i(TAG,"Init success,The BillingClient is ready");
                    // Each successful setup rescans the purchase history so purchases left from
                    // earlier sessions are consumed and acknowledged.
                    queryAndConsumePurchase();
                }else{
                    Log.i(TAG,"Init failed,The BillingClient is not ready,code="+billingResult.getResponseCode()+"\n" +"Msg="+billingResult.getDebugMessage());
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is only logged; no reconnect is attempted here.
                Log.i(TAG,"Init failed,Billing Service Disconnected,The BillingClient is not ready");
            }
        });
    }

    /**
     * The only place that sends the 200 success callback: on an OK acknowledgement it builds a
     * JSON object from Config's current order info, so a purchase acknowledged from the history
     * scan also reports the order the game last set.
     */
    private void acknowledgePurchase(final Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG,"Acknowledge purchase success");
                    SDKLog.i("MyLog2", "购买完成.");
                    JSONObject o_data = new JSONObject();
                    try {
                        // A JSONException while building the object is only printed, and then the
                        // game gets no 200 callback.
                        o_data.put("extra", Config.getInstance().getOrderInfo().getDeveloperinfo());
                        o_data.put("price", Config.getInstance().getOrderInfo().getProductPrice());
                        o_data.put("productId", Config.getInstance().getOrderInfo().getProductId());
                        o_data.put("productName", Config.getInstance().getOrderInfo().getProductName());
                        o_data.put("roleId", Config.getInstance().getOrderInfo().getRoleId());
                        o_data.put("roleName", Config.getInstance().getOrderInfo().getRoleName());
                        o_data.put("serverId", Config.getInstance().getOrderInfo().getServerId());
                        o_data.put("serverName", Config.getInstance().getOrderInfo().getServerName());
                        CallBackManager.makeCallBack(200, o_data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKLog.e(TAG,purchase.getOriginalJson());
                }else{
                    // A failed acknowledgement is only logged; the game gets neither a success nor
                    // a failure callback.
                    Log.i(TAG,"Acknowledge purchase failed,code="+billingResult.getResponseCode()+",\nerrorMsg="+billingResult.getDebugMessage());
                }
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    /**
     * Consumes the purchase by its token; state is consumeImmediately or consumeDelay and only
     * controls the retry on failure.
     */
    private void consumePuchase(final Purchase purchase, int state){
        ConsumeParams params;
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        params = builder.build();
        ConsumeResponseListener mListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.i(TAG, "onConsumeResponse, code="+billingResult.getResponseCode());
                // The signature is checked again after the consume has already finished; a bad
                // signature only stops the logging and the retry below.
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    // Don't incorrectly tell the user it succeeded,
                    // since it wasn't verified properly.
                    SDKLog.e(TAG,"Got a purchase: " + purchase + " : but signature is bad. Skipping...");
                    return;
                }else {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        Log.i(TAG, "onConsumeResponse,code=BillingResponseCode.OK");
                    }else {
                        Log.i(TAG, "onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
                        // A delayed consume that hit a server error is retried through the purchase history
                        if(state == consumeDelay && billingResult.getDebugMessage().contains("Server error, please try again")){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryAndConsumePurchase();
                                }
                            }, 5000);
                        }

                    }
                }
            }
        };
        // Asynchronous; the listener fires on the library's callback thread with the result.
        billingClient.consumeAsync(params,mListener);
    }

    /**
     * Scans the in-app purchase history, rebuilds each record as a Purchase from its JSON and
     * signature, and consumes and acknowledges each purchased one.
     */
    private void queryAndConsumePurchase(){
        PurchaseHistoryResponseListener listener = new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchasesList != null) {
                    for (PurchaseHistoryRecord purchaseHistoryRecord: purchasesList) {
                        try {
                            // A record whose JSON can't be parsed throws JSONException, which is
                            // printed and the loop moves on to the next record.
                            Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(),purchaseHistoryRecord.getSignature());
                            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                // Don't incorrectly tell the user it succeeded,
                                // since it wasn't verified properly.
                                SDKLog.e(TAG,"Got a purchase: " + purchase + " : but signature is bad. Skipping...");
                                // This return leaves the whole listener, so records after one with
                                // a bad signature are not looked at in this scan.
                                return;
                            }
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // Consume is requested before acknowledge, with consumeImmediately
                                // so a failure here never schedules another scan.
                                consumePuchase(purchase,consumeImmediately);
                                // An unacknowledged record is acknowledged too, which sends the
                                // 200 callback built from the current order info.
                                if (!purchase.isAcknowledged()) {
                                    acknowledgePurchase(purchase);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        billingClient.queryPurchaseHistoryAsync("inapp",listener);
    }

    /**
     * Delegates to Security.verifyPurchase with the key read at class load; true means the
     * signature matches the signed JSON.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        String base64PublicKey = BASE_64_ENCODED_PUBLIC_KEY;
        return Security.verifyPurchase(base64PublicKey, signedData, signature);
    }

	 // ---------------------------- Generate Order & go to Google GooglePayment -------------------------------

	public static void doPay(String sku){
        // Static entry point: requests details for the one SKU as an in-app product, then launches
        // the purchase screen from the response; the outcome arrives later in the
        // PurchasesUpdatedListener.
        List<String> skuList = new ArrayList<String>();
        skuList.add(sku);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Logs the response code and list size before the response code is tested.
                Log.i(TAG,"querySkuDetailsAsync=getResponseCode=="+billingResult.getResponseCode()+",skuDetailsList.size="+skuDetailsList.size());
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    // Process the result.
                    if(skuDetailsList.size()>0){
                        BillingFlowParams flowParams;
                        // Starts one billing flow for each returned entry; with one SKU requested
                        // that is at most one flow.
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            String price = skuDetails.getPrice();
                            Log.i(TAG, "Sku=" + sku+",price="+price);
                            flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                            // The flow opens on GMSDK's activity; a non-OK launch code is only
                            // logged and the game gets no callback.
                            int response = billingClient.launchBillingFlow(GMSDK.getActivity(), flowParams).getResponseCode();
                            if (response == BillingClient.BillingResponseCode.OK) {
                                Log.i(TAG,"成功启动google支付");
                            }else{
                                Log.i(TAG,"LaunchBillingFlow Fail,code="+response);
                            }
                        }
                    }else{
                        Log.i(TAG,"skuDetailsList is empty.");
                    }
                }else{
                    Log.i(TAG,"Get SkuDetails Failed,Msg="+billingResult.getDebugMessage());
                }
            }
        };
        // Runs on the static billingClient, so initGoogleBilling must have been called first.
        billingClient.querySkuDetailsAsync(builder.build(), listener);
	}
    /**
     * Releases the BillingManager when there is one; the static billingClient is left as it is.
     */
    @Override
    protected void onDestroy() {
        SDKLog.d(TAG, "Destroying helper.");
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        super.onDestroy();

    }

    /**
     * Re-queries purchases through the BillingManager only when it exists and its client reports
     * OK; the billingClient flow above is not touched here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Query purchases on resume so that purchases completed while the activity
        // was inactive are handled.
        if (mBillingManager != null
                && mBillingManager.getBillingClientResponseCode()
                == BillingClient.BillingResponseCode.OK) {
            mBillingManager.queryPurchases();
        }
    }

}
