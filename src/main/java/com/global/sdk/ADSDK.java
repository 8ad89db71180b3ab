/*
 * Entry point for showing ads. doShowAD parses a JSON request, keeps its "info" text as extra, and
 * routes by adType to ADIronSource banner, interstitial or rewarded-video calls. Failures go to
 * the ad callback held by CallBackManager. The shared instance holds the extra that ADIronSource
 * hands back when an ad closes. setLoadData and loadAd make sure the system setting is fetched
 * through GameHttpManager, and initInterstitial derives the interstitial retry list from that
 * setting.
 */
package com.global.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.global.sdk.ad.ADIronSource;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.model.SettingBean;
import com.global.sdk.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ADSDK {
    private static volatile ADSDK mInstance = null;
    private static final String TAG = ADSDK.class.getName();

    /**
     * Ad type codes matched by doShowAD and reported back in callbacks: 11 banner, 12
     * interstitial, 13 rewarded video.
     */
    public static final int INIT = 12;

    private String extra;
    /**
     * Only the first setLoadData call starts loading; the field is private and nothing in this
     * class sets it back to true.
     */
    private static boolean userLoad = true;

    private boolean IronBannerSucc, AppAdSucc;
    public int requestTimes = 0;
    private boolean isShow = false;

    public static final int BANNER = 11;
    public static final int VIDEO = 13;
    public static void setLoadData(String data) {
        if (!TextUtils.isEmpty(data)) {
            SharedPreferencesUtil.saveString("sp_ad_is_load", data);
        }
        // The flag is cleared as soon as the request starts, not when the setting arrives, so a
        // fetch that fails is not retried from here.
        if (userLoad) {
            if (Config.getInstance().getmPayment() != null) {
                getInstance().loadAd();
            }else{
                GameHttpManager.doGetSysSetting(new HttpRequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        getInstance().loadAd();
                    }
                });
            }
            userLoad = false;
        }
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /*广告入口*/
    public static ADSDK getInstance() {
        if (mInstance == null) {
            synchronized (ADSDK.class) {
                if (mInstance == null) {
                    mInstance = new ADSDK();
                }
            }
        }
        return mInstance;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setADCallBack(ADCallBack mADCallBack) {
        CallBackManager.getInstance().setmAdCallBack(mADCallBack);
    }

    /*打开广告时的接口*/
    public void doShowAD(String data) {
        Log.d("测试", "播放广告");
        int type = VIDEO;
        SettingBean setting = Config.getInstance().getSetting();
        // Without a setting no ad can be routed. The caller gets VIDEO failure code 2, and a
        // settings fetch starts with no callback, so the caller must call doShowAD again.
        if (setting == null) {
            Log.e("doShowAD", "广告setting为空");
            CallBackManager.getInstance().getmAdCallBack().onAdFailed(VIDEO, 2);
            GameHttpManager.doGetSysSetting(null);
            return;
        }

        JSONObject jsonObject;
        // Invalid JSON is reported as a VIDEO failure with code 2 and shows nothing. adType must be
        // a numeric string, because parseInt can throw outside this catch.
        try {
            jsonObject = new JSONObject(data);
            // adType defaults to VIDEO. For example, {"adType":"11","info":"x"} sets extra to "x"
            // and loads a banner, while "{}" keeps VIDEO and sets extra to "{}".
            if (jsonObject.has("adType")) {
                type = Integer.parseInt(jsonObject.getString("adType"));
            }
            if (jsonObject.has("info")) {
                String info = jsonObject.getString("info");
                this.getInstance().setExtra(info);
            } else {
                this.getInstance().setExtra(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CallBackManager.getInstance().getmAdCallBack().onAdFailed(VIDEO, 2);
            return;
        }
        // Any other adType matches no case, so nothing is shown and no callback fires.
        switch (type) {
            case BANNER:
                ADSDK.getInstance().LoadBanners();
                break;
            case INIT:
                ADIronSource.getInstance().showInterstitial();
                break;
            case VIDEO:
                Log.d("测试", "video");
                // The empty list gives allAdList length 0, so rewarded-video setup after an open
                // always restarts at entry 0.
                String[] allAdList = new String[0];
                ADIronSource.getInstance().init(allAdList);
                ADIronSource.getInstance().showVideo();
                break;
        }
    }
    public void showAD(Context context, int type){
    }

    public void loadAd(){
        if (Config.getInstance().getSetting() == null) {
            GameHttpManager.doGetSysSetting(null);
        }
    }

    public void LoadBanners(){
        // With an empty list, a banner load failure is always the last entry, so BANNER failure is
        // reported instead of moving on.
        String[] allAdList = new String[0];
        ADIronSource.getInstance().init(allAdList);
        ADIronSource.getInstance().init(allAdList);
        ADIronSource.getInstance().init();
        ADIronSource.getInstance().initBanner(allAdList, 0);
    }

    /**
     * Requires a loaded setting with an ads rule, since both are dereferenced without checks. A
     * non-empty priority is split on commas: "a,b" gives two entries, while "," splits to none and
     * returns early.
     */
    public void initInterstitial() {
        if (!Config.getInstance().getSetting().getAds_rule().getPriority().equals("")) {
            String[] allAdList = Config.getInstance().getSetting().getAds_rule().getPriority().split(",");

            if (allAdList.length < 1) {
                return;
            }
            ADIronSource.getInstance().init(allAdList);
            ADIronSource.getInstance().init();
            ADIronSource.getInstance().initInterstitial(allAdList, 0);
        } else {
            if (!Config.getInstance().getSetting().getAds_rule().getPolls_num().equals("")) {
                // Only the length matters here: the entries stay null and set how many load
                // attempts are made. For example, three polls_list items with polls_num "2" give 6
                // attempts. polls_num must be a whole number or parseInt throws.
                String[] allAdList = new String[Config.getInstance().getSetting().getAds_rule().getPolls_list().split(",").length * Integer.parseInt(Config.getInstance().getSetting().getAds_rule().getPolls_num())];

                ADIronSource.getInstance().init(allAdList);
                ADIronSource.getInstance().init();
                ADIronSource.getInstance().initInterstitial(allAdList, 0);
            }

        }
    }


    public void destroyBanner() {
        ADIronSource.getInstance().destroyBanner();
    }
}
