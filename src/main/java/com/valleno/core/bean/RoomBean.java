/*
 * Holds a room's settings as flat get/set pairs. Every value is a String, flags and counts
 * included, and with no defaults any field not set stays null.
 */
package com.valleno.core.bean;

public class RoomBean {
    private String wbDomain;
    /**
     * Kept beside wbDomain and server as separate text fields; nothing here combines or checks
     * them.
     */
    private String domainip;
    private String uploadRoot;
    private String uploadUrl;
    /**
     * Flag values such as this one, seeFlag, saveChatFlag, videosFlag and discussFlag are strings,
     * so they must be compared with equals, not ==.
     */
    private String downloadFlag;
    private String note;
    private String server;
    private String enterOnMic;
    private String creatorID;
    private String seeFlag;
    /**
     * Layout settings held as text; maxVideosLayout is a separate field with no tie to this one.
     */
    private String videosLayout;
    private String monitorModel;
    private String roomName;
    private String saveChatFlag;
    private String videosFlag;
    private String roomNav;
    /**
     * Room identifier as text; this class does not link it to creatorID.
     */
    private String id;
    private String visitor;
    private String maxVideosLayout;
    /**
     * Room password kept as an ordinary string field alongside the rest.
     */
    private String roomPwd;
    /**
     * Text, so use Integer.parseInt before comparing it; an empty or non-numeric value throws
     * NumberFormatException, and a null value throws as well.
     */
    private String roomMaxUsers;
    private String discussFlag;

    public String getWbDomain() {
        return wbDomain;
    }

    public void setWbDomain(String wbDomain) {
        this.wbDomain = wbDomain;
    }

    public String getDomainip() {
        return domainip;
    }

    public void setDomainip(String domainip) {
        this.domainip = domainip;
    }

    public String getUploadRoot() {
        return uploadRoot;
    }

    public void setUploadRoot(String uploadRoot) {
        this.uploadRoot = uploadRoot;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadFlag(String downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getEnterOnMic() {
        return enterOnMic;
    }

    public void setEnterOnMic(String enterOnMic) {
        this.enterOnMic = enterOnMic;
    }

    public String getCreatorID() {
        return creatorID;
    }

    public void setCreatorID(String creatorID) {
        this.creatorID = creatorID;
    }

    public String getSeeFlag() {
        return seeFlag;
    }

    public void setSeeFlag(String seeFlag) {
        this.seeFlag = seeFlag;
    }

    public String getVideosLayout() {
        return videosLayout;
    }

    public void setVideosLayout(String videosLayout) {
        this.videosLayout = videosLayout;
    }

    public String getMonitorModel() {
        return monitorModel;
    }

    public void setMonitorModel(String monitorModel) {
        this.monitorModel = monitorModel;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getSaveChatFlag() {
        return saveChatFlag;
    }

    public void setSaveChatFlag(String saveChatFlag) {
        this.saveChatFlag = saveChatFlag;
    }

    public String getVideosFlag() {
        return videosFlag;
    }

    public void setVideosFlag(String videosFlag) {
        this.videosFlag = videosFlag;
    }

    public String getRoomNav() {
        return roomNav;
    }

    public void setRoomNav(String roomNav) {
        this.roomNav = roomNav;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVisitor() {
        return visitor;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public String getMaxVideosLayout() {
        return maxVideosLayout;
    }

    public void setMaxVideosLayout(String maxVideosLayout) {
        this.maxVideosLayout = maxVideosLayout;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public String getRoomMaxUsers() {
        return roomMaxUsers;
    }

    public void setRoomMaxUsers(String roomMaxUsers) {
        this.roomMaxUsers = roomMaxUsers;
    }

    public String getDiscussFlag() {
        return discussFlag;
    }

    public void setDiscussFlag(String discussFlag) {
        this.discussFlag = discussFlag;
    }
}
