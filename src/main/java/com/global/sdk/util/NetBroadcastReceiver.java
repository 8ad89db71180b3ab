/*
 * Each connectivity broadcast is turned into a network type by GlobalUtil.getNetworkType and
 * passed to the listener held in GMSDK.
 */
package com.global.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.global.sdk.GMSDK;

/**
 * Passes connectivity changes to GMSDK.listener as a GlobalUtil network type.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetChangeListener {
        void onChangeListener(int netType);
    }

    public NetBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int netType = GlobalUtil.getNetworkType(context);
        // With no listener set, the change is dropped.
        if (GMSDK.listener != null) {
            GMSDK.listener.onChangeListener(netType);
        }
    }
}
