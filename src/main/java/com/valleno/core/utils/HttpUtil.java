/*
 * Holds one process-wide SSLContext and HostnameVerifier in public static fields and uses them for
 * HTTPS calls. A setUp method must run first to fill sslContext; request and domain then read both
 * fields on each call, and other classes can read them too. request sends an optional UTF-8 body
 * with JSON headers and returns the body of a 200 response as one string, or an empty string
 * otherwise. domain fetches an XML document over HTTPS and copies known tag texts into a RootBean.
 */
package com.valleno.core.utils;

import android.app.Activity;
import android.util.Xml;

import com.valleno.core.bean.RootBean;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.xmlpull.v1.XmlPullParser;

public final class HttpUtil {

    /**
     * Null until a setUp method succeeds; each setUp call replaces it, so the last one called
     * applies to all later requests.
     */
    public static SSLContext sslContext;
    /**
     * Set only by setUpINSECURESSLContext; setUpSelfsignedSSLContext leaves whatever value was
     * there, and while it is null the connections keep their default verifier.
     */
    public static HostnameVerifier hostnameVerifier;

    public static void setUpINSECURESSLContext() {
        // Captures the platform's default verifier as it is at this call.
        hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context use the
            // installed providers' defaults. If getInstance fails, sslContext keeps its prior
            // value; if only init fails, it holds an uninitialized context.
            sslContext.init(null, null, null);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a trust store holding only the one certificate read from the file, so connections
     * using the resulting context accept servers whose chain leads to that certificate. Errors are
     * only printed, so sslContext is either left as before or, if the final init fails,
     * uninitialized.
     */
    public static void setUpSelfsignedSSLContext(File cert) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            InputStream inputStream = new FileInputStream(cert);
            Certificate ca = certificateFactory.generateCertificate(inputStream);
            inputStream.close();

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream creates an empty store, which must happen before any
            // entry can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            String tmfString = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfString);
            tmf.init(keyStore);

            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
        } catch (CertificateException | IOException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            e.printStackTrace();
        }
    }


    /* url:地址
     method：请求方式
     content：请求参数
     isIgoreSslException:是否使用 https 连接，并采用 sslContext 和 hostnameVerifier（如 setUpINSECURESSLContext 设置的）进行校验*/

    public static String request(Activity act, String url, String method, String content, boolean isIgoreSslException) {
        // Stays empty unless a 200 response is read, so callers get an empty string for any other
        // status or an IOException.
        StringBuilder result = new StringBuilder("");
        HttpURLConnection connection = null;
        try {
            URL url1 = new URL(url);
            // With the flag set, the URL must be https and sslContext must already be set:
            // otherwise the cast throws ClassCastException or getSocketFactory throws
            // NullPointerException, and neither is caught by the IOException handler below.
            if (isIgoreSslException) {
                HttpsURLConnection https = (HttpsURLConnection) url1.openConnection();
                connection = https;
                https.setSSLSocketFactory(sslContext.getSocketFactory());
                if (hostnameVerifier != null) {
                    https.setHostnameVerifier(hostnameVerifier);
                }
            } else {
                connection = (HttpURLConnection) url1.openConnection();
            }

            connection.setDoInput(true);
            // Output is enabled when there is a body, and also for every method other than GET
            // even without one.
            connection.setDoOutput(content != null || !"GET".equals(method));
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            // Only the connect phase is bounded to 10 s; no read timeout is set here.
            connection.setConnectTimeout(10 * 1000);
            connection.setRequestMethod(method);

            if (content != null) {
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                dos.write(content.getBytes("UTF-8"));
                dos.flush();
                dos.close();
            }
            // getResponseCode sends the request; any status other than 200, including other 2xx
            // codes, leaves the result empty.
            if (connection.getResponseCode() == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String lines;
                while ((lines = reader.readLine()) != null) {
                    lines = new String(lines.getBytes(), "UTF-8");
                    // readLine drops line terminators, so a multi-line body comes back joined with
                    // no separators.
                    result.append(lines);
                }
                reader.close();
            }
        } catch (IOException e) {
            // Reports the failed URL through ToolUtil.show using the Activity, then falls through
            // to return whatever was collected.
            ToolUtil.show(act, "请求错误:" + url);
        } finally {
            if (connection != null) {
                // Runs on every path, including after an exception, so the connection is always
                // released.
                connection.disconnect();
            }
        }
        return result.toString();
    }

    // 请求并解析 XML 格式的域名配置
    public static RootBean domain(String url) {
        LogUtils.i("domain url   " + url);
        RootBean rootBean = null;
        try {
            // Needs an https URL and a set sslContext; any exception here is printed and logged,
            // and the method returns null if it happens before the response code is checked.
            HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            if (hostnameVerifier != null) {
                conn.setHostnameVerifier(hostnameVerifier);
            }
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            // A non-200 response returns null; once past this check a RootBean exists, so a later
            // parse error returns a partly filled one.
            if (conn.getResponseCode() == 200) {
                rootBean = new RootBean();
                RootBean.ApkBean apkBean = new RootBean.ApkBean();
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(is, "UTF-8");
                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String name = xmlPullParser.getName();
                            // The site element only wraps the others and is passed over. Each
                            // branch below reads a child's text with nextText, which leaves the
                            // parser on that child's end tag, so the following next() steps past
                            // it.
                            if ("site".equals(name)) {
                            } else if ("httpRoot".equals(name)) {
                                String data = xmlPullParser.nextText();
                                rootBean.setHttpRoot(data);
                                LogUtils.i("test    " + data);
                            } else if ("httpPort".equals(name)) {
                                rootBean.setHttpPort(xmlPullParser.nextText());
                            } else if ("httpProxy".equals(name)) {
                                rootBean.setHttpProxy(xmlPullParser.nextText());
                            } else if ("version".equals(name)) {
                                apkBean.setVersion(xmlPullParser.nextText());
                            } else if ("latestVersion".equals(name)) {
                                apkBean.setLatestVersion(xmlPullParser.nextText());
                            } else if ("remark".equals(name)) {
                                apkBean.setRemark(xmlPullParser.nextText());
                            } else if ("httpDomainip".equals(name)) {
                                rootBean.setHttpDomainip(xmlPullParser.nextText());
                            } else if ("bootFlag".equals(name)) {
                                rootBean.setBootFlag(xmlPullParser.nextText());
                            } else if ("jmFlag".equals(name)) {
                                rootBean.setJmFlag(xmlPullParser.nextText());
                            } else if ("hideVersion".equals(name)) {
                                // parseBoolean gives true only for the text true in any letter
                                // case; anything else, including empty text, gives false.
                                rootBean.setHideVersion(Boolean.parseBoolean(xmlPullParser.nextText()));
                            } else if ("upgrade".equals(name)) {
                                apkBean.setUpgrade(Boolean.parseBoolean(xmlPullParser.nextText()));
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // The same ApkBean is attached at each end tag the loop reaches, so
                            // the result carries it once any end tag is seen, even if none of its
                            // fields were found.
                            rootBean.setApkBean(apkBean);
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("=======Exception  " + e.toString());
        }
        return rootBean;
    }
}
