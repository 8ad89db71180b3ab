/*
 * Builds the parameter maps for the SDK's server requests and hands each map to GmHttpPresenter or
 * GameHttpPresenter, which send it. The requests cover fast login, activation, login-type lookup,
 * customer-service questions and comments, device payment status, user balance info and heartbeat.
 * Most maps share the same device fields: the advertising ID from Config fills device_no and gaid
 * (and imei in some), alongside game_id, a promote value and the lang tag from getLang. A token is
 * sent only when Config reports a logged-in user; otherwise it is an empty string. The class keeps
 * no per-call state: every method is static and builds a fresh map.
 */
package com.global.sdk.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.global.sdk.GMSDK;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.model.AccountPlatBalanceInfo;
import com.global.sdk.model.CommonProblemsInfo;
import com.global.sdk.model.CommonProblemsSecondInfo;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.OfflineUtil;
import com.global.sdk.util.SharedPreferencesUtil;
import com.global.sdk.util.ToastUtil;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GmHttpManager {

    private static final String TAG = GmHttpManager.class.getName();

    /**
     * Read once, when the class is first loaded, so it holds the host ConfigManager returned at
     * that moment. In the shown code it is only used to build the full URL for debug logging, not
     * to send anything.
     */
    private static String  gmUrl  = ConfigManager.getInstance().getUrl_host();

    /**
     * 快速登录，登录的时候没有token
     * 设备号为空时直接回调登录结果
     */
    public static void doFastLogin(final Context context, final HttpRequestCallback callback) {

        Map<String, String> params = new HashMap<>();
        // With an empty advertising ID the server is never contacted. A local login result,
        // holding the empty deviceId and an empty uid, is delivered through CallBackManager with
        // code 110, and offline user data is saved instead.
        if(Config.getInstance().getAd().isEmpty()){
            JSONObject loginInfo = new JSONObject();
            // A JSONException is only printed, so the callback would then receive an object
            // missing one or both keys.
            try {
                loginInfo.put("deviceId", Config.getInstance().getAd())
                        .put("uid", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CallBackManager.makeCallBack(110, loginInfo.toString());
            // The toast needs both a live activity and the auto-test status switched on; either
            // one missing skips it silently.
            if(GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                ToastUtil.toast(GMSDK.getActivity(),"登录成功");
            }
            OfflineUtil.getInstance().saveUserInfoDate();
            return;
        }
        params.put("action", "user.fastlogin");
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("phone_model", Build.MODEL);
        params.put("phone_brand", Build.BRAND);
        params.put("lang", getLang());
        params.put("gaid", Config.getInstance().getAd());
        params.put("promote", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(gmUrl, params));
        // The null second argument and the supplied callback go to the three-argument presenter
        // overload. The no-Context overload below uses the two-argument one.
        GmHttpPresenter.doFastLogin(params, null, callback);
    }

    /**
     * Sends the same fast-login fields but never takes the empty-ID shortcut above, so the request
     * goes out even when the advertising ID is empty.
     */
    public static void doFastLogin(final HttpRequestCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("action", "user.fastlogin");
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("phone_model", Build.MODEL);
        params.put("phone_brand", Build.BRAND);
        params.put("lang", getLang());
        params.put("gaid", Config.getInstance().getAd());
        params.put("promote", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(gmUrl, params));
        GmHttpPresenter.doFastLogin(params, callback);
    }

    /**
     * SDK Activate，主动上报激活
     *
     */
    public static void doActiveGame() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "system.active");
        params.put("game_id", Config.getInstance().getGameId());
        params.put("device_no", Config.getInstance().getAd());
        params.put("imei", Config.getInstance().getAd());
        // Whole seconds since the epoch: integer division drops milliseconds, e.g. 1700000000123 /
        // 1000 gives "1700000000".
        params.put("ts", "" + System.currentTimeMillis()/1000);
        params.put("lang", getLang());
        params.put("gaid", Config.getInstance().getAd());
        params.put("promote_id", Config.getInstance().getPromoteName());
        UCommUtil.testMapInfo(params);
        // No callback is passed here, unlike the other requests.
        GameHttpPresenter.doNeedNotResult(params);
    }

    /**
     * 获取注册方式
     */
    public static void doGetLoginType() {

        // Builds the same five fields as the two overloads below; the three differ only in which
        // presenter method receives the map.
        Map<String, String> params = new HashMap<>();
        params.put("action", "user.get_login_type");
        params.put("lang", getLang());
        params.put("game_id", Config.getInstance().getGameId());
        // The ternary calls getmUser only after isLogin returns true, so a logged-out state sends
        // an empty token rather than reading the user.
        params.put("token", Config.getInstance().isLogin() ? Config.getInstance().getmUser().getToken() : "");
        params.put("device_no", Config.getInstance().getAd());
        GmHttpPresenter.doGetLoginType(params);
    }

    public static void doGetLoginType(final HttpRequestCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("action", "user.get_login_type");
        params.put("lang", getLang());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("token", Config.getInstance().isLogin() ? Config.getInstance().getmUser().getToken() : "");
        params.put("device_no", Config.getInstance().getAd());
        GmHttpPresenter.doGetLoginType(params, callback);
    }

    public static void doGetLoginTypeAndEvent() {

        SDKLog.e(TAG, "开始获取注册方式");
        Map<String, String> params = new HashMap<>();
        params.put("action", "user.get_login_type");
        params.put("lang", getLang());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("token", Config.getInstance().isLogin() ? Config.getInstance().getmUser().getToken() : "");
        params.put("device_no", Config.getInstance().getAd());
        GmHttpPresenter.doGetLoginTypeAndEvent(params);
    }
    
    /**
     * On API 24 and later the first entry of the LocaleList is used, which is the user's top
     * preferred locale. Older versions fall back to Locale.getDefault.
     */
    public static String getLang(){
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale= LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        SDKLog.d(TAG, locale.getLanguage()+"-"+locale.getCountry());
        // Joins language and country with a hyphen, e.g. "en" and "US" give "en-US". A locale with
        // no country yields "en-" with a trailing hyphen.
        return locale.getLanguage()+"-"+locale.getCountry();
    }

    /**
     * 客服功能一级内容
     * @param callback
     */
    public static void getQuestionComment(final HttpRequestCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("action", "game.question_type_list");
        params.put("lang", getLang());
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("phone_model", Build.MODEL);
        params.put("phone_brand", Build.BRAND);
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("gaid", Config.getInstance().getAd());
        // The first-level question list is parsed into CommonProblemsInfo by the presenter and
        // reported to the caller's callback.
        GmHttpPresenter.getQuestionComment(params, CommonProblemsInfo.class, callback);
    }

    /**
     *  客服功能 二级内容获取
     */
    public static void getQuestionCommentSecond(String parentId, String keywords, final HttpRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "game.question_answer");
        params.put("lang", getLang());
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        // parent_id and keywords are each optional and added only when non-empty, so a call with
        // both empty sends neither key.
        if(!TextUtils.isEmpty(parentId)){
            params.put("parent_id", parentId);
        }
        if(!TextUtils.isEmpty(keywords)){
            params.put("keywords", keywords);
        }
        params.put("phone_model", Build.MODEL);
        params.put("phone_brand", Build.BRAND);
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("gaid", Config.getInstance().getAd());
        GmHttpPresenter.getQuestionCommentSecond(params, CommonProblemsSecondInfo.class, callback);
    }

    /**
     * Sends the game.question_comment action but goes through the same presenter method and result
     * class as the second-level question lookup. questionId and commentType are put into the map
     * as given, without any empty check.
     */
    public static void requestComment(String questionId, String commentType, final HttpRequestCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("action", "game.question_comment");
        params.put("lang", getLang());
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("question_id", questionId);
        params.put("comment_type", commentType);
        params.put("phone_model", Build.MODEL);
        params.put("phone_brand", Build.BRAND);
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("gaid", Config.getInstance().getAd());
        GmHttpPresenter.getQuestionCommentSecond(params, CommonProblemsSecondInfo.class, callback);
    }


    public static void getDevicePayInfo() {

        // Skipped entirely when no user object is held. The stored flag is keyed by gameId, uid
        // and a fixed suffix, e.g. game "12" and uid "345" give "12345DevicePayInfo". Once that
        // flag equals 1, this method returns without sending.
        if(Config.getInstance().getmUser() != null) {

            if(SharedPreferencesUtil.getInt(Config.getInstance().getGameId() + Config.getInstance().getmUser().getUid() + "DevicePayInfo", 0) == 1 ){
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("action", "user.get_device_info");
            params.put("device_no", Config.getInstance().getAd());
            params.put("gaid", Config.getInstance().getAd());
            params.put("game_id", Config.getInstance().getGameId());
            params.put("lang", getLang());
            // A user object can exist while isLogin is false; in that case the request is still
            // sent, with an empty token.
            params.put("token", Config.getInstance().isLogin() ? Config.getInstance().getmUser().getToken() : "");
            params.put("phone_model", Build.MODEL);
            params.put("phone_brand", Build.BRAND);
            params.put("promote", Config.getInstance().getPromoteName());
            UCommUtil.testMapInfo(params);
            GmHttpPresenter.getDevicePayInfo(params, null, new HttpRequestCallback() {
                @Override
                public void onSuccess(String json) {
                    super.onSuccess(json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A missing status key makes getBoolean throw, and the catch below
                        // swallows it, so nothing is stored. A paid value that is present and
                        // false fires the first-payment-device events but leaves the flag unset,
                        // so a later call asks the server again. A paid value that is true or
                        // absent stores the flag, which stops further requests.
                        if(jsonObject.getBoolean("status")){
                            if(jsonObject.has("paid") && !jsonObject.getBoolean("paid") ) {
                                AfFbEvent.doEvent("fb_first_payment_device", "af_first_payment_device", "fire_first_payment_device", null, null, null);
                            } else {
                                // The user is read again when the response arrives, so the key
                                // uses the uid held at that moment.
                                SharedPreferencesUtil.saveInt(Config.getInstance().getGameId() + Config.getInstance().getmUser().getUid() + "DevicePayInfo", 1);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

        }
    }

    /**
     * 带支付参数获取用户信息
     * @param payType
     * @param goodsName
     * @param itemId
     * @param price
     * @param callback
     */
    public static void getAccountPlatBalance(String payType, String goodsName,String itemId, String price, String extraKey,
                                             long roleId, int server_id, final HttpRequestCallback callback) {
        // Numeric role and server ids are sent as decimal strings. price is sent as coins,
        // extraKey as developerinfo, and payType as payment_code.
        Map<String, String> params = new HashMap<>();
        params.put("action", "user.info");
        params.put("payment_code", payType);
        params.put("token", Config.getInstance().isLogin() ? Config.getInstance().getmUser().getToken() : "");
        params.put("coins", price);
        params.put("roleid", roleId+"");
        params.put("serverid", server_id+"");
        params.put("developerinfo", extraKey);
        params.put("item_name", goodsName);
        params.put("item_id", itemId);
        // The AppsFlyer UID is looked up with the SDK's current activity as the context.
        params.put("afid", AppsFlyerLib.getInstance().getAppsFlyerUID(GMSDK.getActivity()));
        params.put("lang", getLang());
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("phone_model", Build.MODEL);
        params.put("phone_brand", Build.BRAND);
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("gaid", Config.getInstance().getAd());
        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(gmUrl, params));
        GmHttpPresenter.getAccountPlatBalance(params, AccountPlatBalanceInfo.class, callback);
    }

    /**
     * 获取用户信息
     */
    public static void getAccountPlatBalance(final HttpRequestCallback callback) {
        // The same user.info request as the overload above, minus the payment, item, role and
        // server fields.
        Map<String, String> params = new HashMap<>();
        params.put("action", "user.info");
        params.put("token", Config.getInstance().isLogin() ? Config.getInstance().getmUser().getToken() : "");
        params.put("afid", AppsFlyerLib.getInstance().getAppsFlyerUID(GMSDK.getActivity()));
        params.put("lang", getLang());
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("phone_model", Build.MODEL);
        params.put("phone_brand", Build.BRAND);
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("gaid", Config.getInstance().getAd());
        UCommUtil.testMapInfo(params);
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(gmUrl, params));
        GmHttpPresenter.getAccountPlatBalance(params, AccountPlatBalanceInfo.class, callback);
    }


    /**
     * duration is sent as interval. is_front reports whether the app's process is in the
     * foreground, and device_info carries the JSON string built by getDeviceInfo.
     */
    public static void doHeartBeat(int duration, final HttpRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "system.heartbeat");
        params.put("token", Config.getInstance().isLogin() ? Config.getInstance().getmUser().getToken() : "");
        params.put("afid", AppsFlyerLib.getInstance().getAppsFlyerUID(GMSDK.getActivity()));
        params.put("lang", getLang());
        params.put("ts", "" + System.currentTimeMillis()/1000);
        params.put("is_front", isFront(GMSDK.getActivity()));
        params.put("device_no", Config.getInstance().getAd());
        params.put("game_id", Config.getInstance().getGameId());
        params.put("promote", Config.getInstance().getPromoteName());
        params.put("gaid", Config.getInstance().getAd());
        params.put("interval", String.valueOf(duration));
        params.put("device_info", getDeviceInfo());
        SDKLog.d(TAG, "url:" + UCommUtil.buildUrl(gmUrl, params));
        GmHttpPresenter.doHeartBeat(params, null, callback);
    }

    /**
     * Returns a JSON string with os name, OS release, MAC address and the advertising ID under
     * "imei". If any put throws, the keys already added are kept and the rest are left out.
     */
    public static String getDeviceInfo(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oc", "android");
            jsonObject.put("osv", Build.VERSION.RELEASE);
            jsonObject.put("mac", Config.getLocalMacAddressFromIp());
            jsonObject.put("imei", Config.getInstance().getAd());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 返回 "1" 表示前台（或未知），"0" 表示不在前台
     */
    public static String isFront(Context context) {
        // Scans the running processes for the one named after this package. A foreground
        // importance gives "1"; any other importance gives "0". A null context, a null process
        // list, or no matching process falls through to "1", because the exception is swallowed.
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return "0";
                    } else {
                        return "1";
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "1";
    }

}
