/*
 * Holds a configuration record made of an app version section (ApkBean), a site section
 * (SiteBean), a hide-version switch, two string flags and four top-level HTTP strings. Every
 * member is a plain getter or setter with no validation and no required call order. The four outer
 * HTTP getters turn a null field into an empty string. The nested SiteBean keeps its own separate
 * four HTTP fields and returns them untouched, and nothing in this class keeps the two sets in
 * step.
 */
package com.valleno.core.bean;

public class RootBean {
    private ApkBean apkBean;                //app版本信息
    /**
     * These are separate from the outer httpRoot, httpPort, httpProxy and httpDomainip fields, and
     * no method here copies values between them.
     */
    private SiteBean siteBean;
    private boolean hideVersion;
    private String jmFlag;
    private String bootFlag;
    /**
     * The setters for these four fields store whatever is passed, including null or an empty
     * string; the conversion to an empty string happens only when the value is read.
     */
    private String httpRoot;
    private String httpPort;
    private String httpProxy;
    private String httpDomainip;

    public ApkBean getApkBean() {
        return apkBean;
    }

    public void setApkBean(ApkBean apkBean) {
        this.apkBean = apkBean;
    }

    public SiteBean getSiteBean() {
        return siteBean;
    }

    public void setSiteBean(SiteBean siteBean) {
        this.siteBean = siteBean;
    }

    public boolean isHideVersion() {
        return hideVersion;
    }

    public void setHideVersion(boolean hideVersion) {
        this.hideVersion = hideVersion;
    }


    public String getJmFlag() {
        return jmFlag;
    }

    public void setJmFlag(String jmFlag) {
        this.jmFlag = jmFlag;
    }

    public String getBootFlag() {
        return bootFlag;
    }

    public void setBootFlag(String bootFlag) {
        this.bootFlag = bootFlag;
    }

    /**
     * Returns "" for both null and ""; any other value, even whitespace such as " ", comes back as
     * stored. Example: after setHttpRoot(null), getHttpRoot() gives "", so string concatenation
     * yields no literal null text.
     */
    public String getHttpRoot() {
        if(null == httpRoot || "".equals(httpRoot)) {
            return "";
        } else {
            return httpRoot;
        }

    }

    public void setHttpRoot(String httpRoot) {
        this.httpRoot = httpRoot;
    }

    /**
     * Same null-to-empty rule as getHttpRoot: an unset port reads as "", never as null.
     */
    public String getHttpPort() {
        if(null == httpPort || "".equals(httpPort)) {
            return "";
        } else {
            return httpPort;
        }

    }

    public void setHttpPort(String httpPort) {
        this.httpPort = httpPort;
    }

    public String getHttpProxy() {
        if(null == httpProxy || "".equals(httpProxy)) {
            return "";
        } else {
            return httpProxy;
        }

    }

    public void setHttpProxy(String httpProxy) {
        this.httpProxy = httpProxy;
    }

    public String getHttpDomainip() {
        if(null == httpDomainip || "".equals(httpDomainip)) {
            return "";
        } else {
            return httpDomainip;
        }
    }

    public void setHttpDomainip(String httpDomainip) {
        this.httpDomainip = httpDomainip;
    }

    /**
     * Unlike the outer class, these getters return the stored value as is, so an unset field reads
     * as null.
     */
    public static class SiteBean {
        private String httpRoot;
        private String httpPort;
        private String httpProxy;
        private String httpDomainip;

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

        public String getHttpDomainip() {
            return httpDomainip;
        }

        public void setHttpDomainip(String httpDomainip) {
            this.httpDomainip = httpDomainip;
        }
    }

    /**
     * upgrade is stored on its own; nothing here compares version with latestVersion, so it is not
     * derived from them.
     */
    public static class ApkBean {
        private boolean upgrade;
        private String version;
        private String latestVersion;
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

}
