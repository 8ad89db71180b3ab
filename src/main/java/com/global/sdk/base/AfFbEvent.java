/*
 * Sends one analytics event to three services (Facebook's AppEventsLogger, AppsFlyer and Firebase
 * Analytics), rechecking before each call that GMSDK.getActivity() is non-null, so with no
 * activity the event is silently dropped for that service. The six- and seven-argument overloads
 * take a separate name for each service, while the (name, bundle, map, bundle) form builds the
 * names as "fb_", "af_" and "fire_" plus one base name. When the Facebook bundle is null, every
 * service gets a fixed one-key success payload instead of caller data; otherwise the three caller
 * payloads are passed on as given. The one- and two-argument overloads reach Facebook only.
 */
package com.global.sdk.base;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.global.sdk.GMSDK;
import com.gm88.gmutils.SDKLog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AfFbEvent {
    private static final String TAG = AfFbEvent.class.getSimpleName();

    public static void doEvent(String fbEvent, String afEvent, String fireEvent, Bundle fbParams, Map<String, Object> afMap, Bundle fireBundle) {
        // Removes every "fire_" occurrence, so "fire_login" is logged to Firebase as "login"; a
        // null fireEvent throws NullPointerException here, before anything is sent.
        fireEvent = fireEvent.replace("fire_", "");
        // Only fbParams decides the branch: when it is null, afMap and fireBundle are ignored even
        // if filled; when it is set, those two are forwarded exactly as passed, null included.
        if (fbParams == null) {
            SDKLog.i(TAG, fbEvent + "  " + afEvent + "  " + fireEvent);
            SDKLog.e("AfFbEvent", "上报方式为SUCCESS");
            Bundle bundle = new Bundle();
            bundle.putString("fb_success", "SUCCESS");
            // The activity is read again before each service because each SDK takes it as its
            // context; a null result skips only that one call.
            if (GMSDK.getActivity() != null) {
                AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent(fbEvent, bundle);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("af_success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                AppsFlyerLib.getInstance().trackEvent(GMSDK.getActivity(), afEvent, map);
            }
            Bundle fireData = new Bundle();
            fireData.putString("success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent(fireEvent, fireData);
            }
        } else {
            // fbParams.toString() can be called here because this branch is reached only with a
            // non-null fbParams.
            SDKLog.i(TAG, fbEvent + "  " + afEvent + "  " + fireEvent + "  " + fbParams.toString());
            SDKLog.e("AfFbEvent", "上报方式为订制数据");
            if (GMSDK.getActivity() != null) {
                AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent(fbEvent, fbParams);
            }
            if (GMSDK.getActivity() != null) {
                AppsFlyerLib.getInstance().trackEvent(GMSDK.getActivity(), afEvent, afMap);
            }
            if (GMSDK.getActivity() != null) {
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent(fireEvent, fireBundle);
            }
        }
    }

    /**
     * Same branching and payloads as the six-argument overload, except that the Firebase name is
     * used exactly as passed, with no "fire_" removal.
     */
    public static void doEvent(boolean isAgentEav, String fbEvent, String afEvent, String fireEvent, Bundle fbParams, Map<String, Object> afMap, Bundle fireBundle) {
        if (fbParams == null) {
            SDKLog.i(TAG, fbEvent + "  " + afEvent + "  " + fireEvent);
            SDKLog.e("AfFbEvent", "上报方式为SUCCESS");
            Bundle bundle = new Bundle();
            bundle.putString("fb_success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent(fbEvent, bundle);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("af_success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                AppsFlyerLib.getInstance().trackEvent(GMSDK.getActivity(), afEvent, map);
            }
            Bundle fireData = new Bundle();
            fireData.putString("success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent(fireEvent, fireData);
            }
        } else {
            SDKLog.i(TAG, fbEvent + "  " + afEvent + "  " + fireEvent + "  " + fbParams.toString());
            SDKLog.e("AfFbEvent", "上报方式为订制数据");
            if (GMSDK.getActivity() != null) {
                AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent(fbEvent, fbParams);
            }
            if (GMSDK.getActivity() != null) {
                AppsFlyerLib.getInstance().trackEvent(GMSDK.getActivity(), afEvent, afMap);
            }
            if (GMSDK.getActivity() != null) {
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent(fireEvent, fireBundle);
            }
        }
    }


    /**
     * 统一AF / FF / FB 上报方式
     *
     * @param name        事件名称
     * @param bundle      FB上报数据
     * @param map         AF上报数据
     * @param fireDataMap firebase 上报数据
     */
    public static void doEvent(String name, Bundle bundle, Map<String, Object> map, Bundle fireDataMap) {
        // With name "login" the events are "fb_login", "af_login" and "fire_login", so the
        // Firebase name keeps its prefix here. Only a null bundle selects the fixed success
        // payloads, and map and fireDataMap are then ignored.
        if (bundle == null) {
            SDKLog.i(TAG, name);
            SDKLog.e("AfFbEvent", "上报方式为SUCCESS");
            Bundle fbData = new Bundle();
            fbData.putString("fb_success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent("fb_" + name, fbData);
            }
            Map<String, Object> afData = new HashMap<>();
            afData.put("af_success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                AppsFlyerLib.getInstance().trackEvent(GMSDK.getActivity(), "af_" + name, afData);
            }
            Bundle fireData = new Bundle();
            fireData.putString("success", "SUCCESS");
            if (GMSDK.getActivity() != null) {
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent("fire_" + name, fireData);
            }
        } else {
            SDKLog.i(TAG, name + "  " + bundle.toString());
            SDKLog.e("AfFbEvent", "上报方式为订制数据");
            if (GMSDK.getActivity() != null) {
                AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent("fb_" + name, bundle);
            }
            if (GMSDK.getActivity() != null) {
                AppsFlyerLib.getInstance().trackEvent(GMSDK.getActivity(), "af_" + name, map);
            }
            if (GMSDK.getActivity() != null) {
                FirebaseAnalytics.getInstance(GMSDK.getActivity()).logEvent("fire_" + name, fireDataMap);
            }
        }
    }

    /**
     * 用于埋点一个参数，如果使用成功与失败 ，不需要参数
     *
     * @param name 事件名称
     */
    public static void doEvent(String name) {
        // Goes to Facebook only, with no parameters attached.
        if (GMSDK.getActivity() != null) {
            AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent(name);
        }
    }

    /**
     * 用于埋点一个参数，如果使用成功与失败 ，需要参数
     *
     * @param name   事件名称
     * @param bundle Bundle参数
     */
    public static void doEvent(String name, Bundle bundle) {
        // Goes to Facebook only; the bundle is passed on unchanged.
        if (GMSDK.getActivity() != null) {
            AppEventsLogger.newLogger(GMSDK.getActivity()).logEvent(name, bundle);
        }
    }

}
