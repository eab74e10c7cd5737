/*
 * Shows a sign-in prompt with a seconds countdown that closes the dialog when time runs out.
 * builder inflates the views and wires the buttons. initTime starts a CountDownTimer that writes
 * the remaining seconds into tv_time and calls dismiss on finish, and dismiss both closes the
 * Dialog and cancels the timer. builder must run before initTime and setClear, because both use
 * objects that builder creates.
 */
package com.valleno.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valleno.core.R;

public class SignInDialog implements View.OnClickListener {
    private Context context;
    private Display display;
    private Dialog dialog;
    private RadioButton tv_yes, iv_clear, tv_no;
    private TextView tv_countdown, tv_time;
    private OnListCkListener onListCkListener;
    private CountDownTimer timer;

    public SignInDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public SignInDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.mhd_dialog_sign_in, null);
        tv_yes = view.findViewById(R.id.tv_sign_in);
        iv_clear = view.findViewById(R.id.iv_clear);
        tv_no = view.findViewById(R.id.tv_no);
        tv_time = view.findViewById(R.id.tv_time);
        tv_countdown = view.findViewById(R.id.tv_countdown);
        // Appends a full-width colon to the localized label.
        tv_countdown.setText(context.getString(R.string.countdown) + "：");
        tv_no.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        // The sign-in button notifies the listener if one is set, then closes through dismiss so
        // the timer is cancelled as well.
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListCkListener != null) {
                    onListCkListener.onCkListener();
                }
                dismiss();
            }
        });
        dialog = new Dialog(context, R.style.matchDialog);
        dialog.setContentView(view);
        return this;
    }

    @Override
    public void onClick(View v) {
        // These two buttons close the Dialog directly, so the timer keeps running until its
        // onFinish calls dismiss.
        if (v.getId() == R.id.tv_no || v.getId() == R.id.iv_clear) {
            dialog.dismiss();
        }
    }

    public SignInDialog initTime(long time) {
        // time is in seconds, e.g. initTime(30) counts down 30000 ms in 1000 ms steps.
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 29999 ms left is shown as 29.
                tv_time.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        timer.start();
        return this;
    }

    public interface OnListCkListener {
        void onCkListener();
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
        if (timer != null) {
            timer.cancel();
        }
    }

    public SignInDialog setClear(boolean isClear) {
        // false blocks closing by the back key. The dialog must already exist from builder.
        dialog.setCancelable(isClear);
        return this;
    }
}
