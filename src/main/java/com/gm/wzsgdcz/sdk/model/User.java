/*
 * Holds the logged-in user's fields as plain values with no checks. Only token, uid and paid can
 * be read back here; the other fields have setters only.
 */
package com.gm.wzsgdcz.sdk.model;

/**
 * The logged-in user (Config.getmUser), filled from the login response.
 */
public class User {

    /**
     * Each String field stays null until its setter runs.
     */
    private String token;
    private String uid;
    private String nickname;
    private String sid;
    private String lastTime;
    private String loginType;
    /**
     * Defaults to false until setPaid is called.
     */
    private boolean paid;
    private String close_type;
    private String accountName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setClose_type(String close_type) {
        this.close_type = close_type;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
