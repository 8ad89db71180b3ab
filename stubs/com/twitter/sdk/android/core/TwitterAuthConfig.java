// Stand-in for Twitter Kit core (discontinued, not on Maven Central): only the members this SDK calls.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String consumerKey;

    // The secret is only needed for signed requests, which nothing makes here.
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}
