/*
 * Drives a room-wide horn message: the send button starts one with the typed text and a second
 * press cancels it, while the stop button toggles pause and resume while a message is active. Each
 * action builds a JSON command with act "sendHorn", the user id from SP and a type of start,
 * pause, resume or cancel, and passes it to HomeActivity.sendCmd under "cmdRoom". The isSend and
 * isStop flags hold the button states and choose which command the next press sends.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.utils.common.SP;

import org.json.JSONException;
import org.json.JSONObject;

public class HornFragment extends BaseFragment implements View.OnClickListener {
    RadioButton rb_back;
    Button tv_clear;
    Button tv_stop;
    Button tv_send;
    TextView tv_title;
    EditText et_content;
    /**
     * Both start true, so the first send press starts a horn and the first stop press pauses it.
     */
    boolean isStop = true, isSend = true;

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_horn;
    }

    @Override
    protected void init(View view) {
        tv_clear = (Button) findViewById(R.id.tv_clear);
        tv_stop = (Button) findViewById(R.id.tv_stop);
        tv_send = (Button) findViewById(R.id.tv_send);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_content = (EditText) findViewById(R.id.et_content);
        rb_back = (RadioButton) findViewById(R.id.rb_back);
        rb_back.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_stop.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_title.setText(R.string.big_speaker);
    }

    @Override
    public void onClick(View v) {
        // Back asks the parent VideoFragment to switch with code 15 and false.
        if (v.getId() == R.id.rb_back) {
            ((VideoFragment) (getParentFragment())).switchFragment(false, 15, "");
        } else if (v.getId() == R.id.tv_stop) {
            // Paused and running states alternate, and the label shows the next action: "restore"
            // while paused, "stop" while running.
            if (isStop) {
                pauseHorn();
                isStop = false;
                tv_stop.setText(R.string.restore);
            } else {
                tv_stop.setText(R.string.stop);
                isStop = true;
                resumeHorn();
            }
        } else if (v.getId() == R.id.tv_send) {
            if (isSend) {
                // Blank or whitespace-only input is rejected with a toast and no state change; the
                // text actually sent is the untrimmed input.
                if ("".equals(et_content.getText().toString().trim())) {
                    showToast(getString(R.string.please_enter_content));
                    return;
                }
                // The flag flips and the stop button appears even if building the command fails,
                // since sendHorn only prints a JSONException.
                isSend = false;
                sendHorn();
                tv_stop.setVisibility(View.VISIBLE);
                tv_send.setText(R.string.no);
            } else {
                // Cancelling resets both buttons and flags from either state; for example after
                // send and stop (paused, label "restore"), cancel restores the "stop" label, sets
                // isStop true and hides the button, so the next send starts fresh.
                tv_send.setText(R.string.send);
                tv_stop.setText(R.string.stop);
                isStop = true;
                tv_stop.setVisibility(View.GONE);
                isSend = true;
                cancelHorn();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    //上喇叭
    private void sendHorn() {
        // Only the start command carries the message text, under "horn"; the other three carry
        // just act, userID and type.
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("act", "sendHorn");
            jsonObject1.put("userID", SP.getUserId());
            jsonObject1.put("type", "start");
            jsonObject1.put("horn", et_content.getText().toString());
            ((HomeActivity)getActivity()).sendCmd("cmdRoom", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void pauseHorn() {
        // When detached, nothing is sent, but onClick still flips isStop and the label.
        if (getActivity() == null) {
            return;
        }
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("act", "sendHorn");
            jsonObject1.put("userID", SP.getUserId());
            jsonObject1.put("type", "pause");
            ((HomeActivity)getActivity()).sendCmd("cmdRoom", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void resumeHorn() {
        if (getActivity() == null) {
            return;
        }
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("act", "sendHorn");
            jsonObject1.put("userID", SP.getUserId());
            jsonObject1.put("type", "resume");
            ((HomeActivity)getActivity()).sendCmd("cmdRoom", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void cancelHorn() {
        if (getActivity() == null) {
            return;
        }
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("act", "sendHorn");
            jsonObject1.put("userID", SP.getUserId());
            jsonObject1.put("type", "cancel");
            ((HomeActivity)getActivity()).sendCmd("cmdRoom", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
