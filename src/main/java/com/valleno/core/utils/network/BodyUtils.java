/*
 * Turns a JSONObject into an OkHttp body with the media type named by ConstUtil.parse.
 */
package com.valleno.core.utils.network;

import com.valleno.core.utils.ConstUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class BodyUtils {

    /**
     * The object as a JSON request body.
     */
    public static RequestBody getBody(JSONObject jsonObject) {
        return RequestBody.create(MediaType.parse(ConstUtil.parse), jsonObject.toString());
    }
}
