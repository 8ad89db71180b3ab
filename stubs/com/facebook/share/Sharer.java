// Stand-in for the Facebook Android SDK (share): only the members this SDK calls.
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
