// Stand-in for Firebase Dynamic Links (not served on Maven Central): only the members this SDK calls.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * Long links are built locally from the parameters
 * (prefix/?link=..&apn=..&amv=..&afl=..&ibi=..&isi=..&ifl=..). With no link service here, the
 * short link is the prefix plus a hash of the long link, and its task is already complete.
 */
public final class DynamicLink {

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            this.iosParameters = iosParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            if (domainUriPrefix == null || link == null) {
                throw new IllegalArgumentException("Dynamic link needs a domain uri prefix and a link");
            }
            StringBuilder sb = new StringBuilder(domainUriPrefix).append("/?link=").append(Uri.encode(link.toString()));
            if (androidParameters != null) {
                // This stub's FirebaseApp.getInstance gives null before initializeApp, and apn is
                // then left out of the link; Firebase's getInstance throws in that state instead.
                FirebaseApp app = FirebaseApp.getInstance();
                if (app != null) {
                    append(sb, "apn", app.getApplicationContext().getPackageName());
                }
                append(sb, "amv", androidParameters.minimumVersion == null ? null : String.valueOf(androidParameters.minimumVersion));
                append(sb, "afl", androidParameters.fallbackUrl);
            }
            if (iosParameters != null) {
                append(sb, "ibi", iosParameters.bundleId);
                append(sb, "isi", iosParameters.appStoreId);
                append(sb, "ifl", iosParameters.fallbackUrl);
            }
            return new DynamicLink(Uri.parse(sb.toString()));
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri longLink;
            try {
                longLink = buildDynamicLink().getUri();
            } catch (IllegalArgumentException e) {
                return Tasks.forException(e);
            }
            // The suffix is the first 10 URL-safe Base64 characters of the long link's SHA-256, so
            // equal long links always give equal short links, with no request made; Firebase gets
            // the short link from its server.
            final Uri shortLink = Uri.parse(domainUriPrefix + "/" + hash(longLink.toString()));
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }

                @Override
                public Uri getPreviewLink() {
                    return shortLink.buildUpon().appendQueryParameter("d", "1").build();
                }
            });
        }

        private static void append(StringBuilder sb, String key, Object value) {
            if (value != null) {
                sb.append('&').append(key).append('=').append(Uri.encode(value.toString()));
            }
        }

        private static String hash(String s) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
                return Base64.getUrlEncoder().withoutPadding().encodeToString(digest).substring(0, 10);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class AndroidParameters {
        private final Integer minimumVersion;
        private final Uri fallbackUrl;

        private AndroidParameters(Builder builder) {
            minimumVersion = builder.minimumVersion;
            fallbackUrl = builder.fallbackUrl;
        }

        public static final class Builder {
            private Integer minimumVersion;
            private Uri fallbackUrl;

            public Builder() {
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(this);
            }
        }
    }

    public static final class IosParameters {
        private final String bundleId;
        private final String appStoreId;
        private final Uri fallbackUrl;

        private IosParameters(Builder builder) {
            bundleId = builder.bundleId;
            appStoreId = builder.appStoreId;
            fallbackUrl = builder.fallbackUrl;
        }

        public static final class Builder {
            private final String bundleId;
            private String appStoreId;
            private Uri fallbackUrl;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(this);
            }
        }
    }
}
