/*
 * Wraps the SDK's login-related HTTP calls as static methods that each post a parameter map
 * through HttpProxy.post and turn the reply into side effects plus a call on the caller's
 * callback. Guest login and registration parse the JSON reply and build a User. They store it in
 * Config's singleton and fire paired Facebook, AppsFlyer and Firebase events through AfFbEvent
 * before notifying the caller. The richer guest login also reports to the game through
 * CallBackManager with code 110 or 112. The registration-method lookups store login_type in Config
 * and may report a registration event. The FAQ, balance and pay-info calls only check a status
 * flag and relay either the reply or its errortext.
 */
package com.global.sdk.manager;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.UserControl;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.model.AccountPlatBalanceInfo;
import com.global.sdk.model.CommonProblemsInfo;
import com.global.sdk.model.CommonProblemsSecondInfo;
import com.global.sdk.network.HttpProxy;
import com.global.sdk.ui.dialog.CloseDownNoticeDialog;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.LoginInfoUtil;
import com.global.sdk.util.OfflineUtil;
import com.global.sdk.util.StringUtils;
import com.global.sdk.util.ToastUtil;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private and holding only a tag constant, so it keeps no state of its own; every result
 * lands in Config, OfflineUtil, the analytics events or the passed callbacks.
 */
class GmHttpPresenter {
    private static final String TAG = GmHttpPresenter.class.getSimpleName();

    // 快速登录
    static void doFastLogin(Map<String, String> param, final Class cls, final HttpRequestCallback callback) {
        // 登录开始
        HttpProxy.post(param, null, new HttpRequestCallback() {

            // Guest-login reply handler: a missing token, uid, nickname, face or new_user key
            // makes getString or getBoolean throw into the catch below, which reports a
            // guest-login timeout rather than success.
            @Override
            public void onSuccess(String result) {
                try {
                    // 响应中含有 token，不记录原文
                    SDKLog.d(TAG, "doFastLoginresult received");

                    // A reply that is not a JSON object also throws here into the same catch.
                    JSONObject jsonObject = new JSONObject(result);
                    // uid defaults to empty so the analytics bundles can still be built when the
                    // reply lacks it; the User built below requires the key regardless.
                    String uid = "";
                    if (jsonObject.has("uid")) {
                        uid = jsonObject.getString("uid");
                    }

                    // fb
                    Bundle fb = new Bundle();
                    // Each analytics bundle carries the same uid under its own platform prefix,
                    // matching the three event names passed together to doEvent.
                    fb.putString("fb_userId", uid);
                    // appflyer
                    Map<String, Object> appflyer = new HashMap<>();
                    appflyer.put("af_userId", uid);
                    // firebase
                    Bundle firebase = new Bundle();
                    firebase.putString("fire_userId", uid);
                    // 游客登录成功
                    AfFbEvent.doEvent("fb_ownLogin_guest_success", "af_ownLogin_guest_success", "fire_ownLogin_guest_success", fb, appflyer, firebase);
                    // 保存登录信息
                    User user = new User();
                    // Only token, uid, nickname and face are mandatory here; face is stored
                    // through setSid.
                    user.setToken(jsonObject.getString("token"));
                    user.setUid(jsonObject.getString("uid"));
                    user.setNickname(jsonObject.getString("nickname"));
                    user.setSid(jsonObject.getString("face"));
                    // The login moment is stored as epoch milliseconds written as a decimal
                    // string.
                    user.setLastTime("" + new Date().getTime());
                    user.setLoginType("guest");
                    // paid and close_type are optional; when absent those setters are not called.
                    if (jsonObject.has("paid")) {
                        user.setPaid(jsonObject.getBoolean("paid"));
                    }
                    if (jsonObject.has("close_type")) {
                        user.setClose_type(jsonObject.getString("close_type"));
                    }
                    // Ties later AppsFlyer attribution to this uid.
                    AppsFlyerLib.getInstance().setCustomerUserId(jsonObject.getString("uid"));

                    // Config holds the new user before the local save and the follow-up calls
                    // below run.
                    Config.getInstance().setmUser(user);
                    // 保存游客登录信息至本地
                    OfflineUtil.getInstance().saveUserInfoDate();

                    // 如果是第一次登入则请求观察是否需要提交登陆类型
                    if (jsonObject.getBoolean("new_user")) {
                        // A null map hands the request to GmHttpManager for the lookup variant
                        // that also fires the registration event.
                        doGetLoginTypeAndEvent(null);
                    }
                    //最近一次登录方式
                    LoginInfoUtil.setLastLoginType(0);
                    // The caller hears success before the close-type check, so it sees success
                    // even when sendLoginSuccCallBack then reports the account as closed.
                    callback.onSuccess(result);

                    // Missing close fields become empty strings, which sendLoginSuccCallBack
                    // treats as an open account.
                    String closeType = "";
                    if (jsonObject.has("close_type")) {
                        closeType = jsonObject.getString("close_type");
                    }
                    String closeRemark = "";
                    if (jsonObject.has("close_remark")) {
                        closeRemark = jsonObject.getString("close_remark");
                    }
                    sendLoginSuccCallBack(jsonObject.getString("token"), jsonObject.getString("uid"), closeType, closeRemark);

                } catch (Exception e) {
                    // 游客登录超时
                    AfFbEvent.doEvent("fb_ownLogin_guest_timeout", "af_ownLogin_guest_timeout", "fire_ownLogin_guest_timeout"
                            , null, null, null);

                    // The exception path reports the same localized login_failed text as onFail
                    // plus message 112 to UserControl, so the caller cannot tell a malformed reply
                    // from a rejected request.
                    callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));
                    SDKLog.e(TAG, "activite error...", e);
                    UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
                    // The toast appears only in automated test mode and only with a live activity.
                    if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                        ToastUtil.toast(GMSDK.getActivity(), "登录失败");
                    }
                }
            }

            // Transport or server rejection fires the failure event, while exceptions and onError
            // fire the timeout event.
            @Override
            public void onFail(String errMsg) {
                // 游客登录失败
                AfFbEvent.doEvent("fb_ownLogin_guest_failure", "af_ownLogin_guest_failure", "fire_ownLogin_guest_failure"
                        , null, null, null);

                // The caller always receives the localized login_failed text; errMsg goes only to
                // the log.
                callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));
                SDKLog.e(TAG, "activite error..." + errMsg);
                UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
                if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                    ToastUtil.toast(GMSDK.getActivity(), "登录失败");
                }
            }

            // Unlike onFail, no test toast is shown.
            @Override
            public void onError(String errorMsg) {
                // 游客登录超时
                AfFbEvent.doEvent("fb_ownLogin_guest_timeout", "af_ownLogin_guest_timeout", "fire_ownLogin_guest_timeout",
                        null, null, null);
                // onError is treated as a timeout: same failure text and 112 message, with no log
                // line.
                callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));
                UserControl.sendMsg(112, "ACTION_LOGIN_FAILED");
            }
        });
    }

    // 快速登录
    static void doFastLogin(Map<String, String> param, final HttpRequestCallback callback) {
        // 登录开始
        HttpProxy.post(param, null, new HttpRequestCallback() {

            // Same parsing as the overload above, but it skips paid, close_type, new_user, the
            // last-login record and the game-facing success and failure messages; it only stores
            // the user and tells the caller.
            @Override
            public void onSuccess(String result) {
                try {
                    // 响应中含有 token，不记录原文
                    SDKLog.d(TAG, "result received");

                    JSONObject jsonObject = new JSONObject(result);

                    String uid = "";
                    if (jsonObject.has("uid")) {
                        uid = jsonObject.getString("uid");
                    }

                    // fb
                    Bundle fb = new Bundle();
                    fb.putString("fb_userId", uid);
                    // appflyer
                    Map<String, Object> appflyer = new HashMap<>();
                    appflyer.put("af_userId", uid);
                    // firebase
                    Bundle firebase = new Bundle();
                    firebase.putString("fire_userId", uid);
                    // 游客登录成功
                    AfFbEvent.doEvent("fb_ownLogin_guest_success", "af_ownLogin_guest_success", "fire_ownLogin_guest_success", fb, appflyer, firebase);
                    // 保存登录信息
                    User user = new User();
                    // These four keys are still mandatory; a missing one falls into the catch and
                    // the user is not stored.
                    user.setToken(jsonObject.getString("token"));
                    user.setUid(jsonObject.getString("uid"));
                    user.setNickname(jsonObject.getString("nickname"));
                    user.setSid(jsonObject.getString("face"));
                    user.setLastTime("" + new Date().getTime());
                    user.setLoginType("guest");
                    AppsFlyerLib.getInstance().setCustomerUserId(jsonObject.getString("uid"));

                    Config.getInstance().setmUser(user);
                    // 保存游客登录信息至本地
                    OfflineUtil.getInstance().saveUserInfoDate();
                    // The caller receives the raw reply, including the token.
                    callback.onSuccess(result);

                } catch (Exception e) {
                    // 游客登录超时
                    AfFbEvent.doEvent("fb_ownLogin_guest_timeout", "af_ownLogin_guest_timeout", "fire_ownLogin_guest_timeout"
                            , null, null, null);
                    // No UserControl message is sent here, so only the caller learns of the
                    // failure.
                    callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));

                    SDKLog.e(TAG, "activite error...", e);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // 游客登录失败
                AfFbEvent.doEvent("fb_ownLogin_guest_failure", "af_ownLogin_guest_failure", "fire_ownLogin_guest_failure"
                        , null, null, null);
                callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));

                SDKLog.e(TAG, "activite error..." + errMsg);
            }

            @Override
            public void onError(String errorMsg) {
                // 游客登录超时
                AfFbEvent.doEvent("fb_ownLogin_guest_timeout", "af_ownLogin_guest_timeout", "fire_ownLogin_guest_timeout"
                        , null, null, null);
                callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));
            }
        });
    }


    /**
     * Reports a completed registration, copying the method string under a platform-specific key
     * into each of the three bundles.
     */
    private static void doAppflyerRegist(String method) {
        SDKLog.e(TAG, "上报注册方式");
        // fb
        Bundle fb = new Bundle();
        fb.putString("fb_registration_method", method);
        // appflyer
        Map<String, Object> appflyer = new HashMap<>();
        appflyer.put("af_registration_method", method);
        // firebase
        Bundle firebase = new Bundle();
        firebase.putString("fire_registration_method", method);
        // 完成注册
        AfFbEvent.doEvent("fb_mobile_complete_registration", "af_complete_registration",
                "fire_complete_registration", fb, appflyer, firebase);
    }

    /**
     * Only day counts 2, 3 and 7 fire a retention event; for example a reply with days = 5 sends
     * nothing.
     */
    private static void doAppflyerLeft(int num) {
        switch (num) {
            case 2: // 次日留存
                AfFbEvent.doEvent(
                        "fb_nextday_left", "af_nextday_left", "fire_nextday_left"
                        , null, null, null);
                break;
            case 3: // 3日留存
                AfFbEvent.doEvent(
                        "fb_thirdday_left", "af_thirdday_left", "fire_thirdday_left"
                        , null, null, null);
                break;
            case 7: // 周留存
                AfFbEvent.doEvent(
                        "fb_weekday_left", "af_weekday_left", "fire_weekday_left"
                        , null, null, null);
                break;
        }
    }

    // 获取注册方式(不回调)
    static void doGetLoginType(Map<String, String> param) {
        // A null map delegates to GmHttpManager; any other map is posted as given, and only a true
        // status updates Config's login type, with no callback either way.
        if (param == null) {
            GmHttpManager.doGetLoginType();
        } else {
            // 获取注册方式开始
            HttpProxy.post(param, null, new HttpRequestCallback() {

                @Override
                public void onSuccess(String result) {
                    try {
                        // The raw reply is logged here, unlike the login handlers, which hold back
                        // replies that carry a token.
                        SDKLog.d(TAG, " doGetLoginType result：" + result);

                        JSONObject jsonObject = new JSONObject(result);
                        // status is required; if it is false or missing, Config keeps its previous
                        // login type.
                        boolean status = jsonObject.getBoolean("status");
                        if (status) {
                            String loginType = jsonObject.getString("login_type");
                            Config.getInstance().setLoginType(loginType);
                        }
                    } catch (Exception e) {
                        SDKLog.e(TAG, "activite error...", e);
                    }
                }

                // A failed request leaves Config unchanged and reports nothing.
                @Override
                public void onFail(String errMsg) {
                }
            });
        }
    }

    // 获取注册方式并上报注册事件
    static void doGetLoginTypeAndEvent(Map<String, String> param) {
        // A null map delegates to GmHttpManager; otherwise the posted reply drives both the stored
        // type and the event.
        if (param == null) {
            GmHttpManager.doGetLoginTypeAndEvent();
        } else {
            // 获取注册方式开始
            HttpProxy.post(param, null, new HttpRequestCallback() {

                @Override
                public void onSuccess(String result) {
                    try {
                        SDKLog.d(TAG, "doGetLoginTypeAndEvent result：" + result);

                        JSONObject jsonObject = new JSONObject(result);
                        boolean status = jsonObject.getBoolean("status");
                        // Only a true status both stores the type and reports it as the
                        // registration method; false or an exception sends no event.
                        if (status) {
                            SDKLog.e(TAG, "获取注册方式成功");
                            String loginType = jsonObject.getString("login_type");
                            Config.getInstance().setLoginType(loginType);

                            // 上报注册方式
                            doAppflyerRegist(loginType);
                        }
                    } catch (Exception e) {
                        SDKLog.e(TAG, "activite error...", e);
                    }
                }

                @Override
                public void onFail(String errMsg) {
                }
            });
        }
    }

    // 获取注册方式(回调)
    static void doGetLoginType(Map<String, String> param, final HttpRequestCallback callback) {
        // Callback variant: on success the caller receives the bare login_type string rather than
        // the raw reply, and a false status or parse error becomes the fixed text "NetWork Error".
        HttpProxy.post(param, null, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    SDKLog.d(TAG, "doGetLoginTypeAndEvent result：" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        String loginType = jsonObject.getString("login_type");
                        Config.getInstance().setLoginType(loginType);
                        callback.onSuccess(loginType);
                    } else {
                        callback.onFail("NetWork Error");
                    }
                } catch (Exception e) {
                    callback.onFail("NetWork Error");
                    SDKLog.e(TAG, "activite error...", e);
                }
            }

            // HttpProxy's own failure text is passed through unchanged.
            @Override
            public void onFail(String errMsg) {
                callback.onFail(errMsg);
            }
        });
    }

    // 注册
    static void doRegister(final boolean isBind, final Map<String, String> params, Class cls, final HttpRequestCallback callback) {
        HttpProxy.post(params, cls, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    // 响应中含有 token，不记录原文
                    SDKLog.d(TAG, "doRegisterresult received");
                    JSONObject jsonObject = new JSONObject(result);
                    // status decides between storing the account login and reporting the server's
                    // errortext; a missing status throws into the timeout branch.
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        // Af Fb 账号注册成功
                        AfFbEvent.doEvent("fb_register_success", "af_register_success", "fire_register_success"
                                , null, null, null);
                        // 保存登录信息
                        User user = new User();
                        // Unlike guest login, face is not read, and the account name comes from
                        // the request's user_name entry rather than the reply.
                        user.setToken(jsonObject.getString("token"));
                        user.setUid(jsonObject.getString("uid"));
                        user.setNickname(jsonObject.getString("nickname"));
                        if (jsonObject.has("paid")) {
                            user.setPaid(jsonObject.getBoolean("paid"));
                        }
                        if (jsonObject.has("close_type")) {
                            user.setClose_type(jsonObject.getString("close_type"));
                        }
                        user.setLastTime("" + new Date().getTime());
                        user.setLoginType("account");
                        user.setAccountName(params.get("user_name"));

                        Config.getInstance().setmUser(user);
                        // 获取注册方式
                        doGetLoginType(null);

                        // Records 4 as the last login type, where guest login records 0.
                        LoginInfoUtil.setLastLoginType(4);
                        // When isBind is true, days and new_user are never read, so a bind reply
                        // may omit them; when false both keys are required.
                        if (!isBind) {
                            // 用户几日后登入 按2，3，7日记录一次
                            if ((jsonObject.getInt("days")) != 0)
                                doAppflyerLeft(jsonObject.getInt("days"));

                            // 如果是第一次登入则请求观察是否需要提交登陆类型
                            if (jsonObject.getBoolean("new_user")) {
                                doGetLoginTypeAndEvent(null);
                            }

                        }
                        // The caller receives the raw reply only after the stored user and the
                        // follow-up requests are set up.
                        callback.onSuccess(result);
                    } else {
                        // 注册失败
                        if (jsonObject.has("errorno") && (jsonObject.getInt("errorno") == 0)) {
                            // 账号重复
                            AfFbEvent.doEvent("fb_register_accountDuplicates_failure", "af_register_accountDuplicates_failure", "fire_register_accountDuplicates_failure"
                                    , null, null, null);
                        } else {
                            // 注册过程失败
                            AfFbEvent.doEvent("fb_register_failure", "af_register_failure", "fire_register_failure"
                                    , null, null, null);
                        }
                        // Whichever event fired above, where errorno 0 picks the duplicate-account
                        // event and any other or absent errorno the generic one, the caller gets
                        // the server's errortext; a missing errortext throws into the catch.
                        callback.onFail(jsonObject.getString("errortext"));
                    }
                } catch (Exception e) {
                    // 注册超时
                    AfFbEvent.doEvent("fb_register_timeout", "af_register_timeout", "fire_register_timeout"
                            , null, null, null);
                    // A parse error is reported with the localized login_failed text and the
                    // timeout event.
                    callback.onFail(GMSDK.getActivity().getResources().getString(R.string.login_failed));

                    SDKLog.e(TAG, "activite error...", e);
                }
            }

            // A transport failure also counts as a registration timeout, but HttpProxy's text is
            // passed through.
            @Override
            public void onFail(String errMsg) {
                // 注册发生错误
                AfFbEvent.doEvent("fb_register_timeout", "af_register_timeout", "fire_register_timeout"
                        , null, null, null);
                callback.onFail(errMsg);
                SDKLog.e(TAG, "activite error..." + errMsg);
            }
        });
    }

    /**
     * Relays a parsed CommonProblemsInfo: HttpProxy is expected to call onSuccessObj with an
     * instance of that type, and any other object fails the cast and its exception message goes to
     * onFail.
     */
    static void getQuestionComment(Map<String, String> param, Class cls, final HttpRequestCallback callback) {
        HttpProxy.post(param, cls, new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object commonQuestionComment) {
                try {
                    CommonProblemsInfo problemsInfo = (CommonProblemsInfo) commonQuestionComment;
                    if (problemsInfo.status) {
                        callback.onSuccessObj(problemsInfo);
                    } else {
                        callback.onFail(problemsInfo.errortext);
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(String errMsg) {
                callback.onFail(errMsg);
            }
        });
    }

    /**
     * Same status-and-errortext relay for the second-level FAQ object.
     */
    static void getQuestionCommentSecond(Map<String, String> param, Class cls, final HttpRequestCallback callback) {
        HttpProxy.post(param, cls, new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object commonProblemsSecondInfo) {
                try {
                    CommonProblemsSecondInfo secondInfo = (CommonProblemsSecondInfo) commonProblemsSecondInfo;
                    if (secondInfo.status) {
                        callback.onSuccessObj(secondInfo);
                    } else {
                        callback.onFail(secondInfo.errortext);
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(String errMsg) {
                callback.onFail(errMsg);
            }
        });
    }

    /**
     * close_type "1" turns a successful login into a 112 callback with an empty message and opens
     * the closure dialog with close_remark; any other value, empty included, sends 110 with a body
     * like {"deviceId":"<ad>","uid":"123"}.
     */
    private static void sendLoginSuccCallBack(String token, String uid, String closeType, String closeRemark) {
        JSONObject loginInfo = new JSONObject();
        try {
            if (StringUtils.isEquals(closeType, "1")) {
                // 通知登录失败
                sendLoginFaildCallBack("");
                //弹出关闭弹框
                checkCloseAccount(closeRemark);
            } else {
                // deviceId is Config's getAd value, the same value LoginManager sends when offline
                // or when guest login fails.
                loginInfo.put("deviceId", Config.getInstance().getAd());
                loginInfo.put("uid", uid);
                CallBackManager.makeCallBack(110, loginInfo.toString());
                if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
                    ToastUtil.toast(GMSDK.getActivity(), "登录成功");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void sendLoginFaildCallBack(String msg) {
        CallBackManager.makeCallBack(112, msg);
    }

    /**
     * The dialog is built on whatever GMSDK.getActivity returns, so it needs a live activity.
     */
    private static void checkCloseAccount(String remark) {
        new CloseDownNoticeDialog(GMSDK.getActivity(), remark).show();
    }

    /**
     * Unlike the object relays, this one reads the raw reply string and passes it through
     * unchanged on a true status.
     */
    static void getDevicePayInfo(Map<String, String> param, Class cls, final HttpRequestCallback callback) {
        HttpProxy.post(param, cls, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFail(jsonObject.getString("errortext"));
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(String errMsg) {
                callback.onFail(errMsg);
            }
        });
    }

    /**
     * Relays AccountPlatBalanceInfo with the same cast, status and errortext rules as the FAQ
     * calls.
     */
    static void getAccountPlatBalance(Map<String, String> param, Class cls, final HttpRequestCallback callback) {
        HttpProxy.post(param, cls, new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object reslut) {
                try {
                    AccountPlatBalanceInfo info = (AccountPlatBalanceInfo) reslut;
                    if (info.status) {
                        callback.onSuccessObj(info);
                    } else {
                        callback.onFail(info.errortext);
                    }
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(String errMsg) {
                callback.onFail(errMsg);
            }
        });
    }

    /**
     * Posts the heartbeat and ignores both outcomes; the callback argument is never invoked.
     */
    static void doHeartBeat(Map<String, String> param, Class cls, HttpRequestCallback callback) {
        HttpProxy.post(param, cls, new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object obj) {
                // do nothing
            }

            @Override
            public void onFail(String errMsg) {
                // do nothing
            }
        });
    }

}
