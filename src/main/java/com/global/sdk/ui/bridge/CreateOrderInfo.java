/*
 * Turns a game's purchase request into a server-side order and then starts the matching payment
 * flow. createOrder stores the bean and passes its fields to selectPayChannel, which reads the
 * comma-separated channel list from Config. With several channels it opens PayTypeDialog so the
 * player can choose; with one channel it sends the order straight to GameHttpManager.doCreatOrder;
 * with no list at all it uses google. On success savePayInfo parses the response, stores a
 * PayinfoBean in Config and starts in-app billing, MyCardPay, PayPalUtil or a web page, while
 * eventPurches logs a checkout event. Failures post a toast through the main-looper handler.
 */
package com.global.sdk.ui.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.model.OrderInfoBean;
import com.global.sdk.model.PayPalUpInfo;
import com.global.sdk.model.PayinfoBean;
import com.global.sdk.mycard.MyCardPay;
import com.global.sdk.ui.PayActivity;
import com.global.sdk.ui.WebViewActivity;
import com.global.sdk.ui.dialog.PayTypeDialog;
import com.global.sdk.util.PayPalUtil;
import com.global.sdk.util.StringUtils;
import com.gm88.gmutils.SDKLog;
import com.global.sdk.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderInfo {

    /**
     * Order from the most recent createOrder call. savePayInfo later reads its product id and may
     * overwrite it with the server's productId, so overlapping orders share this one field.
     */
    private OrderInfoBean infoBean;
    private static CreateOrderInfo mInstance = null;
    private static final String TAG = CreateOrderInfo.class.getName();
    /**
     * Channel names as they appear in the server's payment list and as passed to doCreatOrder;
     * savePayInfo maps them to its own switch codes.
     */
    public static final String _PAYTYPE_GOOGLE = "google";
    public static final String _PAYTYPE_MYCARD = "mycard";
    public static final String _PAYTYPE_PAYPAL = "paypal";
    public static final String _PAYTYPE_CODAPAY = "codapay";
    public static final String _PAYTYPE_ESGAME = "esgpay";
    public static final String _PAYTYPE_ESGAME_WALLTE = "esgpay_wallet";
    public static final String _PAYTYPE_MOLPAY = "molpay";

    /**
     * Lazily builds the shared instance, checking null again inside the class lock so that two
     * threads racing here create only one.
     */
    public static CreateOrderInfo getInstance() {
        // 双重锁定
        if (mInstance == null) {
            synchronized (CreateOrderInfo.class) {
                if (mInstance == null) {
                    mInstance = new CreateOrderInfo();
                }
            }
        }
        return mInstance;
    }

    public CreateOrderInfo() {
    }

    /**
     * Bound to the main looper, so the toast runs on the UI thread whichever thread sends the
     * message; only messages with what == 2 are handled, and they carry the text in obj.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                String msgInfo = (String) msg.obj;
                ToastUtil.toast(GMSDK.getActivity(),msgInfo);
            }
        }
    };

    //goods info
    public void createOrder(OrderInfoBean orderInfoBean) {
        // Kept so savePayInfo can read and update the product id once the server responds.
        infoBean = orderInfoBean;
        String orderName = orderInfoBean.getProductName();
        String price = orderInfoBean.getProductPrice();
        String roleId = orderInfoBean.getRoleId();
        orderInfoBean.getRoleName();
        String serverId = orderInfoBean.getServerId();
        orderInfoBean.getServerName();
        String developer = orderInfoBean.getDeveloperinfo();
        String goodsId = orderInfoBean.getProductId();
        String notifyUrl = orderInfoBean.getNotifyUrl();
        String fromNoLimitPay = orderInfoBean.getFromNoLimitPay();

        selectPayChannel(orderName, price, roleId, serverId, developer, goodsId, fromNoLimitPay, notifyUrl);
    }

    /**
     * 选择渠道
     *
     * @param orderName
     * @param price
     */
    private void selectPayChannel(String orderName, String price, String roleId, final String serverId, final String developer, final String goodsId, String limitPay, String notifyUrl) {
        // A null value means the server sent no channel list, which takes the google-only branch
        // at the end.
        String paychannel = Config.getInstance().getmPayment();
        if (paychannel != null) { //服务器端有配置
            String[] parts = paychannel.split(",");
            // Exactly two channels, paypal and google, at a price of 0.99 or less (0 is passed to
            // toFloat as its default) drop paypal. Example: "paypal,google" becomes "google", and
            // "google,paypal" becomes "google,", which still splits into one part.
            if (parts.length == 2 && paychannel.contains("paypal") && paychannel.contains("google") && StringUtils.toFloat(price, 0f) <= 0.99f) {
                paychannel = paychannel.replace("paypal,", "");
                paychannel = paychannel.replace("paypal", "");
            }
            String[] payment = paychannel.split(",");
            // With several channels the player picks one in the dialog, which receives the order
            // as JSON; no order is created here.
            if (payment.length > 1) {
                showPayDialog(orderName, price, goodsId, roleId, serverId, developer, limitPay, notifyUrl);
            } else if (paychannel.contains(_PAYTYPE_GOOGLE)) {  // google支付
                final String google = _PAYTYPE_GOOGLE;
                GameHttpManager.doCreatOrder(GMSDK.getActivity(), google, notifyUrl, orderName, price, goodsId, developer, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The order is saved and the payment started before the checkout event is
                        // logged.
                        savePayInfo(google, data);
                        //add for FB Sdk data purch
                        eventPurches(orderName, developer);
                    }

                    @Override
                    public void onFail(String msg) {
                        SDKLog.d(TAG, "doCreatOrder onFail" + msg);
                        // The failure text is posted as message 2 so the main-thread handler shows
                        // it as a toast.
                        Message msgToast = new Message();
                        msgToast.what = 2;
                        msgToast.obj = msg;
                        mHandler.sendMessage(msgToast);
                    }
                });
            } else if (paychannel.contains(_PAYTYPE_MYCARD)) {     // mycard支付
                final String mycard = _PAYTYPE_MYCARD;
                GameHttpManager.doCreatOrder(GMSDK.getActivity(), mycard, notifyUrl, orderName, price, goodsId, developer, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        savePayInfo(mycard, data);
                        //add for FB Sdk data purch
                        eventPurches(orderName, mycard);
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgToast = new Message();
                        msgToast.what = 2;
                        msgToast.obj = msg;
                        mHandler.sendMessage(msgToast);
                    }
                });
            } else if (paychannel.contains(_PAYTYPE_PAYPAL)) {     // paypal支付
                final String paypal = _PAYTYPE_PAYPAL;
                GameHttpManager.doCreatOrder(GMSDK.getActivity(), paypal, notifyUrl, orderName, price, goodsId, developer, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        savePayInfo(paypal, data);
                        //add for FB Sdk data purch
                        eventPurches(orderName, paypal);
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgToast = new Message();
                        msgToast.what = 2;
                        msgToast.obj = msg;
                        mHandler.sendMessage(msgToast);
                    }
                });
            } else if (paychannel.contains(_PAYTYPE_CODAPAY)) {     // codapay支付
                final String codapay = _PAYTYPE_CODAPAY;
                GameHttpManager.doCreatOrder(GMSDK.getActivity(), codapay, notifyUrl, orderName, price, goodsId, developer, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        savePayInfo(codapay, data);
                        //add for FB Sdk data purch
                        eventPurches(orderName, codapay);
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgToast = new Message();
                        msgToast.what = 2;
                        msgToast.obj = msg;
                        mHandler.sendMessage(msgToast);
                    }
                });
            } else if (paychannel.contains(_PAYTYPE_ESGAME)) {     // esgame支付
                final String esgpay = _PAYTYPE_ESGAME;
                GameHttpManager.doCreatOrder(GMSDK.getActivity(), esgpay, notifyUrl, orderName, price, goodsId, developer, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        savePayInfo(esgpay, data);
                        //add for FB Sdk data purch
                        eventPurches(orderName, esgpay);
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgToast = new Message();
                        msgToast.what = 2;
                        msgToast.obj = msg;
                        mHandler.sendMessage(msgToast);
                    }
                });
            } else if (paychannel.contains(_PAYTYPE_MOLPAY)) {     // molpay支付
                final String molpay = _PAYTYPE_MOLPAY;
                GameHttpManager.doCreatOrder(GMSDK.getActivity(), molpay, notifyUrl, orderName, price, goodsId, developer, roleId, serverId, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        savePayInfo(molpay, data);
                        //add for FB Sdk data purch
                        eventPurches(orderName, molpay);
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgToast = new Message();
                        msgToast.what = 2;
                        msgToast.obj = msg;
                        mHandler.sendMessage(msgToast);
                    }
                });
            }
        } else {
            // With no server list, the order goes straight to google in-app billing.
            String google = _PAYTYPE_GOOGLE;
            //应用内付款
            GameHttpManager.doCreatOrder(GMSDK.getActivity(), google, notifyUrl, orderName, price, goodsId, developer, roleId, serverId, new HttpRequestCallback() {
                @Override
                public void onSuccess(String data) {
                    savePayInfo(google, data);
                    //add for FB Sdk data purch
                    eventPurches(orderName, developer);
                }

                @Override
                public void onFail(String msg) {
                    Message msgToast = new Message();
                    msgToast.what = 2;
                    msgToast.obj = msg;
                    mHandler.sendMessage(msgToast);
                }
            });
        }

    }

    /**
     * 保存订单信息到config
     *
     * @param paytype
     * @param data
     */
    private void savePayInfo(String paytype, String data) {
        // Parses the create-order response. Any JSONException not caught inside a case lands in
        // the outer catch: no payment flow starts and the order-failed toast is shown.
        try {
            // Each channel_order_info field is optional; order_id is read only when
            // channel_order_info is present.
            JSONObject allOder = new JSONObject(data);
            PayinfoBean payinfoBean = new PayinfoBean();

            if (allOder.has("channel_order_info")) {
                if (allOder.getJSONObject("channel_order_info").has("notify_url")) {
                    payinfoBean.setNotify_url(allOder.getJSONObject("channel_order_info").getString("notify_url"));
                }
                if (allOder.has("order_id")) {
                    payinfoBean.setOrderId(allOder.getString("order_id"));
                }
                if (allOder.getJSONObject("channel_order_info").has("productId")) {
                    payinfoBean.setPurchaseId(allOder.getJSONObject("channel_order_info").getString("productId"));
                }
                if (allOder.getJSONObject("channel_order_info").has("developerPayload")) {
                    payinfoBean.setDeveloperPayload(allOder.getJSONObject("channel_order_info").getString("developerPayload"));
                }
                // Config keeps this bean for the later payment steps; a response without
                // channel_order_info leaves Config unchanged.
                Config.getInstance().setmPayInfo(payinfoBean);
                if (allOder.getJSONObject("channel_order_info").has("productId")) {
                    // The server's productId replaces the game's id, so the google case below
                    // bills the server's product.
                    infoBean.setProductId(allOder.getJSONObject("channel_order_info").getString("productId"));
                }
            }

            // Channel names become codes; an unknown name stays -1 and falls to default, which
            // starts google billing. Example: molpay maps to 4 and esgpay to 5, and both open
            // pay_url.
            int paytypeInt = -1;
            switch (paytype) {
                case _PAYTYPE_GOOGLE:
                    paytypeInt = 0;
                    break;
                case _PAYTYPE_MYCARD:
                    paytypeInt = 1;
                    break;
                case _PAYTYPE_PAYPAL:
                    paytypeInt = 2;
                    break;
                case _PAYTYPE_CODAPAY:
                    paytypeInt = 3;
                    break;
                case _PAYTYPE_ESGAME:
                    paytypeInt = 5;
                    break;
                case _PAYTYPE_MOLPAY:
                    paytypeInt = 4;
                    break;
            }
            switch (paytypeInt) {
                case 0:   //google

                    doGooglePayNew(infoBean.getProductId());

                    break;
                case 1:  //mycard
                    try {
                        // A missing AuthCode or FacReturnURL is caught right here, so no payment
                        // starts and no toast is shown.
                        String authCode = new JSONObject(data).getJSONObject("channel_order_info").getString("AuthCode");
                        String facReturnUrl = new JSONObject(data).getJSONObject("channel_order_info").getString("FacReturnURL");
                        MyCardPay.getInstance().doMyCardPay(authCode, facReturnUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2: // paypal
                    try {
                        // channel_order_info is read as a string and mapped onto PayPalUpInfo by
                        // Gson.
                        PayPalUpInfo payPalUpInfo = new Gson().fromJson(new JSONObject(data).getString("channel_order_info"), PayPalUpInfo.class);
                        PayPalUtil.startPayPal(payPalUpInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3: //codapay
                case 4: //molpay
                case 5: //esgame
                    // This has no try of its own, so a missing pay_url reaches the outer catch and
                    // shows the order-failed toast.
                    String payUrl = new JSONObject(data).getJSONObject("channel_order_info").getString("pay_url");
                    WebViewActivity.startH5(GMSDK.getActivity(), payUrl);
                    break;
                default:
                    doGooglePayNew(infoBean.getProductId());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.toast(GMSDK.getActivity(), GMSDK.getActivity().getString(R.string.gm_order_creat_failed));
        }


    }


    /**
     * google付款
     */
    private void doGooglePay() {
        Intent intent = new Intent(GMSDK.getActivity(), PayActivity.class);
        GMSDK.getActivity().startActivity(intent);
    }

    /**
     * google付款 新版本
     */
    private void doGooglePayNew(String skuId) {
        Log.d(TAG, "新版Google支付, skuID +" + skuId);
        // Hands the sku to PayActivity's static entry point rather than starting the activity
        // here.
        PayActivity.doPay(skuId);
    }


    /**
     * FB和AF事件
     *
     * @param orderName
     * @param developer
     */
    private void eventPurches(String orderName, String developer) {

        // The same two values go into each of the three event payloads under their own prefixed
        // keys, and doEvent sends them under the matching initiated-checkout names.
        Bundle fb = new Bundle();
        fb.putString("fb_content_type", orderName);
        fb.putString("fb_content_id", developer);

        Map<String, Object> af = new HashMap<>();
        af.put("af_content_type", orderName);
        af.put("af_content_id", developer);

        Bundle fire = new Bundle();
        fire.putString("fire_content_type", orderName);
        fire.putString("fire_content_id", developer);

        AfFbEvent.doEvent(
                "fb_mobile_initiated_checkout",
                "af_initiated_checkout",
                "fire_initiated_checkout",
                fb, af, fire);
    }

    /**
     * 选择渠道弹窗
     *
     * @param orderName
     * @param price
     */
    private void showPayDialog(String orderName, String price, String productId, String roleId, String serverId, String developer, String limitPay, String notifyUrl) {

        // Packs the order as JSON for PayTypeDialog, with developer stored under extra; if a put
        // throws, the dialog is not shown and the order stops there.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productName", orderName);
            jsonObject.put("productId", productId);
            jsonObject.put("price", price);
            jsonObject.put("roleid", roleId);
            jsonObject.put("serverid", serverId);
            jsonObject.put("extra", developer);
            jsonObject.put("notifyUrl", notifyUrl);
            jsonObject.put("fromNoLimitPay", limitPay);
            PayTypeDialog payTypeDialog = new PayTypeDialog(GMSDK.getActivity(), jsonObject.toString());
            payTypeDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
