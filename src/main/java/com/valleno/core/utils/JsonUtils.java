/*
 * Merges, joins and converts org.json values: three methods overlay an order object's values onto
 * an existing object, one joins two arrays of objects, and one copies an object's top-level
 * entries into a HashMap. Per-key JSONException is printed and that key skipped, so partial
 * results return instead of an exception.
 */
package com.valleno.core.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     *  替换json对象
     */
    public static JSONObject resJson(JSONObject orgJson, JSONObject orderJson) {
        // Builds {"room": ...} with exactly the keys of orgJson's "room" object, each taking
        // orderJson's string value when orderJson has that key and the room value otherwise; keys
        // only in orderJson are dropped. A missing "room" leaves roomObj null and keys() throws.
        JSONObject resJobj = new JSONObject();
        JSONObject roomJsonObj = new JSONObject();
        //获取json对象中的room内容
        JSONObject roomObj = orgJson.optJSONObject("room");
        Iterator<String> roomobjKeys = roomObj.keys();
        Iterator<String> oderkeys = orderJson.keys();
        while (oderkeys.hasNext()) {
            String orderNextKeyStr = oderkeys.next();
            // roomobjKeys is created once, so the first outer pass uses it up and later passes do
            // nothing; an orderJson with no keys skips the loop and yields {"room":{}}. Example:
            // room {a:"x",b:"y"} with order {b:"z"} gives {"room":{"a":"x","b":"z"}}.
            while (roomobjKeys.hasNext()) {
                String roomNxtKeyStr = roomobjKeys.next();
                try {
                    String roomValStr = roomObj.getString(roomNxtKeyStr);
                    //如果遍历出来的key和初始指令的key一致
                    if (orderJson.has(roomNxtKeyStr)) {
                        String resVal = orderJson.getString(roomNxtKeyStr);
                        roomJsonObj.put(roomNxtKeyStr,resVal);
                    }else {
                        roomJsonObj.put(roomNxtKeyStr,roomValStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            resJobj.put("room", roomJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
             return null;
        }
        return resJobj;
    }

    /**
     *
     * 合并两个json数组
     */
    public static JSONArray joinJSONArray(JSONArray a,JSONArray b){
        // Writes both arrays' elements as text inside one pair of brackets and parses that again,
        // so [{"x":1}] and [{"y":2}] give [{"x":1},{"y":2}] and two empty arrays give []. A
        // non-JSONObject element or a null array ends in the catch and returns null.
        try {
            StringBuffer sBuffer = new StringBuffer();
            int len = a.length();
            for(int i=0;i<len;i++){
                JSONObject obj = (JSONObject) a.get(i);
                if(i == len-1){
                    sBuffer.append(obj.toString());
                }else {
                    sBuffer.append(obj.toString());
                    sBuffer.append(",");
                }
            }

            int len1 = b.length();
            // The joining comma is added only when both halves wrote text, so no leading or
            // trailing comma appears.
            if (len > 0 && len1 > 0){
                sBuffer.append(",");
            }
            for(int j=0;j<len1;j++){
                JSONObject obj = (JSONObject) b.get(j);
                if(j == len1-1){
                    sBuffer.append(obj.toString());
                }else {
                    sBuffer.append(obj.toString());
                    sBuffer.append(",");
                }
            }
            sBuffer.insert(0,"[");
            sBuffer.append("]");
            return new JSONArray(sBuffer.toString());
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Same overlay as resJson but on orgJson's top level, read with optString so absent keys never
     * throw; the single orgJsonKeys iterator is used up on the first outer pass, and an empty
     * ordeJson gives an empty result.
     */
    public static JSONObject resJsonObjecta(JSONObject orgJson, JSONObject ordeJson){
        JSONObject residic = new JSONObject();
        JSONObject resultJobj = new JSONObject();
        Iterator<String> orgJsonKeys = orgJson.keys();
        Iterator<String> ordeJsonKeys = ordeJson.keys();

        while (ordeJsonKeys.hasNext()) {
            String orderNextKeyStr = ordeJsonKeys.next();
            while (orgJsonKeys.hasNext()) {
                String nextKey = orgJsonKeys.next();
                try {
                    String value = orgJson.optString(nextKey);
                    if (ordeJson.has(nextKey)) {
                        String changeVal = ordeJson.optString(nextKey);
                        resultJobj.put(nextKey,changeVal);
                    }else {
                        resultJobj.put(nextKey,value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultJobj;
    }

    /**
     *  替换json对象
     */
    public static JSONObject resJsonObject(JSONObject orgJson, JSONObject orderJson) {
        // Writes into orgJson itself and returns that same instance, adding keys found only in
        // orderJson, each stored as optString's string.
        Iterator<String> keys = orderJson.keys();
        while (keys.hasNext()) {
            String nextKey = keys.next();
            try {
                String value = orderJson.optString(nextKey);
                orgJson.put(nextKey, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return orgJson;
    }


    /**
     * json 转 map 集合
     */
    public static Map<String, Object> JsonToMap(JSONObject jsonObj) {
        // Shallow copy: nested JSONObject and JSONArray values enter the map unconverted.
        Map<String, Object> map = new HashMap<>();
        Iterator<String> iterator = jsonObj.keys();
        while (iterator.hasNext()) {
            String next_key_str = iterator.next();
            try {
                Object next_key_obj = jsonObj.get(next_key_str);
                map.put(next_key_str, next_key_obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
