/*
 * Builds Firebase Dynamic Links for sharing from a ShareBean and passes the resulting Uri to a
 * ShortLinkCallback. getLongLink builds the full link locally, with Android and iOS routing and
 * fallback URLs, and calls back at once. getShortLink asks Firebase to shorten a link and calls
 * back from a completion listener tied to the SDK's current activity. getInstance creates one
 * shared instance on first use.
 */
package com.global.sdk.firebase;

import android.net.Uri;

import com.global.sdk.GMSDK;
import com.global.sdk.model.ShareBean;
import com.gm88.gmutils.SDKLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class DynamicLinkManager {

    private static final String TAG = "DynamicLinkManager";

    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    private volatile static DynamicLinkManager mInstance = null;

    /**
     * The unsynchronized null check keeps later calls lock-free, and the second check inside the
     * lock stops two racing threads from each creating an instance.
     */
    public static DynamicLinkManager getInstance() {
        if (mInstance == null) {
            synchronized (DynamicLinkManager.class) {
                if (mInstance == null) {
                    mInstance = new DynamicLinkManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * The referralCode argument becomes the deep link itself, so it must parse as a URI. No
     * network call is made, so onSuccess runs before this method returns and onFailed is never
     * called. Nothing here catches exceptions, so any exception thrown while building reaches the
     * caller.
     */
    public void getLongLink(String referralCode,ShareBean shareBean,ShortLinkCallback shortLinkCallback) {

        Uri longLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(referralCode))
                .setDomainUriPrefix(shareBean.getDomain_uri())
                // Open links with this app on Android
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .setMinimumVersion(0)
                                .setFallbackUrl(Uri.parse(shareBean.getDynamic_link()))

                                .build())
                // Open links with the iOS app on iOS
                .setIosParameters(
                        new DynamicLink.IosParameters
                                .Builder(shareBean.getPackage_name())
                                .setAppStoreId(shareBean.getIos_appstoreid())
                                .setFallbackUrl(Uri.parse(shareBean.getAppstore_uri()))
                                .build())
                .buildDynamicLink().getUri();
        shortLinkCallback.onSuccess(longLink);


    }

    /**
     * Unlike getLongLink, the result arrives asynchronously and the link carries only Android
     * parameters, with no fallback URL or iOS settings. The source link and domain are logged
     * before the request.
     */
    public void getShortLink(ShareBean shareBean, ShortLinkCallback shortLinkCallback) {
        SDKLog.d(TAG,shareBean.getLink());
        SDKLog.d(TAG,shareBean.getDomain_uri());
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(shareBean.getLink()))
                .setDomainUriPrefix(shareBean.getDomain_uri())
                // Open links with this app on Android
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .setMinimumVersion(0)

                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(GMSDK.getActivity(), new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            SDKLog.i(TAG,shortLink.toString());
                            task.getResult().getPreviewLink();
                            shortLinkCallback.onSuccess(shortLink);
                        } else {
                            // Error
                            SDKLog.i(TAG,"getShortLink error");
                            // The callback gets no cause for the failure; only the log line above
                            // records it.
                            shortLinkCallback.onFailed();
                        }
                    }
                });
    }


    /**
     * Gets the built link; only getShortLink can call onFailed.
     */
    public interface ShortLinkCallback{
        void onSuccess(Uri uri);

        void onFailed();
    }
}
