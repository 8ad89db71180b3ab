/*
 * A success or failure callback that receives its result as a JSON string.
 */
package com.global.sdk.listenner;

public interface GlobalCallback {

    void onSuccess(String json);

    void onFailed(String json);
}
