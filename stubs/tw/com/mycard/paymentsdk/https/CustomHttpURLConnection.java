// Stand-in for the MyCard payment SDK (vendor AAR, not on Maven Central): only the members this SDK calls.
package tw.com.mycard.paymentsdk.https;

import android.content.ContentValues;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CustomHttpURLConnection {

    /** POSTs the values as an x-www-form-urlencoded form and returns the response body. */
    public static String postByHttpURLConnection(String url, ContentValues form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (String key : form.keySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(form.getAsString(key), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
