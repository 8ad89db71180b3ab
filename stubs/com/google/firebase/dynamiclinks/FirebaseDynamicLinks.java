// Stand-in for Firebase Dynamic Links (not served on Maven Central): only the members this SDK calls.
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks mInstance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return mInstance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
