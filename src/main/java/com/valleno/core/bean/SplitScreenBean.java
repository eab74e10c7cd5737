/*
 * Mutable holder for one split-screen cell. layout starts at 0 and the strings start null until
 * set.
 */
package com.valleno.core.bean;

/**
 * One cell of the split-screen grid; layout 1 shows the user name.
 */
public class SplitScreenBean {
    private int layout;
    /**
     * userID and userName are set separately, and nothing keeps them consistent.
     */
    private String userID;
    private String userName;
    private String ptz;

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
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
}
