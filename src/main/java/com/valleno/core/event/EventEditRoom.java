/*
 * Carries an edit-room event, filled by one of three constructors: a type with key and value, a
 * room name alone, or a type with a file and a JSON object.
 */
package com.valleno.core.event;

import org.json.JSONObject;

public class EventEditRoom {

    public int type;
    public String key;              //关键字
    public String value;            //参数
    public String editRoom;         //编辑房间

    public String file;
    public JSONObject jsonObject;

    public EventEditRoom(int type, String key, String value) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    /**
     * Leaves type at 0 and every other field null.
     */
    public EventEditRoom(String editRoom) {              //编辑房间
        this.editRoom = editRoom;
    }

    public EventEditRoom(int type, String file, JSONObject jsonObject) {
        this.type = type;
        this.file = file;
        this.jsonObject = jsonObject;
    }
}
