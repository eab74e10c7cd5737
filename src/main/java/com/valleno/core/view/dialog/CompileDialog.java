/*
 * Text-entry dialog built from mhd_dialog_compile, with a title, an editable field and two
 * buttons, and its panel sized to 90% of the screen width. builder() must run first, since
 * setTitle and setContent write to the views it finds. The clear button just closes the dialog.
 * The finish button hands the EditText and its text to OnClickListener.onClickNo, or shows a
 * please-enter-content toast. Either way the dialog stays open, so the caller decides when to
 * dismiss it.
 */
package com.valleno.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valleno.core.R;

public class CompileDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private LinearLayout ll_content;
    private TextView tv_title;
    private EditText et_content;
    private RadioButton tv_clear;
    private RadioButton tv_finish;
    private Display display;

    public CompileDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CompileDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_compile,null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        ll_content = (LinearLayout)view.findViewById( R.id.ll_content);
        tv_clear = (RadioButton)view.findViewById( R.id.tv_clear);
        et_content = (EditText)view.findViewById( R.id.et_content);
        tv_title = (TextView)view.findViewById( R.id.tv_title);
        tv_finish = (RadioButton)view.findViewById(R.id.tv_finish);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires only when a listener is set and the field holds at least one
                // character. Otherwise the toast appears, including when text is present but no
                // listener is set.
                if (onClickListener !=null&&et_content.getText().toString()!=null&&!et_content.getText().equals("")&&et_content.getText().toString().length()>0){
                    onClickListener.onClickNo(et_content,et_content.getText().toString());
                }else {
                    Toast.makeText(context, context.getString(R.string.please_enter_content),Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);

        // Width is truncated to whole pixels: a 1080 px display gives 972, and a 1079 px display
        // gives 971.1, cut to 971. Height follows the content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public CompileDialog setTitle(String message) {
        tv_title.setText(message);
        return this;
    }


    public CompileDialog setContent(String content) {
        // Prefills the field, so finishing without edits passes this text to the callback, as long
        // as it is not empty.
        et_content.setText(content);
        return this;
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


    public interface OnClickListener {
        void onClickNo(View view,String str);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
