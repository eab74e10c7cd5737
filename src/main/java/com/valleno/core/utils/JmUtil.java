/*
 * Round-trips a string through UTF-8 bytes and Base64 with no line breaks; for example, "ab"
 * becomes "YWI=". decode throws IllegalArgumentException on text that is not Base64.
 */
package com.valleno.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the remembered login password for storage (domain.xml jmFlag "1") and decodes it back.
 */
public class JmUtil {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
