/*
 * Runs the login screen for a room service. On open it restores the saved server, room ID,
 * account, password and language, then resolves the server on a background thread by reading its
 * domain.xml. That step fills httpRoot, httpProxy and the shared ConstUtil.httpRoot and
 * ConstUtil.proxy values, then asks the proxy for room info and config data. A login first fetches
 * room info and then sends the login action through the same ProxyUtil. It then opens the room
 * password screen or goes to HomeActivity. The same domain data can trigger an APK update dialog,
 * a download and an install, so getRoomUrl must have finished resolving before login passes its
 * URL check.
 */
package com.valleno.core.activity.top;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.RoomPasswordActivity;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.RootBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.HttpUtil;
import com.valleno.core.utils.JsonUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.PublishOptionsUtils;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.common.SPHelper;
import com.valleno.core.view.dialog.UpdateDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most network callbacks write into the fields below, and later steps of the login chain read them
 * back, so the order of requests matters.
 */
public class TopLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only when the login action succeeds. It stays null before that, and loginSuccess returns
     * early while it is null.
     */
    private JSONObject jsonUser;
    /**
     * Built during login from the roomInfo reply. initLogin reads its roomPwd flag, and
     * loginSuccess extends it and forwards it.
     */
    private JSONObject jsonRoom;
    /**
     * Holds the downloaded APK while the user is away granting install permission, so
     * onActivityResult can install it on return.
     */
    private File fileUpdate;

    SPHelper spHelper;
    EditText etRoomID, etAccount, etPassword;
    TextView tvLogin, tvVisitor;
    ImageView tvSet;
    CheckBox cbTw, cbZh, cbEn, cbRemember;
    String strServer;
    /**
     * Never reassigned in this class. It is forwarded unchanged to the settings screen and to
     * HomeActivity.
     */
    int type = 2;
    String loginError = "";
    public String httpRoot = "";
    /**
     * Either empty, when the port is 443 or missing, or the port with a leading colon, so it can
     * be appended straight onto a host.
     */
    String httpPort = "";
    String httpProxy = "";
    String httpServer = "";
    String httpRoom = "";
    private String wbDomain = "";
    private String reviewMeetingURL = "";
    private String limitQueue = "";
    public RootBean rootBean;
    private String privacy_url;
    /**
     * Copied from the APK section of domain.xml and passed on as the upgrade flag of
     * initDialogUpdate.
     */
    private boolean isUpgrade = false;
    /**
     * Cleared as soon as an update dialog is shown, so later domain resolutions in this activity
     * instance do not show it again.
     */
    private boolean isUpdate = true;
    private boolean isLogin = false;
    private boolean isResultInfo = false;


    private void initView() {
        etRoomID = findViewById(R.id.etRoomID);

        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        cbTw = findViewById(R.id.cb_tw);
        cbZh = findViewById(R.id.cb_zh);
        cbEn = findViewById(R.id.cb_en);
        cbRemember = findViewById(R.id.cb_remember);
        tvLogin = findViewById(R.id.tv_login);
        tvVisitor = findViewById(R.id.tv_visitor);
        tvSet = findViewById(R.id.tv_set);
    }


    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance, which then recreates itself in
     * onNewIntent. NEW_TASK lets callers start it from a non-activity context.
     */
    public static void start(Context mContext) {
        Intent mIntent = new Intent(mContext, TopLoginActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void initWindow() {
        window();

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_top_login;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The permission request is made first, but its grant is not awaited. Views are bound
        // next, because every later line reads them.
        requestPermission();
        initView();

        spHelper = new SPHelper(getBaseContext(), "login");
        // A server saved under "import" overrides the global ConstUtil.DOMAIN, which getDomainXml
        // reads when it builds the default proxy URL.
        if (spHelper.getString("import") != null && !spHelper.getString("import").equals("")) {
            ConstUtil.DOMAIN = spHelper.getString("import");
            strServer = spHelper.getString("import");
        } else {
            strServer = ConstUtil.DOMAIN;
        }
        // These media and screen options are reset to fixed defaults every time the login screen
        // is built.
        SP.savePictures(true);
        SP.saveAudio(true);
        SP.saveVideo(true);
        SP.saveChatBbubbling(true);
        SP.saveScreen(false);
        PublishOptionsUtils.WH(getBaseContext(), SP.getHW());
        cbRemember.setChecked(spHelper.getBoolean("mhd_cb_remember_the_password"));
        // The password box is filled only when a password was remembered. loginSuccess stores an
        // empty string when the remember box is off.
        if (!(SP.getPassword_login() == null || "".equals(SP.getPassword_login()))) {
            etPassword.setText(SP.getPassword_login());
        }
        etRoomID.setText(SP.getRoomId());
        etAccount.setText(SP.getAccount());
        String country = Locale.getDefault().getCountry();//获取地区，大陆：CN；台湾：TW
        // Exactly one language box ends up checked: "cn" selects zh, "tw" selects tw, and any
        // other stored value selects en.
        if (SP.getLanguage().equals("cn")) {
            cbZh.setChecked(true);
            cbTw.setChecked(false);
            cbEn.setChecked(false);
        } else if (SP.getLanguage().equals("tw")) {
            cbZh.setChecked(false);
            cbTw.setChecked(true);
            cbEn.setChecked(false);
        } else {
            cbZh.setChecked(false);
            cbTw.setChecked(false);
            cbEn.setChecked(true);
        }
        // Starts the background server resolution. Login attempts made before it finishes fail the
        // ConstUtil.httpRoot URL check.
        getRoomUrl();
        // A caller may pass an error message in the "loginError" extra. It is shown as a long
        // toast once the screen is set up.
        loginError = getIntent().getStringExtra("loginError");
        if (loginError != null && !"".equals(loginError)) {
            ToolUtil.show(this, loginError, Toast.LENGTH_LONG);
        }

        data();
    }

    @Override
    protected void initData() {
        tvSet.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvVisitor.setOnClickListener(this);

        // Pressing Done on the password keyboard behaves like the login button, as a normal
        // (non-visitor) login.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId() == R.id.etPassword && actionId == EditorInfo.IME_ACTION_DONE) {
                    login("0");
                    return true;
                }
                return false;
            }
        });
        cbEn.setOnClickListener(this);
        cbZh.setOnClickListener(this);
        cbTw.setOnClickListener(this);


    }

    private void data() {
        LogUtils.e("====A   " + SP.getLanguage());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // recreate rebuilds the whole screen, so the saved room, account and language are read
        // again through initView.
        super.onNewIntent(intent);
        data();
        recreate();
    }


    @Override
    public void onClick(View v) {
        // "0" is a normal account login and "1" a visitor login. Only "0" requires the account and
        // password fields.
        if (R.id.tv_login == v.getId()) {
            login("0");
        } else if (R.id.tv_visitor == v.getId()) {
            login("1");
        } else if (R.id.tv_set == v.getId()) {
            Intent intent = new Intent(getBaseContext(), TopSetUpActivity.class);
            // rootBean may still be null if resolution has not finished, and Gson then writes
            // "null". The settings result comes back under request code 1040.
            intent.putExtra("rootBean", new Gson().toJson(rootBean));
            intent.putExtra("httpRoot", httpRoot);
            intent.putExtra("privacy_url", privacy_url);
            intent.putExtra("type", type);
            startActivityForResult(intent, 1040);
        } else if (R.id.cb_zh == v.getId()) {
            cbZh.setChecked(true);
            cbTw.setChecked(false);
            cbEn.setChecked(false);
            // Each language box saves the language both globally and as the default for the
            // current domain, then reloads the screen in that language.
            SP.saveLanguage("cn");
            SP.saveDefaultLang(ConstUtil.DOMAIN, "cn");
            initRecreate();
        } else if (R.id.cb_tw == v.getId()) {
            SP.saveLanguage("tw");
            SP.saveDefaultLang(ConstUtil.DOMAIN, "tw");
            cbZh.setChecked(false);
            cbTw.setChecked(true);
            cbEn.setChecked(false);
            initRecreate();
        } else if (R.id.cb_en == v.getId()) {
            SP.saveLanguage("en");
            SP.saveDefaultLang(ConstUtil.DOMAIN, "en");
            cbZh.setChecked(false);
            cbTw.setChecked(false);
            cbEn.setChecked(true);
            initRecreate();
        }

    }

    /**
     * Posting with a 100 ms delay lets the current click finish before the activity is destroyed
     * and rebuilt.
     */
    private void initRecreate() {
        Handler handler = new Handler();
        handler.postDelayed(() -> recreate(), 100);
    }

    public void getRoomUrl() {
        if ("".equals(strServer)) {
            return;
        }
        if (strServer.trim().equals("")) {
            return;
        }
        String domain = strServer.trim().replace("https://", "");
        // split(":") gives one part only when no port was typed. A typed port such as "a.com:8080"
        // is kept as it is.
        if (domain.split(":").length == 1) {
            domain = domain + ":3004";
        }
        int sign = domain.indexOf(":");
        wbDomain = domain.substring(0, sign);
        httpServer = "https://" + domain;
        httpRoom = httpServer + "/#/web/room?";
        getDomainXml();
    }

    /**
     * Network access runs on a new thread. All fields and ConstUtil statics set here are written
     * from that thread, and checkRoom and getConfigData are also called from it.
     */
    private void getDomainXml() {
        if (httpServer == "") {
            return;
        }
        LogUtils.e("httpServer   " + httpServer + "  " + ConstUtil.httpRoot);
        new Thread(() -> {
            String url = httpServer + "/domain.xml";
            rootBean = HttpUtil.domain(url);
            if (rootBean != null) {
                if (rootBean.getHttpRoot().length() > 0) {
                    httpRoot = rootBean.getHttpRoot().toLowerCase().trim();
                } else {
                    httpRoot = "";
                }
                if (rootBean.getHttpPort().length() > 0) {
                    httpPort = rootBean.getHttpPort().toLowerCase().trim();
                    LogUtils.e(" httpPort  " + httpPort + "   ");
                    // 443 is the default https port, so it is left out of the URL. Any other port,
                    // for example "8443", becomes ":8443".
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
                // With no proxy in domain.xml, the root is the host of ConstUtil.DOMAIN plus
                // httpPort, and the proxy is that root with "/proxy.jsp" appended.
                if ("".equals(httpProxy)) {
                    LogUtils.e("====BBB 请求httpRoot  " + ConstUtil.httpRoot + "  === domain== " + ConstUtil.proxy);
                    ConstUtil.proxy = "/proxy.jsp";
                    httpRoot = getHttpsDomain(ConstUtil.DOMAIN) + httpPort;
                    httpProxy = httpRoot + "/proxy.jsp";
                } else {
                    if (httpProxy.indexOf("https") == 0) {
                        httpRoot = getHttpsDomain(httpProxy) + httpPort;
                    } else {
                        if ("".equals(httpRoot)) {
                            httpRoot = getHttpsDomain(ConstUtil.DOMAIN) + httpPort;
                        } else {
                            httpRoot = getHttpsDomain(httpRoot) + httpPort;
                        }
                        httpProxy = httpRoot + httpProxy;
                    }
                    ConstUtil.httpRoot = httpRoot;
                    ConstUtil.proxy = rootBean.getHttpProxy().trim();
                    LogUtils.e("====AAA 请求httpRoot  " + ConstUtil.httpRoot + "  proxy " + ConstUtil.proxy);
                }
                LogUtils.e(" 请求httpRoot  " + ConstUtil.httpRoot + "  === domain== " + ConstUtil.proxy);
                // ConstUtil.proxy keeps a relative path without its leading slash, so "/p.jsp" is
                // stored as "p.jsp". The no-proxy branch above leaves "/proxy.jsp" unchanged
                // because getHttpProxy() is empty there.
                if (!"".equals(rootBean.getHttpProxy().trim()) && rootBean.getHttpProxy().trim().startsWith("/")) {
                    ConstUtil.proxy = rootBean.getHttpProxy().trim().substring(1);
                }
                ConstUtil.httpRoot = httpRoot;
                LogUtils.e(" 请求  " + ConstUtil.DOMAIN + " https  " + ConstUtil.httpRoot + " == domain== " + ConstUtil.proxy + "  httpProxy " + httpProxy + "  " + httpRoot);
                if (rootBean.getApkBean() != null) {
                    isUpgrade = rootBean.getApkBean().isUpgrade();
                }
                checkRoom();
                getConfigData();
                // The download URL is httpRoot followed by the latestVersion value. forceUpdate is
                // always false from this call.
                if (rootBean.getApkBean() != null) {
                    initDialogUpdate(isUpgrade, false, rootBean.getApkBean().getRemark(), httpRoot + rootBean.getApkBean().getLatestVersion(), rootBean.getApkBean().getVersion());
                }
            } else {
                // When domain.xml cannot be read, the host of the previous ConstUtil.httpRoot is
                // reused with whatever httpPort the last successful resolution left, and the proxy
                // falls back to proxy.jsp.
                httpRoot = getHttpsDomain(ConstUtil.httpRoot) + httpPort;
                ConstUtil.httpRoot = httpRoot;
                httpProxy = httpRoot + "/proxy.jsp";
                ConstUtil.proxy = "proxy.jsp";
                LogUtils.e("=======失败  " + httpRoot + "　　" + httpPort + "  " + httpProxy);
                checkRoom();
                getConfigData();
            }
            LogUtils.e("============  " + ConstUtil.proxy + " proxy " + ConstUtil.DOMAIN + " httpRoot " + ConstUtil.httpRoot);
        }).start();
    }

    private String getDomainPort(String url) {
        if (url == null) {
            return "";
        }

        String noSchemeUrl = url;
        String[] parts = noSchemeUrl.split("//");
        if (parts.length > 1) {
            noSchemeUrl = parts[1];
        }

        String[] array = noSchemeUrl.split("/");

        if (array.length > 0) {
            return array[0];
        } else {
            return noSchemeUrl;
        }
    }

    private String getHttpsDomain(String url) {
        String port = getDomainPort(url);
        LogUtils.e("-----获取https域名   " + port);

        String ip = port.split(":").length > 0 ? port.split(":")[0] : port;

        return "https://" + ip;
    }


    /**
     * 查询房间信息
     */
    public void checkRoom() {
        // Runs only after a valid root, a typed room ID and a resolved proxy exist. It exists just
        // to show or hide the visitor button before the user logs in.
        if (!Utils.isURL2(ConstUtil.httpRoot)) {
            return;
        }
        if ("".equals(etRoomID.getText().toString())) {
            return;
        }
        if (httpProxy.equals("")) {
            return;
        }
        ProxyUtil proxyCheck = new ProxyUtil();
        Map<String, String> mapCheck = proxyCheck.getMap(getActivity());
        mapCheck.put("action", "roomInfo");
        mapCheck.put("roomID", etRoomID.getText().toString().trim());

        proxyCheck.proxy("", mapCheck, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                try {
                    JSONObject jsonRoomCheck = new JSONObject(data.toString());
                    if ("Success".equals(jsonRoomCheck.optString("result"))) {
                        JSONObject jsonRoomV = jsonRoomCheck.getJSONObject("room");
                        if (jsonRoomV != null) {
                            reviewMeetingURL = jsonRoomV.optString("reviewMeetingURL", "");
                            limitQueue = jsonRoomV.optString("limitQueue", "");
                            // The visitor button is shown only when the room reports visitor equal
                            // to "1". A failed lookup hides it, and an error leaves it unchanged.
                            if ("1".equals(jsonRoomV.optString("visitor"))) {
                                tvVisitor.setVisibility(View.VISIBLE);
                            } else {
                                tvVisitor.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        tvVisitor.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(String data) {
            }
        });
    }

    /**
     * Fetches server configuration under the same preconditions as checkRoom. privacy_url is kept
     * for the settings screen, which opens from tv_set.
     */
    private void getConfigData() {
        LogUtils.e("--------获取配置数据　" + strServer);
        if (!Utils.isURL2(ConstUtil.httpRoot)) {
            return;
        }
        if (strServer.trim().equals("")) {
            return;
        }
        if (httpProxy.equals("")) {
            return;
        }
        ProxyUtil proxyConfig = new ProxyUtil();
        Map<String, String> mapConfig = proxyConfig.getMap(getActivity());
        mapConfig.put("action", "configData");

        proxyConfig.proxy("", mapConfig, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                try {
                    JSONObject jsonRoomConfig = new JSONObject(data.toString());
                    privacy_url = jsonRoomConfig.optString("privacy_url");
                    // An empty resultInfo sets the flag true and "1" sets it false. Any other
                    // value leaves the previous flag as it is.
                    if ("".equals(jsonRoomConfig.optString("resultInfo"))) {
                        isResultInfo = true;
                    } else if ("1".equals(jsonRoomConfig.optString("resultInfo"))) {
                        isResultInfo = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String data) {
            }
        });

    }


    /**
     * 登录
     *
     * @param visitorFlag 1 is 游客登录   0登录
     */
    private void login(String visitorFlag) {
        // Checks run in order: room, server, resolved root URL, trimmed room, then account and
        // password for non-visitors. Each failure shows a toast and returns before the loading
        // dialog appears.
        if ("".equals(etRoomID.getText().toString())) {
            return;
        }
        LogUtils.e("login---------->"
                + "roomID:" + etRoomID.getText()
                + " account:" + etAccount.getText()
                + "  etServer " + strServer);
        if (strServer.trim().equals("")) {
            ToolUtil.show(getActivity(), getString(R.string.etServer));
            return;
        }
        if (!Utils.isURL2(ConstUtil.httpRoot)) {
            showToast(getString(R.string.etServerCorrect));
            return;
        }

        if (etRoomID.getText().toString().trim().equals("")) {
            showToast(getString(R.string.etRoomID));
            return;
        }

        if ("0".equals(visitorFlag)) {
            if (etAccount.getText().toString().trim().equals("")) {
                showToast(getString(R.string.etAccount));
                return;
            }
            if (etPassword.getText().toString().trim().equals("")) {
                showToast(getString(R.string.etPassword));
                return;
            }
        }
        // The loading dialog stays up across both requests. Every failure path below dismisses it,
        // and initLogin dismisses it when its own reply arrives.
        showAndroidDialog();
        ProxyUtil proxyCheck = new ProxyUtil();
        Map<String, String> mapCheck = proxyCheck.getMap(getActivity());
        mapCheck.put("action", "roomInfo");
        mapCheck.put("roomID", etRoomID.getText().toString().trim());

        proxyCheck.proxy("", mapCheck, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                try {
                    JSONObject jsonRoomCheck = new JSONObject(data.toString());
                    if ("Success".equals(jsonRoomCheck.optString("result"))) {
                        // Starts from the default room object and combines in the server's room
                        // data. This jsonRoom is what initLogin and loginSuccess use.
                        jsonRoom = ConstUtil.roomObject();
                        jsonRoom = JsonUtils.resJsonObject(jsonRoom, jsonRoomCheck.optJSONObject("room"));
                        reviewMeetingURL = jsonRoom.optString("reviewMeetingURL", "");
                        limitQueue = jsonRoom.optString("limitQueue", "");

                        // Passes the same ProxyUtil on, so the login request reuses the helper
                        // that fetched room info.
                        initLogin(visitorFlag, proxyCheck);
                    } else {
                        showToast(jsonRoomCheck.optString("resultInfo"));
                        androidLoadingDismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    androidLoadingDismiss();
                }
            }

            @Override
            public void onError(String data) {
                showToast(data);
                androidLoadingDismiss();
            }
        });

    }

    private void initLogin(String visitorFlag, ProxyUtil proxyLogin) {
        Map<String, String> mapLogin = proxyLogin.getMap(getActivity());
        mapLogin.put("action", "login");
        mapLogin.put("roomID", etRoomID.getText().toString().trim());
        mapLogin.put("account", etAccount.getText().toString().trim());
        mapLogin.put("password", etPassword.getText().toString().trim());
        // The account and password are sent trimmed even for a visitor login, where they may be
        // empty.
        mapLogin.put("visitorFlag", visitorFlag);//是否游客登录，1是，0否

        proxyLogin.proxy("", mapLogin, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                androidLoadingDismiss();
                try {
                    JSONObject jsonLogin = new JSONObject(data.toString());
                    if ("Success".equals(jsonLogin.optString("result"))) {
                        jsonUser = jsonLogin.optJSONObject("user");
                        if (jsonUser != null) {
                            // A room with roomPwd "1" asks non-admin users for the room password
                            // first. Success there returns under request code 1472 and continues
                            // into loginSuccess.
                            if ("1".equals(jsonRoom.optString("roomPwd")) && !jsonUser.optString("userType").equals("isAdmin")) {
                                roomPassword();
                            } else {
                                loginSuccess();
                            }
                        } else {
                            showToast(getString(R.string.dataError));
                        }

                    } else {
                        showToast(jsonLogin.optString("resultInfo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String data) {
                androidLoadingDismiss();
                showToast(data);
            }
        });
    }

    /**
     * Compares only major.minor. Example: server "2.3.7" and app "2.3.1" both give "2.3", so no
     * dialog appears, while server "2.4.0" shows it. Both strings need at least two dot-separated
     * parts.
     */
    private void initDialogUpdate(boolean upgrade, boolean forceUpdate, String remark, String httpApkDownloadServer, String version) {
        LogUtils.e("  " + upgrade + "  " + forceUpdate + "   " + remark + "   " + httpApkDownloadServer + "  " + version);
        if (upgrade && isUpdate) {
            LogUtils.e("initDialogUpdate  ==== " + upgrade + "  " + remark + "  " + httpApkDownloadServer + "  " + version);
            String[] vLin = version.split("\\.");
            String vs = vLin[0] + "." + vLin[1];
            String version_name = Utils.getAppVersionName(getBaseContext());
            String[] webVersion = version_name.split("\\.");
            String vss = webVersion[0] + "." + webVersion[1];
            if (!vs.equals(vss)) {
             updateDialog(forceUpdate, remark, httpApkDownloadServer);
            }
        }
    }

    public void updateDialog(boolean forceUpdate, String remark, String httpApkDownloadServer) {
        // The flag is cleared before posting to the UI thread, because this is reached from the
        // domain resolution thread.
        isUpdate = false;
        getActivity().runOnUiThread(() -> {
            UpdateDialog createDialog = new UpdateDialog(TopLoginActivity.this).builder();
            // With forceUpdate true the dialog is marked as not cancelable. Confirming starts
            // downLoadApk with the given URL.
            createDialog.setCancelableNo(forceUpdate)
                    .setMessage(remark);
            createDialog.setOnClickListener(() ->
                    downLoadApk(httpApkDownloadServer)
            );
            createDialog.show();
        });

    }

    /**
     * Called from the download thread. On Android O and later, a missing permission to install
     * unknown apps sends the user to settings first and keeps the file for onActivityResult.
     */
    private void showChangCityDialog(File fileUpdate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission;
            haveInstallPermission = getBaseContext().getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                this.fileUpdate = fileUpdate;
                startInstallPermissionSettingActivity();
            } else {
                installApkNo(fileUpdate);
            }
        } else {
            installApkNo(fileUpdate);
        }
    }

    /**
     * 跳转到设置-允许安装未知来源-页面
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + getBaseContext().getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // Request code 10086 is matched in onActivityResult, which installs the kept file if the
        // permission is now granted.
        startActivityForResult(intent, 10086);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean b = getBaseContext().getPackageManager().canRequestPackageInstalls();
                if (b) {
                    if (fileUpdate != null) {
                        installApkNo(fileUpdate);
                    } else {
                        showToast(getString(R.string.installation_failed));
                    }
                } else {
                    showToast(getString(R.string.installation_failed));
                }
            }
            // The screen finishes after returning from the install settings, whether or not the
            // install started.
            finish();
        } else if (requestCode == 1040 && resultCode == RESULT_OK) {
            LogUtils.e("  回来 " + data.getStringExtra("server") + "  " + data.getStringExtra("httpsProxy") + "   " + data.getStringExtra("proxy"));
            // A new server chosen in settings replaces strServer, and the whole resolution and
            // room check run again.
            strServer = data.getStringExtra("server");
            getRoomUrl();
        } else if (requestCode == 1472 && resultCode == RESULT_OK) {
            loginSuccess();
        }
    }

    protected void downLoadApk(final String httpApkDownloadServer) {
        // The dialog cannot be dismissed by the user, and it counts in whole megabytes to match
        // the progress values set in getFileFromServer.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressNumberFormat("%1d M /%2d M");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getString(R.string.downloading_update));
        pd.setCanceledOnTouchOutside(false);//触摸进度框以外区域不关闭进度框
        pd.setCancelable(false);
        pd.show();
        new Thread() {//创建子线程下载新版本
            @Override
            public void run() {
                try {
                    String download = httpApkDownloadServer;
                    File file = null;
                    file = getFileFromServer(download, pd);
                    // The install step is reached before the dialog is dismissed. Any exception,
                    // including a failed connection, is only logged and then closes the dialog.
                    showChangCityDialog(file);
                    pd.dismiss();
                } catch (Exception e) {
                    LogUtils.e(e.toString() + "");
                    //下载apk失败
                    pd.dismiss();
                }
            }
        }.start();
    }

    /**
     * Streams the APK into the app's external files directory as app_name plus ".apk", overwriting
     * any earlier copy. It returns null when external storage is not mounted.
     */
    public File getFileFromServer(String path, final ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength() / 1024 / 1024);
            InputStream is = conn.getInputStream();
            File file = null;
            file = new File(getExternalFilesDir(null), getResources().getString(R.string.app_name) + ".apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len = 0;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                //获取当前下载量
                int progress = total;
                getActivity().runOnUiThread(() -> pd.setProgress(progress / 1024 / 1024));//刷新页面上的进度
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }

    protected void installApkNo(File file) {
        // A missing file only shows an installation failure toast.
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //Android 7.0 , need FileProvider
                Uri contentUri = FileProvider.getUriForFile(this, getBaseContext().getPackageName() + ".provider", file);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                startActivity(install);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            showToast(getString(R.string.installation_failed));
        }
    }

    private void roomPassword() {
        Intent intent = new Intent(getBaseContext(), RoomPasswordActivity.class);
        intent.putExtra("roomID", etRoomID.getText().toString().trim());
        // The room password screen receives the resolved proxy URL, and its OK result continues
        // the login under request code 1472.
        intent.putExtra("httpProxy", httpProxy);
        startActivityForResult(intent, 1472);
    }

    private void loginSuccess() {
        if (jsonUser == null) {
            return;
        }
        try {
            // Client details are added to the user object before it is saved and sent on to
            // HomeActivity.
            jsonUser.put("version", Utils.getAppVersionName(getBaseContext()));
            jsonUser.put("platform", "android");
            jsonUser.put("os", "Android" + Build.VERSION.RELEASE);
            jsonUser.put("browser", Build.MANUFACTURER);
            jsonUser.put("limitAudio", "");
            if (ConstUtil.isPtz()) {
                jsonUser.put("ptz", "1");
            }
            ToolUtil.show(getActivity(), getString(R.string.connServer));
            SP.saveVisitor(jsonUser.optString("visitor"));
            SP.saveUserType(jsonUser.optString("userType"));
            SP.saveRoomAdmin(jsonUser.optString("roomAdmin"));
            SP.saveAccount(etAccount.getText().toString().trim());
            // This stores the password returned by the server. The typed password is kept
            // separately below, and only when the remember box is checked.
            SP.savePassword(jsonUser.optString("password"));
            SP.saveUserMessage(jsonUser.toString());
            SP.saveHeadImage(jsonUser.optString("headImg"));
            SP.saveJsonUser(jsonUser.toString());
            SP.saveJsonRoom(jsonRoom.toString());
            SP.saveRoomId(etRoomID.getText().toString());
            SP.saveNikeName(jsonUser.optString("name"));
            SP.saveUserId(jsonUser.optString("id"));
            if (cbRemember.isChecked()) {
                SP.savePassword_login(etPassword.getText().toString());
            } else {
                SP.savePassword_login("");
            }
            // The room object also carries the review URL and queue limit from the latest roomInfo
            // reply, plus the whiteboard domain derived in getRoomUrl.
            jsonRoom.put("reviewMeetingURL", reviewMeetingURL);
            jsonRoom.put("limitQueue", limitQueue);
            jsonRoom.put("wbDomain", wbDomain);
            // A room that supplies its own httpServer overrides the one built from the typed
            // server address.
            if (!"".equals(jsonRoom.optString("httpServer")) && jsonRoom.optString("httpServer") != null) {
                httpServer = Utils.httpServer(jsonRoom.optString("httpServer"));
            }
            LogUtils.e("jsonUser   " + jsonUser.toString() + "  jsonRoom " + jsonRoom.toString() + " httpServer " + httpServer + "   httpProxy " + httpProxy);

            HomeActivity.start(getBaseContext(),
                    jsonUser.toString(),
                    jsonRoom.toString(),
                    httpServer,
                    httpProxy,
                    isLogin,
                    type
            );
            // The login screen is closed so going back from HomeActivity does not return to it.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查权限
     */
    private void requestPermission() {
        // Only one permission is listed. If any is missing, the whole array is requested at once
        // with request code 100.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 100);
                return;
            }
        }
        requestPermissionSucceed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Success is accepted only for request code 100 with exactly one result that is granted.
        // Anything else shows a long toast asking the user to enable permissions.
        if (requestCode == 100 && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestPermissionSucceed();
        } else {
            Toast.makeText(this, R.string.please_open_permissions,
                    Toast.LENGTH_LONG).show();
        }
    }

    private void requestPermissionSucceed() {
        //权限已获取
    }
}
