/*
 * Runs a PayPal payment for an order already created on the server. It fetches a client token,
 * starts PayPal checkout with the order amount, then uploads the returned nonce with the order
 * info. Each path shown ends in one CallBackManager call: 200 with the order payload, 201 on
 * cancel, or 202 when the token request, the token parse or the upload fails.
 */
package com.global.sdk.util;

import com.global.sdk.GMSDK;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.model.OrderInfoBean;
import com.global.sdk.model.PayPalUpInfo;
import com.gm88.gmutils.SDKLog;
import com.paypal.checkout.PayPalCheckout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PayPal: client token (order.getconf) -> PayPal checkout -> nonce posted to the order's return
 * url. The game gets 200 / 201 "pay cancel" / 202 "pay failed" as for Google pay.
 */
public class PayPalUtil {

    private static final String TAG = PayPalUtil.class.getSimpleName();

    public static void startPayPal(final PayPalUpInfo info) {
        // A failed order.getconf or return-url post ends the payment with 202.
        GameHttpManager.getPayPalToken(new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The token defaults to empty, and optString also yields empty when the key is
                // missing, so a bad or incomplete response falls through to the 202 below.
                String clientToken = "";
                try {
                    clientToken = new JSONObject(result).optString("client_token");
                } catch (JSONException e) {
                    SDKLog.e(TAG, "paypal token bad response", e);
                }
                if (clientToken.isEmpty()) {
                    CallBackManager.makeCallBack(202, "pay failed");
                    return;
                }
                PayPalCheckout.start(GMSDK.getActivity(), clientToken, info.getAmount(), new PayPalCheckout.Listener() {
                    @Override
                    public void onNonce(String nonce) {
                        // The nonce is stored on info before the upload because doPaypalUpData
                        // receives only info.
                        info.setNonce(nonce);
                        GameHttpManager.doPaypalUpData(info, new HttpRequestCallback() {
                            @Override
                            public void onSuccess(String body) {
                                SDKLog.d(TAG, "paypal paid " + info.getOrderId());
                                CallBackManager.makeCallBack(200, payResult());
                            }

                            @Override
                            public void onFail(String msg) {
                                CallBackManager.makeCallBack(202, "pay failed");
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        SDKLog.d(TAG, "paypal cancel " + info.getOrderId());
                        // A cancel reports 201 without any server call.
                        CallBackManager.makeCallBack(201, "pay cancel");
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                CallBackManager.makeCallBack(202, "pay failed");
            }
        });
    }

    // The same payload PayActivity sends with 200.
    private static String payResult() {
        // Built from the order stored in Config when the order was created. Any getter returning
        // null leaves its key out, since org.json drops a key put with a null value.
        OrderInfoBean order = Config.getInstance().getOrderInfo();
        JSONObject o_data = new JSONObject();
        try {
            o_data.put("extra", order.getDeveloperinfo());
            o_data.put("price", order.getProductPrice());
            o_data.put("productId", order.getProductId());
            o_data.put("productName", order.getProductName());
            o_data.put("roleId", order.getRoleId());
            o_data.put("roleName", order.getRoleName());
            o_data.put("serverId", order.getServerId());
            o_data.put("serverName", order.getServerName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o_data.toString();
    }
}
