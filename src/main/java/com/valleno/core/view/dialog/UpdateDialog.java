/*
 * Shows an update notice with a message, an update button and an optional close icon. builder
 * inflates the layout, wires both controls, applies a top-fade window animation and sizes the
 * panel. setMessage and setCancelableNo adjust the built views afterwards, so both must run after
 * builder.
 */
package com.valleno.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleno.core.R;

public class UpdateDialog {
    private Context context;
    private Display display;

    private Dialog dialog;
    private OnClickListener onClickListener;
    LinearLayout lLayout_bg, ll_update;
    TextView tv_update, tv_message;
    ImageView iv_clear;

    public UpdateDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public UpdateDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_update, null);
        ll_update = view.findViewById(R.id.ll_update);
        tv_update = view.findViewById(R.id.tv_update);
        tv_message = view.findViewById(R.id.tv_message);
        iv_clear = view.findViewById(R.id.iv_clear);
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // onClickNo is the update action here, and the dialog closes whether or not a
                    // listener is set.
                    onClickListener.onClickNo();
                }
                dismiss();
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.dialogStyleTopFade);
        // Panel width is 75% of the display width, e.g. 1080 px gives 810 px, and the height wraps
        // the content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));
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

    public UpdateDialog setMessage(String message) {
        tv_message.setText(message);
        return this;
    }

    public UpdateDialog setCancelableNo(boolean isCancelable) {
        // true also reveals the close icon. false only blocks back-key closing and leaves the icon
        // as the layout set it.
        dialog.setCancelable(isCancelable);
        if (isCancelable) {
            iv_clear.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public interface OnClickListener {
        void onClickNo();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }
}
