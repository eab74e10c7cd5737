/*
 * Shows the room's note in a text field and lets a room admin change it. On init the text comes
 * from the "note" value in the hosting HomeActivity's jsonRoom, and the modify button and editing
 * are turned on only when SP reports the room admin value "1". Tapping modify with non-blank text
 * posts an editRoom request through ProxyUtil, and on success the new note is also sent to the
 * room with sendCmd. The back button asks the parent VideoNewFragment to change the chat panel.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.common.SP;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementFragment extends BaseFragment implements View.OnClickListener {

    TextView tvTitle;
    RadioButton tvRight;
    EditText etContent;
    RadioButton rb_back;

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_announcement;
    }

    @Override
    protected void init(View view) {
       tvTitle = findViewById(R.id.tv_title);
       tvRight = findViewById(R.id.tv_right);
       etContent = findViewById(R.id.et_content);
       rb_back = findViewById(R.id.rb_back);

        tvTitle.setText(R.string.announcement);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.modify);
        initNote();
        // Any value other than "1" locks the field and hides modify; INVISIBLE keeps the button's
        // space in the title bar, unlike GONE.
        if (SP.getRoomAdmin().equals("1")){
            tvRight.setVisibility(View.VISIBLE);
          etContent.setFocusableInTouchMode(true);
            etContent.setFocusable(true);
            etContent.setEnabled(true);
          etContent.requestFocus();
        }else {
            tvRight.setVisibility(View.INVISIBLE);
            etContent.setFocusable(false);
            etContent.setEnabled(false);
            etContent.setFocusableInTouchMode(false);
        }
        tvRight.setOnClickListener(this);
        rb_back.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
    /**
     * Returns quietly when the fragment is detached and otherwise sets the text on the UI thread.
     * The cast assumes the host is a HomeActivity.
     */
    public void initNote(){
        if (getActivity()==null){
            return;
        }
        getActivity().runOnUiThread(()->{
            etContent.setText(((HomeActivity)getActivity()).jsonRoom.optString("note"));
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tv_right){
            // Whitespace-only text counts as empty and only shows a toast, but the untrimmed text
            // is what gets sent.
            if (etContent.getText().toString().trim().length()>0){
                editNote();
            }else {
                showToast(getString(R.string.please_enter_content));
            }
        }else if (v.getId()==R.id.rb_back) {
            ((VideoNewFragment) getParentFragment()).initChatShow(false,10);
        }
    }
    /**
     * 编辑公告
     */
    private void editNote() {
        // Starts from ProxyUtil's base map for this activity, then adds the action, room,
        // credentials and the note as editData.
        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> parms = proxyUtil.getMap(getActivity());
        parms.put("action","editRoom");
        parms.put("roomID",SP.getRoomId());
        parms.put("userID",SP.getUserId());
        parms.put("account",SP.getAccount());
        parms.put("password",SP.getPassword());
        parms.put("editType","note");
        parms.put("editData",etContent.getText().toString());
        proxyUtil.proxy("", parms, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                // The request can finish after the fragment is detached, so the result is dropped
                // when there is no activity.
                if (getActivity()==null){
                    return;
                }
                // After the server accepts the edit, room members are told through an editRoom
                // command that carries only the note, read again from the field at this moment.
                JSONObject object = new JSONObject();
                try {
                    object.put("note",etContent.getText().toString());
                    ((HomeActivity)getActivity()).sendCmd("editRoom",object);
                    showToast(getString(R.string.successfully_modified));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                // The server or proxy message is shown as is, and the field keeps the unsaved
                // text.
                showToast(msg);
            }
        });
    }
}
