/*
 * Two-level holder: the outer bean carries result and one SwhLog. SwhLog's first eight fields have
 * setters so it can be filled as a request, while the remaining four come only from a parsed
 * reply.
 */
package com.valleno.core.bean;

/**
 * Reply of saveSWHLog; SwhLog is also the request the review-meeting list fills in.
 */
public class SwhLogBean {
    /**
     * Null until a reply is parsed; compare it as a string.
     */
    private String result;
    private SwhLog swhLog;

    public String getResult() {
        return result;
    }

    /**
     * Null when the reply has no swhLog, so check it before reading its fields.
     */
    public SwhLog getSwhLog() {
        return swhLog;
    }

    public static class SwhLog {
        /**
         * Settable like the other request fields, and left null when the caller does not set it.
         */
        private String id;
        /**
         * Times are kept as strings exactly as given; nothing here parses or checks their format.
         */
        private String startTime;
        private String endTime;
        private String hostName;
        private String attendName;
        private String reportName;
        private String issue;
        private String location;
        /**
         * From roomMember on there are no setters, so a SwhLog built as a request leaves these
         * four fields null.
         */
        private String roomMember;
        private String record;
        private String swhYj;
        private String swhYzyj;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getAttendName() {
            return attendName;
        }

        public void setAttendName(String attendName) {
            this.attendName = attendName;
        }

        public String getReportName() {
            return reportName;
        }

        public void setReportName(String reportName) {
            this.reportName = reportName;
        }

        public String getIssue() {
            return issue;
        }

        public void setIssue(String issue) {
            this.issue = issue;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getRoomMember() {
            return roomMember;
        }

        public String getRecord() {
            return record;
        }

        public String getSwhYj() {
            return swhYj;
        }

        public String getSwhYzyj() {
            return swhYzyj;
        }
    }
}
