/*
 * Asks for a room password and checks it with the server, reporting success to the caller through
 * the activity result. password() sends a "checkRoomPassword" action through ProxyUtil with the
 * room id taken from the intent's string extra. On a "Success" result it sets RESULT_OK and
 * finishes, which MoveAwayActivity treats as permission to complete its login.
 */
package com.valleno.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.utils.HttpUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.common.SP;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomPasswordActivity extends BaseActivity {

    EditText et_room_password;

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_room_password;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initWindow() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et_room_password = findViewById(R.id.et_room_password);

        // Each tap starts a new check request, showing the loading dialog while it runs.
        findViewById(R.id.tv_room_password).setOnClickListener(v -> password());
    }

    private void password() {
        showAndroidDialog();
        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "checkRoomPassword");
        // The language comes from SP, and the room id must have been put in the intent as a
        // String.
        map.put("lang", SP.getLanguage());
        map.put("roomID", getIntent().getStringExtra("roomID"));
        // Surrounding spaces are trimmed before sending, so " abc " is checked as "abc".
        map.put("roomPassword", et_room_password.getText().toString().trim());
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                try {
                    JSONObject object = new JSONObject(data.toString());
                    // On any other result the screen stays open with no message, so the user can
                    // try again. The dialog is dismissed either way.
                    if (object.optString("result").equals("Success")) {
                        // The intent is empty because the caller checks only the result code.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                androidLoadingDismiss();
            }

            @Override
            public void onError(String reMsg) {
                showToast(reMsg);
                androidLoadingDismiss();
            }
        });
    }

    private void confirm() {
        showAndroidDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("action", "checkRoomPassword");
            json.put("lang", "zh_CN");
            json.put("roomPassword", et_room_password.getText().toString());
            json.put("roomID", getIntent().getStringExtra("roomID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new Thread(() -> {
            String jsonStr = HttpUtil.request(RoomPasswordActivity.this, getIntent().getStringExtra("httpProxy"), "POST", json.toString(), true);
            try {
                JSONObject object = new JSONObject(jsonStr);
                if (object.optString("result").equals("Success")) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.e("  jsonStr  " + jsonStr);
            androidLoadingDismiss();
        }).start();
    }
}
