/*
 * Records the time of the first call in shared preferences. On later calls it fires retention
 * analytics events through AfFbEvent, chosen by the whole days elapsed since that first call.
 */
package com.global.sdk.util;

import com.global.sdk.base.AfFbEvent;

/**
 * 离线用户
 */

public class OfflineUtil {

    private static OfflineUtil instance;
    private final static String GOT_OFFLINE_USER_FIRSTLOGIN = "GOT_OFFLINE_USER_FIRSTLOGIN";
    public final static String GOT_OFFLINE_USER_UPDATA_FAILED = "GOT_OFFLINE_USER_UPDATA_FAILED";

    public static OfflineUtil getInstance() {
        if (instance == null) {
            synchronized (OfflineUtil.class) {
                if (instance == null) {
                    instance = new OfflineUtil();
                }
            }
        }

        return instance;
    }

    public void saveUserInfoDate() {
        long now = System.currentTimeMillis();
        long firstLoginTime = SharedPreferencesUtil.getLong(GOT_OFFLINE_USER_FIRSTLOGIN, 0);
        // The first call only stores the timestamp and fires no event.
        if (firstLoginTime == 0) {
            SharedPreferencesUtil.saveLong(GOT_OFFLINE_USER_FIRSTLOGIN, now);
            return;
        } else {
            // Whole days are counted by truncation, so 30 hours gives 1 and the next-day event
            // fires. Two days fires the third-day event and six days the seventh-day event, since
            // the first login day counts as day one. Any other count fires nothing.
            int days = (int) ((now - firstLoginTime) / (1000 * 60 * 60 * 24));
            switch (days) {
                // 次日留存
                case 1:
                    AfFbEvent.doEvent("fb_nextday_left", "af_nextday_left", "fire_nextday_left", null, null, null);
                    break;
                case 2:
                    //2：第三日留存
                    AfFbEvent.doEvent("fb_thirdday_left", "af_thirdday_left", "fire_thirdday_left", null, null, null);
                    break;
                case 6:
                    //7：第七日留存
                    AfFbEvent.doEvent("fb_weekday_left", "af_weekday_left", "fire_weekday_left", null, null, null);
                    break;
            }
        }
    }

}
