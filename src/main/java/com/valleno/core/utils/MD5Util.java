/*
 * Turns text into its MD5 digest as hex.
 */
package com.valleno.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * The MD5 digest of the UTF-8 text as 32 lowercase hex digits; "" for null.
     */
    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x prints the byte as unsigned and pads it, so 0x0a gives "0a" and -1 gives
                // "ff", keeping 16 bytes at 32 digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
