/*
 * Static helpers for network state, the device's time-zone offset and whether the app process is
 * in the foreground. hasNetwork builds on getNetworkType, and getCurrentTimeZone formats the raw
 * zone offset through createGmtOffsetString.
 */
package com.global.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.global.sdk.GMSDK;
import com.gm88.gmutils.SDKLog;

import java.util.List;
import java.util.TimeZone;

/**
 * 用于获取一些全局使用较广的信息
 */
public class GlobalUtil {

    private static final String TAG = "GlobalUtil";
    /**
     * Return codes of getNetworkType.
     */
    public static final int NET_TYPE_NO = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;

    /**
     * 判断网络类型
     * 0:无网络，1:WIFI，2:移动网络
     *
     * @param context
     * @return
     */
    public static int getNetworkType(Context context) {
        // A null context and any exception both report a mobile network, so uncertain state counts
        // as connected.
        if (context == null) {
            return NET_TYPE_MOBILE;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Only a missing or unavailable active network is reported as no network. Any type
            // other than Wi-Fi, such as ethernet, is reported as mobile.
            if (info == null || !info.isAvailable()) {
                return NET_TYPE_NO;
            } else {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NET_TYPE_WIFI;
                } else {
                    return NET_TYPE_MOBILE;
                }
            }
        } catch (Exception e) {
            return NET_TYPE_MOBILE;
        }
    }

    /**
     * 是否有网络
     *
     * @return
     */
    public static boolean hasNetwork() {
        // With no current activity, the null-context rule applies and this returns true.
        return getNetworkType(GMSDK.getActivity()) != NET_TYPE_NO;
    }


    /**
     * 获取当前时区
     *
     * @return +8 +9 -6
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        String displayName;
        // The raw offset leaves out daylight saving, so the result stays the same through the
        // year.
        int rawOffset = tz.getRawOffset();
        displayName = createGmtOffsetString(rawOffset);
        return displayName;
    }

    private static String createGmtOffsetString(int utcMillis) {
        // Milliseconds become whole minutes, then whole hours, with leftover minutes dropped.
        // 28800000 gives +8, -18000000 gives -5, 19800000 gives +5, and zero gives 0 with no sign.
        int offsetMin = utcMillis / 60000;
        String display = "";
        if (offsetMin < 0) {
            offsetMin = -offsetMin;
            display = "-";
        } else if (offsetMin == 0) {
        } else {
            display = "+";
        }
        // Append the hour.
        display += offsetMin / 60;
        return display;
    }


    /***
     * 程序是否在后台运行
     * @param context
     * @return
     */
    public static boolean isBackground(Context context) {

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            // Only the process whose name equals the package name decides the result. Any
            // importance other than IMPORTANCE_FOREGROUND, such as visible or service, counts as
            // background.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {

                    SDKLog.d(TAG, context.getPackageName() + "此appimportace =" + appProcess.importance
                            + ",context.getClass().getName()=" + context.getClass().getName());
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                        SDKLog.d(TAG, context.getPackageName() + "处于后台" + appProcess.processName);
                        return true;
                    } else {
                        SDKLog.d(TAG, context.getPackageName() + "处于前台" + appProcess.processName);
                        return false;
                    }
                }
            }
        } catch (Exception e) {

        }
        // If no process matches, or the lookup throws (for example on a null process list), the
        // app is reported as not in the background.
        return false;
    }


    public static boolean isEmail(String strEmail) {
        return true;
    }

}
