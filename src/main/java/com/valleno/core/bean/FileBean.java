/*
 * FileBean only nests FileListBean, the holder for one uploaded file. Every field is a string with
 * a getter and setter and starts null.
 */
package com.valleno.core.bean;

public class FileBean {

    /**
     * One uploaded file as listUploadFile, saveUploadFile and the file cmd send it.
     */
    public static class FileListBean {
        /**
         * id is text, so two files count as the same only when the strings are equal.
         */
        private String id;
        private String fileName;
        private String fileType;
        /**
         * fileSize is kept as text as received, so callers parse it before comparing sizes.
         */
        private String fileSize;
        private String url;
        /**
         * count is a string too, so arithmetic on it needs a parse, which throws
         * NumberFormatException on non-numeric text.
         */
        private String count;
        /**
         * publicFile is text, not a boolean, so test it by comparing the string.
         */
        private String publicFile;
        private String userID;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getPublicFile() {
            return publicFile;
        }

        public void setPublicFile(String publicFile) {
            this.publicFile = publicFile;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }
    }
}
