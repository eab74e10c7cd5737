/*
 * Second step after the warning is declined: a two-button dialog that either reopens the warning
 * or moves on to the exit prompt. initContent only stores the LoginActivity and the URL. Both must
 * be set before a button is pressed, since each branch builds its follow-up dialog from them. Each
 * click closes this dialog first and then creates a fresh WarnExitDialog or WarnDialog, so the
 * three classes form a loop of new instances rather than reusing old ones.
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
public class WarnDisagreeDialog implements View.OnClickListener {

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
    private WarnExitDialog warnExitDialog;

    public WarnDisagreeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("MissingInflatedId")
    public WarnDisagreeDialog builder() {
        // 获取Dialog布局
        view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_warn_disagree, null);

        tv_no = (RadioButton) view.findViewById(R.id.tv_no);
        tv_yes = (RadioButton) view.findViewById(R.id.tv_yes);

        tv_no.setOnClickListener(this);
        tv_yes.setOnClickListener(this);

        dialog = new Dialog(context, R.style.matchDialog);
        // Outside touches are ignored, so the user must make a choice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        return this;
    }

    public WarnDisagreeDialog initContent(LoginActivity loginActivity, String warn_url) {
        this.loginActivity = loginActivity;
        this.warn_url = warn_url;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_no) {
            //不同意
            dismiss();
            initWarnExitDialog();

        } else if (v.getId() == R.id.tv_yes) {
            // 同意
            dismiss();
            initWarnDialog();
        }
    }

    /**
     * Builds the exit prompt on loginActivity.getActivity() rather than the stored context, and
     * passes it the same activity and URL.
     */
    private void initWarnExitDialog() {
        loginActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                warnExitDialog = new WarnExitDialog(loginActivity.getActivity()).builder();
                warnExitDialog.initContent(loginActivity, warn_url);
                warnExitDialog.show();
            }
        });
    }

    private void initWarnDialog() {
        // onClick has already dismissed this dialog when this check runs, so a null or empty URL
        // leaves no dialog on screen.
        if (warn_url == null || "".equals(warn_url)) return;
        loginActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
    public WarnDisagreeDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }
}
