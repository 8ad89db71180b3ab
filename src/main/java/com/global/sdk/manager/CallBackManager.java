package com.global.sdk.manager;

import com.global.sdk.ADCallBack;
import com.gm88.gmutils.SDKLog;

/**
 * Holds the game's GMCallback and the ad callback; makeCallBack hands a code to the game.
 */
public class CallBackManager {

    private static final String TAG = CallBackManager.class.getSimpleName();
    private static CallBackManager mInstance;

    private GMCallback mCallback;
    private ADCallBack mAdCallBack;

    public static CallBackManager getInstance() {
        if (mInstance == null) {
            synchronized (CallBackManager.class) {
                if (mInstance == null) {
                    mInstance = new CallBackManager();
                }
            }
        }
        return mInstance;
    }

    public void setCallback(GMCallback callback) {
        mCallback = callback;
    }

    public ADCallBack getmAdCallBack() {
        return mAdCallBack;
    }

    public void setmAdCallBack(ADCallBack adCallBack) {
        mAdCallBack = adCallBack;
    }

    public static void makeCallBack(int code) {
        makeCallBack(code, "");
    }

    /**
     * Calls the game's callback on the calling thread; without a callback the code is only logged.
     */
    public static void makeCallBack(int code, String data) {
        SDKLog.d(TAG, "makeCallBack code:" + code + " data:" + data);
        GMCallback callback = getInstance().mCallback;
        if (callback == null) {
            SDKLog.w(TAG, "no GMCallback set, code " + code + " dropped");
            return;
        }
        callback.onCallBack(code, data);
    }
}
