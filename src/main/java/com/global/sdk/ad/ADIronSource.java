/*
 * Drives the IronSource mediation SDK to show banner, interstitial and rewarded-video ads on the
 * activity from GMSDK, through one shared instance created on the first getInstance call. ADSDK
 * first stores an entry list with init(String[]), whose length bounds the retry index. It then
 * calls init(), whose work runs only once, and then one of the initX methods. Each initX installs
 * a listener and starts IronSource for its ad unit with the "iron"/"appkey" value from
 * ConfigManager. The listeners log analytics events through AfFbEvent and report closes and
 * failures to the CallBackManager ad callback with ADSDK's type codes.
 */
package com.global.sdk.ad;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.global.sdk.ADSDK;
import com.global.sdk.GMSDK;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.util.ConfigManager;
import com.gm88.gmutils.SDKLog;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class ADIronSource {

    /**
     * Makes init() run its integration check and user id setup only once per instance; nothing
     * resets it.
     */
    private boolean initSucc = false;

    /**
     * Set when a reward is granted and cleared on close, so the close event can tell a finished
     * video from one closed mid-play.
     */
    private boolean rewardedVideoCompleted = false;

    public static ADIronSource instance = null;

    public static final String TAG = "ADIronSource";

    /**
     * Set by init(String[]). In this class only its length is read, to wrap the rewarded-video
     * index, so it must be non-null before a video opens.
     */
    public String[] allAdList;

    /**
     * Most recently created banner. showBanner and destroyBanner act on it, and each initBanner
     * call replaces it.
     */
    public IronSourceBannerLayout banner;
    public static ADIronSource getInstance() {
        if (instance == null) {
            synchronized (ADIronSource.class) {
                if (instance == null) {
                    instance = new ADIronSource();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the caller's array itself, not a copy.
     */
    public void init(String[] priorinty) {
        this.allAdList = priorinty;
    }

    public void init() {
        if (!initSucc) {
            IntegrationHelper.validateIntegration(GMSDK.getActivity());
            IronSource.setUserId(Config.getInstance().getAd());
            initSucc = true;
        }
    }

    public void initBanner(final String[] bannerid, final int id) {
        // Starts IronSource for the banner unit on every call, before the banner is created and
        // loaded.
        IronSource.init(GMSDK.getActivity(), ConfigManager.getInstance().getValue("iron","appkey"), IronSource.AD_UNIT.BANNER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // The banner goes into the activity's content view, full width and docked at the bottom by
        // the params above. addView changes the view tree, so this method must run on the UI
        // thread.
        final ViewGroup view = (ViewGroup) GMSDK.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        Log.d("测试","请求ironBanner");
        AfFbEvent.doEvent("fb_ads_iron_banner_request","af_ads_iron_banner_request","fire_ads_iron_banner_request",null,null,null);
        banner = IronSource.createBanner(GMSDK.getActivity(), ISBannerSize.SMART);
        // The listener is attached before the view is added and loadBanner runs, so it is in place
        // for this load's result.
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                Log.d("测试","ironBanner加载完成");
                DialogPresenter.dismissLoadingDialog();
                AfFbEvent.doEvent("fb_ads_iron_banner_request_success","af_ads_iron_banner_request_success","fire_ads_iron_banner_request_success",null,null,null);
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                Log.d("测试","ironBanner加载失败"+ironSourceError);
                // Removing the view changes the view tree, so it is posted to the UI thread.
                GMSDK.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.removeView(banner);
                        AfFbEvent.doEvent("fb_ads_iron_banner_request_failure","af_ads_iron_banner_request_failure","fire_ads_iron_banner_request_failure",null,null,null);
                        // After the last entry, BANNER failure is reported twice, with codes 2
                        // then -1. Otherwise loading falls over to interstitials from entry 0 of
                        // the same list. For example, with the empty list from ADSDK.LoadBanners,
                        // 0 + 1 >= 0 holds, so the failure is reported.
                        if (id + 1 >= bannerid.length) {
                            CallBackManager.getInstance().getmAdCallBack().onAdFailed(ADSDK.BANNER, 2);
                            CallBackManager.getInstance().getmAdCallBack().onAdFailed(ADSDK.BANNER, -1);
                        } else {
                            initInterstitial(bannerid, 0);
                        }
                    }
                });

            }

            @Override
            public void onBannerAdClicked() {
                AfFbEvent.doEvent("fb_ads_iron_banner_click", "af_ads_iron_banner_click", "fire_ads_iron_banner_click", null, null, null);
            }

            @Override
            public void onBannerAdScreenPresented() {

            }

            @Override
            public void onBannerAdScreenDismissed() {

            }

            @Override
            public void onBannerAdLeftApplication() {

            }
        });
        view.addView(banner, params);

        showBanner();
    }

    public void showBanner() {
        IronSource.loadBanner(banner);
    }

    /**
     * Each call logs a request event, installs a listener bound to this id, starts IronSource for
     * the interstitial unit and loads. The listener's retries call back into this method with a
     * new id.
     */
    public void initInterstitial(final String[] initid, final int id) {
        AfFbEvent.doEvent("fb_ads_iron_Interstitial_request", "af_ads_iron_Interstitial_request", "fire_ads_iron_Interstitial_request", null, null, null);
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady() {
                AfFbEvent.doEvent("fb_ads_iron_Interstitial_success", "af_ads_iron_Interstitial_success", "fire_ads_iron_Interstitial_success", null, null, null);
                SDKLog.d(TAG, "onInterstitialAdReady");
            }

            /**
             * invoked when there is no Interstitial Ad available after calling load function.
             * @param error - A IronSourceError Object which represents the reason of the load failure.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                AfFbEvent.doEvent("fb_ads_iron_Interstitial_failure", "af_ads_iron_Interstitial_failure", "fire_ads_iron_Interstitial_failure", null, null, null);
                SDKLog.d(TAG, "onInterstitialAdLoadFailed errorcode : " + error.getErrorCode() + "errormsg : " + error.getErrorMessage());
                // Each load failure retries with the next entry; the last one stops the retries.
                if (id + 1 >= initid.length) return;
                initInterstitial(initid, id + 1);
            }

            /**
             * Invoked when the Interstitial Ad View has opened.
             */
            @Override
            public void onInterstitialAdOpened() {
                AfFbEvent.doEvent("fb_ads_iron_Interstitial_click", "af_ads_iron_Interstitial_click", "fire_ads_iron_Interstitial_click", null, null, null);
                SDKLog.d(TAG, "onInterstitialAdOpened");
            }

            /*
             * Invoked when the ad is closed and control is about to be returned to the app.
             */
            @Override
            public void onInterstitialAdClosed() {
                SDKLog.d(TAG, "onInterstitialAdClosed");
                DialogPresenter.dismissLoadingDialog();
                // The close is reported as INIT with result "1" and the extra from ADSDK's last
                // show request. Loading then restarts at entry 0 so a later showInterstitial can
                // find an ad ready.
                CallBackManager.getInstance().getmAdCallBack().onAdClosed(ADSDK.INIT, "1", ADSDK.getInstance().getExtra());
                initInterstitial(initid, 0);
            }

            /**
             * Invoked when the ad was opened and shown to the user successfully.
             */
            @Override
            public void onInterstitialAdShowSucceeded() {
                SDKLog.d(TAG, "onInterstitialAdShowSucceeded");
            }

            /**
             * Invoked when Interstitial Ad is failed to show.
             * @param error - A IronSourceError Object which represents the reason of showInterstitial failure.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                SDKLog.d(TAG, "onInterstitialAdShowFailed errorcode : " + error.getErrorCode() + "errormsg : " + error.getErrorMessage());

                // A show failure moves on to the next entry; after the last one, INIT failure is
                // reported twice, with codes 2 then -1. For example, with 3 entries a failure at
                // id 0 reloads with id 1, and one at id 2 reports failure.
                if (id + 1 >= initid.length) {
                    CallBackManager.getInstance().getmAdCallBack().onAdFailed(ADSDK.INIT, 2);
                    CallBackManager.getInstance().getmAdCallBack().onAdFailed(ADSDK.INIT, -1);
                    return;
                }
                initInterstitial(initid, id + 1);
            }

            /*
             * Invoked when the end user clicked on the Interstitial Ad
             */
            @Override
            public void onInterstitialAdClicked() {
                AfFbEvent.doEvent("fb_ads_iron_Interstitial_reveal", "af_ads_iron_Interstitial_reveal", "fire_ads_iron_Interstitial_reveal", null, null, null);
                SDKLog.d(TAG, "onInterstitialAdClicked");
            }
        });

        // The listener is set before init and load, so it is in place when the load result
        // arrives.
        IronSource.init(GMSDK.getActivity(), ConfigManager.getInstance().getValue("iron", "appkey"), IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.loadInterstitial();
    }

    //视频广告加载
    public void initVideo(final boolean showNow, final int id) {
        // showNow marks a show request already waiting, and only then does a show failure report
        // VIDEO -1. id is used only to compute the next index into allAdList.
        SDKLog.d(TAG, "ironsource视频加载");
        SDKLog.d(TAG, "ADIronSource initVideo id = " + id);
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view has opened.
             */
            @Override
            public void onRewardedVideoAdOpened() {
                AfFbEvent.doEvent("fb_ads_iron_play_start", "af_ads_iron_play_start", "fire_ads_iron_play_start", null, null, null);
                AfFbEvent.doEvent("fb_ads_play_start", "af_ads_play_start", "fire_ads_play_start", null, null, null);
                SDKLog.d(TAG, "onRewardedVideoAdOpened");
                // Once a video opens, the next setup takes the following index and wraps after the
                // last entry: with 3 entries, id 2 goes back to 0. It uses showNow false, so its
                // show failures are not reported.
                if (id + 1 >= allAdList.length) {
                    initVideo(false, 0);
                } else {
                    initVideo(false, id + 1);
                }
            }

            /*
             * Invoked when the RewardedVideo ad view is about to be closed.
             */
            @Override
            public void onRewardedVideoAdClosed() {
                if (rewardedVideoCompleted) {
                    AfFbEvent.doEvent("fb_ads_iron_complete_userClose", "af_ads_iron_complete_userClose", "fire_ads_iron_complete_userClose", null, null, null);
                    AfFbEvent.doEvent("fb_ads_play_complete_userClose", "af_ads_play_complete_userClose", "fire_ads_play_complete_userClose", null, null, null);
                } else {
                    AfFbEvent.doEvent("fb_ads_iron_playing_userClose", "af_ads_iron_playing_userClose", "fire_ads_iron_playing_userClose", null, null, null);
                }
                rewardedVideoCompleted = false;
                SDKLog.d(TAG, "onRewardedVideoAdClosed");
            }

            /**
             * Invoked when there is a change in the ad availability status.
             * @param available - true when rewarded videos are available, false otherwise.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                SDKLog.d(TAG, "onRewardedVideoAvailabilityChanged  " + available);
                // Any availability change, true or false, dismisses the loading dialog.
                DialogPresenter.dismissLoadingDialog();
            }

            /*
             *  Invoked when the video ad starts to play.
             */
            @Override
            public void onRewardedVideoAdStarted() {
                SDKLog.d(TAG, "onRewardedVideoAdStarted");
            }

            /*
             *  Invoked when the video ad finishes playing.
             */
            @Override
            public void onRewardedVideoAdEnded() {
                SDKLog.d(TAG, "onRewardedVideoAdEnded");
            }


            /**
             * Invoked when the user completed the video and should be rewarded.
             *
             * @param placement - the Placement the user completed a video from.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                rewardedVideoCompleted = true;
                AfFbEvent.doEvent("fb_ads_iron_play_complete", "af_ads_iron_play_complete", "fire_ads_iron_play_complete", null, null, null);
                AfFbEvent.doEvent("fb_ads_play_complete", "af_ads_play_complete", "fire_ads_play_complete", null, null, null);
                AfFbEvent.doEvent("fb_mobile_tutorial_completion");
                SDKLog.d(TAG, "onRewardedVideoAdRewarded");
                // The reward is reported to the callback here as a VIDEO close with result "1",
                // not in onRewardedVideoAdClosed.
                CallBackManager.getInstance().getmAdCallBack().onAdClosed(ADSDK.VIDEO, "1", ADSDK.getInstance().getExtra());
                DialogPresenter.dismissLoadingDialog();
            }


            /**
             * Invoked when RewardedVideo call to show a rewarded video has failed
             * IronSourceError contains the reason for the failure.
             */
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                SDKLog.d(TAG, "onRewardedVideoAdShowFailed errorcode : " + error.getErrorCode() + "errormsg : " + error.getErrorMessage());
                // Only a pending show request hears of the failure. Setup then restarts at entry 0
                // with the same showNow, so a pending request keeps hearing of later failures.
                if (showNow) {
                    CallBackManager.getInstance().getmAdCallBack().onAdFailed(ADSDK.VIDEO, -1);
                }
                initVideo(showNow, 0);
            }

            /*
             * Invoked when the video ad was clicked.
             */
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                SDKLog.d(TAG, "onRewardedVideoAdClicked placement : " + placement);
            }

        });

        IronSource.init(GMSDK.getActivity(), ConfigManager.getInstance().getValue("iron", "appkey"), IronSource.AD_UNIT.REWARDED_VIDEO);
    }

    /**
     * 视频广告是否可用
     */
    public boolean videoAvailable() {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * 是否可以播放插页式广告
     */
    public boolean interstitiAvailable() {
        return IronSource.isInterstitialReady();
    }

    public void showVideo() {
        // When no video is ready, the caller gets VIDEO failure -1 at once, and initVideo(true, 0)
        // sets up a video without showing it. A later show failure on that setup reports -1 again.
        if (videoAvailable()) {
            SDKLog.d(TAG, "广告可用");
            IronSource.showRewardedVideo();
        } else {
            SDKLog.d(TAG, "广告不可用");
            DialogPresenter.dismissLoadingDialog();
            CallBackManager.getInstance().getmAdCallBack().onAdFailed(ADSDK.VIDEO, -1);
            initVideo(true, 0);
        }
    }

    /**
     * 显示插页式广告
     */
    public void showInterstitial() {
        // When no interstitial is ready, only a log line is written: the ad callback hears nothing
        // and no load starts.
        if (interstitiAvailable()) {
            SDKLog.d(TAG, "插页广告可用");
            IronSource.showInterstitial();
        } else {
            SDKLog.d(TAG, "插页广告不可用");
        }
    }


    public void destroyBanner() {
        // Acts on the banner from the latest initBanner call.
        IronSource.destroyBanner(banner);
    }


}
