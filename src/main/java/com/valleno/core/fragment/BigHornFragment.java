/*
 * Lets the user broadcast a text horn to the room and control it afterwards. Each action builds a
 * JSONObject with act sendHorn, the user ID and a type of start, pause, resume or cancel, then
 * hands it to HomeActivity.sendCmd as a cmdRoom command. Two flags drive the buttons: isSend
 * chooses between starting and cancelling, and isStop chooses between pausing and resuming. The
 * stop button is shown only while a horn is active.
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

public class BigHornFragment extends BaseFragment implements View.OnClickListener {


    Button tv_clear;
    Button tv_stop;
    Button tv_send;
    TextView tv_title;
    EditText et_content;
    RadioButton rb_back;

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_big_horn;
    }

    @Override
    protected void init(View view) {
        tv_clear = findViewById(R.id.tv_clear);
        tv_stop = findViewById(R.id.tv_stop);
        tv_send = findViewById(R.id.tv_send);
        tv_title = findViewById(R.id.tv_title);
        et_content = findViewById(R.id.et_content);
        rb_back = findViewById(R.id.rb_back);
        rb_back.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_stop.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_title.setText(R.string.big_speaker);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * When true, the next stop tap pauses; when false, it resumes. It is reset to true on cancel
     * so a new horn starts with the stop label.
     */
    boolean isStop = true;
    /**
     * When true, the send button starts a horn; when false, it cancels the current one.
     */
    boolean isSend = true;

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rb_back) {
            ((VideoNewFragment) getParentFragment()).initChatShow(false,15);
        } else if (v.getId() == R.id.tv_stop) {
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
            // Example: type text and tap send, which sends start, sets isSend false and shows
            // stop. Tap stop to send pause and show restore. Tap send again to send cancel, set
            // both flags back to true and hide stop.
            if (isSend) {
                // Blank or whitespace-only input leaves both flags unchanged, so no start is sent.
                if ("".equals(et_content.getText().toString().trim())) {
                    showToast(getString(R.string.please_enter_content));
                    return;
                }
                isSend = false;
                sendHorn();
                tv_stop.setVisibility(View.VISIBLE);
                tv_send.setText(R.string.no);

            } else {
                tv_send.setText(R.string.send);
                // The stop label and isStop are reset here too, so cancelling while paused does
                // not leave the next horn showing restore.
                tv_stop.setText(R.string.stop);
                isStop = true;
                tv_stop.setVisibility(View.GONE);
                isSend = true;
                cancelHorn();
            }

        }
    }

    //发送喇叭
    private void sendHorn() {
        // Only start carries the text, sent untrimmed under horn; pause, resume and cancel send
        // just the type.
        JSONObject object = new JSONObject();
        try {
            object.put("act", "sendHorn");
            object.put("userID", SP.getUserId());
            object.put("type", "start");
            object.put("horn", et_content.getText().toString());
            ((HomeActivity)getActivity()).sendCmd("cmdRoom",object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    //暂停发送喇叭
    private void pauseHorn() {
        // Returns without sending when the fragment has no activity.
        if (((HomeActivity)getActivity())==null){
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("act", "sendHorn");
            object.put("userID", SP.getUserId());
            object.put("type", "pause");
            ((HomeActivity)getActivity()).sendCmd("cmdRoom",object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //恢复发送喇叭
    private void resumeHorn() {
        if (((HomeActivity)getActivity())==null){
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("act", "sendHorn");
            object.put("userID", SP.getUserId());
            object.put("type", "resume");
            ((HomeActivity)getActivity()).sendCmd("cmdRoom",object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //取消发送喇叭
    private void cancelHorn() {
        if (((HomeActivity)getActivity())==null){
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("act", "sendHorn");
            object.put("userID", SP.getUserId());
            object.put("type", "cancel");
            ((HomeActivity)getActivity()).sendCmd("cmdRoom",object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
