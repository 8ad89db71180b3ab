/*
 * A mutable holder for one order: each field is a String behind a plain getter and setter that
 * neither checks nor converts it. Prices and ids therefore keep the game's exact text, and a field
 * that was never set reads as null.
 */
package com.global.sdk.model;

/**
 * The game's item of the current order (GMSDK.doPay map).
 */
public class OrderInfoBean {

    /**
     * The price stays text; nothing here parses it, so a value like "0.99" and one like "abc" are
     * stored alike.
     */
    private String productPrice;
    /**
     * Passed through verbatim; this class never reads or changes its content.
     */
    private String developerinfo;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    private String serverId;
    /**
     * Stored as given; nothing here checks that it is a URL.
     */
    private String notifyUrl;
    private String serverName;
    /**
     * Kept as a String like the rest, so no value is enforced, not even true or false.
     */
    private String fromNoLimitPay;

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getDeveloperinfo() {
        return developerinfo;
    }

    public void setDeveloperinfo(String developerinfo) {
        this.developerinfo = developerinfo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getFromNoLimitPay() {
        return fromNoLimitPay;
    }

    public void setFromNoLimitPay(String fromNoLimitPay) {
        this.fromNoLimitPay = fromNoLimitPay;
    }
}
