/*
 * Asks for a room password and returns RESULT_OK to the caller only when the server answers with
 * result "Success". The button calls password, which sends the check through ProxyUtil using the
 * room ID from the "roomID" extra. The confirm method sends the same check as a raw JSON POST to
 * the "httpProxy" extra on a worker thread. A loading dialog is shown before each request and
 * dismissed on every reply.
 */
package com.valleno.core.activity;

import android.app.Activity;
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

public class PwdActivity  extends BaseActivity{


    EditText et_room_password;
    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_pwd;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et_room_password =findViewById(R.id.et_room_password);
        findViewById(R.id.tv_room_password).setOnClickListener(lis -> password());
    }
    /**
     * Any reply other than "Success", including JSON that fails to parse, leaves the screen open
     * with no message; only onError shows text.
     */
    private void password() {
        showAndroidDialog();
        ProxyUtil util=new ProxyUtil();
        Map<String,String> map =util.getMap(getActivity());
        // getMap supplies the common parameters and these four are added on top. The password is
        // trimmed, so "  1234 " is sent as "1234".
        map.put("action", "checkRoomPassword");
        map.put("lang", SP.getLanguage());
        map.put("roomID", getIntent().getStringExtra("roomID"));
        map.put("roomPassword", et_room_password.getText().toString().trim());
        util.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object bean) {
                try {
                    JSONObject jsonObject = new JSONObject(bean.toString());
                    if (jsonObject.optString("result").equals("Success")) {
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try so the dialog is dismissed on success, on other results and
                // on a parse failure alike.
                androidLoadingDismiss();
            }
            @Override
            public void onError(String msg) {
                showToast(msg);
                androidLoadingDismiss();
            }
        });
    }
    @Override
    protected void initWindow() {

    }
    /**
     * Unlike password, this sends the password untrimmed with a fixed "zh_CN" language, and posts
     * directly to the URL in the "httpProxy" extra.
     */
    private void confirm() {
        showAndroidDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "checkRoomPassword");
            jsonObject.put("lang", "zh_CN");
            jsonObject.put("roomPassword", et_room_password.getText().toString());
            jsonObject.put("roomID", getIntent().getStringExtra("roomID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(() -> {
            // HttpUtil.request returns the reply string directly, so the call runs on a new thread
            // rather than the main one.
            String resultStr = HttpUtil.request(PwdActivity.this, getIntent().getStringExtra("httpProxy"), "POST", jsonObject.toString(), true);
            try {
                JSONObject json = new JSONObject(resultStr);
                if (json.optString("result").equals("Success")) {
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.i("  jsonStr  " + resultStr);
            androidLoadingDismiss();
        }).start();
    }
}
