/*
 * Lets a signed-in user change their password. start() puts the user, as a JSON string, into the
 * launching intent, and initView(Bundle) binds the fields and reads the user id from that JSON.
 * The confirm button runs a chain of input checks in onClick, and only when all of them pass does
 * etPassWord() send an "editPassword" request through ProxyUtil. The DataBean parsed from the
 * reply decides which message is shown and whether the password stored in SP is replaced with the
 * one the server returns.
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

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    TextView                tvTitle;
    EditText                etOldPassword;
    EditText                etNewPassword;
    EditText                etConfirmPassword;
    Button                  tvConfirm;

    private Gson            gson;
    private String          userId;

    /**
     * Must run before any EditText field is read. It also makes this activity the confirm button's
     * listener, which is how taps reach onClick.
     */
    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        etOldPassword = findViewById(R.id.et_old_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
    }

    /**
     * NEW_TASK lets callers pass a non-activity context. CLEAR_TOP with SINGLE_TOP reuses an
     * instance already at the top instead of stacking a second one.
     */
    public static void start(Context context, String jsonUser) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra("jsonUser", jsonUser);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initWindow() {
        window();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_change_password;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
        gson = new Gson();
        initTitle(getString(R.string.change_password));
        try {
            // If the extra is not valid JSON, the JSONException is only logged and userId stays
            // null, which is then sent as "userID". optString gives "" when the object has no
            // "id".
            JSONObject jsonUser = new JSONObject(getIntent().getStringExtra("jsonUser"));
            userId = jsonUser.optString("id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void etPassWord() {
        ProxyUtil proxyUtil = new ProxyUtil();
        // Starts from the parameter map that ProxyUtil builds for this activity and adds the
        // action and the password fields to it.
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "editPassword");
        map.put("userID", userId);
        // Both passwords are sent exactly as typed, without trimming, so leading or trailing
        // spaces are part of the value.
        map.put("oldPWD", etOldPassword.getText().toString());
        map.put("newPWD", etNewPassword.getText().toString());
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                LogUtils.e("============A  " + data.toString());
                if (data.toString() != null) {
                    DataBean dataBean = gson.fromJson(data.toString(), DataBean.class);
                    // Only an exact, case-sensitive "Success" result stores the password that the
                    // server returns. Any other result just shows the server's resultInfo text.
                    if (dataBean.getResult().equals("Success")) {
                        showToast(dataBean.getResultInfo());
                        SP.savePassword(dataBean.getPassword());

                    } else {
                        showToast(dataBean.getResultInfo());
                    }
                } else {
                    ToolUtil.show(getActivity(), "网络请求失败");
                }
            }

            @Override
            public void onError(String reMsg) {
                showToast(reMsg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // The checks run in order and stop at the first failure, each showing its own prompt:
            // old, new and confirm fields present, then new equal to confirm, then length.
            if (!Utils.isUnEmpty(etOldPassword.getText().toString())) {
                showToast(getString(R.string.old_password));
            } else if (!Utils.isUnEmpty(etNewPassword.getText().toString())) {
                showToast(getString(R.string.new_password));
            } else if (!Utils.isUnEmpty(etConfirmPassword.getText().toString())) {
                showToast(getString(R.string.confirm_password));
            } else if (!etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                showToast(getString(R.string.please_enter_the_same_password));
            } else if (etOldPassword.getText().toString().length() <= 5 || etNewPassword.getText().toString().length() <= 5) {
                showToast(getString(R.string.or_more));
            } else {
                etPassWord();
            }
        }
    }

}
