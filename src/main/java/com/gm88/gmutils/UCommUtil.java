/*
 * Builds encoded query URLs from parameter maps and logs maps entry by entry; both read the map
 * without changing it.
 */
package com.gm88.gmutils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Log helpers for request parameters.
 */
public class UCommUtil {

    private static final String TAG = UCommUtil.class.getSimpleName();

    /**
     * baseUrl?k=v&... with keys and values URL-encoded; null base or values become "".
     */
    public static String buildUrl(String baseUrl, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(baseUrl == null ? "" : baseUrl);
        // With no parameters, no question mark is added.
        if (params == null || params.isEmpty()) {
            return sb.toString();
        }
        // Keys and values join in the map's iteration order. For example, base with a=1 and b='x
        // y' gives base?a=1&b=x+y, since URLEncoder turns a space into a plus.
        sb.append('?');
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    /**
     * Logs every entry; the map is left as it is.
     */
    public static void testMapInfo(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            SDKLog.d(TAG, e.getKey() + " = " + e.getValue());
        }
    }

    private static String encode(String s) {
        try {
            // A null key or value is encoded as empty.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
