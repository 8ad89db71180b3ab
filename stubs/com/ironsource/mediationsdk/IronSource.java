// Stand-in for the IronSource mediation SDK, legacy API (not served on Maven Central): only the members this SDK calls.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * No ad network here: ads fill unless setFill(false) was called, and a shown ad plays through
 * at once. Every callback is posted in order to the main looper and goes to the listener set at
 * the time it runs.
 */
public class IronSource {

    private static final String TAG = "IronSource";

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, BANNER
    }

    private static boolean fill = true;
    private static String userId;
    private static boolean resumed;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean interstitialShowFails;
    private static boolean rewardedVideoAvailable;

    /** Whether loads find an ad (default true). */
    public static void setFill(boolean hasFill) {
        fill = hasFill;
    }

    /** Showing a ready interstitial fails (as when the loaded ad has expired). */
    public static void setInterstitialShowFails(boolean fails) {
        interstitialShowFails = fails;
    }

    /** Back to the starting state (fill on, no listeners, nothing loaded). */
    public static void reset() {
        fill = true;
        interstitialShowFails = false;
        interstitialListener = null;
        rewardedVideoListener = null;
        interstitialReady = false;
        rewardedVideoAvailable = false;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static IronSourceError noFill() {
        return new IronSourceError(509, "No ads to show");
    }

    /**
     * Only sets the flag that init logs; IronSource passes these lifecycle calls on to its ad
     * networks.
     */
    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        for (AD_UNIT unit : adUnits) {
            // The app key is only logged and never validated, and the activity is unused;
            // IronSource checks the key when it starts.
            Log.i(TAG, "init " + unit + " appKey=" + key + " userId=" + userId + " resumed=" + resumed);
            if (unit == AD_UNIT.REWARDED_VIDEO) {
                loadRewardedVideo();
            }
        }
    }

    // ---- banner

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        // The size is only logged and the layout stays an empty FrameLayout, whereas IronSource
        // fills the banner with an ad view of that size.
        Log.i(TAG, "createBanner " + size.getDescription());
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        post(() -> {
            if (banner.isDestroyed() || banner.getBannerListener() == null) {
                return;
            }
            if (fill) {
                banner.getBannerListener().onBannerAdLoaded();
            } else {
                banner.getBannerListener().onBannerAdLoadFailed(noFill());
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }

    // ---- interstitial

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = fill;
            if (interstitialListener == null) {
                return;
            }
            if (fill) {
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(noFill());
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /** Ready: opened, show succeeded, closed. Not ready (or a failing show): show failed. */
    public static void showInterstitial() {
        if (!interstitialReady || interstitialShowFails) {
            interstitialReady = false;
            post(() -> {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdShowFailed(noFill());
                }
            });
            return;
        }
        interstitialReady = false;
        post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdOpened();
            }
        });
        post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdShowSucceeded();
            }
        });
        post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    // ---- rewarded video

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    // Availability is reported only when it changes.
    private static void loadRewardedVideo() {
        post(() -> {
            if (fill != rewardedVideoAvailable) {
                rewardedVideoAvailable = fill;
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(fill);
                }
            }
        });
    }

    /**
     * Available: opened, started, ended, rewarded, closed, availability false, then a reload
     * (availability true with fill). Not available: show failed.
     */
    public static void showRewardedVideo() {
        if (!rewardedVideoAvailable) {
            post(() -> {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(noFill());
                }
            });
            return;
        }
        rewardedVideoAvailable = false;
        final Placement placement = new Placement("DefaultRewardedVideo", "Reward", 1);
        post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdOpened();
            }
        });
        post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdStarted();
            }
        });
        post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdEnded();
            }
        });
        // Here the reward always comes before the close; in IronSource these two callbacks can
        // arrive in either order.
        post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdRewarded(placement);
            }
        });
        post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdClosed();
            }
        });
        post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
            }
            loadRewardedVideo();
        });
    }
}
