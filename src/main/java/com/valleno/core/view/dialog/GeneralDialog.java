/*
 * Yes/no dialog with a message and two buttons, built from the mhd_dialog_general layout in the
 * matchDialog style. builder() inflates the view, wires the buttons and creates the Dialog. It
 * must run before setMessage or setClear, which dereference those fields. show and dismiss do
 * nothing until then.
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

public class GeneralDialog {

    private Context context;
    private Dialog dialog;

    private TextView tv_message;

    private RadioButton tv_yes;
    private RadioButton tv_no;
    private Display display;

    public GeneralDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public GeneralDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_general,null);

        tv_yes = view.findViewById(R.id.tv_yes);
        tv_no = view.findViewById(R.id.tv_no);
        tv_message = view.findViewById(R.id.tv_message);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either button notifies the listener, if one is set, and then dismisses, so the
                // callback runs while the dialog is still showing. A listener set after builder()
                // is still used, since it is read at click time.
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
        // Outside-touch behaviour is not set here, so it comes from the Dialog defaults and the
        // matchDialog style.
        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);


        return this;
    }

    public GeneralDialog setMessage(String message) {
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
    public GeneralDialog setClear(boolean flag) {
        // false stops both the back key and outside taps from cancelling, so the two buttons are
        // the only way to close the dialog.
        dialog.setCancelable(flag);
        return this;
    }


}
