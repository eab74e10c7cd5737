/*
 * Screen where the user enters a server domain, looks up routing settings from that server's
 * domain.xml, sees the app version with an optional update, switches language, and opens a privacy
 * page. On start the domain field is filled from the saved "import" value or ConstUtil.DOMAIN. The
 * settings then come either from a RootBean passed as JSON in the intent, or from getRoomUrl and
 * getDomainXml on a worker thread. getDomainXml sets httpRoot, httpPort and httpProxy plus the
 * static ConstUtil fields that other code shares, then hands off to initResult. The update path
 * runs updateDialog, downLoadApk, getFileFromServer, showChangCityDialog and installApkNo, and
 * fileUpdate keeps the downloaded file across a detour to the unknown-sources settings screen.
 */
package com.valleno.core.activity.top;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.valleno.core.R;
import com.valleno.core.activity.WebActivity;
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

//--------------设置主域名及终端升级------------
public class TopSetUpActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Preferences file "login", used here under the keys "import" (last saved field text),
     * "httpsServer" and "DOMAIN".
     */
    private SPHelper spHelper ;

    LinearLayout llImageBack;
    TextView tvTitle;
    RadioButton tvRight,tvUpdateImmediately,tvLanguage,tv_privacy_policy;
    TextView tvVersions;
    EditText etContent;


    Gson gson;
    private RootBean rootBean;

    LanguageDialog languageDialog;
    /**
     * Intent extra "type" (default 0), passed back to AppManager when the language changes so the
     * main page is recreated in the same mode.
     */
    private int type;
    /**
     * Cleared by updateDialog, so initDialogUpdate shows the update dialog at most once per
     * activity instance.
     */
    private boolean isUpdate = true;
    /**
     * Holds the downloaded APK while the user is in the install-permission settings screen, so
     * onActivityResult can install it afterwards.
     */
    private File fileUpdate ;
    private String privacy_url;


    private void initView(){

        llImageBack = findViewById(R.id.ll_image_back);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        etContent = findViewById(R.id.et_content);
        tvVersions = findViewById(R.id.tv_versions);
        tvUpdateImmediately = findViewById(R.id.tv_update_immediately);
        tvLanguage = findViewById(R.id.tv_language);
        tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_set_up;
    }

    @Override
    protected void initWindow() {

    }

    /**
     * Locks portrait on devices Utils reports as mobile and follows the sensor otherwise.
     */
    private void setScreenOrientation(Context mContext){
        com.valleno.core.utils.LogUtils.e("  屏幕  "+ Utils.isMobileDevice(mContext));
        if (com.valleno.core.utils.Utils.isMobileDevice(mContext)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }


    @SuppressLint("StringFormatInvalid")
    @Override
    protected void initView(Bundle savedInstanceState) {

        // Views must be bound first, because every following step touches them.
        initView();
        type =  getIntent().getIntExtra("type",0);
        spHelper = new SPHelper(getBaseContext(), "login");

        tvRight.setText(R.string.save);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(getResources().getColor(R.color.white));
        tvTitle.setText(R.string.login_settings);
        llImageBack.setOnClickListener(this);
        tvUpdateImmediately.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tv_privacy_policy.setOnClickListener(this);

        gson = new Gson();
        // A saved non-empty "import" value wins over the compiled-in ConstUtil.DOMAIN.
        if (spHelper.getString("import")!=null && !spHelper.getString("import").equals("")){
            etContent.setText(spHelper.getString("import"));
        }else {
            etContent.setText(ConstUtil.DOMAIN);
        }
        String link = etContent.getText().toString().trim().replaceFirst("^(http://\\.|https://|\\.)","");
        etContent.setText(link);
        LogUtils.e( " =======****11   " + etContent.getText().toString().trim().replaceFirst("^(http://\\.|https://|\\.)",""));
        initRootBean();
        tv_privacy_policy.setText("<"+ getString(R.string.privacy_policy) +">");

        // A missing or empty privacy_url extra hides the privacy link, so onClick never opens
        // WebActivity with an empty address.
        if ("".equals(getIntent().getStringExtra("privacy_url")) || getIntent().getStringExtra("privacy_url")==null){
            privacy_url = "";
            tv_privacy_policy.setVisibility(View.GONE);
        }else {
            tv_privacy_policy.setVisibility(View.VISIBLE);
            privacy_url = getIntent().getStringExtra("privacy_url");
        }

        LogUtils.e( " =======**** getSelectLanguage " + LocalManageUtil.getSelectLanguage(this));
    }

    private void initRootBean(){
        // A RootBean passed in as JSON skips the network lookup; without it the field's domain is
        // resolved through getRoomUrl.
        if (getIntent().getStringExtra("rootBean")!=null && !"".equals(getIntent().getStringExtra("rootBean"))){
            rootBean = gson.fromJson(getIntent().getStringExtra("rootBean"),RootBean.class);
        }

        // May be null when the extra is absent; onClick checks for both null and empty before
        // building the download URL.
        httpRoot = getIntent().getStringExtra("httpRoot");
        if (rootBean != null) {
            initBean();
        } else {
            getRoomUrl(etContent.getText().toString().trim());
        }
    }

    //获取服务器信息是否升级
    private void initBean() {
        // Posted to the UI thread because this is also reached from getDomainXml's worker thread
        // through initResult.
        getActivity().runOnUiThread(() -> {
            if (rootBean != null && rootBean.getApkBean() != null) {
                if (rootBean.getApkBean().isUpgrade()) {
                    // Exact string comparison: any difference from the installed version name
                    // shows the update button, while tvVersions keeps whatever text it already
                    // has.
                    if (
                            !com.valleno.core.utils.Utils.getAppVersionName(getBaseContext()).equals(rootBean.getApkBean().getVersion())) {
                        tvVersions.setVisibility(View.VISIBLE);
                        tvUpdateImmediately.setVisibility(View.VISIBLE);
                    }  else {
                        tvUpdateImmediately.setVisibility(View.GONE);
                        tvVersions.setText(getString(R.string.version) + com.valleno.core.utils.Utils.getAppVersionName(getBaseContext()));
                        tvVersions.setVisibility(View.VISIBLE);
                    }

                } else {
                    // With upgrades disabled the label shows only the version caption, without a
                    // number.
                    tvUpdateImmediately.setVisibility(View.GONE);
                    tvVersions.setText(getString(R.string.version));
                    tvVersions.setVisibility(View.VISIBLE);
                }

            } else {
                tvUpdateImmediately.setVisibility(View.GONE);
                LogUtils.e( " rootBean == null " );
                tvVersions.setText(getString(R.string.version) + com.valleno.core.utils.Utils.getAppVersionName(getBaseContext()));
                tvVersions.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_image_back) {
            finish();

        } else if (i == R.id.tv_update_immediately) {//及时更新
            if (rootBean != null && !"".equals(httpRoot) && httpRoot != null) {
                // The download URL is httpRoot joined directly to getLatestVersion(), so any "/"
                // separator has to come from one of them.
                initDialogUpdate(rootBean.getApkBean().isUpgrade(), true, rootBean.getApkBean().getRemark(), httpRoot + rootBean.getApkBean().getLatestVersion(), rootBean.getApkBean().getVersion());
            }


        } else if (i == R.id.tv_language) {//切换语言
            initDialog();

        } else if (i == R.id.tv_right) {
            // Makes initResult return the result to the caller and finish, instead of only
            // refreshing the version views as on the first load.
            isEnter = false;
            getRoomUrl(etContent.getText().toString());

        } else if (R.id.tv_privacy_policy == i) {
            WebActivity.start(getBaseContext(),privacy_url);
        }

    }

    String httpRoot = ""; //获取临时域名
    private String httpServer = "";
    private String httpProxy = "";
    String httpPort = "";
    /**
     * Runs on getDomainXml's worker thread. On Save it returns the scheme-stripped server,
     * ConstUtil.httpRoot and ConstUtil.proxy, and saves the raw field text under "import" so the
     * next opening shows it again.
     */
    private void initResult(){
        if (isEnter){
            initBean();
        }else {
            Intent intent = new Intent();
            intent.putExtra("server", etContent.getText().toString().trim().replaceFirst("^(http://\\.|https://|\\.)",""));
            intent.putExtra("httpsProxy", ConstUtil.httpRoot);
            intent.putExtra("proxy", ConstUtil.proxy);
            setResult(RESULT_OK, intent);
            spHelper.save(new SPHelper.ContentValue("import", etContent.getText().toString()));
            finish();
        }
    }

    private void initDialog() {
        // The chosen language code is saved before AppManager recreates the main page, so the new
        // page starts in that language.
        languageDialog = new LanguageDialog(getActivity()).builder();
        languageDialog.setOnListCkListener(new LanguageDialog.OnListCkListener() {
            @Override
            public void onCkListener(LanguageBean languageBean, String type, int position, String languageCode) {
                SP.saveLanguage(languageCode);
                AppManager.startMainPageRecreate(TopSetUpActivity.this.getActivity(),TopSetUpActivity.this.type);
            }
        });
        languageDialog.show();
    }

    /**
     * True until Save is pressed; it selects the branch in initResult.
     */
    private boolean isEnter = true;
    private void selectLanguage(int position) {
        LocalManageUtil.saveSelectLanguage(this, position);
    }

    /**
     * Calls the registered home skip callback if there is one, and finishes either way.
     */
    public void startMainPageRecreate(){
        if (IHomeSkipUtils.getInstance().iHomeUpdateInterface!=null){
            IHomeSkipUtils.getInstance().iHomeUpdateInterface.skip(getBaseContext());
            com.valleno.core.utils.LogUtils.e(" 进来===AA qq ");
        }
        finish();
    }



    private void initDialogUpdate(boolean upgrade, boolean isExit, String remark, String http, String version) {
        // Version strings must have at least two dot-separated parts, or newVer[1]/oldVer[1]
        // throws ArrayIndexOutOfBoundsException. For "2.3.1" against "2.2.0", "2.3" is compared
        // with "2.2", but this only changes the log line, because the dialog is shown in both
        // cases.
        if (upgrade && isUpdate) {
            String newVer[] = version.split("\\.");
            String oldVer[] = com.valleno.core.utils.Utils.getAppVersionName(getBaseContext()).split("\\.");
            if (!(newVer[0] + "." + newVer[1]).equals(oldVer[0] + "." + oldVer[1])) {
                LogUtils.e("initDialogUpdate   ==== " + upgrade + "  " + remark + "  " + http + "  " + version);

            } else {
                LogUtils.e("initDialogUpdate else  ==== " + upgrade + "  " + remark + "  " + http + "  ");
            }
            updateDialog(isExit, remark, http);
            LogUtils.e("initDialogUpdate else  ==== " + upgrade + "  " + remark + "  " + http + " 00 !" + newVer[0] + "." + newVer[1] + "!---!" + oldVer[0] + "." + oldVer[1]);
        }
    }


    public void updateDialog(boolean isExit, String msg, String http) {
        // Cleared before the dialog is posted, so a second call through initDialogUpdate is
        // ignored even before this one appears.
        isUpdate = false;
        getActivity().runOnUiThread(() -> {
            UpdateDialog updateDialog = new UpdateDialog(this).builder();
            updateDialog.setCancelableNo(isExit).setMessage(msg);
            // Confirming the dialog starts the download with the URL built in onClick.
            updateDialog.setOnClickListener(() -> {
                downLoadApk(http);
            });
            updateDialog.show();
        });
    }

    /**
     * The progress dialog cannot be cancelled, and its counts are whole megabytes. A null file
     * from getFileFromServer still ends in the installation_failed toast, either through the catch
     * below or through onActivityResult finding fileUpdate null.
     */
    protected void downLoadApk(final String downUrl) {
        //下载函数
        /**
         * 1.创建一个启动下载的  ProgressDialog
         */
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressNumberFormat("%1d M /%2d M");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getString(R.string.downloading_update));
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.show();
        // Downloading and the start of installation run on a plain thread; only dialog and toast
        // updates are posted back with runOnUiThread.
        new Thread(){
            public void run() {
                try {
                    File file = getFileFromServer(downUrl, pd);

                    //下载完成后关闭ProgressDialog
                    showChangCityDialog(file);
                    pd.dismiss();
                } catch (Exception e) {
                    LogUtils.e("" + e.toString());
                    runOnUiThread(() -> {
                        pd.dismiss();
                        showToast(getString(R.string.installation_failed));
                    });
                }
            };
        }.start();

    }

    //1.处理文件下载操作
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        // Returns null when external storage is not mounted; no connection is opened in that case.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            // Maximum in whole MB, rounded down: 25,000,000 bytes gives 23. An unknown length of
            // -1 gives 0.
            pd.setMax(conn.getContentLength() / 1024 / 1024);
            InputStream is = conn.getInputStream();

            // Always the same name (app name plus ".apk") in the app's external files directory,
            // so each download overwrites the last one.
            File file = new File(getExternalFilesDir(null), getResources().getString(R.string.app_name) +".apk");

            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];

            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                // The lambda needs an effectively final copy, because total keeps changing. An
                // update is posted for every chunk of up to 1024 bytes read.
                int finalTotal = total;
                getActivity().runOnUiThread(() -> {
                    //获取当前下载量
                    pd.setProgress(finalTotal /1024/1024);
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

    //2.安装操作
    protected void installApkNo(File file) {
        // A file that is gone by install time yields the failure toast instead of an install
        // intent.
        if (!file.exists()) {
            showToast(getString(R.string.installation_failed));
            return;
        }
        // From Android N a FileProvider content Uri with a read grant is required; the authority
        // is the package name plus ".provider". Older versions take a plain file Uri.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //改变了权限管理
            Uri contentUri= FileProvider.getUriForFile(this, getBaseContext().getPackageName() + ".provider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(contentUri,"application/vnd.android.package-archive");
            startActivity(install);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    private void showChangCityDialog(File file) {
        // From Android O installing needs the unknown-sources permission. Without it the file is
        // parked in fileUpdate and the settings screen is opened.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getBaseContext().getPackageManager().canRequestPackageInstalls();//android8.0
            if (!b) {//是否开启安装未知来源应用权限
                fileUpdate = file;
                startInstallPermissionSettingActivity();
            } else {
                installApkNo(file);
            }
        } else {
            installApkNo(file);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {//android8.0
        Uri packageURI = Uri.parse("package:" + getBaseContext().getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // Request code 10086 is matched in onActivityResult to resume the install.
        startActivityForResult(intent, 10086);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity finishes after this result whether installing started, the file was missing
        // or the permission was refused.
        if (requestCode == 10086) {//android8.0授权回调
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean b = getBaseContext().getPackageManager().canRequestPackageInstalls();//android8.0
                if (b) {//是否开启安装未知来源应用权限
                    if (fileUpdate != null) {
                        installApkNo(fileUpdate);
                    } else {
                        showToast(getString(R.string.installation_failed));
                    }
                } else {//权限拒绝
                    showToast(getString(R.string.installation_failed));
                }
            }
            finish();
        }
    }

    public void getRoomUrl(String room) {
        if ("".equals(room.toString().trim())) {
            return;
        }

        String server = room.trim().replace("https://","");
        if (server.split(":").length==1) {
            server +=":3004";
        }
        httpServer = "https://" + server;
        ConstUtil.DOMAIN = server;

        getDomainXml();
    }

    private void getDomainXml() {
        if (httpServer == "") return;
        LogUtils.e("httpServer   " + httpServer + "  " + ConstUtil.httpRoot);
        new Thread(() -> {
            rootBean = HttpUtil.domain(httpServer + "/domain.xml");

            if (rootBean != null) {

                if (rootBean.getHttpRoot().length() > 0){
                    httpRoot = rootBean.getHttpRoot().trim();
                }else {
                    httpRoot = "";
                }
                if (rootBean.getHttpPort().length() > 0){
                    httpPort = rootBean.getHttpPort().trim();
                    // Port "443" is dropped as the https default; "8443" becomes ":8443" to append
                    // to hosts.
                    if ("443".equals(httpPort)){
                        httpPort = "";
                    }else {
                        httpPort = ":" + httpPort;
                    }
                }else {
                    httpPort = "";
                }
                if (rootBean.getHttpProxy().length() > 0){
                    httpProxy = rootBean.getHttpProxy().trim();
                }else {
                    httpProxy = "";
                }

                if (!"".equals(httpProxy)) {
                    if (httpProxy.indexOf("https")==0){
                        httpRoot = getHttpsDomain(httpProxy)+httpPort;
                    }else {

                        if ("".equals(httpRoot)){
                            httpRoot = getHttpsDomain(ConstUtil.DOMAIN)+httpPort;
                        }else {
                            httpRoot= getHttpsDomain(httpRoot)+httpPort;
                        }
                        httpProxy = httpRoot + httpProxy;
                    }
                    ConstUtil.httpRoot = httpRoot;
                    ConstUtil.proxy = rootBean.getHttpProxy().toLowerCase().trim();
                } else {
                    // With no proxy configured, "/proxy.jsp" is used, on the host of the entered
                    // domain.
                    ConstUtil.proxy = "/proxy.jsp";
                    httpRoot = getHttpsDomain(ConstUtil.DOMAIN)+httpPort;
                    httpProxy = httpRoot + "/proxy.jsp";
                }
                com.valleno.core.utils.LogUtils.e("=======成功  "+httpRoot+"　　"+httpPort+"  "+httpProxy+"  "+httpServer);

                // Overrides the value from 478: "/proxy.jsp" becomes "proxy.jsp". This only
                // applies when the server supplied a proxy, so the default set at 480 keeps its
                // slash.
                if (!"".equals(rootBean.getHttpProxy().trim()) && rootBean.getHttpProxy().trim().startsWith("/")){
                    ConstUtil.proxy = rootBean.getHttpProxy().trim().substring(1);
                }
                ConstUtil.httpRoot = httpRoot;
                ConstUtil.httpsServer = httpServer;
                // On success "DOMAIN" stores the scheme-qualified httpRoot.
                spHelper.save(new SPHelper.ContentValue("httpsServer", ConstUtil.httpsServer),new SPHelper.ContentValue("DOMAIN", ConstUtil.httpRoot));

                initResult();
            }else {
                // On failure the host comes from the previous ConstUtil.httpRoot plus whatever
                // httpPort holds. "DOMAIN" stores ConstUtil.DOMAIN, which is host:port without a
                // scheme. The activity stays open, and initResult is not called.
                ConstUtil.httpsServer = httpServer;
                httpRoot = getHttpsDomain(ConstUtil.httpRoot)+httpPort;
                ConstUtil.httpRoot = httpRoot;
                httpProxy = httpRoot + "/proxy.jsp";
                ConstUtil.proxy = "proxy.jsp";
                spHelper.save(new SPHelper.ContentValue("httpsServer", ConstUtil.httpsServer),new SPHelper.ContentValue("DOMAIN", ConstUtil.DOMAIN));
                com.valleno.core.utils.LogUtils.e("=======失败  "+httpRoot+"　　"+httpPort+"  "+httpProxy);

                runOnUiThread(() -> {
                    showToast("请输入正确的域名IP(有端口要带上)");
                });
            }

        }).start();
    }


    private String getDomainPort(String url){
        if (url == null) return "";
        String tmpFullUrl;
        String permanentUrl;
        tmpFullUrl = url.split("//").length>1?url.split("//")[1]:url;
        permanentUrl = tmpFullUrl.split("/").length>0? tmpFullUrl.split("/")[0]:tmpFullUrl;
        return permanentUrl;
    }

    private String getHttpsDomain(String url){
        String domain = getDomainPort(url);
        LogUtils.e("-----获取https域名   "+domain);
        domain = domain.split(":").length>0?domain.split(":")[0]:domain;
        LogUtils.e("-----获取https域名ss   "+domain);
        return "https://"+domain;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
