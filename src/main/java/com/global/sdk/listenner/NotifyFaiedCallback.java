package com.global.sdk.listenner;

/**
 * Called by PayInfoOrder.doNotifyFailed when a pending pay notification reached its retry limit.
 */
public interface NotifyFaiedCallback {

    void enough();
}
