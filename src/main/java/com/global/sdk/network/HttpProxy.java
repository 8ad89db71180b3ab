/*
 * Runs each POST on a cached pool of daemon gm-http threads, where doPost sends the form and reads
 * the body. The result is then posted to the main looper, where deliver passes the raw text to
 * onSuccess and, if a class was given, the Gson object to onSuccessObj. Timeouts go to onError,
 * and other IOExceptions, non-2xx statuses included, go to onFail.
 */
package com.global.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.util.ConfigManager;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POSTs to the SDK server. Requests run on a background thread; the callback is called on
 * the main thread.
 */
public class HttpProxy {

    private static final String TAG = HttpProxy.class.getSimpleName();
    /**
     * Applies separately to connecting and to each read, so a slowly trickling response can run
     * longer in total.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Daemon threads never keep the process alive; idle threads are reused, and new ones are made
     * when all are busy.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "gm-http");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Posts to the SDK server's API url from GMConfig.xml. */
    public static void post(Map<String, String> params, Class cls, HttpRequestCallback callback) {
        post(ConfigManager.getInstance().getUrl_host(), params, cls, callback);
    }

    public static void post(final String url, final Map<String, String> params, final Class cls, final HttpRequestCallback callback) {
        EXECUTOR.execute(() -> {
            try {
                final String body = doPost(url, params);
                MAIN.post(() -> deliver(body, cls, callback));
            } catch (SocketTimeoutException e) {
                SDKLog.e(TAG, "timeout " + url, e);
                MAIN.post(() -> callback.onError(e.toString()));
            } catch (IOException e) {
                SDKLog.e(TAG, "failed " + url, e);
                MAIN.post(() -> callback.onFail(e.toString()));
            }
        });
    }

    /**
     * onSuccess always fires first; if Gson then rejects the body, onFail follows, so one response
     * can reach both.
     */
    private static void deliver(String body, Class cls, HttpRequestCallback callback) {
        callback.onSuccess(body);
        if (cls == null) {
            return;
        }
        Object obj;
        try {
            // Gson returns null for an empty body, so onSuccessObj may receive null.
            obj = new Gson().fromJson(body, cls);
        } catch (JsonParseException e) {
            SDKLog.e(TAG, "bad response for " + cls.getSimpleName(), e);
            callback.onFail(e.toString());
            return;
        }
        callback.onSuccessObj(obj);
    }

    private static String doPost(String url, Map<String, String> params) throws IOException {
        // The form body is the query buildUrl makes: "?k=v&..." URL-encoded, or "" without params.
        String query = UCommUtil.buildUrl("", params);
        // Drops the leading '?': "?a=1&b=2" becomes "a=1&b=2", and min(1, 0) lets an empty query
        // pass unchanged.
        byte[] form = query.substring(Math.min(1, query.length())).getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(form.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form);
            }
            int code = conn.getResponseCode();
            // A non-2xx status becomes an IOException, so the catch in post routes it to onFail;
            // the error body is not read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                // Decoding once at the end keeps a UTF-8 character that is split across two
                // 4096-byte reads intact.
                return buf.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
