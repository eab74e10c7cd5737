/*
 * Lets the user enter a conference server host and resolves it into the app-wide settings held in
 * ConstUtil. The button click normalizes the host into httpServer and starts getDomainXml.
 * getDomainXml fetches domain.xml on a new thread and derives httpRoot, httpPort and httpProxy
 * from the reply, or uses defaults if there is no reply. It then writes ConstUtil.DOMAIN,
 * ConstUtil.proxy and ConstUtil.httpsServer, saves them in the "login" SPHelper store, and calls
 * initResult. initResult returns the values to the caller and saves the typed host, which initView
 * shows the next time the screen opens.
 */
package com.valleno.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valleno.core.R;
import com.valleno.core.R2;
import com.valleno.core.bean.RootBean;
import com.valleno.core.bsae.BaseActivity;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.HttpUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.common.SPHelper;
import com.valleno.sdk.conference.ConferenceClientConfiguration;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class NetworkSettingsActivity extends BaseActivity {
    @BindView(R2.id.et_server)
    EditText etServer;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    private String httpsServer ="";
    private String httpsProxy = "";
    private String httpServer = "";
    private String httpProxy = "";
    public String httpRoot = "";
    String httpPort = "";
    private SPHelper spHelper;
    @Override
    protected void initWindow() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_network_settings;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        spHelper = new SPHelper(getBaseContext(), "login");
        tvTitle.setText(getString(R.string.network_settings));
        initHttp();

        // The host saved under "import" by initResult takes priority. Otherwise the field shows
        // the current ConstUtil.DOMAIN.
        if (spHelper.getString("import")!=null&& !spHelper.getString("import").equals(""))etServer.setText(spHelper.getString("import"));
        else etServer.setText(ConstUtil.DOMAIN);

    }

    private void initHttp() {
        try {
            // Builds a client configuration with the platform's default hostname verifier and SSL
            // context. If SSLContext.getDefault fails, the exception is printed and the screen
            // carries on.
            ConferenceClientConfiguration.builder()
                    .setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                    .setSSLContext(SSLContext.getDefault())
                    .build();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

    @OnClick(R2.id.tv_yse)
    public void onViewClicked() {
        // An empty field is refilled with ConstUtil.DOMAIN first, so the toast below appears only
        // for whitespace-only text or when DOMAIN itself is empty.
        if ("".equals(etServer.getText().toString()))etServer.setText(ConstUtil.DOMAIN);
        if ("".equals(etServer.getText().toString().trim())){
            ToolUtil.show(getActivity(),getString(R.string.etServer));
        }else {
            getRoomUrl(etServer.getText().toString());
        }
    }
    private void initResult() {
        //使用intent调用方法传值
        Intent intent = new Intent();
        //使用putExtra方法保存数据
        intent.putExtra("server", etServer.getText().toString());
        // By this point ConstUtil.DOMAIN has been replaced with the resolved httpRoot, so the
        // caller gets the root URL here rather than the typed host.
        intent.putExtra("httpsProxy", ConstUtil.DOMAIN);
        intent.putExtra("proxy", ConstUtil.proxy);
        //设置结果，并进行传送
        setResult(RESULT_OK, intent);
        // Saving the raw typed text under "import" is what initView reads back the next time the
        // screen opens.
        spHelper.save(new SPHelper.ContentValue("import", etServer.getText().toString()));
        finish();
    }
    public RootBean rootBean;

    public void getRoomUrl(String host) {
        if ("".equals(host.toString().trim())) return;
        host=host.trim().replace("https://","");
        String[] str = host.split(":");
        if (str.length == 1) {
            host += ":3004";
        }
        httpServer = "https://" + host;
        ConstUtil.DOMAIN = host;
        getDomainXml();
    }
    private void getDomainXml() {
        if (httpServer == "") {
            return;
        }
        LogUtils.e("httpServer   " + (httpServer + "  " + ConstUtil.DOMAIN));
        new Thread(() -> {
            // This runs on a plain background thread, so everything below, including initResult,
            // runs off the UI thread.
            rootBean = HttpUtil.domain(httpServer + "/domain.xml");
            if(rootBean!=null){
                if (rootBean.getHttpRoot().length() > 0){ //检查是否data不为空
                    httpRoot = rootBean.getHttpRoot().trim();
                }
                if (rootBean.getHttpPort().length() > 0){ //检查是否data不为空
                    httpPort =rootBean.getHttpPort().trim();
                    // Port 443 is dropped because it is the HTTPS default; any other port such as
                    // 8443 becomes ":8443" for appending to a root.
                    if ("443".equals(httpPort)) {
                        httpPort = "";
                    } else {
                        httpPort = ":" + httpPort;
                    }
                } else {
                    httpPort = "";
                }
                if (rootBean.getHttpProxy().length() > 0){ //检查是否data不为空
                    httpProxy = rootBean.getHttpProxy().trim();
                } else {
                    httpProxy = "";
                }
                if (!"".equals(httpProxy)) {
                    if (httpProxy.indexOf("https") == 0) {
                        if (httpRoot.equals("")) {
                            httpRoot = getHttpsDomain(httpProxy) + httpPort;
                        } else {
                            httpRoot = getHttpsDomain(httpServer) + httpPort;
                        }
                    } else {
                        if ("".equals(httpRoot)) {
                            httpRoot = getHttpsDomain(httpServer) + httpPort;
                        } else {
                            httpRoot = getHttpsDomain(httpRoot) + httpPort;
                        }
                        httpProxy = httpRoot + httpProxy;
                    }
                    // ConstUtil.proxy keeps the raw trimmed value from the reply, not the expanded
                    // httpProxy.
                    ConstUtil.proxy =rootBean.getHttpProxy().trim();
                } else {
                    ConstUtil.proxy = "/proxy.jsp";
                    httpRoot = getHttpsDomain(httpServer) + httpPort;
                    httpProxy = httpRoot + "/proxy.jsp";
                }
                LogUtils.e(" 请求  " + ConstUtil.https + " https  " + ConstUtil.DOMAIN + "  === domain== " + ConstUtil.proxy+" htt   "+httpServer);

                LogUtils.e("=======成功  " + httpRoot+"　　"+ httpPort+"  "+httpProxy);
                // Drops the leading slash, if there is one, e.g. "/proxy.jsp" -> "proxy.jsp".
                // The failure branch stores the value without the slash directly.
                if (ConstUtil.proxy.startsWith("/")) ConstUtil.proxy = ConstUtil.proxy.substring(1);
                ConstUtil.DOMAIN = httpRoot;
                ConstUtil.httpsServer = httpServer;
                LogUtils.e(" 请求  " + ConstUtil.https + " https  " + ConstUtil.DOMAIN + " == domain== " + ConstUtil.proxy+"  htt   "+httpServer);
                spHelper.save(new SPHelper.ContentValue("httpsServer", ConstUtil.httpsServer),new SPHelper.ContentValue("DOMAIN", ConstUtil.DOMAIN));
                initResult();
            }else {
                ConstUtil.httpsServer = httpServer;
                // httpPort is a field, so on this failed-fetch path it keeps the value from an
                // earlier successful fetch on this screen, or "" if there was none.
                httpRoot = getHttpsDomain(httpServer) + httpPort;
                ConstUtil.DOMAIN = httpRoot;
                httpProxy = httpRoot + "/proxy.jsp";
                ConstUtil.proxy = "proxy.jsp";
                spHelper.save(new SPHelper.ContentValue("httpsServer", ConstUtil.httpsServer),
                        new SPHelper.ContentValue("DOMAIN", ConstUtil.DOMAIN));
                LogUtils.e("=======失败  " + httpRoot+"　　"+ httpPort+"  "+httpProxy);
                initResult();
            }
        }).start();
    }
    private  String getDomainPort(String url) {
        if (url == null)
            return "";
        String[] tempStrings = url.split("//");
        if (tempStrings.length > 1) {
            url = tempStrings[1];
        }
        tempStrings = url.split("/");
        if (tempStrings.length > 0) {
            url = tempStrings[0];
        }
        return url;
    }
    private String getHttpsDomain(String httpServer) {//处理http  url
        String httpsDomain = getDomainPort(httpServer);
        LogUtils.e("-----获取https域名   " + httpsDomain);
        String[] udomains = httpsDomain.split(":");
        if (udomains.length > 0) {
            httpsDomain = udomains[0];
        }
        LogUtils.e("-----获取https域名ss   " + httpsDomain);
        httpsDomain = "https://" + httpsDomain;
        return httpsDomain;
    }
}
