/*
 * Computes MD5 digests of text or bytes as lower-case hex strings, the text version by hashing its
 * UTF-8 bytes.
 */
package com.core.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String toMd5(String text) {
        return toMd5(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The MD5 of the bytes, as 32 lower-case hex digits. */
    public static String toMd5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff", and %02x
                // pads small values, so 10 prints as "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
