package com.global.sdk.manager;

/**
 * Implemented by the game; receives every result code of the SDK.
 */
public interface GMCallback {

    void onCallBack(int code, String data);
}
