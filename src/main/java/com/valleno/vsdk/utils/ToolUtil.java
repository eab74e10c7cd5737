/*
 * Shared helpers for the SDK: toast display, whiteboard file-name mapping, login data kept in the
 * "loginData" preferences file, and audio or video presence checks on a RemoteStream.
 */
package com.valleno.vsdk.utils;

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

    public static void show(Activity activity, String msg) {
        show(activity, msg, 0);
    }

    /**
     * The message is logged even when empty, but no toast is shown then; the toast is posted to
     * the UI thread, so callers on any thread may use it, and duration 0 is Toast.LENGTH_SHORT.
     */
    public static void show(final Activity activity, final String msg, final int duration) {
        Log.i(activity.toString(), "show---------->msg:" + msg);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        activity.runOnUiThread(() -> Toast.makeText(activity.getApplicationContext(), msg, duration).show());
    }

    /**
     * Matching is case-sensitive, so "PNG" returns false.
     */
    public static boolean checkWbType(String type) {
        return ("gif".equals(type) || "png".equals(type) || "jpg".equals(type) || "jpeg".equals(type) ||
                "webp".equals(type) || "mp3".equals(type) || "mp4".equals(type));
    }

    /**
     * Other file types map to a per-page PNG, e.g. "doc.pdf" with tag "3" becomes "doc_3.png". If
     * img has no dot, the whole string is taken as the type, and when that is not a listed type,
     * substring(0, -1) throws.
     */
    public static String getWbImg(String tag, String img) {
        String type = img.substring(img.lastIndexOf(".") + 1);
        Log.i(TAG, "fileType:" + type);
        if (!ToolUtil.checkWbType(type)) {// 非图片或音视频文件时取对应页的图片
            img = img.substring(0, img.lastIndexOf(".")) + "_" + tag + ".png";
        }
        return img;
    }

    /**
     * Keys are written in order, and a missing key throws JSONException; the keys already put are
     * still committed, e.g. if password is absent, roomID and account are saved but password and
     * server are not.
     */
    public static void setLoginData(Context context, JSONObject data) {
        SharedPreferences.Editor dataEdit = context.getSharedPreferences("loginData", Context.MODE_PRIVATE).edit();
        try {
            dataEdit.putString("roomID", data.getString("roomID"));
            dataEdit.putString("account", data.getString("account"));
            dataEdit.putString("password", data.getString("password"));
            dataEdit.putString("server", data.getString("server"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataEdit.commit();
    }

    public static JSONObject getLoginData(Context context) {
        // Keys never saved come back as empty strings, so the JSON result always holds all four
        // keys.
        SharedPreferences sp = context.getSharedPreferences("loginData", Context.MODE_PRIVATE);
        JSONObject object = null;
        if (sp != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("roomID", sp.getString("roomID", ""));
                data.put("account", sp.getString("account", ""));
                data.put("password", sp.getString("password", ""));
                data.put("server", sp.getString("server", ""));
                object = data;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    // 判断是否有音频
    public static boolean checkStreamAudio(RemoteStream stream) {
        // True only when the stream, its source info and its audioSourceInfo are all non-null.
        if (stream == null || stream.getStreamSourceInfo() == null ||
                stream.getStreamSourceInfo().audioSourceInfo == null) {
            return false;
        }
        return true;
    }

    // 判断是否有视频
    public static boolean checkStreamVideo(RemoteStream stream) {
        // Mirrors checkStreamAudio, but tests videoSourceInfo instead.
        if (stream == null || stream.getStreamSourceInfo() == null ||
                stream.getStreamSourceInfo().videoSourceInfo == null) {
            return false;
        }
        return true;
    }
}
