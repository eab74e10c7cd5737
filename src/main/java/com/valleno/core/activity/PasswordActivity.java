/*
 * Password change screen. start passes the user JSON, and its "id" becomes userId when the screen
 * initializes. Tapping confirm runs a chain of local checks; only if all of them pass does
 * etPassWord send the old and new passwords through ProxyUtil as action editPassword. The reply is
 * parsed with Gson into DataBean and its result info is shown; on "Success" the returned password
 * is also stored through SP.
 */
package com.valleno.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.DataBean;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {
    private String userId;
    EditText etOldPassword, //旧密码
            etNewPassword,//新的密码
            etConfirmPassword;//确认密码
    TextView tvTitle;
    Button tvConfirm;//确认修改密码
    private Gson gson;
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        tvConfirm = (Button)findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
    }

    public static void start(Context context, String jsonUser) {
        Intent intent = new Intent(context, PasswordActivity.class);
        intent.putExtra("jsonUser", jsonUser);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initWindow() {
        window();
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_password;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
        // gson is created here and used later inside the etPassWord callback.
        gson = new Gson();
        initTitle(getString(R.string.change_password));
        try {
            // If the extra is not valid JSON, the exception is only logged and userId stays null.
            JSONObject object = new JSONObject(getIntent().getStringExtra("jsonUser"));
            userId = object.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void initData() {
    }
    //修改密码
    private void etPassWord() {
        // Builds on ProxyUtil's base parameter map for this activity and adds the action, the user
        // ID and both passwords; the confirm field is only checked locally and is not sent.
        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> param = proxyUtil.getMap(getActivity());
        param.put("action", "editPassword");
        param.put("userID", userId);
        param.put("oldPWD", etOldPassword.getText().toString());
        param.put("newPWD", etNewPassword.getText().toString());
        proxyUtil.proxy("", param, new IBeanCallback() {
            @Override
            public void Success(Object response) {
                LogUtils.i("============A  " + response.toString());
                if (response.toString() != null) {
                    DataBean data = gson.fromJson(response.toString(), DataBean.class);
                    // Only an exact "Success" result stores the returned password; in both cases
                    // resultInfo is shown.
                    if (data.getResult().equals("Success")) {
                        showToast(data.getResultInfo());
                        SP.savePassword(data.getPassword());
                    } else {
                        showToast(data.getResultInfo());
                    }
                } else {
                    ToolUtil.show(getActivity(), "网络请求失败");
                }
            }
            @Override
            public void onError(String errorMessage) {
                // The error text from ProxyUtil is shown as it is.
                showToast(errorMessage);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Checks run in order, and the first one that fails shows its message and stops: old, new
        // and confirm fields filled, new equal to confirm, then old and new both longer than five
        // characters. For example, old "abc123" with new and confirm "xyz789" passes, while new
        // and confirm "xyz78" fail the length check.
        if (v.getId() == R.id.tv_confirm) {
            if (Utils.isUnEmpty(etOldPassword.getText().toString())) {
                if (Utils.isUnEmpty(etNewPassword.getText().toString())) {
                    if (Utils.isUnEmpty(etConfirmPassword.getText().toString())) {
                        if (etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                            if (etOldPassword.getText().toString().length() > 5 && etNewPassword.getText().toString().length() > 5) {
                                etPassWord();
                            } else {
                                showToast(getString(R.string.or_more));
                            }
                        } else {
                            showToast(getString(R.string.please_enter_the_same_password));
                        }
                    } else {
                        showToast(getString(R.string.confirm_password));
                    }
                } else {
                    showToast(getString(R.string.new_password));
                }
            } else {
                showToast(getString(R.string.old_password));
            }
        }
    }
}
