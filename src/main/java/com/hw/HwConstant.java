/*
 * Verifies a signed payment answer from the pay screen. A caller builds the signed content from
 * the answer's fields with getNoSign, looks up the app's key with getPublicKey and passes both,
 * with the signature, to doCheck. An unknown package gives a null key, which doCheck answers with
 * false.
 */
package com.hw;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * Checks the pay screen's answer: its fields, sorted and joined, must carry a valid SHA256withRSA
 * signature made with the key the pay service holds for the app.
 */
public class HwConstant {

    /** The pay service's public key for each app package (Base64, X.509); none is known here. */
    private static final Map<String, String> PUBLIC_KEYS = new TreeMap<>();

    public static String getPublicKey(String packageName) {
        return PUBLIC_KEYS.get(packageName);
    }

    /** The answer's fields as "key=value" pairs sorted by key, joined with "&"; null values are left out. */
    public static String getNoSign(Map<String, Object> params) {
        StringBuilder content = new StringBuilder();
        // TreeMap sorts the keys in natural String order, so {b=2, a=1, c=null} gives "a=1&b=2"; a
        // null key makes TreeMap throw.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // The "&" goes only before the second and later pairs, so the text never starts with
            // one.
            content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return content.toString();
    }

    /** True only when the signature is valid for the content under the public key. */
    public static boolean doCheck(String content, String sign, String publicKey) {
        // Missing input gives false instead of an exception.
        if (content == null || sign == null || publicKey == null) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(content.getBytes("UTF-8"));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            // Any failure, such as bad Base64, a key that isn't X.509 or malformed signature
            // bytes, counts as not verified.
            return false;
        }
    }
}
