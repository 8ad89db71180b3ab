/*
 * Parses json into an instance of cls with a new default Gson.
 */
package com.global.sdk.util;

import com.google.gson.Gson;

public class GsonUtil {

    public static <T> T parseJsonWithGson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
