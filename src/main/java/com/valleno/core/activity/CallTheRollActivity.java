/*
 * Runs a roll-call screen in one of two modes, chosen by the countDownCall extra. With a positive
 * value it resumes a running roll call: it shows the end controls, restarts the countdown from
 * that many seconds, and fills in name, time and duration from the extras. Otherwise it shows the
 * duration input and the start button. Starting and ending post EventUserList events of type 3 and
 * 4 on the default EventBus, and the countdown's finish posts the same type 4 end event.
 */
package com.valleno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.valleno.core.R;
import com.valleno.core.bsae.BaseActivity;
import com.valleno.core.event.EventUserList;
import com.valleno.core.utils.DateUtils;
import com.valleno.core.utils.Utils;
import com.valleno.core.view.dialog.SignInDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CallTheRollActivity extends BaseActivity implements View.OnClickListener {
    @BindView(1934)
    TextView tvContent;
    @BindView(1537)
    EditText etContent;
    @BindView(1990)
    TextView tvRoll;
    @BindView(2000)
    TextView tvStart;
    @BindView(1991)
    TextView tvRollCal;
    @BindView(1972)
    TextView tvName;
    @BindView(2003)
    TextView tvTime;
    @BindView(1993)
    TextView tvRollCallTime;
    @BindView(1939)
    TextView tvDuration;
    @BindView(1992)
    TextView tvRollCallDuration;
    @BindView(1935)
    TextView tvCountdown;
    @BindView(1975)
    TextView tvNum;
    @BindView(1943)
    TextView tvEndRollCall;
    @BindView(1692)
    LinearLayout llEndRollCall;
    @BindView(1775)
    RelativeLayout rl_duration;
    private SignInDialog signInDialog;
    /**
     * Extras copied in initView. jsonUser is a JSON object read for its name field, and the other
     * two are shown as text. callTheRollTime is also parsed as a number when a resumed roll call
     * ends.
     */
    private String timeSecond, callTheRollTime,jsonUser;

    /**
     * NEW_TASK lets a non-Activity context start the screen, and CLEAR_TOP with SINGLE_TOP brings
     * an existing instance to the front instead of stacking another. Passing 0 for countDownCall
     * opens setup mode.
     */
    public static void start(Context context,String jsonUser, long countDownCall,String callTheRollTime,String timeSecond) {
        Intent intent = new Intent(context, CallTheRollActivity.class);
        intent.putExtra("jsonUser",jsonUser);
        intent.putExtra("countDownCall",countDownCall);
        intent.putExtra("callTheRollTime",callTheRollTime);
        intent.putExtra("timeSecond",timeSecond);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Seconds left on a resumed roll call. A positive value selects resume mode, and it is reset
     * to 0 once that roll call is ended by hand.
     */
    private long countDownCall;

    @Override
    protected void initWindow() {
        window();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_call_the_roll;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // An absent extra defaults to 0, which selects setup mode.
        countDownCall =getIntent().getLongExtra("countDownCall",0);
        jsonUser=getIntent().getStringExtra("jsonUser");
        callTheRollTime=getIntent().getStringExtra("callTheRollTime");
        timeSecond=getIntent().getStringExtra("timeSecond");
        initTitle(getString(R.string.roll_call));
        tvContent.setText(getText(R.string.duration) + "：");
        tvRoll.setText(getText(R.string.roll_call_duration) + "(" + getString(R.string.second) + ")");
        tvRollCal.setText(getText(R.string.roll_cal) + "：");
        tvTime.setText(getText(R.string.roll_call_time) + "：");
        tvDuration.setText(getText(R.string.roll_call_duration) + "：");
        tvCountdown.setText(getText(R.string.countdown) + "：");
        if (countDownCall>0){
            llEndRollCall.setVisibility(View.VISIBLE);
            rl_duration.setVisibility(View.GONE);
            tvRoll.setVisibility(View.GONE);
            tvStart.setVisibility(View.GONE);
            initTime(countDownCall);
            // A missing name key or malformed JSON leaves tvName unchanged, and the exception is
            // only printed.
            try {
                JSONObject jsonObject=new JSONObject(jsonUser);
                tvName.setText(jsonObject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tvRollCallTime.setText("" + timeSecond);
            tvRollCallDuration.setText("" + callTheRollTime);
        }else {
            llEndRollCall.setVisibility(View.GONE);
            rl_duration.setVisibility(View.VISIBLE);
            tvRoll.setVisibility(View.VISIBLE);
            tvStart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        tvStart.setOnClickListener(this);
        tvEndRollCall.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_start) {
            // The setup views are hidden before the input is checked. An empty or non-positive
            // entry therefore still switches the layout, but it starts no countdown and posts
            // nothing.
            llEndRollCall.setVisibility(View.VISIBLE);
            rl_duration.setVisibility(View.GONE);
            tvRoll.setVisibility(View.GONE);
            tvStart.setVisibility(View.GONE);
            if (etContent.getText().toString() != null && !etContent.getText().toString().equals("") && Utils.isPositiveInt(etContent.getText().toString())) {
                // The type 3 event carries the typed duration as text, the current time from
                // DateUtils, true, and the duration as a long. For input "30" the countdown then
                // runs 30 seconds.
                EventBus.getDefault().post(new EventUserList(3,etContent.getText().toString(),DateUtils.getTimeSecond(),true,Long.parseLong(etContent.getText().toString())));
                initTime(Long.parseLong(etContent.getText().toString()));
            }
            try {
                JSONObject jsonObject=new JSONObject(jsonUser);
                tvName.setText(jsonObject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tvRollCallTime.setText("" + DateUtils.getTimeSecond());
            tvRollCallDuration.setText("" + etContent.getText().toString());

        } else if (v.getId() == R.id.tv_end_roll_call) {
           // In resume mode the end event takes its duration from callTheRollTime, so that extra
           // must hold a decimal number. Clearing countDownCall makes later ends, and the timer's
           // finish, read the input field instead.
           if (countDownCall>0){
               llEndRollCall.setVisibility(View.GONE);
               rl_duration.setVisibility(View.VISIBLE);
               tvRoll.setVisibility(View.VISIBLE);
               tvStart.setVisibility(View.VISIBLE);
               EventBus.getDefault().post(new EventUserList(4,"","",false,Long.parseLong(callTheRollTime)));
               countDownCall = 0;
           }else {
               llEndRollCall.setVisibility(View.GONE);
               rl_duration.setVisibility(View.VISIBLE);
               tvRoll.setVisibility(View.VISIBLE);
               tvStart.setVisibility(View.VISIBLE);
               // An empty field posts no end event; any other text is parsed as a long.
               if (!etContent.getText().toString().equals("")) {
                   EventBus.getDefault().post(new EventUserList(4,"","",false,Long.parseLong(etContent.getText().toString())));
               }
           }
            // Cancelling stops onFinish from posting a second end event after this manual end.
            if (timer !=null) {
                timer.cancel();
            }
        }
    }

    private CountDownTimer timer;

    public void initTime(long num) {
        // counts down num seconds, ticking once per second
        timer = new CountDownTimer(num*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 9500 ms remaining shows 9.
                tvNum.setText(""+millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                // Reads the duration from callTheRollTime in resumed mode, else from the input field.
                EventBus.getDefault().post(new EventUserList(4,"","",false,Long.parseLong(countDownCall>0 ? callTheRollTime : etContent.getText().toString())));
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels so that a running countdown cannot tick or post its end event after the screen
        // is gone.
        if (timer !=null) {
            timer.cancel();
        }
    }

    private void initSignInDialog() {
        signInDialog = new SignInDialog(this).builder();
        signInDialog.setOnListCkListener(new SignInDialog.OnListCkListener() {
            @Override
            public void onCkListener() {

            }
        });
        signInDialog.show();
    }

}
