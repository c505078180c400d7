/*
 * Hashes text into a 32-digit md5 hex string.
 */
package com.ralvato.hlkzww.common.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Utils {

    /**
     * The md5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String md5s(String text) {
        try {
            // Null text throws inside the try and so returns an empty string, as does a missing
            // MD5 provider.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
