/*
 * Every field except nonce is read-only and only parsing fills it. nonce alone has a setter, so it
 * is the only value that changes after the object exists.
 */
package com.global.sdk.model;

/**
 * PayPal order data from order.create channel_order_info; the nonce is set after checkout.
 */
public class PayPalUpInfo {

    private String amount;
    private String merchantAccountId;
    private String orderId;
    private String productId;
    private String returnUrl;
    private String nonce;

    public String getAmount() {
        return amount;
    }

    public String getMerchantAccountId() {
        return merchantAccountId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getNonce() {
        return nonce;
    }

    /**
     * Overwrites any earlier nonce; null is accepted.
     */
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
