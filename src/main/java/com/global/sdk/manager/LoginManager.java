/*
 * Runs the SDK's guest-login entry point and the post-login review prompt. getLoginTypeAndLogin
 * chooses between a network login through GmHttpManager and an offline answer built from the
 * device id. On the network path, success and failure both end with the local user save, and
 * failure still sends the game a 110 callback with an empty uid. After success, checkDialog
 * compares the current time with a configured date interval to decide whether to open the
 * evaluation dialog.
 */
package com.global.sdk.manager;

import com.global.sdk.GMSDK;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.ui.PayActivity;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.GlobalUtil;
import com.global.sdk.util.OfflineUtil;
import com.global.sdk.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    private static final String TAG = "LoginManager";

    private static LoginManager mInstance = null;

    /**
     * Lazily creates the single instance under a class lock; the outer null check skips locking
     * once it exists.
     */
    public static LoginManager getInstance() {

        if (mInstance == null) {
            synchronized (LoginManager.class) {
                if (mInstance == null) {
                    mInstance = new LoginManager();
                }
            }
        }

        return mInstance;
    }
    /**
     * 按给定格式将时间字符串转换为毫秒时间戳，解析失败时返回当前时间
     *
     * @param strDate 时间字符串
     * @param format  时间格式
     * @return 毫秒时间戳
     */
    public static long getStringToDate(String strDate, String format) {

        // Pattern letters follow SimpleDateFormat with the default time zone, so "yyyy-MM-dd"
        // yields local midnight of that day.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Pre-set to now, so an unparseable string makes the current time the result.
        Date date = new Date();

        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();

    }

    /**
     * Offline, a 110 callback with the device id and an empty uid stands in for login, but only
     * when the id is non-empty; otherwise nothing is sent.
     */
    public void getLoginTypeAndLogin() {
        // 有网络时登录，否则仅以设备号回调登录成功
        if (GlobalUtil.hasNetwork()) {
            doLogin();
        } else {
            if (!Config.getInstance().getAd().isEmpty()) {
                JSONObject loginInfo = new JSONObject();
                try {
                    loginInfo.put("deviceId", Config.getInstance().getAd());
                    loginInfo.put("uid", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CallBackManager.makeCallBack(110, loginInfo.toString());
                if (GMSDK.getActivity() != null &&  ConfigManager.getInstance().autoTestStatus()) {
                    ToastUtil.toast(GMSDK.getActivity(), "登录成功");
                }
            }
        }
    }

    /**
     * 登录
     */
    private void doLogin() {
        // 初始化google充值机制
        PayActivity.getInstance().initGoogleBilling();

        // 选择登录开始
        AfFbEvent.doEvent(
                "fb_selectLogin_guest",
                "af_selectLogin_guest",
                "fire_selectLogin_guest"
                , null, null, null);

        // 发送用户信息到服务器（游客登录）
        GmHttpManager.doFastLogin(GMSDK.getActivity(), new HttpRequestCallback() {
            // Success only triggers the review check and the local save; no game callback is sent
            // from this handler.
            @Override
            public void onSuccess(String result) {
                // 已登录之后检查用户是否需要进行评价
                checkDialog();

                // 保存游客登录信息至本地
                OfflineUtil.getInstance().saveUserInfoDate();
            }

            // A failed guest login is still reported to the game as 110 with an empty uid, the
            // same shape as the offline path.
            @Override
            public void onFail(String errMsg) {

                JSONObject loginInfo = new JSONObject();
                try {
                    loginInfo.put("deviceId", Config.getInstance().getAd());
                    loginInfo.put("uid", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CallBackManager.makeCallBack(110, loginInfo.toString());
                if (GMSDK.getActivity() != null &&  ConfigManager.getInstance().autoTestStatus()) {
                    ToastUtil.toast(GMSDK.getActivity(), "登录成功");
                }
                // 保存游客登录信息至本地
                OfflineUtil.getInstance().saveUserInfoDate();
            }
        });
    }

    /**
     * 检查是否需要评价
     */
    private void checkDialog() {
        // 如果配置了评价时间区间，当前时间在区间内则弹出评价弹框
        if (Config.getInstance().getSetting().getEvaluation().getTime_interval() != null) {
            // Expects two yyyy-MM-dd dates separated by a comma; a date that fails to parse falls
            // back to the current time.
            String[] timeArr = Config.getInstance().getSetting().getEvaluation().getTime_interval().split(",");
            String startDate = timeArr[0];
            String endDate = timeArr[1];
            long numbserstart = getStringToDate(startDate, "yyyy-MM-dd");
            long numbserend = getStringToDate(endDate, "yyyy-MM-dd");
            long currentTimeMillis = System.currentTimeMillis();
            // Both bounds are exclusive and each is local midnight, so with start day S and end
            // day E the dialog shows from just after S begins until E begins, and E itself is
            // excluded.
            if (numbserstart < currentTimeMillis && currentTimeMillis < numbserend) {
                DialogPresenter.gotoAccessDialog();
            }
        }
    }

}
