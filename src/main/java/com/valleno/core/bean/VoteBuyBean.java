/*
 * Mutable option holder: voteOptionID and name start null and select starts false, so a new list
 * begins with nothing chosen.
 */
package com.valleno.core.bean;

/**
 * A vote option; select is the local choice.
 */
public class VoteBuyBean {
    /**
     * Kept as a string, so options match only by exact text.
     */
    private String voteOptionID;
    private String name;
    private boolean select;

    public String getVoteOptionID() {
        return voteOptionID;
    }

    public void setVoteOptionID(String voteOptionID) {
        this.voteOptionID = voteOptionID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
