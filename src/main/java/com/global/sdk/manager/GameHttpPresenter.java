/*
 * Wraps each SDK server call in a static method that posts parameters through HttpProxy and
 * translates the reply for a caller-supplied HttpRequestCallback. Many handlers parse the body as
 * JSON and branch on its boolean "status". They then forward the raw body, an empty string or the
 * "errortext" field. doGetGameUrl, getShareInfo and getPurchaseList instead take a parsed object
 * through onSuccessObj. doGetSysSetting copies the settings reply into the shared Config
 * singleton, and fire-and-forget reporting calls fall back on failure to an offline queue: one
 * JSON array string under a single shared-preferences key, appended by saveRoleEventInfo and
 * saveEventInfo and cleared by logAllEvent.
 */
package com.global.sdk.manager;

import android.content.Context;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.model.GameBean;
import com.global.sdk.model.SettingBean;
import com.global.sdk.network.HttpProxy;
import com.global.sdk.util.GsonUtil;
import com.global.sdk.util.SharedPreferencesUtil;
import com.gm88.gmutils.SDKLog;
import com.global.sdk.util.ToastUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every method is static, and all but saveEventInfo are package-private.
 */
public class GameHttpPresenter {
    private static final String TAG = GameHttpPresenter.class.getSimpleName();
    
    /**
     * On a true status, maps the reply into Config and then signals the caller with an empty
     * string. The caller learns only success or failure; the setting values themselves are
     * available only from Config.
     */
    static void doGetSysSetting(Map<String, String> params, Class cls, HttpRequestCallback callback) {
        HttpProxy.post(params, cls, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {

                try {
                    SDKLog.d(TAG, "doGetSysSetting_result：" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-boolean "status", or any missing key read with getString
                    // below, throws. The catch turns that into onFail(""), possibly after some
                    // Config fields have already been set.
                    if (jsonObject.getBoolean("status")) {
                        // The whole body is deserialized into SettingBean, so its fields come from
                        // the same top-level JSON object whose status was just checked.
                        SettingBean settingBean = GsonUtil.parseJsonWithGson(result,SettingBean.class);
                        Config.getInstance().setSetting(settingBean);
                        Config.getInstance().setOnlyFastLogin(settingBean.isEnable_try());
                        Config.getInstance().setShowAds(settingBean.getEnable_ads());
                        Config.getInstance().setEnable_no_limit_pay(settingBean.isEnable_no_limit_pay());
                        Config.getInstance().setGame_image_url(settingBean.getGame_image_url());
                        String pay = settingBean.getEnable_payment();
                        Config.getInstance().setmPayment(pay);
                        // Example: a login_type of "google,facebook" is stored as
                        // "google,facebook,fast", while an empty value is stored as ",fast".
                        String login = jsonObject.getString("login_type");
                        // fast login is always offered in addition to the server's login types
                        Config.getInstance().setSettingLoginType(login + ",fast");
                        // share type: 1 = twitter and facebook, 2 = twitter, 3 = facebook, 0 = none
                        if (jsonObject.getString("share_type") != null && !jsonObject.getString("share_type").equals("")) {
                            // The combined case has to be tested first, because a value naming
                            // both services would also match either single test. A non-empty value
                            // naming neither leaves the previous share type in Config untouched.
                            if (jsonObject.getString("share_type").contains("twitter") && jsonObject.getString("share_type").contains("facebook")) {
                                Config.getInstance().setSettingShareType("1");
                            } else if (jsonObject.getString("share_type").contains("twitter")) {
                                Config.getInstance().setSettingShareType("2");
                            } else if (jsonObject.getString("share_type").contains("facebook")) {
                                Config.getInstance().setSettingShareType("3");
                            }
                        } else {
                            Config.getInstance().setSettingShareType("0");
                        }
                        // The raw enable_ads text is stored as the ad type, unlike the setShowAds
                        // call above, which took the value parsed into SettingBean. An empty value
                        // becomes "adClosed".
                        if (jsonObject.getString("enable_ads") != null && !jsonObject.getString("enable_ads").equals("")) {
                            Config.getInstance().setSettingAdType(jsonObject.getString("enable_ads"));
                        } else {
                            Config.getInstance().setSettingAdType("adClosed");
                        }
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail("");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail("");
                    }
                }


            }

            // Transport failures pass the proxy's message through unchanged, whereas parse
            // failures in onSuccess report an empty string.
            @Override
            public void onFail(String result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        });
    }


    /**
     * Creates an order. A true status hands the full response body to the caller, and a false
     * status hands over only the server's "errortext".
     */
    static void doCreatOrder(Context context, Map<String, String> params, Class cls, HttpRequestCallback callback) {

        HttpProxy.post(params, cls, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    SDKLog.d(TAG, "result：" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("status")) {
                        callback.onSuccess(result);
                    } else {
                        // getString throws when "errortext" is absent. The catch then replaces the
                        // message with the localized order-failure text and also shows a toast.
                        callback.onFail(jsonObject.getString("errortext"));

                    }

                } catch (Exception e) {
                    // The toast is shown on GMSDK's activity, while the message text is read from
                    // the context passed in.
                    ToastUtil.toast(GMSDK.getActivity(), context.getResources().getString(R.string.gm_order_creat_failed));
                    SDKLog.e(TAG, "activite error...", e);
                    callback.onFail(context.getResources().getString(R.string.gm_order_creat_failed));
                }

            }

            @Override
            public void onFail(String result) {
                // The parent callback's onFail runs before the caller's callback is notified.
                super.onFail(result);
                callback.onFail(result);
            }
        });
    }

    /**
     * Parses the reply exactly as doCreatOrder does. The difference is in onFail, where a
     * transport failure also shows the order-failure toast and logs the message after notifying
     * the caller.
     */
    static void doCreatOrder2(Context context, Map<String, String> params, Class cls, HttpRequestCallback callback) {

        HttpProxy.post(params, cls, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    SDKLog.d(TAG, "result：" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("status")) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFail(jsonObject.getString("errortext"));

                    }

                } catch (Exception e) {
                    ToastUtil.toast(GMSDK.getActivity(), context.getResources().getString(R.string.gm_order_creat_failed));
                    SDKLog.e(TAG, "activite error...", e);
                    callback.onFail(context.getResources().getString(R.string.gm_order_creat_failed));
                }

            }

            @Override
            public void onFail(String result) {
                callback.onFail(result);
                ToastUtil.toast(GMSDK.getActivity(), context.getResources().getString(R.string.gm_order_creat_failed));
                SDKLog.e(TAG, "activite error..." + result);
            }
        });
    }

    /**
     * Depends on the proxy delivering a parsed object through onSuccessObj. The cast requires the
     * cls passed in to produce a GameBean; any other type throws ClassCastException here.
     */
    static void doGetGameUrl(Map<String, String> params, Class cls, HttpRequestCallback callback) {
        HttpProxy.post(params, cls, new HttpRequestCallback() {

            @Override
            public void onSuccessObj(Object result) {
                SDKLog.d(TAG, "doGetGameURL result：" + result);
                GameBean gameBean = (GameBean) result;
                // The whole bean is kept in Config, while the caller receives only its download
                // URL string.
                Config.getInstance().setmGame(gameBean);
                if (callback != null) {
                    callback.onSuccess(gameBean.getDown_url());
                }
            }


            @Override
            public void onFail(String result) {
                SDKLog.e(TAG, "activite error..." + result);
                if (callback!=null){
                    callback.onFail(result);
                }
            }
        });
    }

    /**
     * Unlike most calls here, passes an explicit url to HttpProxy.post. Every failure hands back
     * the raw response body rather than an extracted error text.
     */
    static void doPostPaySucc(String url, Map<String, String> params, Class cls, HttpRequestCallback callback) {

        HttpProxy.post(url, params, cls, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                SDKLog.e(TAG, "doPostPaySucc OnResponse " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("status")) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(result);
                        }
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        });
    }

    /**
     * Takes no caller callback: success is ignored, and the JSONObject is kept final so the
     * failure handler can queue that same object offline.
     */
    static void doUpadateRole(Map<String, String> params, Class cls, final JSONObject roleinfo) {
        HttpProxy.post(params, cls, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFail(String result) {
                // keep the role info offline so it can be reported later
                saveRoleEventInfo(roleinfo);
            }
        });
    }

    /**
     * Posts with no response class and ignores success. Both onFail and onError queue a
     * click-style entry named "device_activation", whatever the params described.
     */
    static void doNeedNotResult(Map<String, String> params) {
        HttpProxy.post(params, null, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFail(String result) {
                saveEventInfo("device_activation");
            }

            @Override
            public void onError(String result) {
                saveEventInfo("device_activation");
            }
        });
    }

    /**
     * Unlike doNeedNotResult, only onFail queues the event here. onError is not overridden, so the
     * base callback's handling applies to it.
     */
    static void logClickEvent(Map<String, String> params, final String event) {
        HttpProxy.post(params, null, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFail(String result) {
                saveEventInfo(event);
            }
        });
    }

    /**
     * Appends the role info to the offline events kept in shared preferences.
     *
     * @param roleinfo
     */
    static void saveRoleEventInfo(JSONObject roleinfo) {
        String s_event = null;
        JSONArray oldarr = null;
        JSONArray newarr = new JSONArray();
        try {
            // These puts modify the caller's JSONObject itself. A role entry also lacks the "type"
            // field that click entries carry.
            roleinfo.put("page_name", "role");
            // Time is stored as whole seconds in a string: 1234567 ms becomes "1234".
            roleinfo.put("time", "" + System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        newarr.put(roleinfo);

        s_event = SharedPreferencesUtil.getString("GOT_OFFLINE_USER_UPDATA_FAILED", "");
        // An empty stored value starts a new one-element array; otherwise the stored array is
        // parsed and extended. If the stored text is not a JSON array, the catch drops the new
        // entry and leaves storage as it was.
        if (s_event.isEmpty()) {
            SharedPreferencesUtil.saveString("GOT_OFFLINE_USER_UPDATA_FAILED", newarr.toString());
        } else {

            try {
                oldarr = new JSONArray(SharedPreferencesUtil.getString("GOT_OFFLINE_USER_UPDATA_FAILED", ""));
                oldarr.put(roleinfo);
                SharedPreferencesUtil.saveString("GOT_OFFLINE_USER_UPDATA_FAILED", oldarr.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends a click event to the offline events kept in shared preferences.
     *
     * @param event
     */
    public static void saveEventInfo(String event) {
        String s_event = null;
        JSONArray oldarr = null;
        JSONObject clickEvent = null;
        JSONArray newarr = null;
        try {
            s_event = SharedPreferencesUtil.getString("GOT_OFFLINE_USER_UPDATA_FAILED", "");
            // Both branches build the same entry of page_name, "click" type and seconds timestamp,
            // and differ only in whether it goes into a new array or a parsed one. For example, an
            // empty store and event "x" yield a one-element array holding that entry.
            if (s_event.isEmpty()) {
                newarr = new JSONArray();
                JSONObject firstEvent = new JSONObject();
                firstEvent.put("page_name", event);
                firstEvent.put("type", "click");
                firstEvent.put("time", "" + System.currentTimeMillis() / 1000);
                newarr.put(firstEvent);
                SharedPreferencesUtil.saveString("GOT_OFFLINE_USER_UPDATA_FAILED", newarr.toString());
            } else {

                // A stored value that is not a JSON array throws here, and the catch skips saving,
                // so this event is not recorded.
                oldarr = new JSONArray(SharedPreferencesUtil.getString("GOT_OFFLINE_USER_UPDATA_FAILED", ""));
                clickEvent = new JSONObject();
                clickEvent.put("page_name", event);
                clickEvent.put("type", "click");
                clickEvent.put("time", "" + System.currentTimeMillis() / 1000);
                oldarr.put(clickEvent);
                SharedPreferencesUtil.saveString("GOT_OFFLINE_USER_UPDATA_FAILED", oldarr.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The event argument is compared with the whole stored queue text, so storage is cleared only
     * when it is exactly that text.
     */
    static void logAllEvent(Map<String, String> params, final String event) {
        HttpProxy.post(params, null, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                // offline events were accepted: clear them, unless more were saved meanwhile
                try {
                    // The comparison is exact string equality, so any entry appended after the
                    // send changes the stored text and nothing is cleared. A non-JSON response
                    // throws and leaves the store intact, and onFail does nothing, so the queue
                    // stays stored on failure.
                    if (new JSONObject(response).getBoolean("status") && event.equals(SharedPreferencesUtil.getString("GOT_OFFLINE_USER_UPDATA_FAILED", ""))) {
                        SharedPreferencesUtil.saveString("GOT_OFFLINE_USER_UPDATA_FAILED", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
            }
        });
    }

    /**
     * Passes the parsed object straight through. Failures are swallowed, so the caller gets no
     * callback at all when the request fails.
     */
    static void getShareInfo(Map<String, String> params, Class cls, final HttpRequestCallback callback) {
        HttpProxy.post(params, cls, new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object result) {
                callback.onSuccessObj(result);
            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    /**
     * Error text comes from optString, which yields an empty string when "errortext" is missing,
     * so a false status does not throw into the catch. A parse error gives the caller the
     * exception's text instead.
     */
    static void doPaypalUpData(String url, Map<String, String> params, Class cls, final HttpRequestCallback callback) {
        HttpProxy.post(url, params, cls, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    SDKLog.d(TAG, "doPaypalUpData result：" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // A true status is onSuccess; a false status, a bad body or a transport
                    // failure is onFail.
                    if (jsonObject.getBoolean("status")) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFail(jsonObject.optString("errortext"));
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "doPaypalUpData error...", e);
                    callback.onFail(e.toString());
                }
            }

            @Override
            public void onFail(String result) {
                SDKLog.e(TAG, "doPaypalUpData error..." + result);
                callback.onFail(result);
            }
        });
    }

    /**
     * Handles the reply the same way as doPaypalUpData, with log lines under the same label, but
     * posts through the HttpProxy.post overload that takes no url.
     */
    static void getPayPalToken(Map<String, String> params, Class cls, final HttpRequestCallback callback) {
        HttpProxy.post(params, cls, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    SDKLog.d(TAG, "doPaypalUpData result：" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // As in doPaypalUpData, only a true status reaches onSuccess.
                    if (jsonObject.getBoolean("status")) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFail(jsonObject.optString("errortext"));
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "doPaypalUpData error...", e);
                    callback.onFail(e.toString());
                }
            }

            @Override
            public void onFail(String result) {
                SDKLog.e(TAG, "doPaypalUpData error..." + result);
                callback.onFail(result);
            }
        });
    }

    /**
     * A missing "errortext" arrives as an empty string because optString is used. A parse error
     * passes the exception's text, and a transport failure passes the proxy's message.
     */
    static void doBookCreate(Map<String, String> params, Class cls, final HttpRequestCallback callback) {
        HttpProxy.post(params, cls, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    SDKLog.d(TAG, "doUpadateRole result：" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("status")) {
                        // Success is reported with an empty string. A false status or a failure
                        // is onFail.
                        callback.onSuccess("");
                    } else {
                        callback.onFail(jsonObject.optString("errortext"));
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "activite error...", e);
                    callback.onFail(e.toString());
                }

            }

            @Override
            public void onFail(String result) {
                SDKLog.e(TAG, "activite error..." + result);
                callback.onFail(result);
            }
        });
    }


    /**
     * Passes the raw body through without reading "status", so a reply with a false status still
     * reaches the caller's onSuccess.
     */
    static void getPriceSwitch(Map<String, String> params, Class cls, HttpRequestCallback callback) {
        HttpProxy.post(params, cls, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String result) {
                callback.onFail(result);
            }
        });
    }

    /**
     * Forwards the object the proxy parsed via onSuccessObj. Unlike getShareInfo, it forwards
     * failures to the caller too.
     */
    static void getPurchaseList(Map<String, String> params, Class cls, HttpRequestCallback callback) {
        HttpProxy.post(params, cls, new HttpRequestCallback() {

            @Override
            public void onSuccessObj(Object result) {
                callback.onSuccessObj(result);
            }

            @Override
            public void onFail(String result) {
                callback.onFail(result);
            }
        });
    }
}
