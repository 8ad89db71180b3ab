// Stand-in for Twitter Kit core (discontinued, not on Maven Central): only the members this SDK calls.
package com.twitter.sdk.android.core;

public class Twitter {

    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        if (config.logger != null && config.debug) {
            config.logger.d("Twitter", "initialize " + config.context.getPackageName()
                    + " consumerKey=" + (config.twitterAuthConfig == null ? null : config.twitterAuthConfig.getConsumerKey()));
        }
    }

    /** The auth config given to initialize, or null before it (for tests). */
    public static TwitterAuthConfig getAuthConfig() {
        return config == null ? null : config.twitterAuthConfig;
    }
}
