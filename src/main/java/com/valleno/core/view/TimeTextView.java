/*
 * Text view that works as a one-minute resend countdown button. A tap is forwarded to an
 * OnClickListenerCodeCode callback. startTimer() runs a 60-second countdown that rewrites the
 * label each second and blocks clicks until it ends. The tap does not start the countdown itself,
 * so the caller must call startTimer(). OnClickListenerBack, when set, is told of every tick and
 * of the finish.
 */
package com.valleno.core.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.valleno.core.R;

public class TimeTextView extends AppCompatTextView implements View.OnClickListener {
    /**
     * Created with the view as 60000 ms in total with 1000 ms steps, so the countdown ticks about
     * once a second for a minute, and every startTimer() call restarts this same instance.
     */
    private TimeCount mtimer = new TimeCount(60000, 1000);
    public Context mcontext;
    private OnClickListenerCodeCode interOnclick;

    public TimeTextView(Context context) {
        super(context);
        setOnClickListener(this);
        mcontext = context;
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(interOnclick != null ){
           interOnclick.getCode();
        }
    }

    public void startTimer(){
        mtimer.start();
    }

    public void setOnClickListenerCode(OnClickListenerCodeCode interOnclick) {
        this.interOnclick = interOnclick;
    }

    public interface OnClickListenerCodeCode {
        boolean getCode();
    }

    private OnClickListenerBack onClickListenerBack;

    public interface OnClickListenerBack {
        void onFinish();

        void onTick();
    }


    public void setOnClickListenerBack(OnClickListenerBack onClickListenerBack ){
         this.onClickListenerBack = onClickListenerBack;
    }
    class TimeCount extends CountDownTimer{

        public TimeCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture,countDownInterval);//参数依次为总时长，和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            setText(getResources().getString(R.string.get_code));
            setClickable(true);
            if(onClickListenerBack != null){
                onClickListenerBack.onFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Clicks stay off for the whole run and come back only in onFinish, which also resets
            // the label.
            setClickable(false);
            // Seconds left are truncated, so 42500 ms remaining shows 42.
            setText(getResources().getString(R.string.reacquire)+"（"+millisUntilFinished / 1000+"S）");
            if(onClickListenerBack != null){
                onClickListenerBack.onTick();
            }

        }
    }
}
