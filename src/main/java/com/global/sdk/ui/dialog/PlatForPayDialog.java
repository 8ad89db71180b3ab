/*
 * Lets the player choose between paying with platform coins or with the chosen channel alone, then
 * creates the order and hands off to the channel. The constructor fills in the balance text and,
 * for the ESG wallet, the price and lowest-amount texts. It wires the two buttons to doPay with 1
 * or 0. doPay reads the game's pay JSON, stores the order info in Config and asks the server for
 * an order. On success startChannel opens MyCard, PayPal or a web page, and the dialog closes.
 */
package com.global.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.model.AccountPlatBalanceInfo;
import com.global.sdk.model.OrderInfoBean;
import com.global.sdk.model.PayPalUpInfo;
import com.global.sdk.mycard.MyCardPay;
import com.global.sdk.ui.WebViewActivity;
import com.global.sdk.util.PayPalUtil;
import com.global.sdk.util.StringUtils;
import com.global.sdk.util.ToastUtil;
import com.gm88.gmutils.SDKLog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened by PayTypeDialog when the account has platform coins: shows the balance and lets the
 * player pay with it (use_coins=1) or with the chosen channel only (use_coins=0). Either way the
 * order is created and the channel started as PayTypeDialog.doPay does. Google never gets here.
 */
public class PlatForPayDialog extends Dialog {

    private static final String TAG = PlatForPayDialog.class.getName();

    /**
     * These four fields are kept for doPay and startChannel, which run later from the button
     * clicks.
     */
    private Context mContext;
    private String mPayInfo;
    private String mTypePay;
    private String mEsgType;

    public PlatForPayDialog(Context context, String payInfo, String typePay, String esgType,
                            AccountPlatBalanceInfo balanceInfo, long lowestAmount, String lowestRemark, long localPrice) {
        super(context, R.style.gm_dialog);
        mContext = context;
        mPayInfo = payInfo;
        mTypePay = typePay;
        mEsgType = esgType;
        setContentView(R.layout.gm_platfor_pay_dialog);
        setCanceledOnTouchOutside(false);

        TextView tvBalance = findViewById(R.id.gm_plat_balance);
        // The balance text is the label string followed directly by the server's text, with no
        // separator added.
        tvBalance.setText(context.getString(R.string.gm_plat_pay_blance_account) + balanceInfo.getPromote_coins_text());
        // ESG wallet: the local price and the lowest amount from order.pay_lowest_amount.
        if (StringUtils.isEquals(typePay, "esgpay") && StringUtils.isEquals(esgType, "0")) {
            findViewById(R.id.gm_plat_esg_info).setVisibility(View.VISIBLE);
            TextView tvPrice = findViewById(R.id.gm_plat_local_price);
            tvPrice.setText(context.getString(R.string.gm_plat_pay_local_price, String.valueOf(localPrice)));
            String lowest = context.getString(R.string.gm_plat_pay_lowest_amount, String.valueOf(lowestAmount));
            // A non-empty remark goes on its own line under the lowest amount. For example,
            // lowestAmount 500 with remark R shows the formatted 500 text, then a line break, then
            // R.
            if (!StringUtils.isEmpty(lowestRemark)) {
                lowest = lowest + "\n" + lowestRemark;
            }
            TextView tvLowest = findViewById(R.id.gm_plat_lowest);
            tvLowest.setText(lowest);
        }

        findViewById(R.id.gm_plat_use_coins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPay(1);
            }
        });
        findViewById(R.id.gm_plat_use_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPay(0);
            }
        });
    }

    private void doPay(final int useCoins) {
        try {
            JSONObject object = new JSONObject(mPayInfo);
            // These six keys are required. getString throws JSONException if any is missing; the
            // exception is caught below, so no order is created and the dialog stays open.
            String productName = object.getString("productName");
            String productId = object.getString("productId");
            String productPrice = object.getString("price");
            String roleid = object.getString("roleid");
            String serverid = object.getString("serverid");
            String developerinfo = object.getString("extra");
            String notifyUrl = "";
            // notifyUrl is optional and stays empty when absent.
            if (object.has("notifyUrl"))
                notifyUrl = object.getString("notifyUrl");
            // The same order info PayTypeDialog.doPay stores; savePayInfo adds the productId.
            OrderInfoBean orderInfoBean = new OrderInfoBean();
            orderInfoBean.setProductPrice(productPrice);
            orderInfoBean.setDeveloperinfo(developerinfo);
            orderInfoBean.setProductName(productName);
            // The order info is stored before the request so the channel code can read it later.
            // For example, PayPalUtil builds its result payload from Config's order info.
            Config.getInstance().setOrderInfo(orderInfoBean);
            GameHttpManager.doCreatOrder(mContext, mTypePay, mEsgType, useCoins, notifyUrl, productName, productPrice, productId, developerinfo, roleid, serverid, new HttpRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    // The dialog closes only after the channel has been started. A failed order
                    // leaves it open with a toast, so the player can press a button again.
                    startChannel(result, useCoins);
                    dismiss();
                }

                @Override
                public void onFail(String result) {
                    ToastUtil.toast(GMSDK.getActivity(), result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Starts the channel for the created order, as PayTypeDialog.doPay does.
    private void startChannel(String result, int useCoins) {
        try {
            // Parse errors here are caught and only printed, so doPay's onSuccess still closes the
            // dialog even when the response cannot be read.
            JSONObject data = new JSONObject(result);
            SDKLog.e(TAG, "doCreatOrder.." + data.toString());
            JSONObject channelInfo = data.getJSONObject("channel_order_info");
            if (mTypePay.equals("mycard")) {
                // Only the MyCard and PayPal branches save the order response through
                // PayTypeDialog.savePayInfo before starting; the web-page branches skip it.
                PayTypeDialog.savePayInfo(result);
                MyCardPay.getInstance().doMyCardPay(channelInfo.getString("AuthCode"), channelInfo.getString("FacReturnURL"));
            } else if (mTypePay.equals("paypal")) {
                PayTypeDialog.savePayInfo(result);
                PayPalUtil.startPayPal(new Gson().fromJson(channelInfo.toString(), PayPalUpInfo.class));
            } else if (mTypePay.equals("esgpay")) {
                // ESG also passes the pay JSON, the channel type, the coin choice and the ESG type
                // on to the web activity; any other channel gets only the pay_url.
                WebViewActivity.startH5(mContext, channelInfo.getString("pay_url"), mPayInfo, mTypePay, useCoins, mEsgType);
            } else {
                WebViewActivity.startH5(mContext, channelInfo.getString("pay_url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
