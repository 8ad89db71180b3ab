package com.global.sdk.util;

import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GmHttpManager;
import com.gm88.gmutils.SDKLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The heartbeat: system.heartbeat every INTERVAL_SECONDS while the game runs.
 */
public class HeartLinkCount {

    private static final String TAG = HeartLinkCount.class.getSimpleName();
    private static final int INTERVAL_SECONDS = 60;
    private static Timer mTimer;

    /**
     * Starts the heartbeat, replacing a running one. Each beat sends the seconds counted so far,
     * starting from start.
     */
    public static synchronized void onCreateHeartbeat(final int start) {
        onCancelHeartbeat();
        mTimer = new Timer("gm-heartbeat", true);
        mTimer.scheduleAtFixedRate(new TimerTask() {
            private int duration = start;

            @Override
            public void run() {
                SDKLog.d(TAG, "heartbeat " + duration);
                GmHttpManager.doHeartBeat(duration, new HttpRequestCallback());
                duration += INTERVAL_SECONDS;
            }
        }, 0, INTERVAL_SECONDS * 1000L);
    }

    public static synchronized void onCancelHeartbeat() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
