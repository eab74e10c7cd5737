/*
 * Runs round-robin microphone polling for a room. The host enters how many users to unmute per
 * round and a round length in seconds. Each round sorts the activity's user list by polling time,
 * downs the mic of every video stream already unmuted by polling, then unmutes the next users not
 * in the fixed set. A Handler drives the rounds: initPolling schedules message 0 after the round
 * length, message 0 posts message 1 only while isStart, and message 1 runs initPolling again.
 * Start and end set or clear the room's pollingFlag through editRoom.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.utils.DateUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.Utils;
import com.valleno.sdk.conference.RemoteStream;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PollingFragment extends BaseFragment implements View.OnClickListener{
    RadioButton rb_back;
    EditText etNumber;
    EditText etTourDuration;
    Button tvStart;
    Button tv_end;
    Button tv_switch;
    TextView tvTitle;

    /**
     * Comma-separated ids, each followed by a comma, of users whose video stream has no positive
     * pollingTime; rebuilt every round and excluded from unmuting.
     */
    String fixedUserIDs = "";
    /**
     * Checked only when a round timer fires. The end button sets it false so the pending timer
     * stops the chain instead of starting another round.
     */
    private boolean isStart = true;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the round timer expiring, and message 1 starts the next round.
            if (msg.what  == 0){
                if (isStart){
                    handler.sendEmptyMessage(1);
                }
            }else if (msg.what == 1){
                initPolling();
            }
        }
    };

    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        etNumber = (EditText) view.findViewById(R.id.et_number);
        etTourDuration = (EditText) view.findViewById(R.id.et_tour_duration);
        tvStart = (Button) view.findViewById(R.id.tv_start);
        tv_end = (Button) view.findViewById(R.id.tv_end);
        tv_switch = (Button) view.findViewById(R.id.tv_switch);
        rb_back = (RadioButton) view.findViewById(R.id.rb_back);
    }

    @Override
    protected int setView() {
        return R.layout.mhd_activity_polling;
    }

    @Override
    protected void init(View view) {
        initView(view);
        tvTitle.setText(R.string.round_robin);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvStart.setOnClickListener(this);
        tv_switch.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        rb_back.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        // Drops any pending round message so no round runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Start needs both fields non-empty; it swaps the buttons and begins the first round at
        // once.
        if (v.getId() == R.id.tv_start){
            if (Utils.isUnEmpty(etNumber.getText().toString())
                    && Utils.isUnEmpty(etTourDuration.getText().toString())){
                tv_end.setVisibility(View.VISIBLE);
                tvStart.setVisibility(View.GONE);
                tv_switch.setVisibility(View.VISIBLE);

                isStart = true;
                initStart();
            }
        }else if(v.getId() == R.id.rb_back){
            ((VideoFragment) getParentFragment()).switchFragment(false,4,"");
        }else if (v.getId() == R.id.tv_switch){
            if (Utils.isUnEmpty(etNumber.getText().toString())
                    && Utils.isUnEmpty(etTourDuration.getText().toString())){
                isStart = true;
                initStart();
            }
        }else if (v.getId() == R.id.tv_end){
            tv_end.setVisibility(View.GONE);
            tvStart.setVisibility(View.VISIBLE);
            tv_switch.setVisibility(View.GONE);
            end();
            isStart = false;
        }
    }

    private void initStart() {
        JSONObject object = new JSONObject();
        try {
            object.put("pollingFlag","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((HomeActivity)getActivity()).sendCmd("editRoom",object);
        // Clears any pending timer so only one round chain exists after a start or switch.
        handler.removeCallbacksAndMessages(null);
        initPolling();
    }

    /**
     * 轮执开启
     */
    private void initPolling() {
        // A null user list ends the chain, because no next round gets scheduled.
        if (((HomeActivity)getActivity()).mListUser==null){
            return;
        }

        for (int i=0;i<((HomeActivity)getActivity()).mListUser.size();i++){
            // A null pollingTime becomes 0 so the comparator can unbox it; such users sort ahead
            // of those with positive times.
            if (((HomeActivity)getActivity()).mListUser.get(i).getPollingTime()==null){
                ((HomeActivity)getActivity()).mListUser.get(i).setPollingTime(0);
            }
        }
        //排序
        Collections.sort(((HomeActivity)getActivity()).mListUser, new Comparator<UsersBean>() {
            @Override
            public int compare(UsersBean arg0, UsersBean arg1) {
                LogUtils.i("****排序  " + arg0.getPollingTime() + "  " + arg1.getPollingTime() + "   " + Integer.MAX_VALUE +"  ");

                // Ascending by pollingTime, e.g. times 5, 0, 3 sort to 0, 3, 5.
                return arg0.getPollingTime() - arg1.getPollingTime();
            }
        });
        fixedUserIDs = "";
        //关闭所有设备麦克风
        for (RemoteStream remoteStream : ((HomeActivity)getActivity()).remoteStreamsList) {
            LogUtils.i("=====流   " + remoteStream.getAttributes());
            HashMap<String, String> ahm = remoteStream.getAttributes();
            if(ahm!=null) {
                String stream_type = ahm.get("stype");
                // A stream with pollingTime above 0 was unmuted by polling and gets downMic. Any
                // other video stream's user is treated as fixed.
                int mikeTime = ahm.get("pollingTime")!=null?Integer.valueOf(ahm.get("pollingTime")):0;
                String userID = ahm.get("userID");;
                if("v".equals(stream_type)) {
                    if (mikeTime>0){ //轮询中的人员放麦
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("act", "downMic");
                            ((HomeActivity) getActivity()).sendUserObjectCmd("cmdUser", userID, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        fixedUserIDs += userID + ",";
                    }
                }
            }
        }


        int value = 0;

        //开启其他麦克风
        for (int i=0;i<((HomeActivity)getActivity()).mListUser.size();i++){
            UsersBean usersBean = ((HomeActivity)getActivity()).mListUser.get(i);
            if (usersBean == null) continue;
            // The leading comma forces whole-id matches. For example, with fixed "12,3," the
            // search text is ",12,3,", so id 2 (",2,") is not found and id 3 is.
            if (("," + fixedUserIDs).indexOf("," + usersBean.getId() + ",") == -1){//除去管理员和开管理员麦的  用户
                // The new polling time is stored on the bean, which affects the next sort, and
                // sent as the onMic pollingTime value.
                int num = DateUtils.getPollingNum();
                ((HomeActivity)getActivity()).mListUser.get(i).setPollingTime(num);

                ((HomeActivity)getActivity()).sendUserObjectCmd("cmdUser",((HomeActivity)getActivity()).mListUser.get(i).getId(),getMic("act", "onMic",num + "" ));
                value++;
                // Stops once the entered count is reached, e.g. a count of 2 breaks after the
                // second user is unmuted.
                if (value>=Integer.parseInt(etNumber.getText().toString())){
                    break;
                }
            }
        }
        // Seconds become milliseconds, e.g. 30 schedules message 0 after 30000 ms.
        handler.sendEmptyMessageDelayed(0, Integer.parseInt(etTourDuration.getText().toString())*1000);
    }

    /**
     * Builds {oneKey: oneValue, "pollingTime": twoKey}; twoKey is the pollingTime value, not a
     * key.
     */
    private JSONObject getMic(String oneKey,String oneValue,String twoKey){
        JSONObject object = new JSONObject();
        try {
            object.put(oneKey,oneValue);
            object.put("pollingTime",twoKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Clears pollingFlag and downs the mic of every video stream with a positive pollingTime.
     * Pending handler messages are left in place; the isStart flag set by the caller stops them.
     */
    private void end() {
        JSONObject object = new JSONObject();
        try {
            object.put("pollingFlag","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((HomeActivity)getActivity()).sendCmd("editRoom",object);
        //关闭所有设备麦克风
        for (RemoteStream remoteStream : ((HomeActivity)getActivity()).remoteStreamsList) {
            HashMap<String, String> ahm = remoteStream.getAttributes();
            if(ahm!=null) {
                String stream_type = ahm.get("stype");
                int mikeTime = ahm.get("pollingTime")!=null?Integer.valueOf(ahm.get("pollingTime")):0;
                String userID = ahm.get("userID");;
                if("v".equals(stream_type)) {
                    if (mikeTime>0){
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("act", "downMic");
                            ((HomeActivity)getActivity()).sendUserObjectCmd("cmdUser",userID,jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
