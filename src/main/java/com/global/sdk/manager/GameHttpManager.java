/*
 * Builds the parameter maps for the game server's HTTP calls and hands each one to the matching
 * GameHttpPresenter method, along with a result class or null and the caller's callback. Each
 * static method fills a fresh HashMap. Most maps carry an "action" key naming the server
 * operation, plus shared context read from the Config singleton: game id, login token, ad id and
 * promote name. The language comes from GmHttpManager. The class keeps no state between calls
 * beyond gmUrl, which is read once when the class loads. Most maps go to an endpoint the presenter
 * picks, but the PayPal and purchase-result calls pass a URL supplied by the caller.
 */
package com.global.sdk.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.global.sdk.GMSDK;
import com.global.sdk.base.Config;
import com.global.sdk.base.DeviceInfo;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.model.PListBean;
import com.global.sdk.model.PayPalUpInfo;
import com.global.sdk.model.ShareBean;
import com.global.sdk.util.AppUtils;
import com.global.sdk.util.ConfigManager;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHttpManager {
    private static final String TAG = GameHttpManager.class.getName();
    /**
     * Read once when the class is first loaded, so a host set in ConfigManager after that is not
     * seen here. In this class it only builds the URL that is written to the debug log; the
     * request itself goes through GameHttpPresenter.
     */
    private static String gmUrl = ConfigManager.getInstance().getUrl_host();

    /**
     * Requests the system settings; the result is delivered to the callback through the presenter
     * with no result class.
     */
    public static void doGetSysSetting(HttpRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        // release_id is sent only when it is non-null and not empty. For example, a release id of
        // "" leaves the key out entirely rather than sending an empty value.
        if(ConfigManager.getInstance().getReleaseId() != null && !ConfigManager.getInstance().getReleaseId().equals("") ){
            params.put("release_id", ConfigManager.getInstance().getReleaseId());
        }
        params.put("action", "system.get_settings");
        params.put("game_id", Config.getInstance().getGameId());
        params.put("lang", GmHttpManager.getLang());

        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(gmUrl,params));
        GameHttpPresenter.doGetSysSetting(params, null, callback);
    }

    /**
     * Shortest overload: passes "" as payType and 0 as useCoins, so the request carries neither
     * pay_type nor use_coins.
     */
    public static void doCreatOrder(Context ctx,String paymentCode, String notifyUrl, String item_name,
                                    String coins, String item_id, String devInfo,
                                    String roleid, String serverid,HttpRequestCallback callback) {
        doCreatOrder( ctx, paymentCode, "", 0, notifyUrl, item_name, coins,item_id, devInfo,roleid,serverid,callback);
    }

    /**
     * Same as the shortest overload but forwards payType; use_coins is still left out because
     * useCoins is fixed at 0.
     */
    public static void doCreatOrder(Context ctx,String paymentCode, String payType, String notifyUrl, String item_name,
                                    String coins, String item_id, String devInfo,
                                    String roleid, String serverid,HttpRequestCallback callback) {
        doCreatOrder( ctx, paymentCode, payType, 0, notifyUrl, item_name, coins,item_id, devInfo,roleid,serverid,callback);
    }

    /**
     * Full order-creation builder that both shorter overloads funnel into. Besides the item and
     * role data it attaches the login token, the ad id and the AppsFlyer UID, looked up through
     * GMSDK.getActivity(), so an activity must already be registered with GMSDK.
     */
    public static void doCreatOrder(Context ctx,String paymentCode, String payType, int useCoins, String notifyUrl, String item_name,
            String coins, String item_id, String devInfo,
            String roleid, String serverid,HttpRequestCallback callback) {
        Map<String, String> params = new HashMap();
        params.put("action", "order.create");
        params.put("payment_code", paymentCode);
        // When no user is logged in, an empty token is sent instead of calling getmUser(). The
        // same ternary appears in most builders below.
        params.put("token", Config.getInstance().isLogin()?Config.getInstance().getmUser().getToken():"");
        params.put("coins", coins);
        params.put("notify_url", notifyUrl);
        params.put("developerinfo", devInfo);
        params.put("game_id", Config.getInstance().getGameId());
        params.put("item_name", item_name);
        params.put("item_id", item_id);
        params.put("gaid", Config.getInstance().getAd());
        params.put("afid", AppsFlyerLib.getInstance().getAppsFlyerUID(GMSDK.getActivity()));
        params.put("roleid", roleid);
        params.put("serverid", serverid);
        params.put("lang", GmHttpManager.getLang());
        // Zero means "not using coins" and omits the key. For example, useCoins 5 adds
        // "use_coins"="5".
        if(useCoins != 0){
            params.put("use_coins", String.valueOf(useCoins));
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either value leaves pay_type out
        // of the request.
        if(!TextUtils.isEmpty(payType)){
            params.put("pay_type", payType);
        }
        params.put("promote",Config.getInstance().getPromoteName());
        // The map is passed through UCommUtil.testMapInfo before being sent; the same step appears
        // in most builders here.
        UCommUtil.testMapInfo(params);
        GameHttpPresenter.doCreatOrder(ctx, params, null,callback);
    }

    /**
     * Variant of order creation with item_id as the first argument. It never sends use_coins or
     * pay_type, it logs the full URL, and it routes through the presenter's doCreatOrder2 instead
     * of doCreatOrder.
     */
    public static void doCreatOrder2(Context ctx,String item_id, String paymentCode, String notifyUrl, String item_name,
                                     String coins, String devInfo,
                                     String roleid, String serverid,HttpRequestCallback callback) {
        Map<String, String> params = new HashMap();
        params.put("action", "order.create");
        params.put("payment_code", paymentCode);
        params.put("token", Config.getInstance().isLogin()?Config.getInstance().getmUser().getToken():"");
        params.put("coins", coins);
        params.put("notify_url", notifyUrl);
        params.put("developerinfo", devInfo);
        params.put("game_id", Config.getInstance().getGameId());
        params.put("item_name", item_name);
        params.put("gaid", Config.getInstance().getAd());
        params.put("afid", AppsFlyerLib.getInstance().getAppsFlyerUID(GMSDK.getActivity()));
        params.put("roleid", roleid);
        params.put("serverid", serverid);
        params.put("item_id", item_id);
        params.put("lang", GmHttpManager.getLang());
        params.put("promote",Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(gmUrl,params));
        GameHttpPresenter.doCreatOrder2(ctx, params, null, callback);
    }



    /**
     * Sends the PayPal payment result to info.getReturnUrl() rather than to gmUrl, and the map has
     * no "action" key. The nonce from PayPalUpInfo goes out as paymentMethodNonce.
     */
    public static void doPaypalUpData(PayPalUpInfo info,HttpRequestCallback callback) {
        Map<String, String> params = new HashMap();
        params.put("amount",info.getAmount());
        params.put("merchantAccountId",info.getMerchantAccountId());
        params.put("orderId",info.getOrderId());
        params.put("productId",info.getProductId());
        params.put("paymentMethodNonce",info.getNonce());

        params.put("payment_code","paypal");
        params.put("lang", GmHttpManager.getLang());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("device_name", DeviceInfo.getDeviceModelName());
        params.put("device_manufacturer", DeviceInfo.getDeviceManufacturerName());
        params.put("token",Config.getInstance().isLogin()?Config.getInstance().getmUser().getToken():"");
        // device_no, android_id and gaid are all filled from the same getAd() value.
        params.put("device_no", Config.getInstance().getAd());
        params.put("android_id", Config.getInstance().getAd());
        params.put("gaid", Config.getInstance().getAd());
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("os", "android");
        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(info.getReturnUrl(),params));
        GameHttpPresenter.doPaypalUpData(info.getReturnUrl(),params,null,callback);
    }


    /**
     * 支付成功-通知SDK业务服务器进行充值
     *
     * @param codeMsg:
     * @param dataInappPurchaseData
     * @param dataInappSignature
     */
    public static void doPostPaySucc(String url,int codeMsg, String dataInappPurchaseData, String dataInappSignature,HttpRequestCallback callback) {
        // Google purchase result posted to the caller's URL. developerPayload is read from
        // Config's current pay info, so that pay info must be set before this is called.
        Map<String, String> params = new HashMap();
        params.put("versionCode", String.valueOf(AppUtils.getVersionCode(GMSDK.getActivity())));
        // Concatenating with "" turns the int response code into its decimal text; for example, 0
        // becomes "0".
        params.put("RESPONSE_CODE", codeMsg+"");
        params.put("INAPP_PURCHASE_DATA", dataInappPurchaseData);
        params.put("INAPP_DATA_SIGNATURE", dataInappSignature);
        params.put("developerPayload", Config.getInstance().getmPayInfo().getDeveloperPayload());
        UCommUtil.testMapInfo(params);
        SDKLog.d( TAG,"url:" + UCommUtil.buildUrl(url,params));
        GameHttpPresenter.doPostPaySucc(url, params, null, callback);
    }



    /**
     * mycard
     */

    public static void doPostPaySucc(String url,String resultMsg) {
        // Parses the JSON result string and maps its camelCase keys onto the capitalised names the
        // server expects. For example, "myCardTradeNO" is sent as "MyCardTradeNo". It posts with
        // no result class and no callback, so the caller gets nothing back.
        Map<String, String> params = new HashMap();

        try {
            JSONObject resultJson = new JSONObject(resultMsg);
            // getString throws JSONException for a missing key. The catch below then leaves only
            // the entries added before it; for example, if "payResult" is absent, only ReturnCode
            // and ReturnMsg are sent.
            params.put("ReturnCode", resultJson.getString("returnCode"));
            params.put("ReturnMsg", resultJson.getString("returnMsg"));
            params.put("PayResult", resultJson.getString("payResult"));
            params.put("FacTradeSeq", resultJson.getString("facTradeSeq"));
            params.put("PaymentType", resultJson.getString("paymentType"));
            params.put("Amount", resultJson.getString("amount"));
            params.put("Currency", resultJson.getString("currency"));
            params.put("MyCardTradeNo", resultJson.getString("myCardTradeNO"));
            params.put("MyCardType", resultJson.getString("myCardType"));
            params.put("PromoCode", resultJson.getString("promoCode"));
            params.put("SerialId", resultJson.getString("serialId"));
            UCommUtil.testMapInfo(params);
        } catch (JSONException e) {
            // The exception is only printed. The request below is still sent with whatever was
            // collected, and testMapInfo is skipped on this path.
            e.printStackTrace();
        }
        SDKLog.d( TAG,"url:" + UCommUtil.buildUrl(url,params));
        GameHttpPresenter.doPostPaySucc(url, params, null, null);
    }



    /**
     * 提交角色信息
     * @param role_level:角色等级
     * @param role_name:角色名称
     * @param server_id:服务器ID
     * @param role_id:角色ID
     * @param japBridge:
     */
    public static void doUpadateRole(String status,String role_level, String role_name, String server_id, String role_id,JSONObject japBridge) {
        // Reports role status with the role level sent under game_level. There is no callback:
        // japBridge is passed to the presenter in its place.
        Map<String, String> params = new HashMap();
        params.put("action", "system.update_role");
        params.put("game_id", Config.getInstance().getGameId());
        params.put("token", Config.getInstance().isLogin()?Config.getInstance().getmUser().getToken():"");
        params.put("status",status);
        // device_info comes from the static Config.getDeviceInfo(), not from the singleton
        // instance used for the other fields.
        params.put("device_info",Config.getDeviceInfo() );
        params.put("game_level",role_level );
        params.put("role_name",role_name);
        params.put("server_id",server_id);
        params.put("lang",GmHttpManager.getLang());
        params.put("gaid",Config.getInstance().getAd());
        params.put("role_id",role_id);
        params.put("promote", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(gmUrl, params));
        GameHttpPresenter.doUpadateRole(params, null, japBridge);
    }

    /**
     * 上报页面点击事件
     * @param type:类型
     * @param page_name:页面名称
     */
    public static void logClickEvent(String type,String page_name) {
        // Builds the page-click log without testMapInfo or URL logging. page_name is placed in the
        // map and is also passed to the presenter as a separate argument.
        Map<String, String> params = new HashMap();
        params.put("action", "system.user_log_page");
        params.put("lang", GmHttpManager.getLang());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("device_name", DeviceInfo.getDeviceModelName());
        params.put("device_manufacturer", DeviceInfo.getDeviceManufacturerName());
        params.put("token", Config.getInstance().isLogin()?Config.getInstance().getmUser().getToken():"");
        params.put("type", type);
        params.put("device_no", Config.getInstance().getAd());
        params.put("android_id", Config.getInstance().getAd());
        params.put("gaid", Config.getInstance().getAd());
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("page_name", page_name);
        params.put("os", "android");
        GameHttpPresenter.logClickEvent(params,page_name);

    }

    /**
     * 提交支付异常log
     * @param exceptionData:异常log
     */
    public static void logPayExceptionEvent(String exceptionData) {
        // Reports a payment exception. payment_code is fixed to "google", and the map goes to
        // doNeedNotResult, which takes no callback.
        Map<String, String> params = new HashMap();
        params.put("action", "order.exception");
        params.put("game_id", Config.getInstance().getGameId());
        params.put("payment_code", "google");
        params.put("data", exceptionData);
        params.put("lang", GmHttpManager.getLang());
        params.put("device_no", Config.getInstance().getAd());
        params.put("android_id", Config.getInstance().getAd());
        params.put("gaid", Config.getInstance().getAd());
        params.put("device_name", DeviceInfo.getDeviceModelName());
        params.put("device_manufacturer", DeviceInfo.getDeviceManufacturerName());
        params.put("token", Config.getInstance().isLogin()?Config.getInstance().getmUser().getToken():"");
        // user_id follows the same rule as token: it is "" when logged out, and getmUser() is
        // touched only after isLogin() is true.
        params.put("user_id", Config.getInstance().isLogin()?Config.getInstance().getmUser().getUid():"");
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("os", "android");
        UCommUtil.testMapInfo(params);
        GameHttpPresenter.doNeedNotResult(params);
    }

    /**
     * 获取paypaltoken
     */
    public static void getPayPalToken(HttpRequestCallback callback) {
        // Fetches the PayPal configuration by calling order.getconf with payment_code fixed to
        // "paypal"; the result reaches the callback.
        Map<String, String> params = new HashMap();
        params.put("action", "order.getconf");
        params.put("payment_code", "paypal");
        params.put("lang", GmHttpManager.getLang());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("device_name", DeviceInfo.getDeviceModelName());
        params.put("device_manufacturer", DeviceInfo.getDeviceManufacturerName());
        params.put("token", Config.getInstance().isLogin()?Config.getInstance().getmUser().getToken():"");
        params.put("device_no", Config.getInstance().getAd());
        params.put("android_id", Config.getInstance().getAd());
        params.put("gaid", Config.getInstance().getAd());
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("os", "android");

        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(gmUrl, params));
        GameHttpPresenter.getPayPalToken(params, null, callback);
    }

    /**
     * 提交所有埋点
     */
    public static void logAllEvent(String startTime, String eventJsonArray) {
        // Uploads a batch of events. The eventJsonArray string is sent as the "events" field and
        // is also passed to the presenter as its own argument. startTime is accepted but never
        // placed in the map.
        Map<String, String> params = new HashMap();
        params.put("action", "system.upload_events");
        params.put("lang", GmHttpManager.getLang());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("device_name", DeviceInfo.getDeviceModelName());
        params.put("device_manufacturer", DeviceInfo.getDeviceManufacturerName());
        params.put("token", Config.getInstance().isLogin()?Config.getInstance().getmUser().getToken():"");
        params.put("device_no", Config.getInstance().getAd());
        params.put("android_id", Config.getInstance().getAd());
        params.put("gaid", Config.getInstance().getAd());
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("events",eventJsonArray);
        params.put("os", "android");
        SDKLog.d(TAG, "url-->:" + UCommUtil.buildUrl(gmUrl, params));
        GameHttpPresenter.logAllEvent(params,eventJsonArray);
    }


    /**

     * @param shareId:分享id
     * @param name:角色名
     * @param shareUname:分享uname
     * @param shareServer:分享server
     * @param shareCode:分享code
     * @param  callback
     */
    public static void getShareInfo(String shareId, String name, String shareUname, String shareServer, String shareCode, HttpRequestCallback callback) {
        // Requests share data parsed into ShareBean. The game id is sent under the key "id"
        // instead of "game_id", unlike every other builder here.
        Map<String, String> params = new HashMap();
        params.put("action", "game.share");
        params.put("lang", GmHttpManager.getLang());
        params.put("id", Config.getInstance().getGameId());
        params.put("token", Config.getInstance().isLogin()?Config.getInstance().getmUser().getToken():"");
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("share_id",shareId);//分享id
        params.put("share_uname",shareUname);//分享uname
        params.put("share_server",shareServer);//分享server
        params.put("share_code",shareCode);//分享code
        params.put("name",name);//角色名

        UCommUtil.testMapInfo(params);
        GameHttpPresenter.getShareInfo(params, ShareBean.class,callback);
    }

    /**
     *
     * @param price:价格
     */
    public static void getPriceSwitch(String price,HttpRequestCallback callback) {
        // Asks the server to convert a price using the default language from GmHttpManager. Device
        // model and brand come straight from android.os.Build.
        Map<String, String> params = new HashMap();
        params.put("action", "order.price_switch");
        params.put("lang", GmHttpManager.getLang());
        params.put("price",price);//价格
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("phone_model", Build.MODEL);
        params.put("phone_brand", Build.BRAND);

        params.put("token", Config.getInstance().isLogin()?Config.getInstance().getmUser().getToken():"");
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("gaid", Config.getInstance().getAd());
        GameHttpPresenter.getPriceSwitch(params, null,callback);
    }
    /**
     * Same request as the other getPriceSwitch, except that the caller chooses the language sent
     * as "lang".
     */
    public static void getPriceSwitch(String price, String lang,HttpRequestCallback callback) {
        Map<String, String> params = new HashMap();
        params.put("action", "order.price_switch");
        params.put("lang", lang);
        params.put("price", price);//价格
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("phone_model", Build.MODEL);
        params.put("phone_brand", Build.BRAND);

        params.put("token", Config.getInstance().isLogin() ? Config.getInstance().getmUser().getToken() : "");
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("gaid", Config.getInstance().getAd());
        GameHttpPresenter.getPriceSwitch(params, null, callback);
    }

    /**
     *
     * @param paymentCode:支付类型
     */
    public static void getLowestAmount(String paymentCode,HttpRequestCallback callback) {
        // Looks up the minimum payable amount for a payment code. The map is built like
        // getPriceSwitch's, with payment_code in place of price and a different action, and it is
        // sent through the presenter's getPriceSwitch method.
        Map<String, String> params = new HashMap();
        params.put("action", "order.pay_lowest_amount");
        params.put("lang", GmHttpManager.getLang());
        params.put("payment_code",paymentCode);//支付类型
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("phone_model", Build.MODEL);
        params.put("phone_brand", Build.BRAND);

        params.put("token", Config.getInstance().isLogin()?Config.getInstance().getmUser().getToken():"");
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("gaid", Config.getInstance().getAd());
        GameHttpPresenter.getPriceSwitch(params, null,callback);
    }

    /***
     * 获取app支付类型
     * @param callback
     */
    public static void getPurchaseList(HttpRequestCallback callback) {
        // Fetches the available purchase options parsed into PListBean. This map carries no token,
        // so it does not depend on the login state.
        Map<String, String> params = new HashMap();
        params.put("action", "order.purchase_list");
        params.put("lang", GmHttpManager.getLang());
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("phone_model", Build.MODEL);
        params.put("phone_brand", Build.BRAND);
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("gaid", Config.getInstance().getAd());
        GameHttpPresenter.getPurchaseList(params, PListBean.class,callback);

    }


    /**
     * Same purchase-list request, except that the caller supplies the language sent as "lang".
     */
    public static void getPurchaseList(String lang, HttpRequestCallback callback) {
        Map<String, String> params = new HashMap();
        params.put("action", "order.purchase_list");
        params.put("lang", lang);
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("phone_model", Build.MODEL);
        params.put("phone_brand", Build.BRAND);
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("gaid", Config.getInstance().getAd());
        GameHttpPresenter.getPurchaseList(params, PListBean.class, callback);
    }


    /**
     * 预约
     *
     * @param pid:           产品id
     * @param price:         产品价格
     * @param bid:           包名
     * @param serverId:      服务器id
     * @param roleId:        角色id
     * @param purchaseTime:  购买时间
     * @param purchaseToken: 购买token
     */
    public static void doBookCreate(String pid, String price, String bid, String serverId, String roleId, String purchaseTime, String purchaseToken, HttpRequestCallback callback) {
        // Creates a pre-registration order for Google Play. The product name is a fixed literal
        // and notify_url is always empty.
        Map<String, String> params = new HashMap();
        params.put("action", "book.create");
        params.put("game_id", Config.getInstance().getGameId());
        // The token is read without the isLogin() check used elsewhere, so a user must already be
        // set in Config before this is called.
        params.put("token", Config.getInstance().getmUser().getToken());
        params.put("serverid", serverId);//服务器id
        params.put("roleid", roleId);//角色id
        params.put("payment_code", "google");
        params.put("product_name", "预约礼包");
        params.put("product_id", pid);
        params.put("price", price);
        params.put("notify_url", "");
        params.put("package_name",bid);//包名
        params.put("purchase_time",purchaseTime);//时间
        params.put("purchase_token",purchaseToken);

        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(gmUrl, params));
        GameHttpPresenter.doBookCreate(params, null, callback);
    }




}
