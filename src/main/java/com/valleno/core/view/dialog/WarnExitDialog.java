/*
 * Last step of the warning loop: declining here ends the app, and agreeing goes back to a new
 * WarnDialog. initContent must set the LoginActivity and the URL before any click, since both
 * branches use them.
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
import android.widget.RadioButton;

import com.valleno.core.R;
import com.valleno.core.activity.LoginActivity;

/**
 * @Description : 自定义警告弹框
 * RadioButton 取消 RadioButton 允许
 */
public class WarnExitDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private Display display;
    private RadioButton tv_no;
    private RadioButton tv_yes;
    private WebView warnView;
    private View view;
    private LoginActivity loginActivity;
    private String warn_url;

    private WarnDialog warnDialog;

    public WarnExitDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("MissingInflatedId")
    public WarnExitDialog builder() {
        // 获取Dialog布局
        view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_warn_exit, null);

        tv_no = (RadioButton) view.findViewById(R.id.tv_no);
        tv_yes = (RadioButton) view.findViewById(R.id.tv_yes);

        tv_no.setOnClickListener(this);
        tv_yes.setOnClickListener(this);

        dialog = new Dialog(context, R.style.matchDialog);
        // Outside touches do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        return this;
    }

    public WarnExitDialog initContent(LoginActivity loginActivity, String warn_url) {
        this.loginActivity = loginActivity;
        this.warn_url = warn_url;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Disagreeing here does not dismiss the dialog first; the process ends instead.
        if (v.getId() == R.id.tv_no) {
            //不同意
            killAppProcess();

        } else if (v.getId() == R.id.tv_yes) {
            // 同意
            dismiss();
            initWarnDialog();
        }
    }

    /**
     * Finishes the login activity and then ends the whole process with status 0, so no later code
     * in this process runs.
     */
    public void killAppProcess() {
        loginActivity.finish();
        System.exit(0);
    }

    private void initWarnDialog() {
        // onClick has already dismissed this dialog, so a null or empty URL leaves nothing on
        // screen.
        if (warn_url == null || "".equals(warn_url)) return;
        loginActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Creates a new WarnDialog with the activity's context, and that dialog reloads
                // the URL through its own initContent.
                warnDialog = new WarnDialog(loginActivity.getActivity()).builder();
                warnDialog.initContent(loginActivity, warn_url);
                warnDialog.show();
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
    public WarnExitDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }
}
