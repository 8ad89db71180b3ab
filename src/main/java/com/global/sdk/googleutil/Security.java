/*
 * Returns a plain yes or no and does not throw: missing input, undecodable base64, a bad key spec
 * and a signature mismatch each log an error and give false, and only a verified signature gives
 * true.
 */
package com.global.sdk.googleutil;

import android.text.TextUtils;
import android.util.Base64;

import com.gm88.gmutils.SDKLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Google Play purchase signature check: SHA1withRSA against the app's base64 X.509 public key.
 */
public class Security {

    private static final String TAG = "IABUtil/Security";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Null and empty strings are rejected alike, before any decoding work.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            SDKLog.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the UTF-8 bytes of signedData, so the string must arrive
            // exactly as it was signed.
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                SDKLog.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (Exception e) {
            SDKLog.e(TAG, "Purchase verification failed.", e);
            return false;
        }
    }
}
