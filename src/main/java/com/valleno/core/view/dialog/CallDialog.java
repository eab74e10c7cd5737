/*
 * Builds and shows a yes/no confirmation dialog from the mhd_dialog_general layout in the
 * callDialog style. Call builder() first, because it inflates the view, wires both buttons and
 * creates the Dialog. setMessage and setClear use those fields directly, so calling them earlier
 * throws a NullPointerException. Each button notifies the OnListCkListener, if one is set, and
 * then dismisses. show and dismiss do nothing before builder().
 */
package com.valleno.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valleno.core.R;

public class CallDialog {

    private Context context;
    private Dialog dialog;

    private TextView tv_message;

    private RadioButton tv_yes;
    private RadioButton tv_no;
    private Display display;

    public CallDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CallDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_general,null);

        tv_yes = view.findViewById(R.id.tv_yes);
        tv_no = view.findViewById(R.id.tv_no);
        tv_message = view.findViewById(R.id.tv_message);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set before or after builder().
                // With none set, the button only closes the dialog.
                if (onListCkListener!=null){
                    onListCkListener.onNoListener();
                }
                dismiss();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListCkListener!=null){
                    onListCkListener.onYesListener();
                }
                dismiss();
            }
        });
        dialog = new Dialog(context, R.style.callDialog);
        // Tapping outside does not close the dialog. The back key still can, unless
        // setClear(false) is called.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);


        return this;
    }

    public CallDialog setMessage(String message) {
        tv_message.setText(message);
        return this;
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
    public CallDialog setClear(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }


}
