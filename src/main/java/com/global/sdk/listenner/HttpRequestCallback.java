package com.global.sdk.listenner;

/**
 * Result of an HttpProxy request. Every method is empty: callers override the ones they need.
 */
public class HttpRequestCallback {

    /** 2xx response: the raw body. */
    public void onSuccess(String result) {
    }

    /** 2xx response parsed with Gson into the class given to HttpProxy (only when one was given). */
    public void onSuccessObj(Object obj) {
    }

    /** Transport failure or non-2xx status. */
    public void onFail(String msg) {
    }

    /** Timeout. */
    public void onError(String msg) {
    }
}
