/*
 * Getters only: every field is filled when a reply is parsed into the bean and stays null when the
 * reply omits it.
 */
package com.valleno.core.bean;

/**
 * Reply of a proxy action: result is "Success" or an error, with resultInfo as its text.
 */
public class DataBean {
    private String id;
    /**
     * A plain string, so test it with equals against the expected text.
     */
    private String result;
    private String resultInfo;
    private String password;
    private String headImg;
    private String roomPassword;

    public String getId() {
        return id;
    }

    public String getResult() {
        return result;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public String getPassword() {
        return password;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getRoomPassword() {
        return roomPassword;
    }
}
