// Stand-in for Firebase Dynamic Links (not served on Maven Central): only the members this SDK calls.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();
}
