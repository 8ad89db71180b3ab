package com.global.sdk;

import com.gm88.gmutils.SDKLog;

/**
 * SDK-internal notices, only logged; the game hears of these events through CallBackManager.
 */
public class UserControl {

    private static final String TAG = UserControl.class.getSimpleName();

    public static void sendMsg(int what) {
        sendMsg(what, "");
    }

    public static void sendMsg(int what, String msg) {
        SDKLog.d(TAG, "sendMsg what:" + what + " msg:" + msg);
    }
}
