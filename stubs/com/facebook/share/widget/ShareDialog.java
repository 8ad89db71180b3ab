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
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * There is no Facebook app or web dialog here, so show() ends as a cancel (nothing was posted)
 * unless setNextSuccess made the next one succeed. The outcome goes through the CallbackManager
 * as an activity result, on the main looper.
 */
public class ShareDialog {

    static final int REQUEST_CODE = 0xface;

    private static String nextPostId;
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
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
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
        final int code = nextPostId != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        nextPostId = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null) {
                    callbackManager.onActivityResult(REQUEST_CODE, code, null);
                }
            }
        });
    }

    /** The next show() succeeds with this post id. */
    public static void setNextSuccess(String postId) {
        nextPostId = postId;
    }

    /** The content given to the last show(). */
    public static ShareLinkContent getLastContent() {
        return lastContent;
    }
}
