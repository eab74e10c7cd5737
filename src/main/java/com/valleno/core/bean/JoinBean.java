/*
 * Carries a tree of plain mutable data objects. A JoinBean owns one RoomBean plus lists of
 * PullStreamsBean and UsersBean, and a RoomBean in turn owns one WbFileBean. Every field is
 * private and is reached only through a getter and setter pair that stores or returns the
 * reference exactly as given, with no validation, copying or derived values. Unset object and list
 * fields read as null and unset int or long fields read as 0, so callers check before use. The
 * nested classes are static, so each can be created and filled without an enclosing JoinBean.
 */
package com.valleno.core.bean;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one is used and every field starts at
 * its Java default until a setter runs. equals and hashCode are not overridden, so two beans with
 * identical contents still compare unequal.
 */
public class JoinBean {

    /**
     * A single RoomBean reference; getRoom hands back this same object, so changes made through it
     * are seen by every holder of this JoinBean.
     */
    private RoomBean room;
    /**
     * Kept apart from RoomBean's own _id field; setting one never changes the other.
     */
    private String _id;
    /**
     * Stored as text exactly as set; nothing here checks its form or whether it is empty.
     */
    private String roomApi;
    /**
     * May be null or empty, or may hold duplicate entries; nothing here filters or deduplicates
     * them.
     */
    private List<PullStreamsBean> pullStreams;
    private List<UsersBean> users;

    /**
     * Returns the stored list itself rather than a copy, so adding to or removing from the result
     * changes this bean's contents.
     */
    public List<PullStreamsBean> getPullStreams() {
        return pullStreams;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list by the caller show up here;
     * passing null clears the field.
     */
    public void setPullStreams(List<PullStreamsBean> pullStreams) {
        this.pullStreams = pullStreams;
    }

    /**
     * Null until setRoom is called, so chained calls such as getRoom().getName() need a null check
     * first.
     */
    public RoomBean getRoom() {
        return room;
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    /**
     * Accessor names follow the field names directly, which is why this one keeps the leading
     * underscore.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getRoomApi() {
        return roomApi;
    }

    public void setRoomApi(String roomApi) {
        this.roomApi = roomApi;
    }

    /**
     * Null when no list was set; check for null before calling size or looping over it.
     */
    public List<UsersBean> getUsers() {
        return users;
    }

    /**
     * Same reference rules as setPullStreams: the list is stored, not copied.
     */
    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    /**
     * Holds room settings as flat fields. Almost all of them are String, including ones that read
     * as flags, limits and sizes, so any numeric or boolean meaning must be parsed by the caller.
     */
    public static class RoomBean {

        /**
         * Separate from the id field below; get_id and getId read different fields and may hold
         * different values.
         */
        private String _id;
        private String videoLayout;
        private String videosLayout;
        /**
         * The only primitive scalar in RoomBean, so an absent value reads as 0 rather than null
         * and cannot be told apart from an explicit 0.
         */
        private int maxVideosLayout;
        private String server;
        private String switchLayout;
        private String publicFile;
        private String id;
        private String userID;
        private String name;
        private String roomPwd;
        /**
         * Kept as a String even though it reads as a count. For example, "50" must go through
         * Integer.parseInt to give 50, and a null or non-digit value makes that call throw
         * NumberFormatException.
         */
        private String roomMaxUsers;
        private String limitOnMic;
        private String limitRecord;
        /**
         * A single text value held alongside the list field kbpss; nothing here ties the two
         * together or checks that the value appears in the list.
         */
        private String kbps;
        private String vc;
        private String sdFlag;
        private String limitAllVideo;
        private String limitAllAudio;
        private String limitAllMessage;
        private String limitPopMessage;
        private String limitRtsp;
        private String fileType;
        private String fileTypeTip;
        private String uploadType;
        private String uploadTypeTip;
        /**
         * Sizes are text too, so comparing them as strings misorders them: "1000".compareTo("900")
         * is negative because '1' sorts before '9'. Parse before comparing.
         */
        private String maxUploadSize;
        private String maxImageSize;
        private String maxVideoSize;
        private String editFileFlag;
        private String qrLogo;
        private String videosFlag;
        private String monitorModel;
        private String roomName;
        private String roomNav;
        private String saveChatFlag;
        private String visitor;
        private String creatorID;
        private String enterOnMic;
        private String note;
        private String downloadFlag;
        private String discussFlag;
        private String seeFlag;
        private String skbps;
        private String hkbps;
        private String tab;
        private String hostID;
        private String ssUserID;
        private String ssn;
        private String hwSID;
        private String hwsn;
        private String hwUID;
        private String hwun;
        private String lockFlag;
        private String plFile;
        private String hostSyn;
        private String limitHost;
        private String limitOnSs;
        private String limitOnHw;
        /**
         * Stays null when absent, so a caller reading getWbFile().getUrl() needs a null check
         * first.
         */
        private WbFileBean wbFile;
        /**
         * The list fields here are independent; nothing keeps videosArr, vcs or any of the other
         * lists the same length or in step with each other.
         */
        private List<String> videosArr;
        private List<String> hwNames;
        private List<String> vcs;
        private List<String> kbpss;
        private List<String> skbpss;
        private List<String> fbls;
        private List<String> frs;
        private List<String> sfbls;
        private List<String> hfbls;
        private List<String> hkbpss;
        /**
         * Declared with a wildcard element type, so readers get Object elements and must check
         * their type before casting.
         */
        private List<?> wbFilePages;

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

        public String getVideoLayout() {
            return videoLayout;
        }

        public void setVideoLayout(String videoLayout) {
            this.videoLayout = videoLayout;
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

        /**
         * Reads the id field, not _id; get_id further down reads the other identifier.
         */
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

        /**
         * Returns 0 when never set, since int fields default to 0.
         */
        public int getMaxVideosLayout() {
            return maxVideosLayout;
        }

        /**
         * Any int is accepted, including negatives and 0; range checks, if needed, belong to the
         * caller.
         */
        public void setMaxVideosLayout(int maxVideosLayout) {
            this.maxVideosLayout = maxVideosLayout;
        }

        public String getRoomPwd() {
            return roomPwd;
        }

        public void setRoomPwd(String roomPwd) {
            this.roomPwd = roomPwd;
        }

        /**
         * Returns the raw text, or null when unset, so parsing needs a null check first.
         */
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

        public String getTab() {
            return tab;
        }

        public void setTab(String tab) {
            this.tab = tab;
        }

        public String getHostID() {
            return hostID;
        }

        public void setHostID(String hostID) {
            this.hostID = hostID;
        }

        public String getSsUserID() {
            return ssUserID;
        }

        public void setSsUserID(String ssUserID) {
            this.ssUserID = ssUserID;
        }

        public String getSsn() {
            return ssn;
        }

        public void setSsn(String ssn) {
            this.ssn = ssn;
        }

        public String getHwSID() {
            return hwSID;
        }

        public void setHwSID(String hwSID) {
            this.hwSID = hwSID;
        }

        public String getHwsn() {
            return hwsn;
        }

        public void setHwsn(String hwsn) {
            this.hwsn = hwsn;
        }

        public String getHwUID() {
            return hwUID;
        }

        public void setHwUID(String hwUID) {
            this.hwUID = hwUID;
        }

        public String getHwun() {
            return hwun;
        }

        public void setHwun(String hwun) {
            this.hwun = hwun;
        }

        /**
         * Flag-like values are Strings that stay null until set, so an equality test written as
         * constant.equals(getLockFlag()) avoids a NullPointerException that
         * getLockFlag().equals(constant) would throw.
         */
        public String getLockFlag() {
            return lockFlag;
        }

        public void setLockFlag(String lockFlag) {
            this.lockFlag = lockFlag;
        }

        public String getHostSyn() {
            return hostSyn;
        }

        public void setHostSyn(String hostSyn) {
            this.hostSyn = hostSyn;
        }

        public String getSwitchLayout() {
            return switchLayout;
        }

        public void setSwitchLayout(String switchLayout) {
            this.switchLayout = switchLayout;
        }

        public String getPublicFile() {
            return publicFile;
        }

        public void setPublicFile(String publicFile) {
            this.publicFile = publicFile;
        }

        public String getLimitHost() {
            return limitHost;
        }

        public void setLimitHost(String limitHost) {
            this.limitHost = limitHost;
        }

        public String getLimitOnMic() {
            return limitOnMic;
        }

        public void setLimitOnMic(String limitOnMic) {
            this.limitOnMic = limitOnMic;
        }

        public String getLimitOnSs() {
            return limitOnSs;
        }

        public void setLimitOnSs(String limitOnSs) {
            this.limitOnSs = limitOnSs;
        }

        public String getLimitOnHw() {
            return limitOnHw;
        }

        public void setLimitOnHw(String limitOnHw) {
            this.limitOnHw = limitOnHw;
        }

        public String getLimitRecord() {
            return limitRecord;
        }

        public void setLimitRecord(String limitRecord) {
            this.limitRecord = limitRecord;
        }

        public String getLimitAllVideo() {
            return limitAllVideo;
        }

        public void setLimitAllVideo(String limitAllVideo) {
            this.limitAllVideo = limitAllVideo;
        }

        public String getLimitAllAudio() {
            return limitAllAudio;
        }

        public void setLimitAllAudio(String limitAllAudio) {
            this.limitAllAudio = limitAllAudio;
        }

        public String getLimitAllMessage() {
            return limitAllMessage;
        }

        public void setLimitAllMessage(String limitAllMessage) {
            this.limitAllMessage = limitAllMessage;
        }

        public String getLimitPopMessage() {
            return limitPopMessage;
        }

        public void setLimitPopMessage(String limitPopMessage) {
            this.limitPopMessage = limitPopMessage;
        }

        public String getLimitRtsp() {
            return limitRtsp;
        }

        public void setLimitRtsp(String limitRtsp) {
            this.limitRtsp = limitRtsp;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getFileTypeTip() {
            return fileTypeTip;
        }

        public void setFileTypeTip(String fileTypeTip) {
            this.fileTypeTip = fileTypeTip;
        }

        public String getUploadType() {
            return uploadType;
        }

        public void setUploadType(String uploadType) {
            this.uploadType = uploadType;
        }

        public String getUploadTypeTip() {
            return uploadTypeTip;
        }

        public void setUploadTypeTip(String uploadTypeTip) {
            this.uploadTypeTip = uploadTypeTip;
        }

        /**
         * Returns the text as stored; turning it into a byte count, and handling a null or
         * malformed value, is up to the caller.
         */
        public String getMaxUploadSize() {
            return maxUploadSize;
        }

        public void setMaxUploadSize(String maxUploadSize) {
            this.maxUploadSize = maxUploadSize;
        }

        public String getMaxImageSize() {
            return maxImageSize;
        }

        public void setMaxImageSize(String maxImageSize) {
            this.maxImageSize = maxImageSize;
        }

        public String getMaxVideoSize() {
            return maxVideoSize;
        }

        public void setMaxVideoSize(String maxVideoSize) {
            this.maxVideoSize = maxVideoSize;
        }

        public String getEditFileFlag() {
            return editFileFlag;
        }

        public void setEditFileFlag(String editFileFlag) {
            this.editFileFlag = editFileFlag;
        }

        public String getQrLogo() {
            return qrLogo;
        }

        public void setQrLogo(String qrLogo) {
            this.qrLogo = qrLogo;
        }

        public String getKbps() {
            return kbps;
        }

        public void setKbps(String kbps) {
            this.kbps = kbps;
        }

        public String getVc() {
            return vc;
        }

        public void setVc(String vc) {
            this.vc = vc;
        }

        public String getSdFlag() {
            return sdFlag;
        }

        public void setSdFlag(String sdFlag) {
            this.sdFlag = sdFlag;
        }

        public String getSkbps() {
            return skbps;
        }

        public void setSkbps(String skbps) {
            this.skbps = skbps;
        }

        public String getHkbps() {
            return hkbps;
        }

        public void setHkbps(String hkbps) {
            this.hkbps = hkbps;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Reads _id, which is distinct from the value returned by getId above.
         */
        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        /**
         * May return null. The WbFileBean returned is the stored instance, so calling its setters
         * changes this room's data.
         */
        public WbFileBean getWbFile() {
            return wbFile;
        }

        public void setWbFile(WbFileBean wbFile) {
            this.wbFile = wbFile;
        }

        public String getPlFile() {
            return plFile;
        }

        public void setPlFile(String plFile) {
            this.plFile = plFile;
        }

        /**
         * Returns the live list; the same reference rules apply as for the list getters of
         * JoinBean.
         */
        public List<String> getVideosArr() {
            return videosArr;
        }

        public void setVideosArr(List<String> videosArr) {
            this.videosArr = videosArr;
        }

        public List<String> getHwNames() {
            return hwNames;
        }

        public void setHwNames(List<String> hwNames) {
            this.hwNames = hwNames;
        }

        public List<String> getVcs() {
            return vcs;
        }

        public void setVcs(List<String> vcs) {
            this.vcs = vcs;
        }

        public List<String> getFbls() {
            return fbls;
        }

        public void setFbls(List<String> fbls) {
            this.fbls = fbls;
        }

        public List<String> getFrs() {
            return frs;
        }

        public void setFrs(List<String> frs) {
            this.frs = frs;
        }

        public List<String> getSfbls() {
            return sfbls;
        }

        public void setSfbls(List<String> sfbls) {
            this.sfbls = sfbls;
        }

        public List<String> getHfbls() {
            return hfbls;
        }

        public void setHfbls(List<String> hfbls) {
            this.hfbls = hfbls;
        }

        public List<String> getKbpss() {
            return kbpss;
        }

        public void setKbpss(List<String> kbpss) {
            this.kbpss = kbpss;
        }

        public List<String> getSkbpss() {
            return skbpss;
        }

        public void setSkbpss(List<String> skbpss) {
            this.skbpss = skbpss;
        }

        public List<String> getHkbpss() {
            return hkbpss;
        }

        public void setHkbpss(List<String> hkbpss) {
            this.hkbpss = hkbpss;
        }

        /**
         * Because of the wildcard, nothing except null can be added to the returned list through
         * this type.
         */
        public List<?> getWbFilePages() {
            return wbFilePages;
        }

        /**
         * Accepts a list of any element type, so a List<String> and a List<Integer> can both be
         * stored; readers lose the element type either way.
         */
        public void setWbFilePages(List<?> wbFilePages) {
            this.wbFilePages = wbFilePages;
        }

        /**
         * File details nested under RoomBean. Text fields are mixed with two int fields, count and
         * page, which read as 0 when absent.
         */
        public static class WbFileBean {

            private String id;
            private String userID;
            private String fileName;
            private String fileType;
            private String fileSize;
            private String url;
            /**
             * Nothing here keeps page within any range relative to count; both are stored exactly
             * as set.
             */
            private int count;
            private String publicFile;
            private String createTime;
            private int page;

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getFileType() {
                return fileType;
            }

            public void setFileType(String fileType) {
                this.fileType = fileType;
            }

            /**
             * The size is text, not a number; parse it before doing arithmetic, e.g.
             * Long.parseLong("2048") gives 2048.
             */
            public String getFileSize() {
                return fileSize;
            }

            public void setFileSize(String fileSize) {
                this.fileSize = fileSize;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Returns 0 when never set, which looks the same as an explicit count of 0.
             */
            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getPublicFile() {
                return publicFile;
            }

            public void setPublicFile(String publicFile) {
                this.publicFile = publicFile;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUserID() {
                return userID;
            }

            public void setUserID(String userID) {
                this.userID = userID;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            /**
             * No relation to count is enforced, so a page greater than count is returned as it was
             * stored.
             */
            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }
        }
    }

    /**
     * Five text fields with plain accessors; none is required and none is checked, so any of them
     * may be null.
     */
    public static class PullStreamsBean {

        private String act;
        private String stype;
        private String id;
        private String name;
        private String userID;

        public String getAct() {
            return act;
        }

        public void setAct(String act) {
            this.act = act;
        }

        public String getStype() {
            return stype;
        }

        public void setStype(String stype) {
            this.stype = stype;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }
    }

    /**
     * Per-user data. cams and mics are int fields and read as 0 rather than null when absent; the
     * rest of the text fields read as null.
     */
    public static class UsersBean {

        private String sex;
        private String userIP;
        private String userType;
        private String headImg;
        private String account;
        private String visitor;
        private String password;
        private String id;
        private String name;
        private String roomAdmin;
        private String sid;
        private String limitAudio;
        private String version;
        private String roomID;
        private String platform;
        private String sn;
        private String onMic;
        /**
         * cam and mic are String while cams and mics are int; nothing here keeps the singular and
         * plural fields consistent with each other.
         */
        private String cam;
        private String mic;
        private int cams;
        private int mics;
        private String limitVideo;
        private String hw;
        private String os;
        private String browser;
        private long t;

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getUserIP() {
            return userIP;
        }

        public void setUserIP(String userIP) {
            this.userIP = userIP;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getVisitor() {
            return visitor;
        }

        public void setVisitor(String visitor) {
            this.visitor = visitor;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRoomAdmin() {
            return roomAdmin;
        }

        public void setRoomAdmin(String roomAdmin) {
            this.roomAdmin = roomAdmin;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getLimitAudio() {
            return limitAudio;
        }

        public void setLimitAudio(String limitAudio) {
            this.limitAudio = limitAudio;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Held independently of the room ids in RoomBean; nothing here links a user entry to the
         * room of the enclosing JoinBean.
         */
        public String getRoomID() {
            return roomID;
        }

        public void setRoomID(String roomID) {
            this.roomID = roomID;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        /**
         * Returns text, so a caller treating it as a flag must compare strings and handle null
         * when the value was never set.
         */
        public String getOnMic() {
            return onMic;
        }

        public void setOnMic(String onMic) {
            this.onMic = onMic;
        }

        public String getCam() {
            return cam;
        }

        public void setCam(String cam) {
            this.cam = cam;
        }

        public String getMic() {
            return mic;
        }

        public void setMic(String mic) {
            this.mic = mic;
        }

        /**
         * Returns 0 when never set, so an absent value and an explicit 0 look the same.
         */
        public int getCams() {
            return cams;
        }

        public void setCams(int cams) {
            this.cams = cams;
        }

        public int getMics() {
            return mics;
        }

        public void setMics(int mics) {
            this.mics = mics;
        }

        public String getLimitVideo() {
            return limitVideo;
        }

        public void setLimitVideo(String limitVideo) {
            this.limitVideo = limitVideo;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        /**
         * Null until set; otherwise returns the value exactly as stored, with no trimming or
         * normalising.
         */
        public String getBrowser() {
            return browser;
        }

        /**
         * Accepts null or empty text without complaint; the last call wins.
         */
        public void setBrowser(String browser) {
            this.browser = browser;
        }

        public long getT() {
            return t;
        }

        public void setT(long t) {
            this.t = t;
        }

        public String getHw() {
            return hw;
        }

        public void setHw(String hw) {
            this.hw = hw;
        }
    }
}
