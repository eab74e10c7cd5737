/*
 * Mutable seat record. The strings start empty rather than null, so equals calls on them need no
 * null check, and hasVideo starts at 0.
 */
package com.valleno.core.bean;

import com.valleno.sdk.conference.RemoteStream;

/**
 * One video seat. A new bean is an empty seat: seat -1 matches no real seat.
 */
public class VideoBean {
    private String id = "";
    private int seat = -1;
    private String userID = "";
    private String userName = "";
    private String ptz = "";
    /**
     * An int, not a boolean; this bean gives no meaning to its values.
     */
    private int hasVideo;
    private RemoteStream remoteStream;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Setters accept null, which then replaces the empty default.
        this.id = id;
    }

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        // Setting a real seat number replaces the -1 marker; nothing here checks the range.
        this.seat = seat;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPtz() {
        return ptz;
    }

    public void setPtz(String ptz) {
        this.ptz = ptz;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setRemoteStream(RemoteStream remoteStream) {
        this.remoteStream = remoteStream;
    }
}
