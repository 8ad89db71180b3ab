// Stand-in for Google Play Core in-app review (not served on Maven Central): only the members this SDK calls.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

/**
 * With no Play Store here, requestReviewFlow always succeeds and launchReviewFlow completes at
 * once; each launch is counted in launchCount.
 */
public final class ReviewManagerFactory {

    /** How many review flows were launched. */
    public static int launchCount;

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(final Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forResult(new ReviewInfo(context.getPackageName()));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                launchCount++;
                Log.i("ReviewManager", "launchReviewFlow " + reviewInfo.getPackageName() + " on " + activity.getClass().getSimpleName());
                return Tasks.forResult(null);
            }
        };
    }
}
