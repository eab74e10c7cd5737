/*
 * Small app helpers: toast display, whiteboard file-type checks and thumbnail URLs, saving and
 * reading back five login fields in the "loginData" SharedPreferences file, and null-guarded
 * checks for audio or video on a remote stream. setLoginData and getLoginData use the same file
 * and keys, so values written by one are what the other returns.
 */
package com.valleno.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valleno.sdk.base.RemoteStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolUtil {
    private static final String TAG = "ToolUtil";

    public static void show(Activity context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Null or empty text shows nothing. The toast is posted to the UI thread, so callers on
     * background threads can use it.
     */
    public static void show(Activity context, String text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        context.runOnUiThread(() -> Toast.makeText(context, text, duration).show());
    }

    /**
     * Exact, case-sensitive match on an extension without its dot: "png" passes, while "PNG" and
     * ".png" do not.
     */
    public static boolean checkWbType(String img) {
        return "gif".equals(img)
                || "png".equals(img)
                || "jpg".equals(img)
                || "jpeg".equals(img)
                || "webp".equals(img)
                || "mp3".equals(img)
                || "mp4".equals(img);
    }

    /***
     * 获取图片
     */
    public static String getWbImg(String type, String url) {
        String img;
        // The extension is everything after the last dot. A listed type keeps the URL as it is;
        // any other gets a PNG beside it, so type "thumb" turns "doc/a.pdf" into
        // "doc/a_thumb.png". A URL with no dot reaches substring(0, -1), which throws, unless the
        // whole URL is a listed type.
        String fileType = url.substring(url.lastIndexOf(".") + 1);
        Log.i(TAG, "fileType:" + fileType);
        if (checkWbType(fileType)) {
            img = url;
        } else {
            img = url.substring(0, url.lastIndexOf(".")) + "_" + type + ".png";
        }
        return img;
    }


    public static void setLoginData(Context context, JSONObject loginData) {

        SharedPreferences pref = context.getSharedPreferences("loginData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // Each getString throws if its key is missing. Keys already put stay in the editor and
        // commit still writes them, so a partial record can be saved.
        try {
            editor.putString("roomID", loginData.getString("roomID"));
            editor.putString("account", loginData.getString("account"));
            editor.putString("password", loginData.getString("password"));
            editor.putString("server", loginData.getString("server"));
            editor.putString("visitorFlag", loginData.getString("visitorFlag"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        editor.commit();
    }

    public static JSONObject getLoginData(Context context) {
        JSONObject loginData = null;
        SharedPreferences pref = context.getSharedPreferences("loginData", Context.MODE_PRIVATE);
        if (pref != null) {
            try {
                JSONObject data = new JSONObject();
                // Keys never saved come back as empty strings, so the result always holds all five
                // keys unless put fails.
                data.put("roomID", pref.getString("roomID", ""));
                data.put("account", pref.getString("account", ""));
                data.put("password", pref.getString("password", ""));
                data.put("server", pref.getString("server", ""));
                data.put("visitorFlag", pref.getString("visitorFlag", ""));
                loginData = data;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loginData;
    }


    public static boolean checkStreamAudio(RemoteStream pStream) {
        // Each check guards the next, so a null stream or null source info gives false.
        return pStream != null
                && pStream.getStreamSourceInfo() != null
                && pStream.getStreamSourceInfo().audioSourceInfo != null;
    }

    public static boolean checkStreamVideo(RemoteStream pStream) {
        return pStream != null
                && pStream.getStreamSourceInfo() != null
                && pStream.getStreamSourceInfo().videoSourceInfo != null;
    }

}
