/*
 * Runs a timed roll call from a duration in seconds typed by the user. Starting swaps the input
 * panel for a status panel, calls HomeActivity.initSign with start, the duration and a timestamp,
 * and runs a CountDownTimer that shows the remaining seconds. Ending, by the end button or by the
 * timer finishing, restores the input panel and calls initSign with end. It then asks for storage
 * permission and downloads an .xlsx file from the server. The timer field is shared by start, end
 * and onDestroy, which cancels it.
 */
package com.valleno.core.fragment;

import android.Manifest;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.utils.DateUtils;
import com.valleno.core.utils.DownloadUtil;
import com.valleno.core.utils.UrlUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.Utils;
import com.valleno.core.view.dialog.SignInDialog;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;

import java.util.List;

public class CallTheRollFragment extends BaseFragment implements View.OnClickListener {


    TextView tvContent;
    EditText etContent;
    TextView tvRoll;
    Button tvStart;
    TextView tvRollCal;
    TextView tvName;
    TextView tvTime;
    TextView tvRollCallTime;
    TextView tvDuration;
    TextView tvRollCallDuration;
    TextView tvCountdown;
    TextView tvNum;
    TextView tv_title;
    RadioButton rb_back;
    Button tvEndRollCall;
    LinearLayout llEndRollCall;
    RelativeLayout rl_duration;

    private SignInDialog signInDialog;
    /**
     * The running countdown; it is replaced on each start and cancelled by the end button and by
     * onDestroy.
     */
    private CountDownTimer timer;


    /**
     * Looks up every view from the inflated layout; this must run before init touches any field.
     */
    private void initView(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        rb_back = view.findViewById(R.id.rb_back);
        tvContent = view.findViewById(R.id.tv_content);
        etContent = view.findViewById(R.id.et_content);
        tvRoll = view.findViewById(R.id.tv_roll);
        tvStart = view.findViewById(R.id.tv_start);
        tvRollCal = view.findViewById(R.id.tv_roll_cal);
        tvName = view.findViewById(R.id.tv_name);
        tvTime = view.findViewById(R.id.tv_time);
        tvRollCallTime = view.findViewById(R.id.tv_roll_call_time);
        tvDuration = view.findViewById(R.id.tv_duration);
        tvRollCallDuration = view.findViewById(R.id.tv_roll_call_duration);
        tvCountdown = view.findViewById(R.id.tv_countdown);
        tvNum = view.findViewById(R.id.tv_num);
        tvEndRollCall = view.findViewById(R.id.tv_end_roll_call);
        llEndRollCall = view.findViewById(R.id.ll_end_roll_call);
        rl_duration = view.findViewById(R.id.rl_duration);
    }

    @Override
    protected int setView() {
        return R.layout.mhd_activity_call_the_roll;
    }

    @Override
    protected void init(View view) {
        initView(view);
        tv_title.setText(R.string.roll_call);
        // Labels are built from string resources plus a full-width colon, or a seconds unit in
        // brackets.
        tvContent.setText(getText(R.string.duration) + "：");
        tvRoll.setText(getText(R.string.roll_call_duration) + "(" + getString(R.string.second) + ")");
        tvRollCal.setText(getText(R.string.roll_cal) + "：");
        tvTime.setText(getText(R.string.roll_call_time) + "：");
        tvDuration.setText(getText(R.string.roll_call_duration) + "：");
        tvCountdown.setText(getText(R.string.countdown) + "：");

        // Initial state hides the status panel and shows the input row and start button. The same
        // three-view swap is repeated on start, on end and when the timer finishes.
        llEndRollCall.setVisibility(View.GONE);
        rl_duration.setVisibility(View.VISIBLE);
        tvRoll.setVisibility(View.VISIBLE);
        tvStart.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvStart.setOnClickListener(this);
        tvEndRollCall.setOnClickListener(this);
        rb_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_start) {
            // Empty, non-positive or non-integer input starts nothing and leaves the panels as
            // they are.
            if (etContent.getText().toString() != null&&!etContent.getText().toString().equals("")&&Utils.isPositiveInt(etContent.getText().toString())){
                llEndRollCall.setVisibility(View.VISIBLE);

                rl_duration.setVisibility(View.GONE);
                tvRoll.setVisibility(View.GONE);
                tvStart.setVisibility(View.GONE);
                // The DateUtils timestamp is taken once, so initSign and the on-screen time show
                // the same value.
                String call_time = DateUtils.getTimeSecond()+"";

                ((HomeActivity) getActivity()).initSign("start", etContent.getText().toString(), call_time);

                // isPositiveInt has already passed, so parseLong gets digits. Example: 30 becomes
                // a 30,000 ms countdown ticking every second.
                initTime(Long.parseLong(etContent.getText().toString()));
                tvName.setText(SP.getNikeName());
                tvRollCallTime.setText(call_time);
                tvRollCallDuration.setText(etContent.getText().toString() + "");
            }

        } else if (v.getId() == R.id.tv_end_roll_call) {
            // Manual end repeats the view swap, initSign end and download done in onFinish. The
            // timer is cancelled so onFinish does not run them a second time.
            llEndRollCall.setVisibility(View.GONE);

            rl_duration.setVisibility(View.VISIBLE);
            tvRoll.setVisibility(View.VISIBLE);
            tvStart.setVisibility(View.VISIBLE);

            ((HomeActivity) getActivity()).initSign("end", "", "");

            initWE();
            if (timer != null) {
                timer.cancel();
            }

        } else if (v.getId() == R.id.rb_back) {
            ((VideoNewFragment) getParentFragment()).initChatShow(false, 12);
        }
    }

    private void initWE() {
        // PermissionX requests write-external-storage and shows a reason dialog for denied
        // permissions it can explain. The download runs only when every requested permission is
        // granted; otherwise a toast is shown.
        PermissionX.init(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onExplainRequestReason(new ExplainReasonCallback() {
                    @Override
                    public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList) {
                        scope.showRequestReasonDialog(deniedList, getString(R.string.app_name) + getString(R.string.permissions_for_normal_use), getString(R.string.yse), getString(R.string.no));
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            // A random string from DateUtils goes into the saved file name after
                            // the roll call label.
                            String time = DateUtils.getRandomS();
                            // The URL is httpsServer, then /tcexcel/, the URL-encoded
                            // username_time string, /, the room id from jsonRoom, and a trailing
                            // /.
                            String url = ((HomeActivity) getActivity()).httpsServer + "/tcexcel/" + UrlUtil.encode(getString(R.string.username_time)) + "/" + ((HomeActivity) getActivity()).jsonRoom.optString("id") + "/";
                            DownloadUtil.initDownload(getActivity(), url, getString(R.string.roll_call) + time + ".xlsx");
                        } else {
                            showToast(getString(R.string.permission_camra_storage));
                        }
                    }
                });
    }

    public void initTime(long ms) {
        // Total time is the seconds value times 1000, with a one-second tick.
        timer = new CountDownTimer(ms * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 29,999 ms left shows 29.
                tvNum.setText((millisUntilFinished / 1000) + "");

            }

            @Override
            public void onFinish() {

                // Natural end does the same swap back and end signal as the end button, then
                // starts the download.
                llEndRollCall.setVisibility(View.GONE);

                rl_duration.setVisibility(View.VISIBLE);
                tvRoll.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.VISIBLE);
                ((HomeActivity) getActivity()).initSign("end", "", "");

                initWE();
            }

        };
        timer.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so onTick and onFinish no longer update views or call HomeActivity
        // after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
