package com.global.sdk.util;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.global.sdk.listenner.NotifyFaiedCallback;
import com.global.sdk.model.PayNotifyBean;
import com.gm88.gmutils.SDKLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Google purchases whose notification the SDK server has not accepted yet, kept through
 * SerializeUtils so they survive a restart.
 */
public class PayInfoOrder {

    private static final String TAG = PayInfoOrder.class.getSimpleName();
    // After this many failed posts a record is given up (NotifyFaiedCallback.enough).
    private static final int MAX_RETRY = 10;

    /** Records a purchase before its notification is posted. */
    public static synchronized void doPaySucc(int responseCode, String purchaseData, String dataSignature, String purchaseId, Purchase purchase) {
        SDKLog.d(TAG, "doPaySucc purchaseId:" + purchaseId);
        SerializeUtils.getInstance().savePayNotify(new PayNotifyBean(purchaseId, responseCode, purchaseData, dataSignature));
    }

    /** A copy of the pending records, newest first; never null. */
    public static synchronized List<PayNotifyBean> doGetNotifyFailed() {
        return new ArrayList<>(SerializeUtils.getInstance().getPayNotifyList());
    }

    /** Index of the pending record with this purchase id, -1 if none or the id is empty. */
    public static synchronized int dogetNotifyFailedPosition(String purchaseId) {
        if (TextUtils.isEmpty(purchaseId)) {
            return -1;
        }
        List<PayNotifyBean> list = SerializeUtils.getInstance().getPayNotifyList();
        for (int i = 0; i < list.size(); i++) {
            if (purchaseId.equals(list.get(i).getPurchaseId())) {
                return i;
            }
        }
        return -1;
    }

    /** The server accepted the notification (or it was given up): the record is removed. */
    public static synchronized void doNotifySucc(String purchaseData, String dataSignature) {
        List<PayNotifyBean> list = SerializeUtils.getInstance().getPayNotifyList();
        Iterator<PayNotifyBean> it = list.iterator();
        while (it.hasNext()) {
            if (matches(it.next(), purchaseData, dataSignature)) {
                it.remove();
            }
        }
        SerializeUtils.getInstance().savePayNotifyListToFile(list);
    }

    /** Counts a failed post; at MAX_RETRY failures callback.enough() is called. */
    public static synchronized void doNotifyFailed(String purchaseData, String dataSignature, NotifyFaiedCallback callback) {
        List<PayNotifyBean> list = SerializeUtils.getInstance().getPayNotifyList();
        for (PayNotifyBean bean : list) {
            if (matches(bean, purchaseData, dataSignature)) {
                bean.setRetryCount(bean.getRetryCount() + 1);
                SerializeUtils.getInstance().savePayNotifyListToFile(list);
                SDKLog.d(TAG, "doNotifyFailed retry:" + bean.getRetryCount());
                if (bean.getRetryCount() >= MAX_RETRY) {
                    callback.enough();
                }
                return;
            }
        }
    }

    private static boolean matches(PayNotifyBean bean, String purchaseData, String dataSignature) {
        return StringUtils.isEquals(bean.getPurchaseData(), purchaseData)
                && StringUtils.isEquals(bean.getDataSignature(), dataSignature);
    }
}
