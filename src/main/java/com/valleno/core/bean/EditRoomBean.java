/*
 * Holds one nested room message with plain getters and setters and no validation. The top level
 * carries cmd and room and user ids; o wraps a vote and an int multi flag. The vote holds its
 * metadata as text, voteUsers as an org.json JSONObject, and a list of option entries with counts
 * and colours. The sample JSON in the doc comments shows the expected shape.
 */
package com.valleno.core.bean;

import java.util.List;

import org.json.JSONObject;

public class EditRoomBean {

    /**
     * cmd : V
     * roomID : test
     * userID : 1001
     * userName : 1001
     * o : {"vote":{"voteUserID":"1001","voteOriginator":"1001","voteDateTime":"2022-01-18 12:32","voteTitle":"投票","pollType":"3","voteUsers":{},"voteTime":"0","currentDate":"2022-01-18 12:32","multi":0,"voteContents":[{"voteOption":"安静","count":0,"isSelect":"1","multi":"1","color":"#00FF00"},{"voteOption":"可以","count":0,"isSelect":"1","color":"#0e3de2"},{"voteOption":"无聊","count":0,"isSelect":"1","color":"#F25D09"}]},"multi":1}
     */

    private String cmd;
    private String roomID;
    private String userID;
    private String userName;
    /**
     * Nested payload; stays null when the message has no "o" object, so callers should check
     * before calling getVote().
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
     * Wrapper for the vote; its int multi is separate from the multi fields on VoteBean and on
     * each option, and no setter keeps them in step.
     */
    public static class OBean {
        /**
         * vote : {"voteUserID":"1001","voteOriginator":"1001","voteDateTime":"2022-01-18 12:32","voteTitle":"投票","pollType":"3","voteUsers":{},"voteTime":"0","currentDate":"2022-01-18 12:32","multi":0,"voteContents":[{"voteOption":"安静","count":0,"isSelect":"1","multi":"1","color":"#00FF00"},{"voteOption":"可以","count":0,"isSelect":"1","color":"#0e3de2"},{"voteOption":"无聊","count":0,"isSelect":"1","color":"#F25D09"}]}
         * multi : 1
         */

        private VoteBean vote;
        /**
         * Defaults to 0 when not set.
         */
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

        public static class VoteBean {
            /**
             * voteUserID : 1001
             * voteOriginator : 1001
             * voteDateTime : 2022-01-18 12:32
             * voteTitle : 投票
             * pollType : 3
             * voteUsers : {}
             * voteTime : 0
             * currentDate : 2022-01-18 12:32
             * multi : 0
             * voteContents : [{"voteOption":"安静","count":0,"isSelect":"1","multi":"1","color":"#00FF00"},{"voteOption":"可以","count":0,"isSelect":"1","color":"#0e3de2"},{"voteOption":"无聊","count":0,"isSelect":"1","color":"#F25D09"}]
             */

            private String voteUserID;
            private String voteOriginator;
            private String voteDateTime;
            private String voteTitle;
            /**
             * Kept as text (the sample has "3"), so numeric checks need parsing first.
             */
            private String pollType;
            /**
             * Raw JSONObject rather than a typed map; its setter is named setObject, not
             * setVoteUsers.
             */
            private JSONObject voteUsers;
            /**
             * Text, not a number; the sample sends "0".
             */
            private String voteTime;
            private String currentDate;
            /**
             * An int here, while each option's multi is a String, so the same key is read in two
             * different types.
             */
            private int multi;
            /**
             * Option order follows the input list; null when no voteContents are set.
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
             * Only setter for voteUsers; its name does not follow the field name.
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
             * One vote option. voteOptionNO and voteOptionID are not in the sample JSON, so they
             * stay null when the input leaves them out.
             */
            public static class VoteContentsBean {
                /**
                 * voteOption : 安静
                 * count : 0
                 * isSelect : 1
                 * multi : 1
                 * color : #00FF00
                 */

                private String voteOptionNO;
                private String voteOptionID;
                private String voteOption;
                /**
                 * Vote tally for this option, 0 by default.
                 */
                private int count;
                /**
                 * Text flag; the sample sends "1" for every option.
                 */
                private String isSelect;
                /**
                 * String here but int at the parent levels; in the sample only the first option
                 * carries it, so the others stay null.
                 */
                private String multi;
                /**
                 * Hex colour text such as "#00FF00"; nothing here parses it.
                 */
                private String color;

                public String getVoteOptionNO() {
                    return voteOptionNO;
                }

                public void setVoteOptionNO(String voteOptionNO) {
                    this.voteOptionNO = voteOptionNO;
                }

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
