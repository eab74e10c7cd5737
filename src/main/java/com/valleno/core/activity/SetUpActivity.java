/*
 * Settings screen where the user enters a server address, sees the app version and can download
 * and install an update. On start, the address field is filled from the saved "import" preference
 * or ConstUtil.DOMAIN. initRootBean then either uses a RootBean passed as JSON or calls
 * getRoomUrl, and getDomainXml fetches domain.xml on a background thread. From that file it
 * derives httpRoot, httpPort and httpProxy, publishes them to ConstUtil and the "login"
 * preferences, and calls initResult, which either refreshes the version area or returns the server
 * to the caller, depending on isEnter. The update path runs initDialogUpdate, updateDialog,
 * downLoadApk, getFileFromServer and showChangCityDialog, then installApkNo, with a detour through
 * the unknown-sources settings screen (request 10086) when install permission is missing.
 */
package com.valleno.core.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.LanguageBean;
import com.valleno.core.bean.RootBean;
import com.valleno.core.utils.AppManager;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.HttpUtil;
import com.valleno.core.Model.IHomeSkipUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.common.SPHelper;
import com.valleno.core.utils.language.LocalManageUtil;
import com.valleno.core.view.dialog.LanguageDialog;
import com.valleno.core.view.dialog.UpdateDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Implements OnClickListener so a single onClick dispatches by view id for the back, update,
 * language, save and privacy-policy views.
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout llImageBack;
    TextView tvTitle;
    RadioButton tvRight;
    EditText etContent;
    TextView tvVersions;
    LinearLayout tvUpdateBox;
    RadioButton tvUpdateImmediately;
    /**
     * Set false by updateDialog, so initDialogUpdate shows the update dialog at most once for the
     * life of this activity.
     */
    private boolean isUpdate = true;
    Gson gson;
    TextView tv_language;
    RadioButton rb_language;
    RadioButton tv_privacy_policy;

    /**
     * Binds every view field; it is called first in initView(Bundle), because all later setup
     * dereferences these fields.
     */
    private void initView() {
        llImageBack = findViewById(R.id.ll_image_back);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        etContent = findViewById(R.id.et_content);
        tvVersions = findViewById(R.id.tv_versions);
        tvUpdateBox = findViewById(R.id.tv_update_box);
        tvUpdateImmediately = findViewById(R.id.tv_update_immediately);
        tv_language = findViewById(R.id.tv_language);
        rb_language = findViewById(R.id.rb_language);
        tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
    }

    /**
     * Server configuration from the rootBean extra or from domain.xml; replaced on every fetch in
     * getDomainXml, null included, and read by initBean and onClick.
     */
    private RootBean rootBean;
    /**
     * Base https URL for the APK download link; first taken from the httpRoot extra (may be null),
     * then overwritten by getDomainXml.
     */
    String httpRoot = "";
    private String httpServer = "";
    private String httpProxy = "";
    /**
     * Either empty or ":" plus the port from domain.xml; port 443 is stored as empty so
     * default-port URLs carry no suffix.
     */
    String httpPort = "";
    private SPHelper spHelper;
    /**
     * Launch mode from the "type" extra, 0 when absent; 2 forces landscape, and the value is
     * passed on when the main page restarts after a language change.
     */
    private int type;

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_set_up;
    }

    /**
     * Phones are locked to portrait and other devices follow the sensor, as decided by
     * Utils.isMobileDevice.
     */
    private void setScreenOrientation(Context activity) {
        // 判断是否使用平板
        LogUtils.i("  屏幕  " + Utils.isMobileDevice(activity));
        if (Utils.isMobileDevice(activity)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initWindow() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initView();
        type = getIntent().getIntExtra("type", 0);
        // Type 2 only switches to landscape when the current orientation is portrait; a landscape
        // start is left as is.
        if (type == 2) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            setScreenOrientation(this);
        }
        // The "login" preferences hold the typed address under "import" and the resolved server
        // under "httpsServer" and "DOMAIN".
        spHelper = new SPHelper(getBaseContext(), "login");
        tvRight.setText(R.string.save);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(getResources().getColor(R.color.white));
        tvTitle.setText(R.string.login_settings);
        // When ConstUtil.appMall is "1" the language row is hidden and gets no listener, so the
        // language dialog cannot be opened.
        if ("1".equals(ConstUtil.appMall)) {
            tv_language.setVisibility(View.GONE);
            rb_language.setVisibility(View.GONE);
        } else {
            rb_language.setOnClickListener(this);
        }
        llImageBack.setOnClickListener(this);
        tvUpdateImmediately.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tv_privacy_policy.setOnClickListener(this);
        gson = new Gson();
        //填入已保存的服务器地址，没有则使用默认域名
        if (spHelper.getString("import") == null || spHelper.getString("import").equals("")) {
            etContent.setText(ConstUtil.DOMAIN);
        } else {
            etContent.setText(spHelper.getString("import"));
        }
        String replacedFirstStr = etContent.getText().toString().trim().replaceFirst("^(http://\\.|https://|\\.)", "");
        etContent.setText(replacedFirstStr);
        LogUtils.i(" =======****11   " + etContent.getText().toString().trim().replaceFirst("^(http://\\.|https://|\\.)", ""));
        // Must run after the field is filled, because without a rootBean extra it fetches
        // domain.xml for the field's text.
        initRootBean();
        tv_privacy_policy.setText("<" + getString(R.string.privacy_policy) + ">");
        // The privacy link is shown only for a non-empty privacy_url extra; otherwise privacy_url
        // is set to empty and the view is hidden.
        if (!"".equals(getIntent().getStringExtra("privacy_url")) && getIntent().getStringExtra("privacy_url") != null) {
            tv_privacy_policy.setVisibility(View.VISIBLE);
            privacy_url = getIntent().getStringExtra("privacy_url");
        } else {
            privacy_url = "";
            tv_privacy_policy.setVisibility(View.GONE);
        }
    }

    private String privacy_url;

    /**
     * A non-empty rootBean JSON extra is parsed with Gson and shown directly. Otherwise the server
     * in the field is queried, and because isEnter is still true that fetch also ends in initBean.
     */
    private void initRootBean() {
        if (getIntent().getStringExtra("rootBean") != null && !"".equals(getIntent().getStringExtra("rootBean"))) {
            rootBean = gson.fromJson(getIntent().getStringExtra("rootBean"), RootBean.class);
        }
        httpRoot = getIntent().getStringExtra("httpRoot");
        if (rootBean != null) {
            initBean();
        } else {
            getRoomUrl(etContent.getText().toString().trim());
        }
    }

    /**
     * Posted to the UI thread because it is also reached from the fetch thread of getDomainXml
     * through initResult. Without a RootBean or its ApkBean, only the installed version is shown.
     */
    private void initBean() {
        getActivity().runOnUiThread(() -> {
            if (rootBean != null && rootBean.getApkBean() != null) {
                LogUtils.i(" rootBean ");
                // The update box appears only when the server flags an upgrade, the version names
                // differ, and Utils.getMinVersionName of the installed version is not greater than
                // that of the server's; if it gave 5 for installed and 3 for server, the installed
                // version is shown instead.
                if (rootBean.getApkBean().isUpgrade()) {
                    if (!Utils.getAppVersionName(getBaseContext()).equals(rootBean.getApkBean().getVersion())) {
                        tvVersions.setVisibility(View.VISIBLE);
                        if (Utils.getMinVersionName(Utils.getAppVersionName(getBaseContext())) > Utils.getMinVersionName(rootBean.getApkBean().getVersion())) {
                            tvUpdateBox.setVisibility(View.GONE);
                            tvVersions.setText(getString(R.string.version) + Utils.getAppVersionName(getBaseContext()));
                        } else {
                            tvUpdateBox.setVisibility(View.VISIBLE);
                        }

                    } else {
                        tvUpdateBox.setVisibility(View.GONE);
                        tvVersions.setText(getString(R.string.version) + Utils.getAppVersionName(getBaseContext()));
                        tvVersions.setVisibility(View.VISIBLE);
                    }

                } else {
                    tvUpdateBox.setVisibility(View.GONE);
                    tvVersions.setText(getString(R.string.version) + Utils.getAppVersionName(getBaseContext()));
                    tvVersions.setVisibility(View.VISIBLE);
                }

            } else {
                tvUpdateBox.setVisibility(View.GONE);
                LogUtils.i(" rootBean == null ");
                tvVersions.setText(getString(R.string.version) + Utils.getAppVersionName(getBaseContext()));
                tvVersions.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_image_back) {
            finish();
        } else if (v.getId() == R.id.tv_update_immediately) {
            // Update proceeds only with a RootBean and a non-empty httpRoot; the APK URL is
            // httpRoot concatenated with getLatestVersion(), and true makes the dialog cancelable.
            if (rootBean != null && !"".equals(httpRoot) && httpRoot != null) {
                initDialogUpdate(rootBean.getApkBean().isUpgrade(), true, rootBean.getApkBean().getRemark(), httpRoot + rootBean.getApkBean().getLatestVersion(), rootBean.getApkBean().getVersion());
            }
        } else if (v.getId() == R.id.rb_language) {
            initDialog();
        } else if (v.getId() == R.id.tv_right) {//获得服务器地址 跳转登录
            // Clearing isEnter makes the fetch started next end in initResult returning the
            // address to the caller, instead of only refreshing the version area.
            isEnter = false;
            getRoomUrl(etContent.getText().toString());
        } else if (R.id.tv_privacy_policy == v.getId()) {
            WebActivity.start(getBaseContext(), privacy_url);
        }
    }

    /**
     * Runs on the fetch thread, and only after a successful domain.xml read. Result -1 is
     * Activity.RESULT_OK, and the extras carry the stripped host plus the ConstUtil root and proxy
     * just set by getDomainXml. The raw field text is saved under "import" so the next launch
     * pre-fills it.
     */
    private void initResult() {
        if (isEnter) {//判断异步能不能跳转
            initBean();
        } else {
            Intent intent = new Intent();
            intent.putExtra("server", etContent.getText().toString().trim().replaceFirst("^(http://\\.|https://|\\.)", ""));
            intent.putExtra("httpsProxy", ConstUtil.httpRoot);
            intent.putExtra("proxy", ConstUtil.proxy);
            setResult(-1, intent);
            spHelper.save(new SPHelper.ContentValue("import", etContent.getText().toString()));
            finish();
        }
    }

    LanguageDialog languageDialog;

    /**
     * The chosen code is saved first, then this activity is recreated and the main page restarted
     * with the current type, so both screens rebuild with the stored language.
     */
    private void initDialog() {
        languageDialog = new LanguageDialog(getActivity()).builder();
        languageDialog.setOnListCkListener(new LanguageDialog.OnListCkListener() {
            @Override
            public void onCkListener(LanguageBean languageBean, String language, int type, String code) {
                SP.saveLanguage(code);
                recreate();
                AppManager.startMainPageRecreate(getActivity(),SetUpActivity.this.type);
            }
        });
        languageDialog.show();
    }

    //选择语言
    private void selectLanguage(int language) {
        LocalManageUtil.saveSelectLanguage(this, language);
    }

    /**
     * Calls the registered home skip callback when one is set, then closes this screen either way.
     */
    public void startMainPageRecreate() {
        if (IHomeSkipUtils.getInstance().iHomeUpdateInterface != null) {
            IHomeSkipUtils.getInstance().iHomeUpdateInterface.skip(getBaseContext());
            LogUtils.i(" 进来===AA qq ");
        }
        finish();
    }


    /**
     * 提示弹窗
     */
    private void initDialogUpdate(boolean newVersion, boolean isCancel, String msg, String apkUrl, String version) {
        // Runs only when the server flags an upgrade and no update dialog has been shown yet. The
        // major.minor comparison (e.g. "2.1.0" and "2.1.5" both give "2.1") only picks the log
        // line; updateDialog is called in both cases. Both version names need at least two
        // dot-separated parts, or index 1 throws.
        if (newVersion && isUpdate) {
            String[] versionName1 = version.split("\\.");
            String[] versionName2 = Utils.getAppVersionName(getBaseContext()).split("\\.");
            if (!(versionName1[0] + "." + versionName1[1]).equals((versionName2[0] + "." + versionName2[1]))) {
                LogUtils.i("initDialogUpdate   ==== " + newVersion + "  " + msg + "  " + apkUrl + "  " + version);
            } else {
                LogUtils.i("initDialogUpdate else  ==== " + newVersion + "  " + msg + "  " + apkUrl + "  ");
            }
            updateDialog(isCancel, msg, apkUrl);
            LogUtils.i("initDialogUpdate else  ==== " + newVersion + "  " + msg + "  " + apkUrl + " 00 !" + versionName1[0] + "." + versionName1[1] + "!---!" + versionName2[0] + "." + versionName2[1]);
        }

    }

    /**
     * 升级界面
     */
    public void updateDialog(boolean isCancel, String msg, String apkUrl) {
        // Cleared before the dialog is posted, so later calls to initDialogUpdate do nothing; the
        // dialog's confirm listener starts the download.
        isUpdate = false;
        getActivity().runOnUiThread(() -> {
            UpdateDialog updateDialog = new UpdateDialog(this).builder();
            updateDialog.setCancelableNo(isCancel).setMessage(msg);
            updateDialog.setOnClickListener(() -> {
                downLoadApk(apkUrl);
            });
            updateDialog.show();
        });
    }

    protected void downLoadApk(String apkUrl) {
        // The modal dialog can't be dismissed by touch or back, so the user waits until the worker
        // thread dismisses it after the install step or on any exception.
        ProgressDialog pd = new ProgressDialog(this); // 创建一个进度对话框对象
        // Both numbers are whole megabytes, matching the max and progress that getFileFromServer
        // sets.
        pd.setProgressNumberFormat("%1d M /%2d M");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置对话框风格为水平进度条
        pd.setMessage(getString(R.string.downloading_update)); // 设置对话框的消息
        pd.setCanceledOnTouchOutside(false); // 设置用户点击空白处不能取消对话框
        pd.setCancelable(false); // 设置用户点击返回键不能取消对话框
        pd.show(); // 显示进度对话框
        new Thread() { // 开辟新的线程下载apk
            @Override
            public void run() {
                try {
                    // Install handling runs on this download thread once the file is written; the
                    // dialog is dismissed only after it returns.
                    File file = getFileFromServer(apkUrl, pd);
                    showChangCityDialog(file);
                    pd.dismiss(); // 下载完成后取消对话框
                } catch (Exception e) {
                    LogUtils.i("" + e.toString());
                    pd.dismiss();
                    runOnUiThread(() -> showToast(getString(R.string.installation_failed)));
                }
            }
        }.start(); // 启动线程
    }

    /**
     * 下载的方法
     *
     * @param path 下载地址
     * @param pd   进度对话框
     * @throws Exception
     */
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        // Returns null without connecting when external storage is not mounted. Otherwise the
        // response is streamed into the app name plus ".apk" in the app-specific external files
        // directory, overwriting any earlier download.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect wait is limited, to 5000 ms; reading has no timeout set here.
            conn.setConnectTimeout(5000);
            // Max is the content length in whole megabytes by integer division: 7,500,000 bytes
            // gives 7,500,000 / 1024 / 1024 = 7, and an unknown length of -1 gives 0.
            pd.setMax(conn.getContentLength() / 1024 / 1024);
            InputStream is = conn.getInputStream();
            File file = new File(getExternalFilesDir(null), getResources()
                    .getString(R.string.app_name) + ".apk"); // 新建一个下载文件，保存下载来的apk文件
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) { // 循环读取数据
                fos.write(buffer, 0, len); // 写入到文件中
                total += len; // 当前已下载的总字节数
                // Copied into an effectively final local so the lambda can capture it; each chunk
                // of up to 1024 bytes posts one update, and after 3,145,728 bytes the bar shows 3.
                int progress = total;
                getActivity().runOnUiThread(() -> {
                    pd.setProgress(progress / 1024 / 1024);
                });
            }
            fos.close(); // 关闭流
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }


    /**
     * 安装apk的方法
     */
    protected void installApkNo(File file) {
        // Checks run in order: the file must exist and match this app's package and signatures
        // before any installer is started.
        if (!file.exists()) {
            showToast(getString(R.string.installation_failed));
            return;
        }
        if (!isSignedAsInstalledApp(file)) {
            showToast(getString(R.string.installation_failed));
            return;
        }
        // From API 24, a file Uri can't be handed to another app, so a content Uri from the
        // "<package>.provider" FileProvider is sent with read permission granted; older versions
        // pass the file Uri directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 如果在Android7.0以上,使用FileProvider获取Uri
            Uri uriForFile = FileProvider.getUriForFile(SetUpActivity.this, getBaseContext().getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //授予读取Uri的权限
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 校验安装包的包名和签名与当前应用一致
     */
    private boolean isSignedAsInstalledApp(File file) {
        // Accepts the archive only when its package name equals this app's and its signature array
        // equals the installed app's, element by element in the same order; a null archive, null
        // signatures, an empty installed list or an unknown package gives false.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showChangCityDialog(File file) {
        // From API 26 installing needs the per-app unknown-sources permission; without it the file
        // is kept in fileUpdate and the settings screen is opened, and onActivityResult resumes
        // the install.
        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = getBaseContext().getPackageManager().canRequestPackageInstalls();
            if (b) {
                installApkNo(file);
            } else {
                //请求安装未知应用来源的权限
                fileUpdate = file;
                startInstallPermissionSettingActivity();
            }
        } else {
            installApkNo(file);
        }
    }

    private void startInstallPermissionSettingActivity() {
        Uri mPackageURI = Uri.parse("package:" + getBaseContext().getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, mPackageURI);
        // Request code 10086 ties the return from the settings screen to onActivityResult.
        startActivityForResult(intent, 10086);
    }

    /**
     * APK waiting for install while the permission settings screen is open; read only in
     * onActivityResult.
     */
    private File fileUpdate;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission is checked again, because the user may have left settings without
        // granting it. Install happens only if it is granted and a file is pending; otherwise a
        // failure toast is shown.
        if (requestCode == 10086) {//8.0以后被允许安装 包的权限设置页 返回
            if (Build.VERSION.SDK_INT >= 26) {
                boolean b = getBaseContext().getPackageManager().canRequestPackageInstalls();
                //又一次判断是否被允许安装中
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
            // Runs for every 10086 return, whatever the outcome, so this screen closes after the
            // installer is started or the toast is shown.
            finish();
        }
    }

    /**
     * 获取房间地址
     */
    public void getRoomUrl(String immData) {
      // Blank input clears the saved address, the global root and the global server, and stops
      // without fetching.
      if ("".equals(immData.toString().trim())) {
        spHelper.save(new SPHelper.ContentValue("import", ""));
        ConstUtil.httpRoot = "";
        ConstUtil.httpsServer = "";//暂无服务器
        return;
      }

        String host = immData.trim().replace("https://", "");
        ConstUtil.DOMAIN = host;
        if (host.split("\\:").length == 1) {
            host = host + ":3004";
        }
        httpServer = "https://" + host;
        getDomainXml();
    }

    /***
     * 获取domain.xml Domain
     */

    private void getDomainXml() {
        // Nothing is fetched until getRoomUrl has built httpServer.
        if (httpServer == "")
            return;
        LogUtils.i("httpServer   " + httpServer + "  " + ConstUtil.httpRoot);
        // Runs off the UI thread. rootBean is replaced even when the fetch returns null. httpPort
        // and httpProxy are cleared when the new domain.xml leaves them empty.
        new Thread(() -> {
            RootBean bean = HttpUtil.domain(httpServer + "/domain.xml");
            rootBean = bean;
            if (bean != null) {
                if (rootBean.getHttpRoot().length() > 0) {
                    httpRoot = rootBean.getHttpRoot().trim();
                } else {
                    httpRoot = "";
                }
                if (rootBean.getHttpPort().length() > 0) {
                    httpPort = rootBean.getHttpPort().trim();
                    if ("443".equals(httpPort)) {
                        httpPort = "";
                    } else {
                        httpPort = ":" + httpPort;
                    }
                } else {
                    httpPort = "";
                }
                if (rootBean.getHttpProxy().length() > 0) {
                    httpProxy = rootBean.getHttpProxy().trim();
                } else {
                    httpProxy = "";
                }
                if (!"".equals(httpProxy)) {
                    if (httpProxy.indexOf("https") == 0) {
                        httpRoot = getHttpsDomain(httpProxy) + httpPort;
                    } else {
                        if ("".equals(httpRoot)) {
                            httpRoot =getHttpsDomain(ConstUtil.DOMAIN) + httpPort;
                        }else {
                            httpRoot = getHttpsDomain(httpRoot) + httpPort;
                        }
                        httpProxy = httpRoot + httpProxy;
                    }
                  ConstUtil.httpRoot = httpRoot;
                  ConstUtil.proxy = rootBean.getHttpProxy().toLowerCase().trim();
                } else {
                    // With no proxy, domain.xml's root is not used: httpRoot is the
                    // ConstUtil.DOMAIN host plus httpPort, and the path "/proxy.jsp" is used.
                    ConstUtil.proxy = "/proxy.jsp";
                    httpRoot =  getHttpsDomain(ConstUtil.DOMAIN) + httpPort;
                    httpProxy = httpRoot + "/proxy.jsp";
                }
                LogUtils.i("=======成功  " + httpRoot + "　　" + httpPort + "  " + httpProxy + "  " + httpServer);
                // Drops a leading slash of the configured proxy, so "/proxy.jsp" is stored as
                // "proxy.jsp". When domain.xml gives no proxy, the "/proxy.jsp" set above is kept.
                if (!"".equals(rootBean.getHttpProxy().trim()) && rootBean.getHttpProxy().trim().startsWith("/")) {
                    ConstUtil.proxy = rootBean.getHttpProxy().trim().substring(1);
                }
                // Written again so the no-proxy branch also publishes its httpRoot.
                ConstUtil.httpRoot = httpRoot;
                ConstUtil.httpsServer = httpServer;

                // On success the resolved httpRoot is saved under "DOMAIN", unlike the failure
                // branch, which saves ConstUtil.DOMAIN.
                spHelper.save(new SPHelper.ContentValue("httpsServer", ConstUtil.httpsServer), new SPHelper.ContentValue("DOMAIN", ConstUtil.httpRoot));
                // Called on this fetch thread; with isEnter false it sets the result and finishes.
                initResult();

            } else {
                //获取domain.xml失败
               ConstUtil.httpsServer = httpServer;
               ConstUtil.httpRoot = httpRoot = getHttpsDomain(ConstUtil.httpRoot) + httpPort;
                httpProxy = httpRoot + "/proxy.jsp";
                ConstUtil.proxy = "proxy.jsp";

                spHelper.save(new SPHelper.ContentValue("httpsServer", ConstUtil.httpsServer), new SPHelper.ContentValue("DOMAIN", ConstUtil.DOMAIN));
                LogUtils.i("=======失败  " + httpRoot + "　　" + httpPort + "  " + httpProxy);
                runOnUiThread(() -> showToast(getString(R.string.etServerError)));
            }
        }).start();
    }


    /**
     * 获取域名和端口
     */
    private String getDomainPort(String domain) {
        if (domain == null) {
            return "";
        } else {
            String[] temp0 = domain.split("//");
            if (temp0.length > 1) {
                domain = temp0[1];
            }
            String[] temp1 = domain.split("\\/");
            if (temp1.length > 0) {
                return temp1[0];
            } else {
                return domain;
            }
        }
    }

    /**
     * 获取https域名
     */
    private String getHttpsDomain(String domain) {
        domain = getDomainPort(domain);
        LogUtils.i("-----获取https域名   " + domain);
        String[] temp = domain.split(":");
        if (temp.length > 0) {
            domain = temp[0];
        }
        LogUtils.i("-----获取https域名ss   " + domain);
        return "https://" + domain;
    }

    /**
     * True until Save is tapped, and never set back to true; initResult reads it to choose between
     * refreshing the version area and returning the server to the caller.
     */
    private boolean isEnter = true;
}
