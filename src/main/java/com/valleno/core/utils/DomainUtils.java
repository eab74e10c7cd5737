/*
 * Fetches domain.xml on the caller's thread and derives the HTTPS root, the proxy URL and app
 * upgrade details, writing the root and proxy path into ConstUtil. isBean drives everything:
 * getRoomUrl builds the server URL and fetches the bean, then the root, port and proxy are derived
 * with the same host helpers DomainManger uses. The fields keep the values from the last isBean
 * call that returned true.
 */
package com.valleno.core.utils;

import com.valleno.core.bean.RootBean;

public class DomainUtils {
    RootBean rootBean;
    private String httpRoot;
    private String httpPort;
    private String httpProxy = "";
    private String remark;
    private String latestVersion;
    private String version;
    private boolean isUpgrade;
    public String wbDomain;
    private String httpServer = "";

    public static DomainUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static DomainUtils INSTANCE = new DomainUtils();
    }

    private DomainUtils() {
    }

    private RootBean getRoomUrl(final String domain) {
        if ("".equals(domain)) {
            return null;
        }
        if (domain.trim().equals("")) {
            return null;
        }
        String domainTrim = domain.trim().replace("https://", "");
        String[] stringArray = domainTrim.split("\\:");
        if (stringArray.length == 1) {
            domainTrim += ":3004";
        }
        wbDomain = domainTrim.substring(0, domainTrim.indexOf(":"));
        httpServer = "https://" + domainTrim;
        return HttpUtil.domain(httpServer + "/domain.xml");
    }

    /**
     * Returns true once a bean was fetched and applied. It returns false when getRoomUrl yields
     * null, leaving earlier values in place.
     */
    public boolean isBean(String domain) {
        rootBean = getRoomUrl(domain);
        if (rootBean != null) {//https访问

            if (rootBean.getHttpRoot().length() > 0) {
                httpRoot = rootBean.getHttpRoot().toLowerCase().trim();
            } else {
                httpRoot = "";
            }
            if (rootBean.getHttpPort().length() > 0) {
                httpPort = rootBean.getHttpPort().toLowerCase().trim();

                LogUtils.i(" httpPort  " + httpPort + "   ");
                if ("443".equals(httpPort)) {
                    httpPort = "";
                } else {
                    httpPort = ":" + httpPort;
                }
            } else {
                httpPort = "";
            }

            if (rootBean.getHttpProxy().length() > 0) {
                httpProxy = rootBean.getHttpProxy().toLowerCase().trim();
            } else {
                httpProxy = "";
            }
            // An absolute proxy starting with "https" supplies its own host for the root and is
            // kept whole. A relative proxy such as "/proxy.jsp" is appended to the root built from
            // httpRoot or ConstUtil.DOMAIN.
            if (!"".equals(httpProxy)) {
                if (httpProxy.indexOf("https")==0){
                    httpRoot = getHttpsDomain(httpProxy) + httpPort;
                }else{

                if ("".equals(httpRoot)) {
                    httpRoot = getHttpsDomain(ConstUtil.DOMAIN) + httpPort;
                } else {
                    httpRoot = getHttpsDomain(httpRoot) + httpPort;
                }
                    httpProxy = httpRoot + httpProxy;}
                ConstUtil.httpRoot = httpRoot;
                ConstUtil.proxy = rootBean.getHttpProxy().trim();
                LogUtils.i("====AAA 请求httpRoot  " + ConstUtil.httpRoot + "  proxy " + ConstUtil.proxy);
            } else {
                // No proxy is configured, so "/proxy.jsp" on the typed domain's host is used.
                LogUtils.i("====BBB 请求httpRoot  " + ConstUtil.httpRoot + "  === domain== " + ConstUtil.proxy);
                ConstUtil.proxy = "/proxy.jsp";
                httpRoot = getHttpsDomain(ConstUtil.DOMAIN) + httpPort;
                httpProxy = httpRoot + "/proxy.jsp";
            }
                LogUtils.i(" 请求httpRoot  " + ConstUtil.httpRoot + "  === domain== " + ConstUtil.proxy);

            // Removes a leading slash, so a "/proxy.jsp" entry leaves ConstUtil.proxy as
            // "proxy.jsp". The default branch above keeps its slash.
            if (!"".equals(rootBean.getHttpProxy().trim()) && rootBean.getHttpProxy().trim().startsWith("/")) {
                ConstUtil.proxy = rootBean.getHttpProxy().trim().substring(1);
            }


            ConstUtil.httpRoot = httpRoot;
            LogUtils.i(" 请求  " + ConstUtil.DOMAIN + " https  " + ConstUtil.httpRoot + " == domain== " + ConstUtil.proxy+"  httpProxy "+httpProxy+"  "+httpRoot);
            // Upgrade details are copied only when the bean carries an APK section; otherwise the
            // previous values remain.
            if (rootBean.getApkBean()!=null){
                isUpgrade  =rootBean.getApkBean().isUpgrade();
                remark = rootBean.getApkBean().getRemark();
                latestVersion = rootBean.getApkBean().getLatestVersion();
                version = rootBean.getApkBean().getVersion();
            }

            return true;

        }
        LogUtils.i("============  " + ConstUtil.proxy+" proxy "+ConstUtil.DOMAIN+" httpRoot "+ConstUtil.httpRoot);
        return false;
    }

    private String getDomainPort(String func) {
        if (func == null) return "";
        String[] strArr = func.split("//");
        if (strArr.length > 1) {
            func = strArr[1];
        }
        strArr = func.split("\\/");
        if (strArr.length > 0) {
            return strArr[0];
        }
        return func;
    }

    private String getHttpsDomain(String domain) {
        domain = getDomainPort(domain);
        LogUtils.i("-----获取https域名   " + domain);
        String[] stringArray = domain.split("\\:");
        if (stringArray.length > 0) {
            return "https://" + stringArray[0];
        }
        return "https://" + domain;
    }


}
