/*
 * Static entry point that a game calls into for sign-in, payment, event tracking, ads, sharing and
 * link opening, with results returned through CallBackManager codes. initApplication sets up the
 * attribution, social, ad-network and Firebase libraries. initMainActivity then records the main
 * activity, starts the play-time counters, the heartbeat and the advertiser-id poll, fetches
 * server settings and builds the network listener. Every member is static and shares mActivity,
 * which most methods dereference; setMainActivity, initMainActivity and onResume replace it. The
 * executors and the timer are replaced each time they start and are released in onDestroy, so
 * initApplication and initMainActivity must run before the game-facing calls, and onDestroy last.
 */
package com.global.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.facebook.ads.AudienceNetworkAds;
import com.global.sdk.ad.ADIronSource;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.base.EventInfo;
import com.global.sdk.googleutil.BillingManager;
import com.global.sdk.googleutil.PurchaseList;
import com.global.sdk.googleutil.RegistrationConfig;
import com.global.sdk.listenner.GlobalCallback;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.listenner.NotifyFaiedCallback;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.GMCallback;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.manager.LoginManager;
import com.global.sdk.model.OrderInfoBean;
import com.global.sdk.model.PayNotifyBean;
import com.global.sdk.model.ShareBean;
import com.global.sdk.mycard.MyCardPay;
import com.global.sdk.permission.PermissionUtils;
import com.global.sdk.permission.request.CheckPermission;
import com.global.sdk.permission.request.IRequestPermissions;
import com.global.sdk.permission.request.RequestPermissions;
import com.global.sdk.permission.requestresult.IRequestPermissionsResult;
import com.global.sdk.permission.requestresult.RequestPermissionsResultSetApp;
import com.global.sdk.ui.ShareActivity;
import com.global.sdk.ui.bridge.CreateOrderInfo;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.ui.dialog.GameExitDialog;
import com.global.sdk.ui.dialog.PermissionsNoticeDialog;
import com.global.sdk.ui.kf.KeFuActivity;
import com.global.sdk.util.CheckApkExist;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.GlobalUtil;
import com.global.sdk.util.HeartLinkCount;
import com.global.sdk.util.NetBroadcastReceiver;
import com.global.sdk.util.OfflineUtil;
import com.global.sdk.util.PayInfoOrder;
import com.global.sdk.util.SharedPreferencesUtil;
import com.global.sdk.util.StringUtils;
import com.gm88.gmutils.SDKLog;
import com.global.sdk.util.ToastUtil;
import com.google.firebase.FirebaseApp;
import com.ironsource.mediationsdk.IronSource;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GMSDK {
    /**
     * Assigned by initMainActivity. When its network change reports a connection and init has
     * finished, it retries fast login or resends stored offline events.
     */
    public static NetBroadcastReceiver.NetChangeListener listener;
    private static final String TAG = GMSDK.class.getName();
    /**
     * Context for toasts, dialogs, startActivity and runOnUiThread in most methods. It is null
     * until setMainActivity, initMainActivity or onResume stores one, and each of those overwrites
     * it.
     */
    private static Activity mActivity;
    private static Application mApplication;
    private static BillingManager mBillingManager;
    private static NetBroadcastReceiver netBroadcastReceiver;
    /**
     * Compared against GlobalUtil's wifi and mobile codes by isNetConnect.
     */
    private static int netType;
    /**
     * Single-thread scheduler that retries payment notifications. Each payFailedNotify call
     * replaces it, and it shuts itself down once its last pending entry succeeds.
     */
    private static ScheduledExecutorService payFailedExecutor;
    private static IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    private static IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();
    /**
     * Runs the five-minute app-live counter from doSomething. A new init replaces it.
     */
    private static ScheduledExecutorService timeExecutor;
    /**
     * Runs the one-minute game-live counter from doSomething's sibling doSaveTime. Cancelled
     * before it is replaced and again in onDestroy.
     */
    private static Timer saveTimeTimer;
    /**
     * Set as the last step of initMainActivity. Until then a restored connection only logs, with
     * no login retry or event resend.
     */
    private static boolean finalInitsuccess = false;
    private static GMSDK mInstance = null;

    /**
     * Creates the single instance lazily under a class lock. Every other member is static, so the
     * instance holds no state of its own.
     */
    public static GMSDK getInstance() {
        if (mInstance == null) {
            synchronized (GMSDK.class) {
                if (mInstance == null) {
                    mInstance = new GMSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores the game's callback. The codes sent through CallBackManager.makeCallBack in this
     * class (100, 511, 512, 601 to 603) reach it.
     */
    public static void setCallBack(GMCallback gmCallback) {
        CallBackManager.getInstance().setCallback(gmCallback);
    }

    /**
     * Stores the activity only. None of the setup in initMainActivity runs.
     */
    public static void setMainActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Only MyCard payment results are forwarded. Other request codes are passed there too and
     * handled, or not, by MyCardPay.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyCardPay.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The intent is accepted and ignored.
     */
    public static void onNewIntent(Intent intent) {
    }

    /**
     * Must be forwarded from the activity's permission callback. Nothing happens while mActivity
     * is null.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mActivity != null) {
            // Only a fully granted result for ResultCode1, the code requestPermissions uses,
            // restarts initialization; a denial shows a long toast.
            if (requestPermissionsResult.doRequestPermissionsResult(mActivity, permissions, grantResults)) {
                if (PermissionUtils.ResultCode1 == requestCode) {
                    initMainActivity(mActivity);
                }
            } else {
                Toast.makeText(mActivity, mActivity.getString(R.string.gm_give_app_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Suppresses the hidden API warning dialog shown on Android P.
    private static void closeAndroidPDialog() {
        try {
            Class<?> packageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = packageClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each reflective block has its own catch, so a class or field missing on some Android
        // version only prints a stack trace and does not stop the other block.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field declaredField = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            declaredField.setAccessible(true);
            declaredField.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initMainActivity(final Activity activity) {
        if (activity == null) {
            Log.d(TAG, "[ERROR] activity is null");
            return;
        }
        SDKLog.e("AfFbEvent", activity.getLocalClassName());
        mActivity = activity;
        // The game id is copied from ConfigManager into Config before any request below reads it.
        Config.getInstance().setGameId(ConfigManager.getInstance().getGameid());
        SDKLog.d(TAG, "当前时区" + GlobalUtil.getCurrentTimeZone());
        // initAdInfo installs the ad callback first, so the ad loads started by the settings
        // responses below report through it.
        initAdInfo();
        closeAndroidPDialog();
        getGaId();
        initNaver();
        // doSaveTime and doSomething each replace any scheduler from an earlier init, so calling
        // initMainActivity again does not stack counters.
        doSaveTime();
        doSomething();
        doHeartbeat();
        // The purchase list result is only logged, whether it succeeds or fails.
        getPurchaseList(new GlobalCallback() {
            public void onFailed(String json) {
                SDKLog.d(GMSDK.TAG, "doPurchaseListDone=" + json);
            }

            public void onSuccess(String json) {
                SDKLog.d(GMSDK.TAG, "doPurchaseListDone=" + json);
            }
        });
        if (Config.getInstance().getSetting() == null) {
            Log.e(TAG, "未设置");
        }
        // A status of false leaves the ad type unchanged. Video and interstitial ads are still
        // initialised whenever the request succeeds, because those two calls sit outside the try.
        // A failed request starts no ads.
        GameHttpManager.doGetSysSetting(new HttpRequestCallback() {
            public void onSuccess(String result) {
                SDKLog.d(GMSDK.TAG, "开始获取设置 onSuccessObj");
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getBoolean("status")) {
                        // org.json getString throws when the key is missing instead of returning
                        // null, so a response without enable_ads skips setSettingAdType through
                        // the catch. An empty string selects adClosed.
                        if (response.getString("enable_ads") == null || response.getString("enable_ads").equals("")) {
                            Config.getInstance().setSettingAdType("adClosed");
                        } else {
                            Config.getInstance().setSettingAdType(response.getString("enable_ads"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ADIronSource.getInstance().initVideo(false, 0);
                ADSDK.getInstance().initInterstitial();
            }

            public void onFail(String msg) {
                SDKLog.d(GMSDK.TAG, "开始获取设置 onFail");
            }
        });
        // The open-game event fires on every init. It is followed by exactly one of the push
        // authorized or unauthorized events, based on the current notification setting.
        AfFbEvent.doEvent("fb_open_game", "af_open_game", "fire_open_game", null, null, null);
        if (isNotificationEnabled(activity)) {
            AfFbEvent.doEvent("fb_push_authorized", "af_push_authorized", "fire_push_authorized", null, null, null);
        } else {
            AfFbEvent.doEvent("fb_push_unauthorized", "af_push_unauthorized", "fire_push_unauthorized", null, null, null);
        }
        GmHttpManager.doActiveGame();
        // The toast context is the activity passed to this init, but the resources come from
        // getActivity(), which may be a later activity.
        listener = new NetBroadcastReceiver.NetChangeListener() {
            public void onChangeListener(int netType) {
                GMSDK.netType = netType;
                SDKLog.i(GMSDK.TAG, "netType:" + netType);
                // A change to a type other than wifi or mobile, such as loss of connection, shows
                // a network error toast and stops here.
                if (!GMSDK.isNetConnect()) {
                    ToastUtil.toast(activity, GMSDK.getActivity().getResources().getString(R.string.gm_network_error));
                    return;
                }
                SDKLog.i(GMSDK.TAG, SharedPreferencesUtil.getString("GOT_OFFLINE_USER_UPDATA_FAILED", ""));
                // Once init has finished, a user who is not logged in gets a fast-login retry. A
                // logged-in user instead gets any events stored while offline resent under the
                // click category.
                if (GMSDK.finalInitsuccess) {
                    if (!Config.getInstance().isLogin()) {
                        SDKLog.d(GMSDK.TAG, "检查网络");
                        GmHttpManager.doFastLogin(new HttpRequestCallback() {
                            public void onFail(String msg) {
                                JSONObject userInfo = new JSONObject();
                                try {
                                    userInfo.put("deviceId", Config.getInstance().getAd());
                                    userInfo.put("uid", "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The user-info date is saved even when the fast login fails.
                                OfflineUtil.getInstance().saveUserInfoDate();
                            }

                            public void onSuccess(String result) {
                                OfflineUtil.getInstance().saveUserInfoDate();
                                // Stored offline events are resent only after the login succeeds,
                                // so they go out under a logged-in session.
                                if (!SharedPreferencesUtil.getString("GOT_OFFLINE_USER_UPDATA_FAILED", "").isEmpty()) {
                                    GameHttpManager.logAllEvent("click", SharedPreferencesUtil.getString("GOT_OFFLINE_USER_UPDATA_FAILED", ""));
                                }
                            }
                        });
                    } else if (!SharedPreferencesUtil.getString("GOT_OFFLINE_USER_UPDATA_FAILED", "").isEmpty()) {
                        GameHttpManager.logAllEvent("click", SharedPreferencesUtil.getString("GOT_OFFLINE_USER_UPDATA_FAILED", ""));
                    }
                    SDKLog.i(GMSDK.TAG, "网络恢复正常");
                    SDKLog.i(GMSDK.TAG, SharedPreferencesUtil.getString("GOT_OFFLINE_USER_UPDATA_FAILED", ""));
                }
            }
        };
        // new Handler() binds to the calling thread's Looper and throws on a thread without one,
        // so initMainActivity must run on a thread with a Looper, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
            }
        }, 180000);
        // Runs only when Config still holds no setting. Its success calls ADSDK.loadAd, whereas
        // the first settings request initialises video and interstitial ads.
        getSysSetting();
        finalInitsuccess = true;
    }

    private static void doSaveTime() {
        // A new Timer starts its first run immediately, so the counter is incremented once as soon
        // as this method runs. The previous one is cancelled, so a second init does not count twice.
        if (saveTimeTimer != null) {
            saveTimeTimer.cancel();
        }
        saveTimeTimer = new Timer();
        saveTimeTimer.schedule(new TimerTask() {
            public void run() {
                // The count is kept in shared preferences, so it accumulates across launches.
                // Because the threshold check uses equality, each play_time value matches on a
                // single tick, when the count reaches it.
                SharedPreferencesUtil.saveInt(EventInfo.SP_GAME_LIVE_TIME, SharedPreferencesUtil.getInt(EventInfo.SP_GAME_LIVE_TIME, 0) + 1);
                if (Config.getInstance().getSetting() != null && !Config.getInstance().getSetting().getEvaluation().getPlay_time().equals("")) {
                    String[] split = Config.getInstance().getSetting().getEvaluation().getPlay_time().split(",");
                    for (int i = 0; i < split.length; i++) {
                        // This counter advances once per 60-second Timer tick, so each play_time
                        // value (hours, as in doSomething) is multiplied by 60: a value of 2 matches
                        // at tick 120. A non-numeric entry makes parseInt throw out of run(), and
                        // an exception thrown from a TimerTask ends its Timer.
                        if (SharedPreferencesUtil.getInt(EventInfo.SP_GAME_LIVE_TIME, 0) == Integer.parseInt(split[i]) * 60) {
                            // The Timer runs on its own thread. A dialog is therefore posted to
                            // the UI thread while the app is in front, or flagged for onResume to
                            // show while it is in the background.
                            if (GlobalUtil.isBackground(GMSDK.getActivity())) {
                                Config.getInstance().setShouldSHowAccess(true);
                            } else {
                                GMSDK.getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        DialogPresenter.gotoAccessDialog();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }, 0, 60000);
    }

    /**
     * Any exception from the notification check counts as notifications disabled, which sends the
     * unauthorized event.
     */
    private static boolean isNotificationEnabled(Context context) {
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void getSysSetting() {
        if (Config.getInstance().getSetting() == null) {
            GameHttpManager.doGetSysSetting(new HttpRequestCallback() {
                public void onFail(String msg) {
                }

                public void onSuccess(String result) {
                    ADSDK.getInstance().loadAd();
                }
            });
        }
    }

    public static boolean isNetConnect() {
        int currentNetType = netType;
        // netType is written only by the network listener and starts at 0, so this returns false
        // until the first change is reported.
        return currentNetType == GlobalUtil.NET_TYPE_WIFI || currentNetType == GlobalUtil.NET_TYPE_MOBILE;
    }

    /**
     * Must run before initMainActivity, because the AppsFlyer instance it starts provides the
     * advertiser id that getGaId polls for. Each conversion callback is empty, so attribution
     * results are ignored here.
     */
    public static void initApplication(Application application) {
        mApplication = application;
        AppsFlyerConversionListener appsFlyerConversionListener = new AppsFlyerConversionListener() {
            public void onAppOpenAttribution(Map<String, String> map) {
            }

            public void onAttributionFailure(String error) {
            }

            public void onInstallConversionDataLoaded(Map<String, String> map) {
            }

            public void onInstallConversionFailure(String error) {
            }
        };
        // AppsFlyer is initialised with the key from ConfigManager before startTracking, which
        // needs that initialised instance.
        AppsFlyerLib.getInstance().init(ConfigManager.getInstance().getAppflyers_key(), appsFlyerConversionListener, application);
        AppsFlyerLib.getInstance().startTracking(application);

        initTwitter(application);
        AudienceNetworkAds.initialize(application);
        FirebaseApp.initializeApp(application);
    }

    public static void initNetWorkReceiver() {
        // Receivers for CONNECTIVITY_CHANGE declared in the manifest are not delivered from API 24
        // onward, so on those versions the receiver is registered at runtime instead. The receiver
        // is registered on getActivity()'s application, so the main activity must already be set;
        // a previous one is unregistered first, and onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            if (netBroadcastReceiver != null) {
                getActivity().getApplicationContext().unregisterReceiver(netBroadcastReceiver);
            }
            netBroadcastReceiver = new NetBroadcastReceiver();
            getActivity().getApplicationContext().registerReceiver(netBroadcastReceiver, intentFilter);
        }
    }

    private static void initNaver() {
    }

    private static void initTwitter(Context context) {
        // Consumer key and secret come from ConfigManager. Debug logging and debug mode are both
        // turned on.
        Twitter.initialize(new TwitterConfig.Builder(context).logger(new DefaultLogger(Log.DEBUG)).twitterAuthConfig(new TwitterAuthConfig(ConfigManager.getInstance().getComsumerkey(), ConfigManager.getInstance().getComsumersecret())).debug(true).build());
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static Application getApplication() {
        return mApplication;
    }

    /**
     * Returns true at once when both storage permissions are granted. Otherwise it shows the
     * notice dialog and returns false. The dialog's button requests the permissions with
     * ResultCode1, the code that onRequestPermissionsResult answers by rerunning initMainActivity.
     */
    private static boolean requestPermissions() {
        final String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (CheckPermission.checkPermissionDenied(mActivity, permissions).size() == 0) {
            return true;
        }
        new PermissionsNoticeDialog(mActivity, new View.OnClickListener() {
            public void onClick(View view) {
                GMSDK.requestPermissions.requestPermissions(GMSDK.mActivity, permissions, PermissionUtils.ResultCode1);
            }
        }).show();
        return false;
    }

    private static void initAdInfo() {
        // AppLovin is initialised with the main activity, so mActivity must be set first, as
        // initMainActivity does.
        AppLovinSdk.initializeSdk(getActivity());
        ADSDK.getInstance().setADCallBack(new ADCallBack() {
            // A close reports callback 511 with status "1", and a failure reports 512 with the
            // failure code as status. Both carry ADSDK's current extra. The adType and status
            // arguments are not used.
            public void onAdClosed(int adType, String status, String extra) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", "1");
                    result.put("extra", ADSDK.getInstance().getExtra());
                    Log.i("ADSDK", "doAdShowDone status=1");
                    CallBackManager.makeCallBack(511, result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onAdFailed(int adType, int code) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", String.valueOf(code));
                    result.put("extra", ADSDK.getInstance().getExtra());
                    Log.i("ADSDK", "doAdShowDone status=" + code);
                    CallBackManager.makeCallBack(512, result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Login type is resolved and login started by LoginManager. logoutAndLogin makes the same
     * call.
     */
    public static void doLogin() {
        LoginManager.getInstance().getLoginTypeAndLogin();
    }

    /**
     * Keys read from the map: productPrice, extra (stored as developer info), productId,
     * productName, roleId, roleName, serverId, notifyUrl, serverName and fromNoLimitPay. A missing
     * key leaves that field null.
     */
    public static void doPay(Map<String, String> map) {
        OrderInfoBean orderInfoBean = new OrderInfoBean();
        orderInfoBean.setProductPrice(map.get("productPrice"));
        orderInfoBean.setDeveloperinfo(map.get("extra"));
        orderInfoBean.setProductId(map.get("productId"));
        orderInfoBean.setProductName(map.get("productName"));
        orderInfoBean.setRoleId(map.get("roleId"));
        orderInfoBean.setRoleName(map.get("roleName"));
        orderInfoBean.setServerId(map.get("serverId"));
        orderInfoBean.setNotifyUrl(map.get("notifyUrl"));
        orderInfoBean.setServerName(map.get("serverName"));
        orderInfoBean.setFromNoLimitPay(map.get("fromNoLimitPay"));
        // The order is stored in Config before any login, so it is in place while a fast login
        // runs.
        Config.getInstance().setOrderInfo(orderInfoBean);
        SDKLog.d(TAG, map.get("productPrice"));
        // With no session, a fast login runs first and the order is created only on its success,
        // posted to the UI thread. On failure a retry toast is shown and no order is made, so the
        // game must call doPay again.
        if (!Config.getInstance().isLogin()) {
            GmHttpManager.doFastLogin(new HttpRequestCallback() {
                public void onFail(String msg) {
                    ToastUtil.toast(GMSDK.getActivity(), GMSDK.getActivity().getResources().getString(R.string.gm_neterror_tryagain));
                    OfflineUtil.getInstance().saveUserInfoDate();
                }

                public void onSuccess(String result) {
                    OfflineUtil.getInstance().saveUserInfoDate();
                    GMSDK.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            CreateOrderInfo.getInstance().createOrder(orderInfoBean);
                        }
                    });
                }
            });
        } else {
            CreateOrderInfo.getInstance().createOrder(orderInfoBean);
        }
    }

    /**
     * Expects JSON whose extra field is itself a JSON string holding roleName, roleServer,
     * roleLevel and roleId, for example spotType "3" with an extra containing roleLevel "10". Any
     * missing key throws JSONException, which skips everything after it, including the role
     * upload.
     */
    public static void doSpot(String spotInfo) {
        Log.e(TAG, spotInfo);
        try {
            JSONObject spot = new JSONObject(spotInfo);
            String spotType = spot.getString("spotType");
            String roleName = new JSONObject(spot.getString("extra")).getString("roleName");
            String roleServer = new JSONObject(spot.getString("extra")).getString("roleServer");
            String roleLevel = new JSONObject(spot.getString("extra")).getString("roleLevel");
            String roleId = new JSONObject(spot.getString("extra")).getString("roleId");
            // Spot types map to events: "1" role creation with name and server, "2" tutorial
            // completion, "3" level achieved with the level, "4" registration check and role
            // bookkeeping. Any other value only uploads the role.
            if (spotType.equals("2")) {
                AfFbEvent.doEvent("fb_mobile_tutorial_completion", "af_tutorial_completion", "fire_tutorial_completion", null, null, null);
            } else if (spotType.equals("3")) {
                Bundle fbParams = new Bundle();
                fbParams.putString("fb_level", roleLevel);
                HashMap afMap = new HashMap();
                afMap.put("af_level", roleLevel);
                Bundle fireBundle = new Bundle();
                fireBundle.putString("fire_level", roleLevel);
                AfFbEvent.doEvent("fb_mobile_level_achieved", "af_level_achieved", "fire_level_achieved", fbParams, afMap, fireBundle);
            } else if (spotType.equals("1")) {
                Bundle fbParams = new Bundle();
                fbParams.putString("fb_role_name", roleName);
                fbParams.putString("fb_role_server", roleServer);
                HashMap afMap = new HashMap();
                afMap.put("af_role_name", roleName);
                afMap.put("af_role_server", roleServer);
                Bundle fireBundle = new Bundle();
                fireBundle.putString("fire_role_name", roleName);
                fireBundle.putString("fire_role_server", roleServer);
                AfFbEvent.doEvent("fb_create_role", "af_create_role", "fire_create_role", fbParams, afMap, fireBundle);
            } else if (spotType.equals("4")) {
                SDKLog.d(TAG, "spot :  44444444444444444444");
                // The registration check repeats on each type-4 spot until the
                // GET_REGISTRATION_SUCCESS flag is saved true.
                if (!SharedPreferencesUtil.getBoolean("GET_REGISTRATION_SUCCESS", false)) {
                    RegistrationConfig.getInstance().checkRegistration(roleServer, roleId);
                }
                if (Config.getInstance().getmUser() != null) {
                    // Roles are stored per uid as extra strings joined by "@#". A role is appended
                    // only when no stored role has its roleId.
                    String roleList = SharedPreferencesUtil.getString(EventInfo.SP_GAME_ROLE_LIST_INFO + Config.getInstance().getmUser().getUid(), "");
                    if (StringUtils.isNoEmpty(roleList)) {
                        boolean stored = false;
                        for (String role : roleList.split("@#")) {
                            // Each stored entry is parsed as JSON. A malformed entry throws
                            // JSONException here and aborts the rest of doSpot.
                            stored |= roleId.equals(new JSONObject(role).optString("roleId"));
                        }
                        if (StringUtils.isNoEmpty(spot.getString("extra")) && !stored) {
                            SharedPreferencesUtil.saveString(EventInfo.SP_GAME_ROLE_LIST_INFO + Config.getInstance().getmUser().getUid(), roleList + "@#" + spot.getString("extra"));
                        }
                    } else if (StringUtils.isNoEmpty(spot.getString("extra"))) {
                        SharedPreferencesUtil.saveString(EventInfo.SP_GAME_ROLE_LIST_INFO + Config.getInstance().getmUser().getUid(), spot.getString("extra"));
                    }
                }
            }
            // The role is uploaded for every spot type, with the extra parsed again as the
            // payload.
            GameHttpManager.doUpadateRole(spotType, roleLevel, roleName, roleServer, roleId, new JSONObject(spot.getString("extra")));
            if (Config.getInstance().getSetting() == null) {
                return;
            }
            // Levels are compared as strings after a plain split on commas, with no trimming. For
            // game_level "5,10,20", roleLevel "10" opens the access dialog, while "5, 10" would
            // not match "10".
            if (Config.getInstance().getSetting().getEvaluation().getGame_level() != null) {
                String[] split = Config.getInstance().getSetting().getEvaluation().getGame_level().split(",");
                for (int i = 0; i < split.length; i++) {
                    if (roleLevel.equals(split[i])) {
                        DialogPresenter.gotoAccessDialog(mActivity);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void doShare(String shareInfo) {
        // A share type of "0" turns sharing off and the call does nothing. Any other value sends
        // the share event and fetches share content.
        if (!Config.getInstance().getSettingShareType().equals("0")) {
            AfFbEvent.doEvent("fb_share_requests", "af_share_requests", "fire_share_requests", null, null, null);
            try {
                JSONObject share = new JSONObject(shareInfo);
                GameHttpManager.getShareInfo(share.getString("shareID"), share.getString("shareName"), share.getString("uName"), share.getString("server"), share.getString("code"), new HttpRequestCallback() {
                    // The response arrives as a ShareBean object. It is passed to ShareActivity as
                    // a Serializable under shareBeanInfo, inside a bundle stored in the shareInfo
                    // extra.
                    public void onSuccessObj(Object obj) {
                        ShareBean shareBean = (ShareBean) obj;
                        Intent intent = new Intent(GMSDK.getActivity(), ShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("shareBeanInfo", shareBean);
                        intent.putExtra("shareInfo", bundle);
                        GMSDK.getActivity().startActivity(intent);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void showBind() {
    }

    public static void showLogin() {
    }

    public static void doQueryBind() {
        GmHttpManager.doGetLoginType(new HttpRequestCallback() {
            public void onFail(String msg) {
                CallBackManager.makeCallBack(603, "0");
            }

            public void onSuccess(String result) {
                // The result is a comma-separated list of login types. Only the single entry
                // fastlogin gives 602, meaning unbound. "fastlogin,google" or any other list gives
                // 601, and a failed request gives 603.
                String[] split = result.split(",");
                if (split.length != 1 || !split[0].equals("fastlogin")) {
                    CallBackManager.makeCallBack(601, "1");
                } else {
                    CallBackManager.makeCallBack(602, "0");
                }
            }
        });
    }

    /**
     * Any failure to start the view intent is caught and logged, including a null mActivity and a
     * URL no installed app handles.
     */
    public static void doOpenURLbyWeb(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Log.e("openURL", "Exception", e);
        }
    }

    public static void doOpenURL(boolean keepUrl, String url) {
        boolean checkFacebookExist = CheckApkExist.checkFacebookExist(mActivity);
        String targetUrl = url;
        if (!keepUrl) {
            if (!(Config.getInstance().getSetting() == null || Config.getInstance().getSetting().getCustomer() == null)) {
                if (!Config.getInstance().getSetting().getCustomer().getFacebook_pageid().isEmpty() && checkFacebookExist) {
                    targetUrl = "fb://page/" + Config.getInstance().getSetting().getCustomer().getFacebook_pageid();
                }
            }
        }
        // The emptiness check uses the url argument, not the target, so an empty url returns with
        // a toast even when a Facebook page target was built.
        if (StringUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "链接为空");
            return;
        }
        SDKLog.e(TAG, "doOpenURL--> " + targetUrl);
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(targetUrl));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                mActivity.startActivity(intent);
            } catch (Exception e2) {
                Log.e("openURL", "Exception", e2);
            }
            Log.e("openURL", "Exception", e);
        }
    }

    /**
     * The "clipboard" service name is Context.CLIPBOARD_SERVICE. mActivity must be set, and the
     * clip label is "text".
     */
    public static void doSetPasteboard(String text) {
        ((ClipboardManager) mActivity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String doTimeZone() {
        return GlobalUtil.getCurrentTimeZone();
    }

    public static void showAccessDialog() {
        DialogPresenter.goCPAccessDialog();
    }

    /**
     * For eventName "tutorial" the events are fb_tutorial, af_tutorial and fire_tutorial.
     * level_3_achieved also sends a single-name achievement event before its own.
     */
    public static void doEventInfo(String eventName) {
        if (eventName.equals("level_3_achieved")) {
            AfFbEvent.doEvent("fb_mobile_achievement_unlocked");
        }
        AfFbEvent.doEvent("fb_" + eventName, "af_" + eventName, "fire_" + eventName, null, null, null);
    }

    public static void getPurchaseList(GlobalCallback globalCallback) {
        PurchaseList.getInstance().doGetList(globalCallback);
    }

    /**
     * The goback extra is set to "1" for KeFuActivity.
     */
    public static void showServiceCenter() {
        Intent intent = new Intent(mActivity, KeFuActivity.class);
        intent.putExtra("goback", "1");
        mActivity.startActivity(intent);
    }

    private static void openCafe() {
    }

    private static void getGaId() {
        // Polling starts only when no advertiser id is stored, with the literal "null" also
        // counting as none. When an id already exists, callback 100 and the first-open event are
        // not sent from here.
        if (Config.getInstance().getAd() == null || Config.getInstance().getAd().isEmpty() || Config.getInstance().getAd().equals("") || Config.getInstance().getAd().equals("null")) {
            Message message = new Message();
            message.what = 1;
            // A zero delay still goes through MyHandle on the main looper, so the first poll runs
            // later on the main thread rather than inline.
            MyHandle.sendMessageDelayed(message, 0);
        }
    }

    // Polls until AppsFlyer provides the advertiser id, then stores it and reports it.
    private static Handler MyHandle = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            if (message.what == 1) {
                // Retries every 100 ms with no cap for as long as AppsFlyer reports no id.
                String advertiserId = AppsFlyerProperties.getInstance().getString("advertiserId");
                if (advertiserId == null || advertiserId.isEmpty() || advertiserId.equals("") || advertiserId.equals("null")) {
                    Message retryMessage = new Message();
                    retryMessage.what = 1;
                    MyHandle.sendMessageDelayed(retryMessage, 100);
                    return;
                }
                Config.getInstance().setAd(advertiserId);
                // Once the id is stored, code 100 goes both to UserControl and to the game's
                // callback.
                UserControl.sendMsg(100);
                CallBackManager.makeCallBack(100);
                // The first-open event is sent once per stored preferences, because the flag is
                // saved false right after it.
                if (SharedPreferencesUtil.getBoolean("gm_is_first_to_open", true)) {
                    AfFbEvent.doEvent("fb_first_open", "af_first_open", "fire_first_open", null, null, null);
                    SharedPreferencesUtil.saveBoolean("gm_is_first_to_open", false);
                }
            }
        }
    };

    /**
     * Returns the stored advertiser id, which stays empty or null until the poll in MyHandle has
     * stored one.
     */
    public static String getDeviceNum() {
        return Config.getInstance().getAd();
    }

    public static void logoutAndLogin() {
        LoginManager.getInstance().getLoginTypeAndLogin();
    }

    private static void doSomething() {
        endExecutorScan(timeExecutor);
        timeExecutor = Executors.newScheduledThreadPool(1);
        // Each tick is five minutes, so a play_time value is multiplied by 12 to give hours. For
        // "1,3" the dialog triggers when the count reaches 12 and 36. The try keeps a throwing
        // tick from cancelling later runs, as scheduleAtFixedRate stops after an uncaught
        // exception.
        timeExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                SharedPreferencesUtil.saveInt(EventInfo.SP_APP_LIVE_TIME, SharedPreferencesUtil.getInt(EventInfo.SP_APP_LIVE_TIME, 0) + 1);
                if (Config.getInstance().getSetting() != null) {
                    try {
                        if (!Config.getInstance().getSetting().getEvaluation().getPlay_time().equals("")) {
                            String[] split = Config.getInstance().getSetting().getEvaluation().getPlay_time().split(",");
                            for (int i = 0; i < split.length; i++) {
                                if (SharedPreferencesUtil.getInt(EventInfo.SP_APP_LIVE_TIME, 0) == Integer.parseInt(split[i]) * 12) {
                                    if (GlobalUtil.isBackground(GMSDK.getActivity())) {
                                        Config.getInstance().setShouldSHowAccess(true);
                                    } else {
                                        GMSDK.getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                DialogPresenter.gotoAccessDialog();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        // Stored offline events are resent here only while a setting is loaded and
                        // the network is available.
                        if (GlobalUtil.hasNetwork() && !SharedPreferencesUtil.getString("GOT_OFFLINE_USER_UPDATA_FAILED", "").isEmpty()) {
                            GameHttpManager.logAllEvent("click", SharedPreferencesUtil.getString("GOT_OFFLINE_USER_UPDATA_FAILED", ""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, 5, TimeUnit.MINUTES);
    }

    public static void doHeartbeat() {
        // Starts the heartbeat from zero. onDestroy cancels it.
        HeartLinkCount.onCreateHeartbeat(0);
    }

    /**
     * Type "1" calls an empty handler, "2" opens a Facebook page, "3" opens the url in a browser,
     * and any other value does nothing.
     */
    public static void openPlatform(String platformType, String url, String pageId) {
        switch (platformType) {
            case "1":
                openCafe();
                break;
            case "2":
                // The page opens in the Facebook app when it is installed, else its web address.
                if (pageId.isEmpty() || !CheckApkExist.checkFacebookExist(mActivity)) {
                    doOpenURLbyWeb(url);
                } else {
                    doOpenURL(true, "fb://page/" + pageId);
                }
                break;
            case "3":
                doOpenURLbyWeb(url);
                break;
            default:
                break;
        }
    }

    public static void onResume(Activity activity) {
        // A dialog deferred while the app was in the background is shown once, on the next
        // resume, before the resumed activity replaces mActivity.
        if (Config.getInstance().isShouldSHowAccess()) {
            Config.getInstance().setShouldSHowAccess(false);
            DialogPresenter.gotoAccessDialog();
        }
        mActivity = activity;
        // IronSource receives the resumed activity, which has just become mActivity.
        IronSource.onResume(activity);
    }

    public static void onPause() {
        // IronSource is paused with the stored mActivity, since no activity is passed in.
        IronSource.onPause(mActivity);
    }

    public static void onStop() {
    }

    public static void onBackPressed() {
        // The exit dialog needs an activity, so a back press before any activity is stored does
        // nothing.
        if (mActivity != null) {
            new GameExitDialog(mActivity).show();
        }
    }

    public static void onDestroy() {
        // shutdownNow stops both periodic pollers; the play-time timer, the network receiver and the
        // heartbeat are released separately.
        if (timeExecutor != null) {
            timeExecutor.shutdownNow();
        }
        if (saveTimeTimer != null) {
            saveTimeTimer.cancel();
        }
        if (netBroadcastReceiver != null) {
            // Unregistering uses mActivity, so an activity must still be stored when a receiver
            // was registered.
            mActivity.getApplicationContext().unregisterReceiver(netBroadcastReceiver);
            netBroadcastReceiver = null;
        }
        if (payFailedExecutor != null) {
            payFailedExecutor.shutdownNow();
        }
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        HeartLinkCount.onCancelHeartbeat();
    }

    public static void doCommentOrTeasing(String str) {
    }

    /**
     * Every 30 seconds the stored failed notifications are read, and only the first one is posted
     * to the notify URL from Config's pay info. With three entries that succeed, they clear on the
     * ticks at 0, 30 and 60 seconds. An empty list leaves the executor polling.
     */
    public static void payFailedNotify() {
        endExecutorScan(payFailedExecutor);
        payFailedExecutor = Executors.newScheduledThreadPool(1);
        payFailedExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                try {
                    final List<PayNotifyBean> payNotifyList = PayInfoOrder.doGetNotifyFailed();
                    if (payNotifyList.size() > 0) {
                        SDKLog.d(GMSDK.TAG, "[payNotifyList.size()] ...." + payNotifyList.size());
                        GameHttpManager.doPostPaySucc(Config.getInstance().getmPayInfo().getNotify_url(), payNotifyList.get(0).getResponseCode(), payNotifyList.get(0).getPurchaseData(), payNotifyList.get(0).getDataSignature(), new HttpRequestCallback() {
                            // A failed post is recorded through doNotifyFailed. When PayInfoOrder
                            // calls enough, the entry is recorded with doNotifySucc, the same call
                            // a successful post makes.
                            public void onFail(String msg) {
                                if (payNotifyList != null && payNotifyList.size() > 0) {
                                    PayInfoOrder.doNotifyFailed(payNotifyList.get(0).getPurchaseData(), payNotifyList.get(0).getDataSignature(), new NotifyFaiedCallback() {
                                        public void enough() {
                                            PayInfoOrder.doNotifySucc(payNotifyList.get(0).getPurchaseData(), payNotifyList.get(0).getDataSignature());
                                        }
                                    });
                                }
                            }

                            // The orderId is read from the purchase JSON for the success event. A
                            // parse failure skips only the event, and the entry is still marked
                            // succeeded.
                            public void onSuccess(String result) {
                                try {
                                    String orderId = new JSONObject(payNotifyList.get(0).getPurchaseData()).getString("orderId");
                                    Bundle fbParams = new Bundle();
                                    fbParams.putString("fb_success", orderId);
                                    HashMap afMap = new HashMap();
                                    afMap.put("af_success", orderId);
                                    Bundle fireBundle = new Bundle();
                                    fireBundle.putString("success", orderId);
                                    AfFbEvent.doEvent("fb_got_paysuccess", "af_got_paysuccess", "fire_got_paysuccess", fbParams, afMap, fireBundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                PayInfoOrder.doNotifySucc(payNotifyList.get(0).getPurchaseData(), payNotifyList.get(0).getDataSignature());
                                // When the list read on this tick held only the entry just
                                // completed, the executor stops. Otherwise the next tick posts the
                                // next entry.
                                if (payNotifyList.size() == 1) {
                                    GMSDK.payFailedExecutor.shutdown();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 30, TimeUnit.SECONDS);
    }

    /**
     * shutdownNow also interrupts a run in progress. A null executor, as on first use, is ignored.
     */
    private static void endExecutorScan(ScheduledExecutorService executor) {
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
