/*
 * Holds a nested message shape: a command with room and user identifiers, plus an OBean payload
 * that carries a VoteBean and an int multi. The VoteBean holds vote metadata as strings, a
 * JSONObject of vote users, its own int multi and a list of VoteContentsBean options. Each option
 * has an identifier, number, label, count, selection value, color and a String multi. Every member
 * is a plain field with a getter and setter, and nothing is validated or derived, so unset
 * references stay null and unset ints stay 0.
 */
package com.valleno.core.bean;

import java.util.List;

import org.json.JSONObject;

public class EditRoomSponsorBean {

    private String cmd;
    private String roomID;
    private String userID;
    private String userName;
    /**
     * Nested payload that stays null until setO is called, so callers reading getO().getVote()
     * must expect null at either level.
     */
    private OBean o;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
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

    public OBean getO() {
        return o;
    }

    public void setO(OBean o) {
        this.o = o;
    }

    /**
     * Payload level holding the vote and an int multi. The same name appears again as an int in
     * VoteBean and as a String in VoteContentsBean; these are three separate fields and nothing
     * keeps them in step.
     */
    public static class OBean {

        private VoteBean vote;
        private int multi;

        public VoteBean getVote() {
            return vote;
        }

        public void setVote(VoteBean vote) {
            this.vote = vote;
        }

        public int getMulti() {
            return multi;
        }

        public void setMulti(int multi) {
            this.multi = multi;
        }

        /**
         * Vote metadata: the dates, times and poll type are kept as strings exactly as supplied,
         * with no parsing or format check.
         */
        public static class VoteBean {

            private String voteUserID;
            private String voteOriginator;
            private String voteTitle;
            private String voteDateTime;
            private String pollType;
            private String voteTime;
            /**
             * Raw JSONObject, so its keys and values are not typed here and readers must extract
             * fields themselves.
             */
            private JSONObject voteUsers;
            private String currentDate;
            private int multi;
            /**
             * Options of the vote in list order; the field is null until setVoteContents, and the
             * list passed in is stored by reference.
             */
            private List<VoteContentsBean> voteContents;


            public String getVoteUserID() {
                return voteUserID;
            }

            public void setVoteUserID(String voteUserID) {
                this.voteUserID = voteUserID;
            }

            public String getVoteOriginator() {
                return voteOriginator;
            }

            public void setVoteOriginator(String voteOriginator) {
                this.voteOriginator = voteOriginator;
            }

            public String getVoteDateTime() {
                return voteDateTime;
            }

            public void setVoteDateTime(String voteDateTime) {
                this.voteDateTime = voteDateTime;
            }

            public String getVoteTitle() {
                return voteTitle;
            }

            public void setVoteTitle(String voteTitle) {
                this.voteTitle = voteTitle;
            }

            public String getPollType() {
                return pollType;
            }

            public void setPollType(String pollType) {
                this.pollType = pollType;
            }

            public JSONObject getVoteUsers() {
                return voteUsers;
            }

            /**
             * The only setter for voteUsers; despite its method name it assigns only that field.
             */
            public void setObject(JSONObject voteUsers) {
                this.voteUsers = voteUsers;
            }

            public String getVoteTime() {
                return voteTime;
            }

            public void setVoteTime(String voteTime) {
                this.voteTime = voteTime;
            }

            public String getCurrentDate() {
                return currentDate;
            }

            public void setCurrentDate(String currentDate) {
                this.currentDate = currentDate;
            }

            public int getMulti() {
                return multi;
            }

            public void setMulti(int multi) {
                this.multi = multi;
            }

            public List<VoteContentsBean> getVoteContents() {
                return voteContents;
            }

            public void setVoteContents(List<VoteContentsBean> voteContents) {
                this.voteContents = voteContents;
            }

            /**
             * One vote option. count is the only numeric field, while isSelect, multi and color
             * are strings, so any comparison on them must be a string comparison.
             */
            public static class VoteContentsBean {
                public String getVoteOptionNO() {
                    return voteOptionNO;
                }

                public void setVoteOptionNO(String voteOptionNO) {
                    this.voteOptionNO = voteOptionNO;
                }

                private String voteOptionNO;
                private String  voteOptionID;
                private String voteOption;
                private int count;
                private String isSelect;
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

                public String getIsSelect() {
                    return isSelect;
                }

                public void setIsSelect(String isSelect) {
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
        }
    }
}
