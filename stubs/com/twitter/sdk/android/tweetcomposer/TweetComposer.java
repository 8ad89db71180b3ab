// Stand-in for Twitter Kit tweet composer (discontinued, not on Maven Central): only the members this SDK calls.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    /** Builds a web tweet intent (https://twitter.com/intent/tweet?text=..&url=..); the image is not part of it. */
    public static class Builder {
        private String text;
        private URL url;

        public Builder(Context context) {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            return this;
        }

        public Intent createIntent() {
            String tweet = "https://twitter.com/intent/tweet?text=" + Uri.encode(text == null ? "" : text);
            if (url != null) {
                tweet += "&url=" + Uri.encode(url.toString());
            }
            return new Intent(Intent.ACTION_VIEW, Uri.parse(tweet));
        }
    }
}
