/*
 * Shows a list of payment channels built from a configured comma-separated string, and turns a tap
 * into an order flow for that channel. initView filters the list using the price and the
 * fromNoLimitPay flag in the pay-info JSON, fills a ListView through PayTypeAdapter and requests
 * the account's promo balance. Every type except "google" then goes to requestMyPlatInfo, which
 * fetches that balance and either opens PlatForPayDialog or falls through to doPay; "google" calls
 * doPay directly. doPay creates the server order, records its details in Config through
 * savePayInfo, and hands off to the channel's client, PayActivity or a web page. Order failures
 * are toasted on the main thread through mHandler.
 */
package com.global.sdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.GlobalCallback;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.model.AccountPlatBalanceInfo;
import com.global.sdk.model.OrderInfoBean;
import com.global.sdk.model.PListBean;
import com.global.sdk.model.PayPalUpInfo;
import com.global.sdk.model.PayinfoBean;
import com.global.sdk.mycard.MyCardPay;
import com.global.sdk.ui.PayActivity;
import com.global.sdk.ui.WebViewActivity;
import com.global.sdk.util.PayPalUtil;
import com.global.sdk.util.StringUtils;
import com.global.sdk.views.PayItemView;
import com.gm88.gmutils.SDKLog;
import com.global.sdk.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick maps fixed per-channel view ids onto the same flows as the list's item listener, but it
 * never sets the pay currency, and its "esgpay" path passes an empty esgType.
 */
public class PayTypeDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = PayTypeDialog.class.getName();

    private Context mContext;
    /**
     * Pay-info JSON from the caller. Keys read across the class are price, fromNoLimitPay,
     * productName, extra, roleid, productId, serverid and the optional notifyUrl.
     */
    private String mPayInfo;
    private TextView tvAccountBalance;
    private LinearLayout mESgame, mPaypal, mMyCardPay, mCodaPay, mMolPay, mGooglePay, llPayBalance;
    private View mVYouhui;
    private TextView mTvDuosong;
    /**
     * Comma-separated channel codes taken from Config in the constructor and rewritten once in
     * initView. Both the adapter and the item click split this same string, so positions only line
     * up while it is left unchanged after initView.
     */
    String payTypes;
    private ListView mLvPaytypeList;
    private PayTypeAdapter mPayTypeAdapter;
    /**
     * Bound to the main looper, so order-failure messages posted from any callback thread are
     * toasted on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 2 is the only what-code sent here, by doPay's onFail, with the server's failure text
            // as obj.
            if (msg.what == 2) {
                String payResult = (String) msg.obj;
                ToastUtil.toast(GMSDK.getActivity(), payResult);
            }
        }
    };

    public PayTypeDialog(Context context, String payInfo) {
        super(context, R.style.gm_dialog);
        mContext = context;
        mPayInfo = payInfo;
        // The channel list is read when the dialog is built, not when it is shown, so a later
        // Config change does not reach an existing dialog.
        payTypes = Config.getInstance().getmPayment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why initView, the method
        // that sets the content, is called last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();

    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gm_paytype_dialog, null);
        mLvPaytypeList = view.findViewById(R.id.gm_paytype_list);
        SDKLog.e(TAG, Config.getInstance().getmPayment());
        // With an empty channel string the list gets no adapter or click listener, but the content
        // view and balance request below still run.
        if (!TextUtils.isEmpty(payTypes)) {
            SDKLog.e(TAG, payTypes);
            //控制是否展示paypal
            String price = "";
            String noLimit = "";
            // price is read before fromNoLimitPay, so when only the flag is missing the
            // JSONException still leaves price set and noLimit stays empty.
            try {
                JSONObject object = new JSONObject(mPayInfo);
                price = object.getString("price");
                noLimit = object.getString("fromNoLimitPay");
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
            if (payTypes.contains("paypal")) {
                // A price of "0.99" parses to 0.99 and removes the channel. Both replacements are
                // needed: "paypal,google" loses "paypal," and becomes "google", while
                // "google,paypal" becomes "google,", and split drops the trailing empty entry.
                if (StringUtils.toFloat(price, 0) <= 0.99f) {//小于等于0.99时不可用
                    payTypes = payTypes.replace("paypal,", "").replace("paypal", "");
                }
            }
            // One configured "esgpay" becomes two list rows, card and wallet. For example,
            // "google,esgpay" turns into "google,esgpay,esgpay_wallet".
            if (payTypes.contains("esgpay")) {
                payTypes = payTypes.replace("esgpay", "esgpay" + "," + "esgpay_wallet");
            }
            // When the pay-info flag is "1", the "google" channel is removed with the same
            // two-step replace used for "paypal".
            if (StringUtils.isEquals(noLimit, "1")) {
                payTypes = payTypes.replace("google,", "").replace("google", "");
            }
            mPayTypeAdapter = new PayTypeAdapter(payTypes.split(","));
            mLvPaytypeList.setAdapter(mPayTypeAdapter);
            //item点击事件
            mLvPaytypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Re-splits payTypes rather than asking the adapter, which gives the same code
                    // only because both arrays come from the same unchanged string.
                    String paytype = payTypes.split(",")[position];
                    switch (paytype) {
                        case "google"://Google支付
                            // The purchase-list request is not awaited: doPay starts at once, and
                            // the currency symbol is stored whenever this callback arrives.
                            GMSDK.getPurchaseList(new GlobalCallback() {
                                @Override
                                public void onSuccess(String info) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(info);
                                        String symbol = jsonObject.getString("currency_symbol");
                                        Log.d("测试", "symbol" + symbol);
                                        Config.getInstance().setPayCurrency(symbol);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailed(String result) {
                                    SDKLog.d(TAG, "doPurchaseListDone=" + result);
                                }

                            });
                            AfFbEvent.doEvent("FB_SELECT_GOOGLE_PAYMENT", "AF_SELECT_GOOGLE_PAYMENT", "FIRE_SELECT_GOOGLE_PAYMENT", null, null, null);
                            doPay("google", mPayInfo, "");
                            break;
                        case "mycard"://Mycard支付
                            // Each non-google channel stores a fixed currency code in Config
                            // before the balance check and order run.
                            Config.getInstance().setPayCurrency("TWD");
                            AfFbEvent.doEvent("FB_SELECT_MYCARD_PAYMENT", "AF_SELECT_MYCARD_PAYMENT", "FIRE_SELECT_MYCARD_PAYMENT", null, null, null);
                            requestMyPlatInfo("mycard", mPayInfo);
                            break;
                        case "paypal"://Paypal支付
                            Config.getInstance().setPayCurrency("USD");
                            AfFbEvent.doEvent("FB_SELECT_PAYPAL_PAYMENT", "AF_SELECT_PAYPAL_PAYMENT", "FIRE_SELECT_PAYPAL_PAYMENT", null, null, null);
                            requestMyPlatInfo("paypal", mPayInfo);
                            break;
                        case "esgpay"://ESG 支付
                            Config.getInstance().setPayCurrency("VND");
                            AfFbEvent.doEvent("fb_select_esgCard_payment", "af_select_esgCard_payment", "fire_select_esgCard_payment", null, null, null);
                            // Both ESG rows use the "esgpay" type and are told apart only by
                            // esgType: "1" for the card row and "0" for the wallet row.
                            // requestMyPlatInfo and doPay pass esgType through.
                            requestMyPlatInfo("esgpay", mPayInfo, "1");
                            break;
                        case "esgpay_wallet"://ESG 电子钱包支付
                            Config.getInstance().setPayCurrency("VND");
                            AfFbEvent.doEvent("fb_select_esgWallet_payment", "af_select_esgWallet_payment", "fire_select_esgWallet_payment", null, null, null);
                            requestMyPlatInfo("esgpay", mPayInfo, "0");
                            break;
                        case "molpay":
                            Config.getInstance().setPayCurrency("USD");
                            AfFbEvent.doEvent("FB_SELECT_MOLPAY_PAYMENT", "AF_SELECT_MOLPAY_PAYMENT", "FIRE_SELECT_MOLPAY_PAYMENT", null, null, null);
                            requestMyPlatInfo("molpay", mPayInfo);
                            break;
                        case "codapay":
                            Config.getInstance().setPayCurrency("IDR");
                            AfFbEvent.doEvent("FB_SELECT_CODAPAY_PAYMENT", "AF_SELECT_CODAPAY_PAYMENT", "FIRE_SELECT_CODAPAY_PAYMENT", null, null, null);
                            requestMyPlatInfo("codapay", mPayInfo);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        tvAccountBalance = view.findViewById(R.id.tv_account_balance);
        llPayBalance = view.findViewById(R.id.ll_pay_type_balance);

        setContentView(view);
        AfFbEvent.doEvent("FB_SELECT_PAYMENT_METHOD_LOADED", "AF_SELECT_PAYMENT_METHOD_LOADED", "FIRE_SELECT_PAYMENT_METHOD_LOADED", null, null, null);

        // Fetches the promo-coin balance for the header row. The row is shown with the highlighted
        // coin text only when the coin value parses above 0; otherwise the row is hidden and its
        // text cleared.
        GmHttpManager.getAccountPlatBalance(new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object obj) {
                super.onSuccessObj(obj);
                AccountPlatBalanceInfo accountPlatBalanceInfo = (AccountPlatBalanceInfo) obj;
                // A null result leaves the row's visibility as it is in the layout.
                if (accountPlatBalanceInfo != null) {
                    float promote_coins = StringUtils.toFloat(accountPlatBalanceInfo.getPromote_coins(), 0f);
                    if (promote_coins > 0f) {
                        llPayBalance.setVisibility(View.VISIBLE);
                        String info = mContext.getString(R.string.gm_plat_pay_blance_account) + "<font color='#FF9F00'>" + accountPlatBalanceInfo.getPromote_coins_text() + "</font>";
                        tvAccountBalance.setText(Html.fromHtml(info));
                    } else {
                        tvAccountBalance.setText("");
                        llPayBalance.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 返回折扣信息
     */
    private String getDiscountPay(String info) {
        // Scans the settings' discount list in order and returns the info of the first entry whose
        // payment code equals info. The result is empty when settings, the list or info is null,
        // or when nothing matches.
        String temp = "";
        if (Config.getInstance().getSetting() != null && Config.getInstance().getSetting().getDiscount_pay() != null) {
            if (info != null) {
                for (int i = 0; i < Config.getInstance().getSetting().getDiscount_pay().size(); i++) {
                    if (info.equals(Config.getInstance().getSetting().getDiscount_pay().get(i).getPayment_code())) {
                        return Config.getInstance().getSetting().getDiscount_pay().get(i).getInfo();
                    }
                }
            }
        }
        return temp;
    }

    @Override
    public void onClick(View view) {
        // Unlike the list path, these branches leave the pay currency unchanged, and the "google"
        // branch skips the purchase-list request.
        int id = view.getId();
        if (id == R.id.paytype_google) {
            AfFbEvent.doEvent("FB_SELECT_GOOGLE_PAYMENT", "AF_SELECT_GOOGLE_PAYMENT", "FIRE_SELECT_GOOGLE_PAYMENT", null, null, null);
            doPay("google", mPayInfo, "");

        } else if (id == R.id.paytype_mycard) {
            AfFbEvent.doEvent("FB_SELECT_MYCARD_PAYMENT", "AF_SELECT_MYCARD_PAYMENT", "FIRE_SELECT_MYCARD_PAYMENT", null, null, null);
            requestMyPlatInfo("mycard", mPayInfo);
        } else if (id == R.id.paytype_paypal) {
            AfFbEvent.doEvent("FB_SELECT_PAYPAL_PAYMENT", "AF_SELECT_PAYPAL_PAYMENT", "FIRE_SELECT_PAYPAL_PAYMENT", null, null, null);
            requestMyPlatInfo("paypal", mPayInfo);
        } else if (id == R.id.paytype_esgame) {
            AfFbEvent.doEvent("fb_select_esg_payment", "af_select_esg_payment", "fire_select_esg_payment", null, null, null);
            // Uses the two-argument overload, so esgType is "" here. requestMyPlatInfo treats that
            // like the card row, because only "0" selects the wallet path.
            requestMyPlatInfo("esgpay", mPayInfo);
        } else if (id == R.id.paytype_molpay) {
            AfFbEvent.doEvent("FB_SELECT_MOLPAY_PAYMENT", "AF_SELECT_MOLPAY_PAYMENT", "FIRE_SELECT_MOLPAY_PAYMENT", null, null, null);
            requestMyPlatInfo("molpay", mPayInfo);
        } else if (id == R.id.paytype_codapay) {
            AfFbEvent.doEvent("FB_SELECT_CODAPAY_PAYMENT", "AF_SELECT_CODAPAY_PAYMENT", "FIRE_SELECT_CODAPAY_PAYMENT", null, null, null);
            requestMyPlatInfo("codapay", mPayInfo);
        }
    }

    private void requestMyPlatInfo(String typePay, String payInfo) {
        // Defaults esgType to "", which every non-ESG channel uses.
        requestMyPlatInfo(typePay, payInfo, "");
    }

    /**
     * Asks the server for the promo-coin balance for this product, then decides whether to offer
     * PlatForPayDialog, which receives the balance, lowest amount, remark and local price, or to
     * create the order directly. A loading indicator covers the request and is dismissed in both
     * callbacks.
     */
    private void requestMyPlatInfo(final String typePay, final String mPayInfo, final String esgType) {
        showLoading();
        String productName = "";
        String productPrice = "";
        String developerinfo = "";
        String productId = "";
        long roleid = 0;
        String noLimit = "";
        int serverid = 0;
        // Fields are parsed in a fixed order, and the first missing or mistyped key stops parsing.
        // For example, a missing roleid keeps productName, price and extra but leaves roleid and
        // serverid at 0 and productId empty. Only fromNoLimitPay is guarded with has().
        try {
            JSONObject object = new JSONObject(mPayInfo);
            productName = object.getString("productName");
            productPrice = object.getString("price");
            developerinfo = object.getString("extra");
            roleid = object.getLong("roleid");
            // productId 只有在 serverid 也解析成功时才保留
            String parsedProductId = object.getString("productId");
            serverid = object.getInt("serverid");
            productId = parsedProductId;
            if (object.has("fromNoLimitPay"))
                noLimit = object.getString("fromNoLimitPay");
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoading();
        // Effectively final copies, so the anonymous callbacks below can capture the parsed
        // values.
        String finalNoLimit = noLimit;
        String finalProductId = productId;
        String finalProductPrice = productPrice;
        // productName fills both the second and third arguments of the balance request.
        GmHttpManager.getAccountPlatBalance(typePay, productName, productName, productPrice, developerinfo, roleid, serverid, new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object obj) {
                super.onSuccessObj(obj);
                dismissLoading();
                AccountPlatBalanceInfo balanceInfo = (AccountPlatBalanceInfo) obj;
                if (balanceInfo != null) {
                    float promote_coins = StringUtils.toFloat(balanceInfo.getPromote_coins(), 0f);
                    // With no coins, or a null result, doPay runs straight away. With coins,
                    // non-ESG channels and the ESG card row always open PlatForPayDialog, and the
                    // ESG wallet row first compares the product's local price with the server's
                    // lowest amount.
                    if (promote_coins > 0f) {
                        if (StringUtils.isEquals(typePay, "esgpay")) {//ESG通道
                            if (StringUtils.isEquals(esgType, "0")) {//电子钱包
                                // Without the no-limit flag, the local price comes from the
                                // purchase list. With the flag, the dollar price is converted by
                                // getPriceSwitch.
                                if (!StringUtils.isEquals(finalNoLimit, "1")) {
                                    // The wallet path looks up the product's local price in the
                                    // vi-VN purchase list by matching EmployID to productId. Only
                                    // the first match is used; without one the order is placed
                                    // directly.
                                    GameHttpManager.getPurchaseList("vi-VN", new HttpRequestCallback() {
                                        @Override
                                        public void onSuccessObj(Object obj) {
                                            PListBean pListBean = (PListBean) obj;
                                            // A missing list falls back to a direct order, just as
                                            // a list with no matching product does after the loop.
                                            if (pListBean == null || pListBean.getPurchaselist() == null) {
                                                doPay(typePay, mPayInfo, esgType);
                                                return;
                                            }
                                            for (PListBean.PurchaselistBean purchaseBean : pListBean.getPurchaselist()) {
                                                if (StringUtils.isEquals(purchaseBean.getEmployID(), finalProductId)) {
                                                    try {
                                                        // The price text is reduced with
                                                        // StringUtils.getNumbers and read as a long, so it
                                                        // can be compared with the lowest amount as a whole
                                                        // number.
                                                        String priceDigits = StringUtils.getNumbers(purchaseBean.getPrice());
                                                        long productPriceVi = StringUtils.toLong(priceDigits);
                                                        // The lowest amount and its remark come back as
                                                        // optional JSON fields. A missing amount is passed
                                                        // to StringUtils.toLong as an empty string.
                                                        GameHttpManager.getLowestAmount("esgpay", new HttpRequestCallback() {
                                                            @Override
                                                            public void onSuccess(String result) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(result);
                                                                    String amount = "";
                                                                    if (jsonObject.has("amount")) {
                                                                        amount = jsonObject.getString("amount");
                                                                    }
                                                                    String lowest_remark = "";
                                                                    if (jsonObject.has("lowest_remark")) {
                                                                        lowest_remark = jsonObject.getString("lowest_remark");
                                                                    }
                                                                    long lowestAmount = StringUtils.toLong(amount);
                                                                    if (purchaseBean.getPrice().contains("VND")) {
                                                                        // Strictly greater opens the dialog. For example, a
                                                                        // local price of 22000 against a lowest amount of
                                                                        // 20000 shows PlatForPayDialog, while 20000 against
                                                                        // 20000 goes straight to doPay.
                                                                        if (productPriceVi > lowestAmount) {
                                                                            new PlatForPayDialog(mContext, mPayInfo, typePay, esgType, balanceInfo, lowestAmount, lowest_remark, productPriceVi).show();
                                                                        } else {
                                                                            //低于VND限额的不弹窗
                                                                            doPay(typePay, mPayInfo, esgType);
                                                                        }
                                                                    } else {
                                                                        // Price text without "VND" always opens the dialog,
                                                                        // whatever the amounts.
                                                                        new PlatForPayDialog(mContext, mPayInfo, typePay, esgType, balanceInfo, lowestAmount, lowest_remark, productPriceVi).show();
                                                                    }
                                                                } catch (Exception e) {
                                                                    // A parse failure here only prints the trace. No
                                                                    // order is created, no dialog opens, and loading was
                                                                    // already dismissed.
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Stops after the first matching product, so the
                                                    // fall-through doPay below runs only when no
                                                    // EmployID matches.
                                                    return;
                                                }
                                            }
                                            doPay(typePay, mPayInfo, esgType);
                                        }
                                    });
                                } else {
                                    //去除$转成VND
                                    GameHttpManager.getPriceSwitch(finalProductPrice, "vi-VN", new HttpRequestCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                String price_text = jsonObject.getString("price_text");
                                                // The converted "price_text" is reduced to its
                                                // digits and parsed as a long, as on the
                                                // purchase-list path. Unlike that path, the
                                                // comparison below has no "VND" check.
                                                long productPriceVi = StringUtils.toLong(StringUtils.getNumbers(price_text));
                                                GameHttpManager.getLowestAmount("esgpay", new HttpRequestCallback() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(result);
                                                            String amount = "";
                                                            if (jsonObject.has("amount")) {
                                                                amount = jsonObject.getString("amount");
                                                            }
                                                            String lowest_remark = "";
                                                            if (jsonObject.has("lowest_remark")) {
                                                                lowest_remark = jsonObject.getString("lowest_remark");
                                                            }
                                                            long lowestAmount = StringUtils.toLong(amount);
                                                            // Same strict comparison as the purchase-list path:
                                                            // only a converted price above the lowest amount
                                                            // opens PlatForPayDialog.
                                                            if (productPriceVi > lowestAmount) {
                                                                new PlatForPayDialog(mContext, mPayInfo, typePay, esgType, balanceInfo, lowestAmount, lowest_remark,productPriceVi).show();
                                                            } else {
                                                                //低于VND限额的不弹窗
                                                                doPay(typePay, mPayInfo, esgType);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            } else {//信用卡支付
                                // Also reached by an empty esgType from onClick. The lowest
                                // amount, remark and local price are passed as 0, "" and 0.
                                new PlatForPayDialog(mContext, mPayInfo, typePay, esgType, balanceInfo, 0, "",0).show();
                            }
                        } else {//其他通道
                            new PlatForPayDialog(mContext, mPayInfo, typePay, esgType, balanceInfo, 0, "",0).show();
                        }
                    } else {
                        doPay(typePay, mPayInfo, esgType);
                    }
                } else {
                    doPay(typePay, mPayInfo, esgType);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed balance request only removes the loading indicator. No order is created
                // and nothing is shown to the user.
                dismissLoading();
            }
        });
    }

    /**
     * Creates the server order for typePay and then starts that channel's payment client or page.
     * esgType is forwarded to order creation and, for "esgpay", to the web page.
     */
    private void doPay(final String typePay, final String payInfo, final String esgType) {
        SDKLog.d(TAG, "doPay" + payInfo);//下单
        String productName = "";
        String productId = "";
        String productPrice = "";
        String roleid = "";
        String serverid = "";
        String developerinfo = "";
        String notifyUrl = "";
        // productName, productId, price, roleid, serverid and extra are all required. Any one
        // missing skips order creation entirely, and the outer catch only prints the trace. roleid
        // and serverid are read as strings, so numeric JSON values are converted.
        try {
            JSONObject object = new JSONObject(payInfo);
            productName = object.getString("productName");
            productId = object.getString("productId");
            productPrice = object.getString("price");
            roleid = object.getString("roleid");
            serverid = object.getString("serverid");
            developerinfo = object.getString("extra");
            if (object.has("notifyUrl"))
                notifyUrl = object.getString("notifyUrl");
            final String ProductName = productName;
            final String ProductId = productId;
            final String ProductPrice = productPrice;
            final String Developerinfo = developerinfo;
            final String noticeUrl = notifyUrl;
            // The order info is stored in Config before the request, because savePayInfo later
            // writes the returned productId into this same object through Config.getOrderInfo().
            final OrderInfoBean orderInfoBean = new OrderInfoBean();
            orderInfoBean.setProductPrice(ProductPrice);
            orderInfoBean.setDeveloperinfo(Developerinfo);
            orderInfoBean.setProductName(ProductName);
            Config.getInstance().setOrderInfo(orderInfoBean);
            GameHttpManager.doCreatOrder(mContext, typePay, esgType, noticeUrl, productName, productPrice, productId, developerinfo, roleid, serverid, new HttpRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject data = new JSONObject(result);
                        SDKLog.e(TAG, "doCreatOrder.." + data.toString());
                        // Each branch reads "channel_order_info" from the response. "mycard",
                        // "google" and "paypal" also record order details through savePayInfo; the
                        // web-page channels do not.
                        if (typePay.equals("mycard")) {
                            savePayInfo(result);
                            // The event's content id is the literal "mycard" here, while the
                            // "google" branch passes the developer info.
                            eventPurches(ProductName, "mycard");
                            try {
                                // The AuthCode and FacReturnURL are re-parsed from the raw result.
                                // If either is missing, the trace is printed and the dialog is
                                // still dismissed.
                                String mycardAuthCode = new JSONObject(result).getJSONObject("channel_order_info").getString("AuthCode");
                                String mycardReturnUrl = new JSONObject(result).getJSONObject("channel_order_info").getString("FacReturnURL");
                                MyCardPay.getInstance().doMyCardPay(mycardAuthCode, mycardReturnUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dismiss();
                        } else if (typePay.equals("google")) {
                            savePayInfo(result);
                            eventPurches(ProductName, Developerinfo);
                            // Uses the productId from the caller's pay info, not the one returned
                            // in channel_order_info.
                            doGooglePayNew(ProductId);
                            dismiss();
                        } else if (typePay.equals("paypal")) {
                            savePayInfo(result);
                            try {
                                // The whole "channel_order_info" object is mapped onto
                                // PayPalUpInfo with Gson. No purchase event is sent for this
                                // channel.
                                PayPalUpInfo info = new Gson().fromJson(new JSONObject(result).getString("channel_order_info"), PayPalUpInfo.class);
                                PayPalUtil.startPayPal(info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dismiss();
                        } else if (typePay.equals("esgpay")) {
                            SDKLog.e(TAG, "doCreatOrderesgpay.." + data.toString());
                            String url = data.getJSONObject("channel_order_info").getString("pay_url");
                            // Only "esgpay" passes the pay info, type, 0 and esgType to the web
                            // page. The other web channels pass just the URL.
                            WebViewActivity.startH5(mContext, url, payInfo, typePay, 0, esgType);
                            dismiss();
                        } else if (typePay.equals("molpay")) {
                            SDKLog.e(TAG, "doCreatOrdermolpay.." + data.toString());
                            String url = data.getJSONObject("channel_order_info").getString("pay_url");
                            WebViewActivity.startH5(mContext, url);
                            dismiss();
                        } else if (typePay.equals("codapay")) {
                            SDKLog.e(TAG, "doCreatOrdercodapay.." + data.toString());
                            String url = data.getJSONObject("channel_order_info").getString("pay_url");
                            WebViewActivity.startH5(mContext, url);
                            dismiss();
                        } else {
                            // Any other type code is also treated as a web-page channel reading
                            // "pay_url".
                            String url = data.getJSONObject("channel_order_info").getString("pay_url");
                            WebViewActivity.startH5(mContext, url);
                            dismiss();
                        }
                    } catch (JSONException e) {
                        // A missing "channel_order_info" or "pay_url" lands here, so the dialog
                        // stays open with no message shown.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String result) {
                    // Posted to mHandler so the toast shows on the main thread, whatever thread
                    // the failure callback runs on.
                    Message message = new Message();
                    message.what = 2;
                    message.obj = result;
                    mHandler.sendMessage(message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存订单详情
     *
     * @param result
     */
    static void savePayInfo(String result) {
        // Does nothing unless the response has "channel_order_info". Otherwise it fills a new
        // PayinfoBean with the notify URL, product id and developer payload from that object, and
        // the order id from the top level. Each field is copied only when present.
        try {
            JSONObject object = new JSONObject(result);
            PayinfoBean payinfoBean = new PayinfoBean();
            if (object.has("channel_order_info")) {
                if (object.getJSONObject("channel_order_info").has("notify_url")) {
                    payinfoBean.setNotify_url(object.getJSONObject("channel_order_info").getString("notify_url"));
                }
                if (object.has("order_id")) {
                    payinfoBean.setOrderId(object.getString("order_id"));
                }
                if (object.getJSONObject("channel_order_info").has("productId")) {
                    payinfoBean.setPurchaseId(object.getJSONObject("channel_order_info").getString("productId"));
                }
                if (object.getJSONObject("channel_order_info").has("developerPayload"))
                    payinfoBean.setDeveloperPayload(object.getJSONObject("channel_order_info").getString("developerPayload"));
                // Replaces any previously stored pay info, even when none of the optional fields
                // were present.
                Config.getInstance().setmPayInfo(payinfoBean);
                // Assumes Config already holds an order info object, which doPay sets before
                // creating the order.
                if (object.getJSONObject("channel_order_info").has("productId"))
                    Config.getInstance().getOrderInfo().setProductId(object.getJSONObject("channel_order_info").getString("productId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts PayActivity with no extras, from the activity held by GMSDK.
     */
    private void doGooglePay() {//启动Activity来支付
        Intent intent = new Intent(GMSDK.getActivity(), PayActivity.class);
        GMSDK.getActivity().startActivity(intent);
    }

    private void doGooglePayNew(String skuId) {
        Log.d(TAG, "新版Google支付, skuID +" + skuId);
        // Passes the product id to PayActivity's static doPay.
        PayActivity.doPay(skuId);
    }

    /**
     * Sends one checkout event, with the same two values placed under each prefix's content_type
     * and content_id keys in three parameter sets.
     */
    private void eventPurches(String productName, String developerinfo) {
        Bundle paramsFb = new Bundle();
        paramsFb.putString("fb_content_type", productName);
        paramsFb.putString("fb_content_id", developerinfo);

        Map<String, Object> paramsAf = new HashMap<>();
        paramsAf.put("af_content_type", productName);
        paramsAf.put("af_content_id", developerinfo);

        Bundle paramsFirebase = new Bundle();
        paramsFirebase.putString("fire_content_type", productName);
        paramsFirebase.putString("fire_content_id", developerinfo);
        AfFbEvent.doEvent("fb_mobile_initiated_checkout", "af_initiated_checkout", "fire_initiated_checkout", paramsFb, paramsAf, paramsFirebase);
    }

    /**
     * Builds a pay-info JSON from the given fields, without productId or fromNoLimitPay, and shows
     * a new PayTypeDialog on the activity held by GMSDK.
     */
    private void showPayDialog(String productName, String productPrice, String roleid, String servierid, String developerinfo, String notifiyUrl) {
        JSONObject object = new JSONObject();
        try {
            object.put("productName", productName);
            object.put("price", productPrice);
            object.put("roleid", roleid);
            object.put("serverid", servierid);
            object.put("extra", developerinfo);
            object.put("notifyUrl", notifiyUrl);
            new PayTypeDialog(GMSDK.getActivity(), object.toString()).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row is one channel code from the split payTypes string. The index is also the item id,
     * which the click listener relies on.
     */
    class PayTypeAdapter extends BaseAdapter {
        private String[] payList;

        private PayTypeAdapter(String[] payList) {
            this.payList = payList;
        }

        @Override
        public int getCount() {
            // A null array gives an empty list rather than an exception.
            return payList != null ? payList.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return payList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given, otherwise creates a PayItemView, and passes that
            // row's channel code to setData.
            PayItemView payItemView = null;
            View view = convertView;
            if (view == null) {
                view = new PayItemView(mContext);
            }

            if (view instanceof PayItemView) {
                payItemView = (PayItemView) view;
            }

            // Reached only when a recycled view is not a PayItemView; null is returned instead of
            // a row.
            if (payItemView == null) {
                return null;
            }

            payItemView.setData(payList[position]);
            return view;
        }
    }
}
