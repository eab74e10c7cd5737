/*
 * Confirmation dialog with a title, a message, yes and no buttons and a close icon, built from
 * mhd_dialog_common in the matchDialog style. builder() must run before setMessage or setClear,
 * which use the views and the Dialog it creates. show and dismiss are guarded and do nothing until
 * then. The close icon behaves like the no button: both call onNoListener when a listener is set
 * and then dismiss. The yes button calls onYesListener and then dismisses.
 */
package com.valleno.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleno.core.R;

public class CommonDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;

    private TextView tv_title;
    private TextView tv_message;
    private ImageView iv_clear;

    private TextView tv_yes;
    private TextView tv_no;
    private Display display;

    public CommonDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CommonDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_common,null);
        tv_yes = (TextView)view.findViewById( R.id.tv_yes);
        iv_clear = (ImageView)view.findViewById( R.id.iv_clear);
        tv_no = (TextView)view.findViewById( R.id.tv_no);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListCkListener!=null){
                    onListCkListener.onNoListener();

                }
                dismiss();
            }
        });
        // The close icon counts as a refusal, so callers cannot tell a close tap from a no tap.
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListCkListener!=null){
                    onListCkListener.onNoListener();

                }
                dismiss();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the dialog is still showing while it
                // executes.
                if (onListCkListener!=null){
                    onListCkListener.onYesListener();
                }
                dismiss();
            }
        });
        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);

        return this;
    }

    public CommonDialog setMessage(String message) {
        tv_message.setText(message);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog for the no button or the close icon only and skips the listener; other
        // views are ignored. Unlike dismiss(), it assumes builder() has run.
        if (v.getId() == R.id.tv_no||v.getId() == R.id.iv_clear){
            dialog.dismiss();

        }
    }

    private OnListCkListener onListCkListener;

    public interface OnListCkListener {
        void onNoListener();
        void onYesListener();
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
     * 是否可清除
     *
     * @param flag flag = true 可以清楚
     */
    public CommonDialog setClear(boolean flag) {
        // true lets the back key cancel the dialog. false keeps it open until a button or the
        // close icon is tapped.
        dialog.setCancelable(flag);
        return this;
    }


}
