/*
 * Carries a typed event payload about a user list and call state. Each constructor sets type plus
 * one group of fields and leaves the rest at Java defaults (null, false or 0). A receiver must
 * therefore read only the fields that match the constructor its type implies.
 */
package com.valleno.core.event;

import android.content.Intent;

import com.valleno.core.bean.UsersBean;

import java.util.List;

import org.json.JSONObject;

public class EventUserList {

    public int type;
    public String message;
    public boolean audio;       //显示声音状态   true 开   false   关
    public boolean video;       //显示视频状态   true 开   false   关
    public boolean isReceive;

    public JSONObject jsonObject;

    public String nikeName;
    public String image;

    public String rcTime;
    public String rcLen;
    public boolean isTime;

    public long countDown;

    public String file;

    public List<UsersBean> mList;
    public boolean bool;
    public Intent intent;

    /**
     * Stores the caller's list reference without copying it, so later changes to that list are
     * visible through mList.
     */
    public EventUserList(List<UsersBean> mList, int type, String message) {
        this.mList = mList;
        this.type = type;
        this.message = message;
    }

    public EventUserList(List<UsersBean> mList, int type, JSONObject jsonObject) {
        this.mList = mList;
        this.type = type;
        this.jsonObject = jsonObject;
    }

    /**
     * rcLen and rcTime stay as the strings given, with no parsing, and countDown is kept as a raw
     * long.
     */
    public EventUserList(int type, String rcLen, String rcTime, boolean isTime, long countDown) {
        this.type = type;
        this.rcLen = rcLen;
        this.rcTime = rcTime;
        this.isTime = isTime;
        this.countDown = countDown;
    }

    public EventUserList(int type, String nikeName, String image) {
        this.type = type;
        this.image = image;
        this.nikeName = nikeName;
    }

    public EventUserList(int type, boolean audio, boolean video, boolean isReceive) {
        this.type = type;
        this.audio = audio;
        this.video = video;
        this.isReceive = isReceive;
    }

    public EventUserList(int type, String file, JSONObject jsonObject) {
        this.type = type;
        this.jsonObject = jsonObject;
        this.file = file;
    }

    /**
     * Only type and bool are set; mList and every other reference field stay null.
     */
    public EventUserList(int type, boolean bool) {
        this.type = type;
        this.bool = bool;
    }

    public EventUserList(int type, Intent intent) {
        this.type = type;
        this.intent = intent;
    }
}
