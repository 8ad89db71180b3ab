/*
 * Balance and VIP level arrive as strings and have no setters. When Gson parses a response, as
 * HttpProxy does, each field is filled from the JSON key of the same name.
 */
package com.global.sdk.model;

/**
 * user.info response: platform balance and VIP level.
 */
public class AccountPlatBalanceInfo {

    public boolean status;
    public String errortext;

    private String promote_coins;
    private String promote_coins_text;
    private String vipLevel;

    public String getPromote_coins() {
        return promote_coins;
    }

    public String getPromote_coins_text() {
        return promote_coins_text;
    }

    public String getVipLevel() {
        return vipLevel;
    }
}
