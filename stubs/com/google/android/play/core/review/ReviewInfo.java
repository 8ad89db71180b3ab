// Stand-in for Google Play Core in-app review (not served on Maven Central): only the members this SDK calls.
package com.google.android.play.core.review;

/** Token for one review flow, made by requestReviewFlow. */
public final class ReviewInfo {

    private final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
