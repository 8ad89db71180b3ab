// Stand-in for Twitter Kit core (discontinued, not on Maven Central): only the members this SDK calls.
package com.twitter.sdk.android.core;

public class Twitter {

    public static void initialize(TwitterConfig config) {
        if (config.logger != null && config.debug) {
            config.logger.d("Twitter", "initialize " + config.context.getPackageName()
                    + " consumerKey=" + (config.twitterAuthConfig == null ? null : config.twitterAuthConfig.getConsumerKey()));
        }
    }
}
