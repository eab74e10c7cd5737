/*
 * Runs the sign-in screen. It restores the saved room, account and password values and works out a
 * server address. It then fetches a domain.xml descriptor on a background thread to set the proxy
 * root, and after that asks the proxy for room info and config data. Login runs on a single-thread
 * executor as two requests, roomInfo then login, and ends by opening PwdActivity or by saving
 * credentials and starting HomeActivity. The same descriptor can start an upgrade path: version
 * check, storage permission, update dialog, APK download and install. Fields such as httpRoot,
 * httpProxy, jsonRoom and jsonUser carry state between these steps, and ConstUtil statics carry it
 * to other screens.
 */
package com.valleno.core.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.RootBean;
import com.valleno.core.utils.AppManager;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.HttpUtil;
import com.valleno.core.utils.JmUtil;
import com.valleno.core.utils.JsonUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.PublishOptionsUtils;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.common.SPHelper;
import com.valleno.core.utils.statusbar.StateUtils;
import com.valleno.core.view.dialog.UpdateDialog;
import com.valleno.core.view.dialog.WarnDialog;
import com.valleno.sdk.conference.ConferenceClientConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every button by view id, and one onCheckedChanged handles four checkboxes,
 * so a new control needs a branch in the matching method.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button tv_login;
    private EditText etRoomID;
    private EditText etAccount;
    private EditText etPassword;
    private TextView tv_password;
    private CheckBox cb_hint;
    private FragmentTransaction transition;
    private TextView tv_network_settings;
    private TextView tv_language;
    private TextView tv_register;
    private ImageView login_logo;
    private Button tv_visitor;
    private File fileUpdate;
    private String privacy_url;
    /**
     * A single worker thread means login requests from the button, the keyboard Done action and
     * the visitor button run one after another, never at the same time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private String lang = "";
    private String httpServer = "";
    /**
     * Holds the proxy directory name from the descriptor at first, then the full root plus that
     * directory; while it is empty, checkRoom and getConfigData return without a request.
     */
    private String httpProxy = "";
    /**
     * Host part only, with no scheme or port; written into the room JSON as wbDomain on success.
     */
    private String wbDomain = "";
    /**
     * Both values come from roomInfo responses and are copied into jsonRoom in loginSuccess so
     * HomeActivity receives them.
     */
    private String reviewMeetingURL = "";
    private String limitQueue = "";
    /**
     * Read from the "isLogin" intent extra; when true, automatic login is skipped, and the value
     * is forwarded to HomeActivity.
     */
    private boolean isLogin = false;
    private boolean isUpgrade = false;
    /**
     * Becomes true only when configData returns an empty resultInfo, and automatic login requires
     * it.
     */
    private boolean isResultInfo = false;
    /**
     * While true, the back key is swallowed and only the timestamp is updated, with no exit
     * prompt.
     */
    private boolean slidingMenuToggleStatus = false;
    /**
     * Cleared once the update dialog is shown, so later descriptor loads, for example after
     * returning from settings, do not prompt again.
     */
    private boolean isUpdate = true;
    CheckBox mhd_cb_remember_the_password;
    CheckBox mhd_cb_automatic_login;
    CheckBox mhd_cb_boot_up;
    private RadioButton tv_setting;
    private RelativeLayout rl_content;
    private LinearLayout ll_content;
    private FrameLayout fragment_login;
    private FragmentManager fragmentManager;
    RelativeLayout mhd_privacy_policy;
    CheckBox mhd_cb_privacy_policy;
    RadioButton mhd_rb_privacy_policy;
    private String hide_login_privacy;
    private TextView tv_versions;
    /**
     * Timestamps in milliseconds used by onKeyDown to detect a second back press within the time
     * window.
     */
    private long mSlidingMenuTime;
    private long mExitTime;
    /**
     * Taken from the "type" extra, default 1, and forwarded unchanged to SetUpActivity and
     * HomeActivity.
     */
    int type = 1;
    String loginError = "";
    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a running instance and delivers the new extras
     * through onNewIntent; NEW_TASK lets a non-activity context start this screen.
     */
    public static void start(Context context,int type,String loginError) {
        Intent starter = new Intent(context, LoginActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("loginError", loginError);
        starter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }
    public static void start(Context context) {
        start(context,1,"");
    }
    @Override
    protected void initWindow() {
        StateUtils.setTranslucentStatus(this, true);
    }

    /**
     * Phones are locked to portrait, and other devices follow the sensor.
     */
    private void setScreenOrientation(Context context) {
        LogUtils.i("  屏幕  " + Utils.isMobileDevice(context));
        if (Utils.isMobileDevice(context)) {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_login;
    }
    private SPHelper spHelper;
    @Override
    protected void initData() {
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Read before anything else, because the settings and home screens receive this value
        // later.
        type = getIntent().getIntExtra("type", 1);
        setScreenOrientation(getBaseContext());
        // Media preferences are reset each time the screen is built: publish and play audio and
        // video on, chat bubbles on, screen sharing off.
        SP.savePublishAudio(true);
        SP.savePublishVideo(true);
        SP.saveAudio(true);
        SP.saveVideo(true);
        SP.saveChatBbubbling(true);
        SP.saveScreen(false);
        PublishOptionsUtils.WH(getBaseContext(), SP.getHW());
        mhd_cb_boot_up = findViewById(R.id.mhd_cb_boot_up);
        mhd_cb_automatic_login = findViewById(R.id.mhd_cb_automatic_login);
        mhd_cb_remember_the_password = findViewById(R.id.mhd_cb_remember_the_password);
        // The listeners are attached before the saved states are restored below, so restoring
        // fires onCheckedChanged. Restoring automatic login as true therefore also checks
        // remember-password and writes both values back.
        mhd_cb_boot_up.setOnCheckedChangeListener(this);
        mhd_cb_automatic_login.setOnCheckedChangeListener(this);
        mhd_cb_remember_the_password.setOnCheckedChangeListener(this);
        // The "login" store keeps the imported server address and the checkbox states.
        spHelper = new SPHelper(getBaseContext(), "login");
        // A non-empty "import" entry overrides the global ConstUtil.DOMAIN and becomes strServer;
        // otherwise strServer falls back to the current DOMAIN.
        if (spHelper.getString("import") != null && !spHelper.getString("import").equals("")) {
            ConstUtil.DOMAIN = spHelper.getString("import");
            strServer = spHelper.getString("import");
        } else {
            strServer = ConstUtil.DOMAIN;
        }
        boolean mhd_cb_automatic_login = spHelper.getBoolean("mhd_cb_automatic_login");
        this.mhd_cb_automatic_login.setChecked(mhd_cb_automatic_login);
        this.mhd_cb_remember_the_password.setChecked(spHelper.getBoolean("mhd_cb_remember_the_password"));
        fragmentManager = getSupportFragmentManager();
        tv_setting = findViewById(R.id.tv_setting);
        rl_content = findViewById(R.id.rl_content);
        ll_content = findViewById(R.id.ll_content);
        fragment_login = findViewById(R.id.fragment_login);
        tv_visitor = findViewById(R.id.tv_visitor);
        tv_visitor.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        initTitle(getString(R.string.room_password_login));
        initHttp();
        login_logo = findViewById(R.id.login_logo);
        etRoomID = findViewById(R.id.etRoomID);
        // Leaving the room field asks the server about the typed room again, so the visitor button
        // matches the new room ID.
        etRoomID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkRoom();
                }
            }
        });
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        tv_password = findViewById(R.id.tv_password);
        tv_login = findViewById(R.id.tv_login);
        cb_hint = findViewById(R.id.cb_hint);
        // When the saved room ID contains an underscore and a GID is saved, the GID is shown
        // instead; for example, a saved "123_4" with GID "123" shows "123".
        String defaultRoomID = SP.getRoomId();
        String GID = SP.getGID();
        if (defaultRoomID != null && defaultRoomID.indexOf("_") > -1) {
            if (GID != null && !"".equals(GID)) {
                defaultRoomID = SP.getGID();
            }
        }
        etRoomID.setText(defaultRoomID);
        // After a visitor login the account and password fields start empty, and saved credentials
        // are not filled in.
        if ("1".equals(SP.getVisitor())) {// 访客登录
            etAccount.setText("");
            etPassword.setText("");
        } else {
            etAccount.setText(SP.getAccount());
            if (SP.getPassword_login() != null && !"".equals(SP.getPassword_login())) {
                // A JmFlag of "1" means the stored password was encoded with JmUtil.encode in
                // loginSuccess, so it must be decoded under the same flag before it is shown.
                if ("1".equals(SP.getJmFlag())) {
                    etPassword.setText(JmUtil.decode(SP.getPassword_login()));
                } else {
                    etPassword.setText(SP.getPassword_login());
                }
            }
        }
        tv_login.setOnClickListener(this);
        cb_hint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());   //显示密码
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());    //隐藏密码
                }
            }
        });
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        // Starts the chain getRoomUrl, then getDomainXml, then checkRoom and getConfigData, so the
        // screen can only reach the server once the descriptor has loaded.
        getRoomUrl();
        // Pressing Done on the password field starts login without the empty account and password
        // checks that the login button does; login itself checks only the room ID.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId() == R.id.etPassword) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Login makes blocking calls, so it is handed to the executor instead of
                        // running on the UI thread.
                        executor.execute(() -> {
                            login("0");
                        });

                        return true;
                    }
                }
                return false;
            }
        });
        tv_login.setBackgroundResource(com.valleno.core.R.drawable.mhd_selector_login_bg);
        // A caller can pass an error text through start(context, type, loginError), and it is
        // shown as a toast when the screen opens.
        loginError = getIntent().getStringExtra("loginError");
        if (loginError != null && !"".equals(loginError)) {
            ToolUtil.show(this, loginError, 1);
        }
        mhd_privacy_policy = findViewById(R.id.mhd_privacy_policy);
        mhd_cb_privacy_policy = findViewById(R.id.mhd_cb_privacy_policy);
        mhd_cb_privacy_policy.setOnCheckedChangeListener(this);
        // Restoring the saved state fires onCheckedChanged, which saves the same value back.
        mhd_cb_privacy_policy.setChecked(spHelper.getBoolean("mhd_cb_privacy_policy"));
        mhd_rb_privacy_policy = findViewById(R.id.mhd_rb_privacy_policy);
        mhd_rb_privacy_policy.setOnClickListener(this);
    }
    public void getRoomUrl() {
        // An empty or blank server leaves all derived addresses unchanged, and no descriptor fetch
        // starts.
        if ("".equals(strServer)) return;
        if (strServer.trim().equals("")) return;
        String doMainStrV = strServer.trim();
        doMainStrV = doMainStrV.replace("https://", "");
        String[] strInfo = doMainStrV.split(":");
        if (strInfo.length == 1) {
            doMainStrV = doMainStrV + ":3004";
        }
        // The host is everything before the first colon, which always exists here because a port
        // was added above when missing.
        LogUtils.i("wbDomain 3004   " + doMainStrV.substring(0, doMainStrV.indexOf(":")));
        wbDomain = doMainStrV.substring(0, doMainStrV.indexOf(":"));
        httpServer = "https://" + doMainStrV;
        httpRoom = httpServer + "/#/web/room?";
        // 获取 域名xml  domain.xml
        getDomainXml();
    }
    String httpRoom = "";
    /**
     * The last parsed descriptor, null until the first fetch succeeds; it is serialized with Gson
     * for SetUpActivity.
     */
    public RootBean rootBean;
    /**
     * Fetches and applies the descriptor on a new thread each call. UI changes are posted back
     * with runOnUiThread, and the shared fields and ConstUtil statics are written from this
     * thread.
     */
    private void getDomainXml() {
        if (httpServer == "")
            return;
        LogUtils.i("httpServer   " + httpServer + "  " + ConstUtil.httpRoot);
        new Thread(() -> {
            // A null result means the fetch or parse failed, and the user only sees the
            // check-network toast.
            rootBean = HttpUtil.domain(httpServer + "/domain.xml");
            if (rootBean != null) {
                if (rootBean.getHttpRoot().length() > 0) {
                    httpRoot = rootBean.getHttpRoot().toLowerCase().trim();
                } else {
                    httpRoot = "";
                }
                if (rootBean.getHttpPort().length() > 0) {
                    httpPort = rootBean.getHttpPort().toLowerCase().trim();
                    LogUtils.i(" httpPort  " + httpPort + "   ");
                    // Port 443 is the https default, so it is left out of URLs; any other port
                    // becomes a suffix, so "8443" becomes ":8443".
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
                if (rootBean.getHttpDomainip().length() > 0) {
                    ConstUtil.httpDomainip = rootBean.getHttpDomainip().toLowerCase().trim();
                } else {
                    ConstUtil.httpDomainip = "";
                }

                if ("".equals(httpRoot)) {
                    httpRoot = getHttpsDomain(ConstUtil.DOMAIN) + httpPort;
                } else {
                    httpRoot = getHttpsDomain(httpRoot) + httpPort;
                }
                // A non-empty domain IP replaces that choice: the root is rebuilt from DOMAIN and
                // passed through ConstUtil.getProxyDomainip.
                if (!"".equals(ConstUtil.httpDomainip)) {
                    httpRoot = getHttpsDomain(ConstUtil.DOMAIN) + httpPort;
                    httpRoot = ConstUtil.getProxyDomainip(httpRoot, ConstUtil.httpDomainip);
                }
                // The root and the directory name together form the full proxy base that later
                // requests and PwdActivity use.
                httpProxy = httpRoot + httpProxy;
                // The base root is published globally; checkRoom, getConfigData and login all
                // check it with Utils.isURL2 before doing anything.
                ConstUtil.httpRoot = httpRoot;// 设置网络基础根域名
                ConstUtil.proxy = rootBean.getHttpProxy().trim();// 设置代理目录名称
                LogUtils.i("tc99 请求  " + ConstUtil.DOMAIN + " https  " + ConstUtil.httpRoot + " == domain== " + ConstUtil.proxy + "  httpProxy " + httpProxy + "  " + httpRoot);
                if (rootBean.getApkBean() != null) {
                    isUpgrade = rootBean.getApkBean().isUpgrade();
                }
                // The boot-up checkbox appears only when the descriptor's boot flag is "1", the
                // device passes ConstUtil.isAio and is not marked by isNotBootAio.
                if ("1".equals(rootBean.getBootFlag())) {
                    if (ConstUtil.isAio() && !ConstUtil.isNotBootAio()) {
                        runOnUiThread(() -> {
                            mhd_cb_boot_up.setVisibility(View.VISIBLE);
                            mhd_cb_boot_up.setChecked(spHelper.getBoolean("mhd_cb_boot_up"));
                        });
                    }
                }
                // These calls must come after httpRoot and httpProxy are set, because both return
                // early without them.
                checkRoom();
                getConfigData();
                if (rootBean.getApkBean() != null) {
                    // The download URL is the root plus the descriptor's latest-version path, and
                    // this dialog path cannot be dismissed (isCancelable false).
                    initDialogUpdate(isUpgrade, false, rootBean.getApkBean().getRemark(), httpRoot + rootBean.getApkBean().getLatestVersion(), rootBean.getApkBean().getVersion());
                }
            } else {
                getActivity().runOnUiThread(() -> {
                    showToast(getString(R.string.checkNetwork));
                });
            }
            LogUtils.i("============  " + ConstUtil.proxy + " proxy " + ConstUtil.DOMAIN + " httpRoot " + ConstUtil.httpRoot);
        }).start();
    }
    /**
     * Logs in automatically only when config allowed it, no isLogin extra was passed, the
     * auto-login box is checked and all three fields are non-blank. It is reached only from the
     * configData response, so it waits for config.
     */
    private void initAutomaticLogin() {
        if (isResultInfo) {
            if (!isLogin) {
                if (mhd_cb_automatic_login.isChecked()) {
                    if (!"".equals(etRoomID.getText().toString().trim()) && !"".equals(etAccount.getText().toString().trim()) && !"".equals(etPassword.getText().toString().trim())) {
                        LogUtils.i("--------自动登录　" + strServer);
                        login("0");
                        return;
                    }
                }
            }
        }
        LogUtils.i("------------- 不登录 ");
    }
    /**
     * The remember-password and auto-login boxes always change visibility together, on the UI
     * thread.
     */
    private void initShowCb(boolean isShow) {
        getActivity().runOnUiThread(() -> {
            if (isShow) {
                mhd_cb_remember_the_password.setVisibility(View.VISIBLE);
                mhd_cb_automatic_login.setVisibility(View.VISIBLE);
            } else {
                mhd_cb_remember_the_password.setVisibility(View.GONE);
                mhd_cb_automatic_login.setVisibility(View.GONE);
            }
        });
    }
    private String getDomainPort(String doMain) {
        if (doMain == null) return "";
        String doMainStrV = doMain;
        String[] doMainIndex = doMain.split("//");
        if (doMainIndex.length > 1) {
            doMainStrV = doMainIndex[1];
        }
        doMainIndex = doMainStrV.split("\\/");
        if (doMainIndex.length > 0) {
            doMainStrV = doMainIndex[0];
        }
        return doMainStrV;
    }
    private String getHttpsDomain(String doMain) {
        String doMainStrV = getDomainPort(doMain);
        LogUtils.i("-----获取https域名   " + doMainStrV);
        String[] doMainIndex = doMainStrV.split("\\:");
        if (doMainIndex.length > 0) {
            doMainStrV = doMainIndex[0];
        }
        doMainStrV = "https://" + doMainStrV;
        return doMainStrV;
    }
    /**
     * Either empty or a colon followed by the port, so it can be appended straight to a host.
     */
    String httpPort = "";
    public String httpRoot = "";
    /**
     * Requests configData, which decides the privacy-policy row, the warning dialog, whether
     * credential checkboxes appear, automatic login and the logo. It does nothing until the root,
     * the server and the proxy are all set.
     */
    private void getConfigData() {
        LogUtils.i("--------获取配置数据　" + strServer);
        if (!Utils.isURL2(ConstUtil.httpRoot))
            return;
        if (strServer.trim().equals(""))
            return;
        if (httpProxy.equals("")) return;
        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "configData");
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    privacy_url = jsonObject.optString("privacy_url");
                    // Reset on every response, so the global privacy URL is set only while appMall
                    // is "1" and the server sends a URL.
                    ConstUtil.privacy_url = "";
                    if (privacy_url == null || "".equals(privacy_url)) {
                        mhd_privacy_policy.setVisibility(View.GONE);
                    } else {
                        // The privacy flow applies only when appMall is "1". A hide_login_privacy
                        // of "1" hides the row; otherwise the row appears only once the mhd_warn
                        // flag has been saved, and warn_url is read for the warning dialog.
                        if ("1".equals(ConstUtil.appMall)) {
                            ConstUtil.privacy_url = privacy_url;
                            hide_login_privacy = jsonObject.optString("hide_login_privacy");
                            if (hide_login_privacy != null && "1".equals(hide_login_privacy)) {
                                mhd_privacy_policy.setVisibility(View.GONE);
                            } else {
                                if (spHelper.getBoolean("mhd_warn")) {
                                    mhd_privacy_policy.setVisibility(View.VISIBLE);
                                }
                                warn_url = jsonObject.optString("warn_url");
                            }
                            initWarnDialog();
                        } else {
                            mhd_privacy_policy.setVisibility(View.GONE);
                        }
                    }
                    // An empty resultInfo enables the credential checkboxes and may log in
                    // automatically, "1" hides them, and any other value leaves them as they are.
                    if ("".equals(jsonObject.optString("resultInfo"))) {
                        isResultInfo = true;
                        initShowCb(true);
                        initAutomaticLogin();
                    } else if ("1".equals(jsonObject.optString("resultInfo"))) {
                        isResultInfo = false;
                        initShowCb(false);
                    }
                    loginLogo = jsonObject.optString("login_logo");
                    loadLoginImage();

                } catch (JSONException e) {
                    e.printStackTrace();
                    isResultInfo = false;
                    initShowCb(false);
                }
            }

            @Override
            public void onError(String info) {
            }
        });
    }
    private String loginLogo;
    private String warn_url;
    /**
     * Setting firstFlag lets login skip the privacy-agreement check as well as hiding the row.
     */
    public void hidePrivacyPolicy() {
        getActivity().runOnUiThread(() -> {
            firstFlag = true;
            mhd_privacy_policy.setVisibility(View.GONE);
        });
    }
    /**
     * Shows the warning page once: only when a warn URL was received and the mhd_warn flag has not
     * been saved yet.
     */
    private void initWarnDialog() {
        if (null != warn_url && !"".equals(warn_url)) {
            if (spHelper.getBoolean("mhd_warn")) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    warnDialog = new WarnDialog(LoginActivity.this).builder();
                    warnDialog.initContent(LoginActivity.this, warn_url);
                    warnDialog.show();
                }
            });

        }
    }
    private WarnDialog warnDialog;
    /**
     * The random query value and disabled caches make Glide fetch the logo fresh each time, so
     * server-side changes show at once. An empty URL keeps the layout's default image, and load
     * errors are ignored.
     */
    private void loadLoginImage() {
        if (!"".equals(loginLogo)) {
            try {
                Glide.with(this).load(loginLogo + "?rnd=" + Math.random()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(login_logo);
            } catch (Exception ex) {

            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Scale 0 collapses the visitor button and disables it; any other value is used as its height
     * in pixels and restores its background.
     */
    private void initParams(int scale) {
        if (scale == 0) {
            tv_visitor.setBackgroundResource(0);
            tv_visitor.setEnabled(false);
        } else {
            tv_visitor.setBackgroundResource(R.drawable.mhd_selector_visitor_bg);
            tv_visitor.setEnabled(true);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_visitor.getLayoutParams();
        layoutParams.height = scale;
        tv_visitor.setLayoutParams(layoutParams);
    }
    /**
     * Asks the proxy for the typed room. The visitor button is shown only when the room's visitor
     * field is "1", and a failed lookup shows the server's message and hides the button.
     */
    public void checkRoom() {
        if (!Utils.isURL2(ConstUtil.httpRoot))
            return;
        if ("".equals(etRoomID.getText().toString())) {
            return;
        }
        if (httpProxy.equals("")) return;
        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "roomInfo");
        map.put("roomID", etRoomID.getText().toString().trim());
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if ("Success".equals(jsonObject.optString("result"))) {
                        // getJSONObject throws when "room" is missing; the catch below ignores
                        // that and leaves the visitor button as it was.
                        JSONObject roomObject = jsonObject.getJSONObject("room");
                        if (roomObject != null) {
                            reviewMeetingURL = roomObject.optString("reviewMeetingURL", "");
                            limitQueue = roomObject.optString("limitQueue", "");
                            String isVisitor = roomObject.optString("visitor");
                            if ("1".equals(isVisitor)) {
                                tv_visitor.setVisibility(View.VISIBLE);
                            } else {
                                tv_visitor.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        showToast(jsonObject.optString("resultInfo"));
                        tv_visitor.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(String info) {
            }
        });
    }
    /**
     * Opens the default camera, logs its flattened parameters one per line and toasts the camera
     * count.
     */
    private void camera() {
        if (checkCameraEnable()) {
            Camera camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            String raw = parameters.flatten();
            raw = raw.replace(";","\n");
            LogUtils.i("TAG========== " + Camera.getNumberOfCameras());
            LogUtils.i("TAG========== " + raw);
            showToast(Camera.getNumberOfCameras() + "");
        }
    }
    /**
     * Reports whether a camera can be opened and previewed. If the default open gives null, each
     * camera id is tried until one opens. A null preview-size list or any exception gives false,
     * and a camera that did open is always released in finally.
     */
    public static boolean checkCameraEnable() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // 可以用Camera.open来查看，当前手机被其它应用占用的情况如何？
            // open的时候，如果出现了异常，证明了手机当前已经被占用了，所以无法使用
            mCamera = Camera.open();
            // 部分后门软件可能会禁用其它进程打开摄像头的权限，所以，在上一步通过后，还不能代表一些必要的功能OK
            if (null == mCamera && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                boolean mCameraAvailable = false;
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    String LOG_TAG = "TAG";
                    Log.d(LOG_TAG, "Trying to open camera with new open(" + i + ")");
                    try {
                        mCamera = Camera.open(i);
                        mCameraAvailable = true;
                    } catch (RuntimeException e) {
                        Log.e(LOG_TAG, "Camera #" + i + "failed to open: " + e.getLocalizedMessage());
                    }
                    if (mCameraAvailable) {
                        break;
                    }
                }
            }
            if (mCamera.getParameters().getSupportedPreviewSizes() == null) { // 部分后门软件可能会禁用，这里进一步确认下
                canUse = false;
            }
            String LOG_TAG = "TAG";
            Log.d(LOG_TAG, "startPreview");
            mCamera.startPreview();
        } catch (Exception ex) {
            String LOG_TAG = "TAG";
            // 如果抛出异常，则直接返回false，不再继续
            Log.e(LOG_TAG, "Camera is not available (in use or does not exist): " + ex.getLocalizedMessage());
            canUse = false;
        } finally {
            if (null != mCamera) {
                mCamera.release();
            }
        }
        return canUse;
    }
    private void initHttp() {
        HttpUtil.setUpINSECURESSLContext();
        ConferenceClientConfiguration.builder()
                .setHostnameVerifier(HttpUtil.hostnameVerifier)
                .setSSLContext(HttpUtil.sslContext)
                .build();
    }
    /**
     * The login button checks room, account and password in that order and stops at the first
     * blank one with its own toast. The visitor button needs only the room ID.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login) {
            if ("".equals(etRoomID.getText().toString().trim())) {
                showToast(getString(R.string.etRoomID));
                return;
            }
            if ("".equals(etAccount.getText().toString().trim())) {
                showToast(getString(R.string.etAccount));
                return;
            }
            if ("".equals(etPassword.getText().toString().trim())) {
                showToast(getString(R.string.etPassword));
                return;
            }
            executor.execute(() -> {
                login("0");
            });
        } else if (v.getId() == R.id.tv_visitor) {
            if ("".equals(etRoomID.getText().toString().trim())) {
                showToast(getString(R.string.etRoomID));
                return;
            }
            executor.execute(() -> {
                login("1");
            });
        } else if (v.getId() == R.id.tv_setting) {
            // Settings receive the current descriptor and root; a RESULT_OK with code 1040 comes
            // back through onActivityResult with a new server address.
            Intent intent = new Intent(getBaseContext(), SetUpActivity.class);
            intent.putExtra("rootBean", new Gson().toJson(rootBean));
            intent.putExtra("httpRoot", httpRoot);
            intent.putExtra("privacy_url", privacy_url);
            intent.putExtra("type",type);
            startActivityForResult(intent, 1040);
        } else if (v.getId() == R.id.mhd_rb_privacy_policy) {
            WebActivity.start(getBaseContext(), privacy_url);
        }
    }
    public void hideFragment() {
        ll_content.setVisibility(View.VISIBLE);
        rl_content.setVisibility(View.VISIBLE);
    }
    /**
     * Adds the fragment into fragment_content only on the first call, then shows or hides it
     * according to bo, all in one committed transaction.
     */
    private void hideOthersFragment(Fragment showFragment, boolean first, boolean bo) {
        transition = fragmentManager.beginTransaction();
        if (first) { // 首次启动无需显示页面隐藏
            transition.add(R.id.fragment_content, showFragment);
        }
        if (bo) {
            transition.show(showFragment);
        } else {
            transition.hide(showFragment);
        }
        transition.commit();
    }

    /**
     * start() can reuse this instance, so the new intent replaces getIntent; with BOOLEAN_PARAM
     * set, recreate reruns initView, which reads the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (getIntent().getBooleanExtra("BOOLEAN_PARAM", false)) {
            recreate();
            LogUtils.i(" 重新创建");
        }
    }
    protected void setLoginBtn(final boolean loginFlag) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    /**
     * Filled by the roomInfo and login callbacks and read by loginSuccess, which may run later
     * when PwdActivity returns.
     */
    private JSONObject jsonUser, jsonRoom;
    private JSONObject json;
    private String roomPwd;
    /**
     * Comes from the imported value or ConstUtil.DOMAIN at startup, or from the settings result.
     */
    private String strServer;
    /**
     * Runs on the executor thread. An invalid root restarts the descriptor fetch and returns, so
     * the user must try again once it has loaded. Otherwise it checks the privacy agreement, saves
     * the login data and runs roomInfo then login. visitorFlag is "1" for visitor sign-in and "0"
     * otherwise.
     */
    private void login(String visitorFlag) {
        if ("".equals(etRoomID.getText().toString()))
            return;
        LogUtils.i("login---------->roomID:" + etRoomID.getText() + " account:" + etAccount.getText() + "  etServer " + strServer);
        String server = strServer.trim();
        if (server.equals("")) {
            ToolUtil.show(getActivity(), getString(R.string.etServer));
            return;
        }
        if (!Utils.isURL2(ConstUtil.httpRoot)) {
            getRoomUrl();
            return;
        }
        if (!Utils.isURL2(ConstUtil.httpRoot)) {
            showToast(getString(R.string.etServerCorrect));
            return;
        }
        // These are the same conditions under which the privacy row is shown; login then needs the
        // box checked or firstFlag set.
        if (privacy_url != null && !"".equals(privacy_url) && "1".equals(ConstUtil.appMall) && (hide_login_privacy == null || !"1".equals(hide_login_privacy))) {
            if (!mhd_cb_privacy_policy.isChecked() && !firstFlag) {
                showToast(getString(R.string.select_agree_login));
                runOnUiThread(() -> {
                    // Shakes the privacy row sideways, 0 to 50 to -50 to 0 pixels, over 2000 ms,
                    // to point the user to the unchecked box.
                    ObjectAnimator a = ObjectAnimator.ofFloat(mhd_privacy_policy, "translationX",
                            0f, 50f, -50f, 0f);
                    a.setDuration(2000);
                    a.start();
                });
                return;
            }
        }
        // The login values are saved through ToolUtil.setLoginData before any network call, even
        // if the request later fails.
        JSONObject json = new JSONObject();
        try {
            json.put("roomID", etRoomID.getText().toString().trim());
            json.put("account", etAccount.getText().toString().trim());
            json.put("password", etPassword.getText().toString().trim());
            json.put("server", server);
            json.put("lang", lang);
            json.put("visitorFlag", visitorFlag);
            json.put("uid", Utils.getDeviceUUid(getActivity()));
            ToolUtil.setLoginData(getBaseContext(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setLoginBtn(false);
        showAndroidDialog();
        // The first request checks the room; only a "Success" result goes on to the login request,
        // which reuses this ProxyUtil.
        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "roomInfo");
        map.put("roomID", etRoomID.getText().toString().trim());
        map.put("visitorFlag", visitorFlag);
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object result) {
                try {
                    JSONObject room = new JSONObject(result.toString());
                    if ("Success".equals(room.optString("result"))) {
                        // Starts from the ConstUtil.roomObject defaults and merges in the server's
                        // room object, so keys the server leaves out still have values.
                        jsonRoom = ConstUtil.roomObject();
                        jsonRoom = JsonUtils.resJsonObject(jsonRoom, room.optJSONObject("room"));
                        roomPwd = jsonRoom.optString("roomPwd");
                        reviewMeetingURL = jsonRoom.optString("reviewMeetingURL", "");
                        limitQueue = jsonRoom.optString("limitQueue", "");
                        initLogin(visitorFlag, proxyUtil);
                    } else {
                        // On a failed lookup the visitor button is refreshed, the server message
                        // is shown and the loading dialog is closed.
                        checkRoom();
                        showToast(room.optString("resultInfo"));
                        androidLoadingDismiss();
                        setLoginBtn(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    androidLoadingDismiss();
                    setLoginBtn(true);
                }
            }

            @Override
            public void onError(String e) {
                showToast(e);
                androidLoadingDismiss();
                setLoginBtn(true);
            }
        });
    }
    /**
     * Sends the login request with the same room, account, password and device uid. On success it
     * stores user and room through ConstUtil.setSP before deciding the next screen.
     */
    private void initLogin(String visitorFlag, ProxyUtil proxyUtil) {
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "login");
        map.put("roomID", etRoomID.getText().toString().trim());
        map.put("account", etAccount.getText().toString().trim());
        map.put("password", etPassword.getText().toString().trim());
        map.put("visitorFlag", visitorFlag);
        map.put("uid", Utils.getDeviceUUid(getActivity()));
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object result) {
                setLoginBtn(true);
                androidLoadingDismiss();
                try {
                    JSONObject json = new JSONObject(result.toString());
                    if ("Success".equals(json.optString("result"))) {
                        jsonUser = json.optJSONObject("user");
                        if (jsonUser != null) {
                            ConstUtil.setSP(jsonUser, jsonRoom);
                            // A room password is needed when roomPwd is "1" and the user is not an
                            // admin; PwdActivity returns with code 1472, and onActivityResult then
                            // calls loginSuccess.
                            if ("1".equals(jsonRoom.optString("roomPwd")) && !jsonUser.optString("userType").equals("isAdmin")) {
                                roomPassword();
                            } else {
                                loginSuccess();
                            }
                        } else {
                            showToast(getString(R.string.dataError));
                        }
                    } else {
                        showToast(json.optString("resultInfo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String e) {
                androidLoadingDismiss();
                showToast(e);
                setLoginBtn(true);
            }
        });
    }
    /**
     * PwdActivity gets the full proxy base so it can check the password against the same server.
     */
    private void roomPassword() {
        runOnUiThread(() -> {
            setLoginBtn(true);
        });
        Intent intent = new Intent(getBaseContext(), PwdActivity.class);
        intent.putExtra("roomID", etRoomID.getText().toString().trim());
        intent.putExtra("httpProxy", httpProxy);
        startActivityForResult(intent, 1472);
    }
    /**
     * The password is stored only when remember-password is checked, encoded when JmFlag is "1",
     * and cleared otherwise. The room JSON gets the roomInfo extras and wbDomain before it is
     * saved, and this screen finishes once HomeActivity starts.
     */
    private void loginSuccess() {
        if (jsonUser == null)
            return;
        try {
            ToolUtil.show(getActivity(), getString(R.string.connServer));
            if (mhd_cb_remember_the_password.isChecked()) {
                if ("1".equals(SP.getJmFlag())) {
                    SP.savePassword_login(JmUtil.encode(etPassword.getText().toString()));
                } else {
                    SP.savePassword_login(etPassword.getText().toString());
                }
            } else {
                SP.savePassword_login("");
            }
            SP.saveRoomId(etRoomID.getText().toString());
            jsonUser.put("version", Utils.getAppVersionName(getBaseContext()));
            jsonUser = ConstUtil.userObject(jsonUser);
            jsonRoom.put("reviewMeetingURL", reviewMeetingURL);
            jsonRoom.put("limitQueue", limitQueue);
            jsonRoom.put("wbDomain", wbDomain);
            SP.saveJsonRoom(jsonRoom.toString());
            // A room-specific httpServer from the server overrides the one built from strServer,
            // after passing through Utils.httpServer.
            if (!"".equals(jsonRoom.optString("httpServer")) && jsonRoom.optString("httpServer") != null) {
                httpServer = Utils.httpServer(jsonRoom.optString("httpServer"));
            }
            LogUtils.i("jsonUser   " + jsonUser.toString() + "  jsonRoom " + jsonRoom.toString() + " httpServer " + httpServer + "   httpProxy " + httpProxy);
            HomeActivity.start(getBaseContext(), jsonUser.toString(), jsonRoom.toString(), httpServer, httpProxy, isLogin,type);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Back needs two presses within 2000 ms to exit the app. For example, a press at 0 ms shows
     * the toast, a press at 1500 ms exits, and a press at 2500 ms would show the toast again. The
     * menu key is swallowed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.i("TAG=========  " + keyCode + "   " + event.getDeviceId());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenuToggleStatus) {
                if (System.currentTimeMillis() - mSlidingMenuTime > 1000) {
                    mSlidingMenuTime = System.currentTimeMillis();
                }
                return true;
            }
            if (System.currentTimeMillis() - mExitTime > 2000) {
                showToast(getString(R.string.exit_back));
                mExitTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().AppExit();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private boolean isCancelable = false;
    private String updateMsg = "";
    private String updateUrl = "";
    /**
     * Prompts only when the descriptor marks an upgrade, no prompt has been shown yet and appMall
     * is "0". Only major.minor is compared, so server "3.2.7" against installed "3.2.1" gives
     * "3.2" for both and no prompt, while "3.3.0" against "3.2.9" prompts.
     */
    private void initDialogUpdate(boolean isUpgrade, boolean isCancelable, String summary, String url, String version) {
        // 检查更新
        if (isUpgrade && isUpdate && "0".equals(ConstUtil.appMall)) {
            this.isCancelable = isCancelable;
            this.updateMsg = summary;
            this.updateUrl = url;
            String[] versions = version.split("\\.");
            String[] versionVs = Utils.getAppVersionName(getBaseContext()).split("\\.");
            String newVersion = versions[0] + "." + versions[1];
            String oldVersion = versionVs[0] + "." + versionVs[1];
            if (!newVersion.equals(oldVersion)) {
                requestPermission();
            }
        }
    }
    /**
     * Without storage permission it asks with request code 100 and stops; the update dialog then
     * waits for onRequestPermissionsResult.
     */
    private void requestPermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (int i = 0; i < permissions.length; i++) {
            int permission = ContextCompat.checkSelfPermission(this, permissions[i]);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                //没有权限，申请权限
                ActivityCompat.requestPermissions(this, permissions, 100);
                return;
            }
        }
        //有所有的权限
        requestPermissionSucceed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a single granted result continues to the dialog; a denial ends the update flow
        // silently.
        if (requestCode == 100) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPermissionSucceed();
            }
        }
    }

    private void requestPermissionSucceed() {
        updateDialog(isCancelable, updateMsg, updateUrl);
    }
    /**
     * isUpdate is cleared before the dialog is posted, so repeated descriptor loads cannot stack
     * dialogs; confirming starts the download.
     */
    public void updateDialog(boolean isCancelable, String updateMsg, String url) {
        isUpdate = false;
        getActivity().runOnUiThread(() -> {
            UpdateDialog core = new UpdateDialog(LoginActivity.this).builder();
            core.setCancelableNo(isCancelable).setMessage(updateMsg);
            core.setOnClickListener(() -> {
                downLoadApk(url);
            });
            core.show();
        });

    }
    /**
     * From Android O the app needs the install-unknown-apps permission. Without it, the file is
     * kept in fileUpdate and the settings screen opens; the install continues in onActivityResult
     * under code 10086.
     */
    private void showChangCityDialog(File apkFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getBaseContext().getPackageManager().canRequestPackageInstalls()) {
                fileUpdate = apkFile;
                startInstallPermissionSettingActivity();
            } else {
                installApkNo(apkFile);
            }
        } else {
            installApkNo(apkFile);
        }
    }
    /**
     * 引导用户打开允许安装未知应用市场权限
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + getBaseContext().getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the install-permission screen, install if allowed, else show a toast, and finish
        // this activity in either case.
        if (requestCode == 10086) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getBaseContext().getPackageManager().canRequestPackageInstalls()) {
                    if (fileUpdate != null) {
                        installApkNo(fileUpdate);
                    } else {
                        showToast(getString(R.string.installation_failed));
                    }
                } else {
                    showToast(getString(R.string.installation_failed));
                }
            }
            finish();
        } else if (requestCode == 1040 && resultCode == RESULT_OK) {
            LogUtils.i("  回来 " + data.getStringExtra("server") + "  " + data.getStringExtra("httpsProxy") + "   " + data.getStringExtra("proxy"));
            // The settings screen returns a new server, and the address chain is rebuilt from it.
            strServer = data.getStringExtra("server");
            getRoomUrl();
        } else if (requestCode == 1472 && resultCode == RESULT_OK) {
            loginSuccess();
        }
    }
    /**
     * A horizontal progress dialog in megabytes that the user cannot dismiss covers the download,
     * which runs on a new thread; the dialog closes on success and on any exception.
     */
    protected void downLoadApk(String url) {
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressNumberFormat("%1d M /%2d M");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getString(R.string.downloading_update));
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(url, pd);
                    showChangCityDialog(file);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    LogUtils.i("" + e.toString());
                    pd.dismiss();
                }
            }
        }.start();
    }
    /**
     * Downloads into the app's external files directory as "<app_name>.apk", overwriting any
     * earlier file, and returns null when external storage is not mounted.
     */
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength() / 1024 / 1024);
            InputStream is = conn.getInputStream();
            File file = new File(getExternalFilesDir(null), getResources().getString(R.string.app_name) + ".apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            // Reads in 1024-byte chunks and posts the running total, in whole megabytes, to the
            // dialog after each chunk.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                //获取当前下载量
                int finalTotal = total;
                getActivity().runOnUiThread(() -> {
                    pd.setProgress(finalTotal / 1024 / 1024);
                });
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }
    /**
     * From Android N a content Uri from FileProvider, with authority package name plus ".provider"
     * and a read grant, is passed to the installer; older versions get a plain file Uri.
     */
    protected void installApkNo(File apkFile) {
        if (!apkFile.exists()) {
            showToast(getString(R.string.installation_failed));
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(this, getBaseContext().getPackageName() + ".provider", apkFile);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(install);
        } else {//7.0以下
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    /**
     * Each change is saved under the checkbox's own key. Turning auto-login on also checks
     * remember-password, and turning remember-password off also unchecks auto-login. Those nested
     * setChecked calls re-enter this method and save the other box too.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.mhd_cb_boot_up) {
            if (isChecked) {
                mhd_cb_boot_up.setChecked(true);
            }
            spHelper.save(new SPHelper.ContentValue("mhd_cb_boot_up", isChecked));
        } else if (buttonView.getId() == R.id.mhd_cb_automatic_login) {
            if (isChecked) {
                mhd_cb_remember_the_password.setChecked(true);
            }
            spHelper.save(new SPHelper.ContentValue("mhd_cb_automatic_login", isChecked));
        } else if (R.id.mhd_cb_remember_the_password == buttonView.getId()) {
            if (!isChecked) {
                mhd_cb_automatic_login.setChecked(false);
            }
            spHelper.save(new SPHelper.ContentValue("mhd_cb_remember_the_password", isChecked));
        } else if (R.id.mhd_cb_privacy_policy == buttonView.getId()) {
            if (!isChecked) {
                mhd_cb_privacy_policy.setChecked(false);
            }
            spHelper.save(new SPHelper.ContentValue("mhd_cb_privacy_policy", isChecked));
        }
    }
    /**
     * Set by hidePrivacyPolicy; when true, login no longer requires the privacy checkbox.
     */
    private boolean firstFlag = false;
    /**
     * Posted to the UI thread, and the resulting onCheckedChanged saves the new state.
     */
    public void setCbPrivacyPolicy(boolean isChecked) {
        runOnUiThread(() -> {
            mhd_cb_privacy_policy.setChecked(isChecked);
        });
    }
    /**
     * A touch-down outside the focused text field hides the keyboard, and runs a room lookup when
     * that field was the room ID. Other events go to the window first and then to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, event)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    LogUtils.i("====================checkRoom  " + (view.getId() == R.id.etRoomID));
                    if (view.getId() == R.id.etRoomID) {
                        checkRoom();
                    }
                    closeKeyboard(view);
                    if (editText != null) {
                        editText.findFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }
    EditText editText = null;
    /**
     * Returns true only when an EditText has focus and the touch is outside its window rectangle,
     * and records that field. For example, a field at (40, 300) sized 400x100 keeps the keyboard
     * for 40<x<440 and 300<y<400; touches on its edges count as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean bo = false;
        if (v != null && (v instanceof EditText)) {
            editText = (EditText) v;
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return bo;
    }
    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
