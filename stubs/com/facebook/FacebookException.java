// Stand-in for the Facebook Android SDK (core): only the members this SDK calls.
package com.facebook;

public class FacebookException extends RuntimeException {
}
