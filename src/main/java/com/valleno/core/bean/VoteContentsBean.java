/*
 * Holds one vote option as a data record: its ID and text, a vote count, a selection marker, a
 * multi string and a colour string, all read and written through plain accessors.
 */
package com.valleno.core.bean;

public class VoteContentsBean {

    private String voteOptionID;
    private String voteOption;
    private int count;
    /**
     * An int rather than a boolean; it starts at 0 until setIsSelect is called, and any int value
     * is accepted.
     */
    private int isSelect;
    private String multi;
    private String color;

    public String getVoteOptionID() {
        return voteOptionID;
    }

    public void setVoteOptionID(String voteOptionID) {
        this.voteOptionID = voteOptionID;
    }

    public String getVoteOption() {
        return voteOption;
    }

    public void setVoteOption(String voteOption) {
        this.voteOption = voteOption;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public String getMulti() {
        return multi;
    }

    public void setMulti(String multi) {
        this.multi = multi;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
