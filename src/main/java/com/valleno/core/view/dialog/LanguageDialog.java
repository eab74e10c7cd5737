/*
 * Offers a choice of languages and reports the tapped option to a registered listener before
 * closing the dialog. The listener gets the option's label text, an index and a language code.
 * builder() must run before setClear(), show() or any click, since it creates the Dialog.
 * setClear() then decides whether back and outside taps cancel it.
 */
package com.valleno.core.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.valleno.core.R;
import com.valleno.core.bean.LanguageBean;

/**
 * @描述 语言选择弹窗
 * @用途 使用方法
 * LanguageDialog languageDialog = new LanguageDialog(this).builder().setClear(false);
 */
public class LanguageDialog implements View.OnClickListener {
    private Dialog dialog;
    private Display display;
    private RadioButton tv_familiar;
    private RadioButton tv_Chinese;
    private RadioButton tv_English;
    private RadioButton tv_auto;
    /**
     * Optional: when it is null, a click still closes the dialog.
     */
    private OnListCkListener onListCkListener;
    private Context context;

    public LanguageDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public LanguageDialog builder() {
        // 获取Dialog布局文件
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(
                R.layout.mhd_dialog_language, null);

        // 获取自定义Dialog布局中的控件
        tv_familiar = view.findViewById(R.id.tv_familiar);
        tv_Chinese = view.findViewById(R.id.tv_Chinese);
        tv_English = view.findViewById(R.id.tv_English);
        tv_auto = view.findViewById(R.id.tv_auto);
        tv_auto.setOnClickListener(this);
        tv_familiar.setOnClickListener(this);
        tv_Chinese.setOnClickListener(this);
        tv_English.setOnClickListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Each option sends a fixed pair: tv_familiar gives 0 and "cn", tv_Chinese gives 1 and
        // "tw", and tv_English gives 2 and "en". The bean argument is always null here. tv_auto
        // has no branch, so it only closes the dialog.
        if (v.getId() == R.id.tv_familiar) {
            if (null != onListCkListener) {
                onListCkListener.onCkListener(null, tv_familiar.getText().toString(), 0, "cn");
            }
        } else if (v.getId() == R.id.tv_Chinese) {
            if (null != onListCkListener) {
                onListCkListener.onCkListener(null, tv_Chinese.getText().toString(), 1, "tw");
            }
        } else if (v.getId() == R.id.tv_English) {
            if (null != onListCkListener) {
                onListCkListener.onCkListener(null, tv_English.getText().toString(), 2, "en");
            }
        }
        // Runs after every click, once the listener has been called.
        dialog.dismiss();
    }

    public void setOnListCkListener(OnListCkListener onListCkListener) {
        this.onListCkListener = onListCkListener;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Requires builder(), because dialog is null before it.
     */
    public LanguageDialog setClear(boolean clear) {
        dialog.setCancelable(clear);
        return this;
    }

    public interface OnListCkListener {
        void onCkListener(LanguageBean bean, String text, int item, String language);
    }
}
