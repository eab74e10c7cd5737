/*
 * Sends an HTTP request with a JSON body and returns the first line of a 200 response. Form-style
 * parameters are rewritten into a JSON object first, the body is written only when non-empty, and
 * any failure is printed and reported as an empty result rather than thrown.
 */
package com.valleno.core.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PostUtil {

    /**
     * 向指定URL发送请求
     *
     * @param url   发送请求的URL
     * @param param 请求参数，JSON 字符串或 name1=value1&name2=value2 的形式（会转换为 JSON）。
     * @param type  请求方法
     * @return 响应的第一行
     */
    public static String post(String url, String param, String type) {
        OutputStream out = null;
        BufferedReader in = null;
        String result = "";
        // A param that does not start with "{" is treated as a=1&b=2 and turned into
        // {"a":"1","b":"2"}. A null param throws here, an empty param is left as it is,
        // and a pair without "=" gets an empty value.
        int flag = param.indexOf("{");
        // flag is 0 only when the text starts with "{", so JSON with leading whitespace is still
        // treated as pairs. With "a=1=2&a=3" the first pair gives a:"1" and the later duplicate
        // overwrites it, leaving {"a":"3"}. If put fails, param keeps its original text.
        if (flag != 0 && !TextUtils.isEmpty(param)) {
            JSONObject obj = new JSONObject();
            try {
                for (int i = 0; i < param.split("\\&").length; i++) {
                    String[] pair = param.split("\\&")[i].split("\\=");
                    if (pair.length > 0) {
                        obj.put("" + pair[0], pair.length > 1 ? pair[1] : "");
                    }
                }
                param = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();

            }

        }
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            conn.setRequestMethod(type);

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("accept", "application/json");
            if (!(param == null || TextUtils.isEmpty(param))) {
                // Content-Length counts bytes from getBytes() in the platform default charset,
                // which on Android is UTF-8, matching the declared charset.
                conn.setRequestProperty("Content-Length", String.valueOf(param.getBytes().length));
                out = conn.getOutputStream();
                out.write(param.getBytes());
                out.flush();
                out.close();
            }
            // Any status other than 200 leaves result as the empty string, and only one line of
            // the body is read, so a multi-line response is cut after its first line.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 定义BufferedReader输入流来读取URL的响应
                in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                result = in.readLine();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

}
