package com.global.sdk;

/**
 * Ad results from ADSDK / ADIronSource; adType is ADSDK.BANNER, INIT or VIDEO.
 */
public interface ADCallBack {

    void onAdClosed(int adType, String status, String extra);

    void onAdFailed(int adType, int code);
}
