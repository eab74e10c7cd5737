/*
 * Holds server-provided configuration: an ApkBean with version and upgrade state, a SiteBean with
 * HTTP root, port and proxy, and a second top-level copy of those three HTTP fields. The two
 * copies are independent fields, so code must read the one that was actually filled in. Only the
 * top-level getters normalise their value; SiteBean's getters return fields exactly as stored,
 * including null.
 */
package com.valleno.vsdk.bean;

public class RootBean {
    private ApkBean apkBean;

    public ApkBean getApkBean() {
        return apkBean;
    }

    public void setApkBean(ApkBean apkBean) {
        this.apkBean = apkBean;
    }

    public static class ApkBean {

        private String latestVersion;//最新版本
        private String version;//当前版本
        private boolean upgrade;//是否要升级
        /**
         * Free text with no normalisation; it stays null unless set.
         */
        private String remark;

        public boolean isUpgrade() {
            return upgrade;
        }

        public void setUpgrade(boolean upgrade) {
            this.upgrade = upgrade;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getLatestVersion() {
            return latestVersion;
        }

        public void setLatestVersion(String latestVersion) {
            this.latestVersion = latestVersion;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    private SiteBean siteBean;

    public SiteBean getSiteBean() {
        return siteBean;
    }

    public void setSiteBean(SiteBean siteBean) {
        this.siteBean = siteBean;
    }

    public static class SiteBean {
        /**
         * These getters can return null, unlike the top-level getters of the same names.
         */
        private String httpRoot;
        private String httpPort;
        private String httpProxy;

        public String getHttpRoot() {
            return httpRoot;
        }

        public void setHttpRoot(String httpRoot) {
            this.httpRoot = httpRoot;
        }

        public String getHttpPort() {
            return httpPort;
        }

        public void setHttpPort(String httpPort) {
            this.httpPort = httpPort;
        }

        public String getHttpProxy() {
            return httpProxy;
        }

        public void setHttpProxy(String httpProxy) {
            this.httpProxy = httpProxy;
        }
    }

    private String httpRoot;
    private String httpPort;
    private String httpProxy;

    public String getHttpRoot() {
        // Both null and "" give "", and any other value is returned unchanged, so callers can test
        // with "".equals without a null check. The same rule holds for port and proxy below.
        return httpRoot != null ? (!"".equals(httpRoot) ? httpRoot : "") : "";
    }

    public void setHttpRoot(String httpRoot) {
        this.httpRoot = httpRoot;
    }

    public String getHttpPort() {
        return httpPort != null ? (!"".equals(httpPort) ? httpPort : "") : "";
    }

    public void setHttpPort(String httpPort) {
        this.httpPort = httpPort;
    }

    public String getHttpProxy() {
        return httpProxy != null ? (!"".equals(httpProxy) ? httpProxy : "") : "";
    }

    public void setHttpProxy(String httpProxy) {
        this.httpProxy = httpProxy;
    }
}
