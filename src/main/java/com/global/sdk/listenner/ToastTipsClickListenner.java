package com.global.sdk.listenner;

/**
 * Click listener handed to ToastDialog through DialogPresenter.showTipsDialog.
 */
public interface ToastTipsClickListenner {
}
