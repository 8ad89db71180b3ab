/*
 * Stores the last login method as an int code in shared preferences and maps it back to a provider
 * name string.
 */
package com.global.sdk.util;

public class LoginInfoUtil {

    private static final String LAST_LOGIN_TYPE = "login_type";
    public static final String GUEST = "guest";
    public static final String FACEBOOK = "facebook";
    public static final String ACCOUNT = "account";
    public static final String GOOGLE = "google";
    public static final String LINE = "line";
    public static final String TWITTER = "twitter";

    //登录类型 1:google  2:line  3:facebook 4:account 5:twitter
    public static int getLastLoginType() {

        // Zero, the default when nothing was saved, means no login type is recorded.
        return SharedPreferencesUtil.getInt(LAST_LOGIN_TYPE, 0);
    }

    public static String getLastLoginTypeStr() {
        int loginType = SharedPreferencesUtil.getInt(LAST_LOGIN_TYPE, 0);

        // Codes 1 to 5 map to the providers in the order given in the comment above
        // getLastLoginType. Zero and any other value fall back to guest.
        if (loginType == 1) {
            return GOOGLE;
        } else if (loginType == 2) {
            return LINE;
        } else if (loginType == 3) {
            return FACEBOOK;
        } else if (loginType == 4) {
            return ACCOUNT;
        } else if (loginType == 5) {
            return TWITTER;
        } else return GUEST;
    }

    public static String getLastLoginTypeStr2() {
        return "";
    }

    public static void setLastLoginType(int loginType) {
        // Takes the numeric code, not one of the name constants above.
        SharedPreferencesUtil.saveInt(LAST_LOGIN_TYPE, loginType);
    }

}
