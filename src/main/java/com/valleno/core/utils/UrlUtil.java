/*
 * Percent-encodes a string as UTF-8 form data with URLEncoder, logs the result, and returns an
 * empty string if encoding throws.
 */
package com.valleno.core.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {
    public static String  encode(String url){
        String encodeText = "";
        try {
            encodeText = URLEncoder.encode(url,"utf-8");
            Log.e("TAG","URL编码:" + encodeText);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeText;
    }
}
