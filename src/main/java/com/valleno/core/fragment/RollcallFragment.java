/*
 * Runs a timed roll call. The user enters a duration in seconds; storage access is checked; then
 * the roll call is optionally registered with the server, signalled through HomeActivity.initSign
 * and counted down on screen. Two panel states alternate: setup (duration input and start button)
 * and running (end panel with name, start time, duration and countdown). init, the end button and
 * the countdown's finish all return to setup. Ending by the button also downloads an Excel sign-in
 * sheet for the room and cancels the timer, while a countdown that runs out only signals the end.
 */
package com.valleno.core.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.utils.DateUtils;
import com.valleno.core.utils.DownloadUtil;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.UrlUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.Utils;
import com.valleno.core.view.dialog.SignInDialog;
import com.permissionx.guolindev.PermissionX;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RollcallFragment extends BaseFragment implements View.OnClickListener {
    RadioButton rb_back;
    TextView tv_title, tvContent, tvRollCal, tvName, tvTime, tvRollCallTime, tvDuration, tvRollCallDuration, tvCountdown, tvNum;
    TextView tvRoll;
    EditText etContent;
    Button tvStart, tvEndRollCall;
    LinearLayout llEndRollCall;
    RelativeLayout rl_duration;
    private SignInDialog signInDialog;
    /**
     * The running countdown; each initTime replaces it, and it is cancelled on manual end and in
     * onDestroy.
     */
    private CountDownTimer timer;

    private void initView(View c) {
        tv_title = c.findViewById(R.id.tv_title);
        rb_back = c.findViewById(R.id.rb_back);
        tvContent = c.findViewById(R.id.tv_content);
        etContent = c.findViewById(R.id.et_content);
        tvRoll = c.findViewById(R.id.tv_roll);
        tvStart = c.findViewById(R.id.tv_start);
        tvRollCal = c.findViewById(R.id.tv_roll_cal);
        tvName = c.findViewById(R.id.tv_name);
        tvTime = c.findViewById(R.id.tv_time);
        tvRollCallTime = c.findViewById(R.id.tv_roll_call_time);
        tvDuration = c.findViewById(R.id.tv_duration);
        tvRollCallDuration = c.findViewById(R.id.tv_roll_call_duration);
        tvCountdown = c.findViewById(R.id.tv_countdown);
        tvNum = c.findViewById(R.id.tv_num);
        tvEndRollCall = c.findViewById(R.id.tv_end_roll_call);
        llEndRollCall = c.findViewById(R.id.ll_end_roll_call);
        rl_duration = c.findViewById(R.id.rl_duration);
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_rollcall;
    }

    @Override
    protected void init(View c) {
        initView(c);
        tv_title.setText(R.string.roll_call);
        // Labels are assembled from string resources with a full-width colon or a seconds unit
        // appended.
        tvContent.setText(getText(R.string.duration) + "：");
        tvRoll.setText(getText(R.string.roll_call_duration) + "(" + getString(R.string.second) + ")");
        tvRollCal.setText(getText(R.string.roll_cal) + "：");
        tvTime.setText(getText(R.string.roll_call_time) + "：");
        tvDuration.setText(getText(R.string.roll_call_duration) + "：");
        tvCountdown.setText(getText(R.string.countdown) + "：");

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
    public void onClick(View view) {
        if (view.getId() == R.id.tv_start) {
            checkPermission();
        } else if (view.getId() == R.id.tv_end_roll_call) {
            // Manual end: restores the setup panel and tells the activity the roll call ended
            // before exporting the sheet.
            llEndRollCall.setVisibility(View.GONE);
            rl_duration.setVisibility(View.VISIBLE);
            tvRoll.setVisibility(View.VISIBLE);
            tvStart.setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).initSign("end", "", "");


            // 导出excel登记表
            String s = DateUtils.getRandomS();
            // Sheet URL pattern: httpsServer + "/tcexcel/" + URL-encoded username_time text + "/"
            // + room id + "/"; the saved file name is the roll call label, then the
            // DateUtils.getRandomS value, then ".xlsx".
            String url = ((HomeActivity) getActivity()).httpsServer + "/tcexcel/" +
                    UrlUtil.encode(getString(R.string.username_time)) + "/" +
                    ((HomeActivity) getActivity()).jsonRoom.optString("id") + "/";
            DownloadUtil.initDownload(getActivity(), url, getString(R.string.roll_call) + s + ".xlsx");

            // timer is null when no roll call has started since the fragment was created.
            if (timer != null)
                timer.cancel();
        } else if (view.getId() == R.id.rb_back) {
            ((VideoFragment) (getParentFragment())).switchFragment(false, 12, "");
        }
    }

    /**
     * Reads the entered duration and hands it on; the two-argument overload below is what actually
     * starts the countdown.
     */
    private void startRollcall() {
        llEndRollCall.setVisibility(View.VISIBLE);
        rl_duration.setVisibility(View.GONE);
        tvRoll.setVisibility(View.GONE);
        tvStart.setVisibility(View.GONE);

        // The panels switch before the input is read. Empty input, or a duration of 0 or less,
        // leaves the end panel visible and starts no roll call. Non-numeric or out-of-range text
        // is treated the same as 0.
        if (etContent.getText().toString() != null && !etContent.getText().toString().equals("")) {
            String stTime = etContent.getText().toString();
            // Only text accepted by Utils.isPositiveInt is sent, unchanged, as the len value.
            if (Utils.isPositiveInt(stTime)) {
                saveRollcallInfoProxy(stTime);
            }
        }
    }

    /**
     * On Android 11 and later without all-files access, opens the system settings screen and
     * returns false, so the user must tap start again after granting; earlier versions always
     * return true.
     */
    private static boolean checkStorageManagerPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                context.startActivity(intent);
                return false;
            }
        }
        return true;
    }

    private void checkPermission() {
        // From Android 13, all-files access is checked instead of a runtime permission; below
        // that, WRITE_EXTERNAL_STORAGE is requested through PermissionX with a rationale dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// 如果 API level 是大于等于 33(Android 13) 时
            //判断是否有管理所有文件的权限
            if (checkStorageManagerPermission(getContext())) {
                startRollcall();
            }
        } else {
            String writeSTORAGEPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            PermissionX.init(this)
                    .permissions(writeSTORAGEPermission)
                    .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(
                            deniedList,
                            getString(R.string.app_name) + getString(R.string.permissions_for_normal_use),
                            getString(R.string.yes),
                            getString(R.string.no)
                    )).request((allGranted, grantedList, deniedList) -> {
                        // When permission is denied only a toast is shown and the panels stay in
                        // setup.
                        if (allGranted) {
                            startRollcall();
                        } else {
                            showToast(getString(R.string.permission_camra_storage));
                        }
                    });
        }
    }

    /**
     * Converts seconds to milliseconds and ticks once a second, showing whole seconds left,
     * truncated; for example, 12400 ms left shows "12".
     */
    public void initTime(long duration) {
        timer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long l) {
                tvNum.setText("" + l / 1000);
            }

            @Override
            public void onFinish() {
                // A finished countdown returns to setup and signals the end, but does not download
                // the sheet.
                llEndRollCall.setVisibility(View.GONE);
                rl_duration.setVisibility(View.VISIBLE);
                tvRoll.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.VISIBLE);
                ((HomeActivity) getActivity()).initSign("end", "", "");
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onTick and onFinish from touching views after the fragment is
        // gone.
        if (timer != null)
            timer.cancel();
    }

    /**
     * Wrapped in runOnUiThread because it is reached from the network callback. The order is:
     * signal the start with the duration and server id, start the countdown, then fill in the
     * name, start time and duration.
     */
    private void startRollcall(String emptyRoll, String dwjID) {
        ((HomeActivity) getActivity()).runOnUiThread(() -> {
            String zj = "" + DateUtils.getTimeSecond();

            ((HomeActivity) getActivity()).initSign("start", emptyRoll, dwjID);
            //倒计时
            initTime(Long.parseLong(emptyRoll));
            //更新数据
            tvName.setText(SP.getNikeName());
            tvRollCallTime.setText(zj);
            tvRollCallDuration.setText(emptyRoll);
        });
    }

    /**
     * 保存签到倒计时
     */
    private void saveRollcallInfoProxy(String emptyRoll) {
        // When the room's saveRollcallFlag is "1", the roll call is registered first and the
        // returned id is passed on as dwjID; otherwise it starts at once with an empty id.
        if (("1").equals(((HomeActivity) getActivity()).jsonRoom.optString("saveRollcallFlag"))) {

            // A new ProxyUtil is made per call; this fragment keeps none as a field.
            ProxyUtil util = new ProxyUtil();
            Map<String, String> map = util.getMap(getActivity());
            map.put("action", "saveRollcallInfo");
            map.put("roomID", SP.getRoomId());
            map.put("userID", SP.getUserId());
            map.put("account", SP.getAccount());
            map.put("password", SP.getPassword());
            map.put("len", emptyRoll);
            util.proxy("", map, new IBeanCallback() {
                @Override
                public void Success(Object o) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(o.toString());
                        // A non-"Success" result shows resultInfo and starts no countdown.
                        if (jsonObject.optString("result").equals("Success")) {
                            startRollcall(emptyRoll, jsonObject.optString("id"));
                        } else showToast(jsonObject.optString("resultInfo"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String msg) {
                    showToast(msg);
                }
            });
        } else startRollcall(emptyRoll, "");
    }

}
