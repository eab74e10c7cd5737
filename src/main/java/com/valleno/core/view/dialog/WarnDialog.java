/*
 * Shows a warning page loaded from a URL in a WebView, with agree and disagree buttons. It is one
 * step of a loop with WarnDisagreeDialog and WarnExitDialog. Call builder() first, then
 * initContent, which looks up the WebView in the inflated view, then show. Agreeing saves mhd_warn
 * = true in the "login" SPHelper store, calls hidePrivacyPolicy on the LoginActivity and closes
 * the dialog. Disagreeing closes the dialog and opens a new WarnDisagreeDialog with the same URL
 * and activity.
 */
package com.valleno.core.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import com.valleno.core.R;
import com.valleno.core.activity.LoginActivity;
import com.valleno.core.utils.common.SPHelper;

/**
 * @Description : 自定义警告弹框
 * RadioButton 取消 RadioButton 允许
 */
public class WarnDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private Display display;
    private RadioButton tv_no;
    private RadioButton tv_yes;
    private WebView warnView;
    private View view;
    private LoginActivity loginActivity;
    private String warn_url;
    private SPHelper spHelper;
    private WarnDisagreeDialog warnDisagreeDialog;

    public WarnDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("MissingInflatedId")
    public WarnDialog builder() {
        // 获取Dialog布局
        view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_warn, null);

        tv_no = (RadioButton) view.findViewById(R.id.tv_no);
        tv_yes = (RadioButton) view.findViewById(R.id.tv_yes);

        tv_no.setOnClickListener(this);
        tv_yes.setOnClickListener(this);

        dialog = new Dialog(context, R.style.matchDialog);
        // Touching outside does not close the dialog, so the user must press one of the buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        return this;
    }

    /**
     * Needs builder() to have run, since it finds the WebView in the view inflated there; the
     * activity and URL are kept so they can be passed to the next dialog.
     */
    public WarnDialog initContent(LoginActivity loginActivity, String warn_url) {
        this.loginActivity = loginActivity;
        this.warn_url = warn_url;
        warnView = (WebView) view.findViewById(R.id.warn_view);
        // Lets the page's viewport setting decide its layout width instead of the view's own
        // width.
        warnView.getSettings().setUseWideViewPort(true);// 关键点

        warnView.getSettings().setJavaScriptEnabled(true);
        warnView.loadUrl(this.warn_url);
        warnView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_no) {
            //不同意
            dismiss();
            initWarnDisagreeDialog();
        } else if (v.getId() == R.id.tv_yes) {
            // 同意
            spHelper = new SPHelper(loginActivity.getActivity(), "login");
            spHelper.save(new SPHelper.ContentValue("mhd_warn", true));
            loginActivity.hidePrivacyPolicy();
            dismiss();
        }
    }

    /**
     * Builds the next dialog inside loginActivity.runOnUiThread, using this dialog's context and
     * URL; each call creates a new instance.
     */
    private void initWarnDisagreeDialog() {
        loginActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                warnDisagreeDialog = new WarnDisagreeDialog(context).builder();
                warnDisagreeDialog.initContent(loginActivity, warn_url);
                warnDisagreeDialog.show();
            }
        });
    }

    /**
     * 显示Dialog
     */
    public void show() {
        if (null != dialog) {
            dialog.show();
        }
    }

    /**
     * 隐藏Dialog
     */
    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * 设置是否可以点击外部退出
     *
     * @param cancel 默认可以
     */
    public WarnDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }
}
