// Stand-in for the Facebook Android SDK (share): only the members this SDK calls.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * There is no Facebook app or web dialog here, so show() ends as a cancel (nothing was posted)
 * unless a test set the next outcome with setNextSuccess / setNextError. The outcome goes
 * through the CallbackManager as an activity result, on the main looper.
 */
public class ShareDialog {

    static final int REQUEST_CODE = 0xface;

    private static String nextPostId;
    private static String nextError;
    private static ShareLinkContent lastContent;

    private final Activity activity;
    private CallbackManager callbackManager;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void show(ShareLinkContent content) {
        lastContent = content;
        Log.i("ShareDialog", activity.getClass().getSimpleName() + " share " + content.getContentUrl() + " " + content.getQuote());
        int resultCode = Activity.RESULT_CANCELED;
        Intent data = null;
        if (nextError != null) {
            resultCode = Activity.RESULT_OK;
            data = new Intent().putExtra("error", nextError);
        } else if (nextPostId != null) {
            resultCode = Activity.RESULT_OK;
            data = new Intent().putExtra("postId", nextPostId);
        }
        nextError = null;
        nextPostId = null;
        final int code = resultCode;
        final Intent result = data;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null) {
                    callbackManager.onActivityResult(REQUEST_CODE, code, result);
                }
            }
        });
    }

    /** Test hook: the next show() succeeds with this post id. */
    public static void setNextSuccess(String postId) {
        nextPostId = postId;
    }

    /** Test hook: the next show() fails with this message. */
    public static void setNextError(String message) {
        nextError = message;
    }

    /** Test hook: the content given to the last show(). */
    public static ShareLinkContent getLastContent() {
        return lastContent;
    }
}
