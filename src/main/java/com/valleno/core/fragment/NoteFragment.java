/*
 * Shows the room announcement and, for room admins, lets them edit it and toggle its LED display.
 * init binds the views and fills the text box from the hosting HomeActivity's jsonRoom "note"
 * value. It also unlocks editing, the modify button and the switch only when the stored admin flag
 * is "1". Tapping modify posts the text through ProxyUtil with action editRoom, and on a "Success"
 * reply forwards that reply plus the new note through sendCmd. Toggling the switch sends ledNote
 * through sendCmd directly. The code casts getActivity() to HomeActivity and getParentFragment()
 * to VideoFragment.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.EasySwitchButton;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteFragment extends BaseFragment implements EasySwitchButton.OnOpenedListener, View.OnClickListener {

    TextView tvTitle;
    RadioButton tvRight;
    EditText etContent;
    RadioButton rb_back;
    LinearLayout led_note_box;
    EasySwitchButton switch_led_note;

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_note;
    }

    @Override
    protected void init(View parentView) {
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        etContent = findViewById(R.id.et_content);
        rb_back = findViewById(R.id.rb_back);
        led_note_box = findViewById(R.id.led_note_box);
        switch_led_note = findViewById(R.id.switch_led_note);


        tvTitle.setText(R.string.announcement);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.modify);
        initNote();
        // Only the value "1" counts as admin; any other value leaves the announcement read-only.
        if (SP.getRoomAdmin().equals("1")) {
            led_note_box.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);
            etContent.setFocusableInTouchMode(true);
            etContent.setFocusable(true);
            etContent.setEnabled(true);
            etContent.requestFocus();
        } else {
            led_note_box.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the button's space in the title bar layout.
            tvRight.setVisibility(View.INVISIBLE);
            etContent.setFocusable(false);
            etContent.setEnabled(false);
            etContent.setFocusableInTouchMode(false);
        }

        tvRight.setOnClickListener(this);
        rb_back.setOnClickListener(this);
        switch_led_note.setOnCheckChangedListener(this);
        setSwitchLedNote();
    }

    public void setSwitchLedNote() {
        // Returns early when the fragment is detached, since the runnable needs the activity and
        // its jsonRoom.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (SP.getRoomAdmin().equals("1")) {
                // optString yields an empty string for a missing key, so the switch ends up off
                // unless ledNote is exactly "1".
                if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("ledNote"))) {
                    switch_led_note.setStatus(true);
                } else {
                    switch_led_note.setStatus(false);
                }
            }
        });

    }

    public void initNote() {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // Posted to the UI thread so the method can be called off the main thread; a missing
            // note shows as an empty box.
            etContent.setText(((HomeActivity) getActivity()).jsonRoom.optString("note"));
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            // The trim only rejects blank input; the untrimmed text is what gets sent.
            if (etContent.getText().toString().trim().length() > 0) {
                editNote();
            } else {
                showToast(getString(R.string.please_enter_content));
            }
        } else if (v.getId() == R.id.rb_back) {
            ((VideoFragment) getParentFragment()).switchFragment(false, 10, "");
        }
    }

    /**
     * 按钮状态监听
     */
    @Override
    public void onChecked(View v, boolean isChecked) {
        if (v.getId() == R.id.switch_led_note) {
            // Uses the same "1"/"0" encoding that setSwitchLedNote reads back from jsonRoom.
            String switchOn = isChecked ? "1" : "0";
            JSONObject json4 = new JSONObject();
            try {
                json4.put("ledNote", switchOn);
                ((HomeActivity) getActivity()).sendCmd("editRoom", json4);
                // The success toast appears as soon as the command is sent, without waiting for
                // any reply.
                showToast(getString(R.string.successfully_modified));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void editNote() {
        ProxyUtil util = new ProxyUtil();
        // Starts from the base map ProxyUtil builds for the activity, then adds credentials and
        // the edit fields.
        Map<String, String> map = util.getMap(getActivity());
        map.put("action", "editRoom");
        map.put("roomID", SP.getRoomId());
        map.put("userID", SP.getUserId());
        map.put("account", SP.getAccount());
        map.put("password", SP.getPassword());
        map.put("editType", "note");
        map.put("editData", etContent.getText().toString());
        util.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                // The callback can arrive after the fragment is detached, and the casts and string
                // lookups below need an activity.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    // Anything other than an exact "Success" result, including a missing result,
                    // counts as failure.
                    if (jsonObject.optString("result").equals("Success")) {
                        // Adds the edited note to the server's reply so the relayed editRoom
                        // command carries the new text.
                        jsonObject.put("note", etContent.getText().toString());
                        ((HomeActivity)getActivity()).sendCmd("editRoom", jsonObject);
                        showToast(getString(R.string.successfully_modified));
                    } else {
                        showToast(getString(R.string.fail_to_edit));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg) {
                showToast(errMsg);
            }
        });
    }

}
