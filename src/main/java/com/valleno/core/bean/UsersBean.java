/*
 * Adds audio, polling and selection state to the inherited member fields.
 */
package com.valleno.core.bean;

/**
 * A room member as the socket events send it, with the fields the join bean lacks; select is the
 * local choice.
 */
public class UsersBean extends JoinBean.UsersBean {
    private String publishAudio;
    /**
     * Integer, so it is null when absent; unboxing it to int without a null check throws
     * NullPointerException.
     */
    private Integer pollingTime;
    private boolean select;

    public String getPublishAudio() {
        return publishAudio;
    }

    public void setPublishAudio(String publishAudio) {
        this.publishAudio = publishAudio;
    }

    public Integer getPollingTime() {
        return pollingTime;
    }

    /**
     * Takes an int and autoboxes it, so this setter never stores null.
     */
    public void setPollingTime(int pollingTime) {
        this.pollingTime = pollingTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
