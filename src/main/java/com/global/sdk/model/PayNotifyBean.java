package com.global.sdk.model;

import java.io.Serializable;

/**
 * A Google purchase whose notification the SDK server has not accepted yet (PayInfoOrder).
 * Serialized by SerializeUtils: fields stay within its allow list (String, int).
 */
public class PayNotifyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String purchaseId;
    private int responseCode;
    private String purchaseData;
    private String dataSignature;
    // Failed notification posts so far.
    private int retryCount;

    public PayNotifyBean(String purchaseId, int responseCode, String purchaseData, String dataSignature) {
        this.purchaseId = purchaseId;
        this.responseCode = responseCode;
        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    // Logged by SerializeUtils and PayActivity.
    @Override
    public String toString() {
        return "PayNotifyBean{purchaseId=" + purchaseId + ", responseCode=" + responseCode
                + ", retryCount=" + retryCount + ", purchaseData=" + purchaseData + "}";
    }
}
