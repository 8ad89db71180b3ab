/*
 * Every field has a setter, so the current order's channel values can be filled or replaced after
 * creation; a field that was never set reads as null.
 */
package com.global.sdk.model;

/**
 * Channel data of the current order (order.create channel_order_info).
 */
public class PayinfoBean {

    /**
     * notify_url keeps an underscore, unlike the camel-case fields; with Gson that exact spelling
     * is the JSON key matched.
     */
    private String notify_url;
    private String orderId;
    private String purchaseId;
    private String developerPayload;

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
