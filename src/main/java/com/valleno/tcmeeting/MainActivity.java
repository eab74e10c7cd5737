/*
 * Acts as a launcher that waits one second after its view is set up and then decides where to go.
 * It reads server, room, account, password and visitor flag from the intent extras, and a matching
 * deep link query can override any of them. If the result is complete, it stores the server and
 * calls DomainManger.getDomainXml; otherwise it opens LoginActivity. The whole decision happens in
 * the handler's message 0, and the activity finishes on every path: at once for login, or when the
 * domain lookup calls back with any code.
 */
package com.valleno.tcmeeting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valleno.core.activity.LoginActivity;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.DomainManger;
import com.norradex.tcmeeting.R;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {


    @Override
    protected void initWindow() {
        window();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The delay is 1000 ms, and message what 0 is the only value handleMessage acts on.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs it, here the thread
     * creating the activity, so handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String server = ConstUtil.trimNull(getIntent().getStringExtra("server"));
                String roomID = ConstUtil.trimNull(getIntent().getStringExtra("roomID"));
                String account = ConstUtil.trimNull(getIntent().getStringExtra("account"));
                String password = ConstUtil.trimNull(getIntent().getStringExtra("password"));
                String visitorFlag = ConstUtil.trimNull(getIntent().getStringExtra("visitorFlag"));

                if (getIntent().getScheme() != null && getIntent().getData() != null) {
                    if ("com.valleno.tcmeeting".equals(getIntent().getScheme()) ||
                            "tcmeeting".equals(getIntent().getScheme())) {
                        String query = getIntent().getData().getQuery();
                        if (query != null && !"".equals(query)) {
                            JSONObject url2Json = ConstUtil.urlObject(query);
                            if (url2Json.has("flag")) {
                                if (url2Json.has("server")) {
                                    server = ConstUtil.trimNull(url2Json.optString("server"));
                                }
                                if (url2Json.has("roomID")) {
                                    roomID = ConstUtil.trimNull(url2Json.optString("roomID"));
                                }
                                if (url2Json.has("account")) {
                                    account = ConstUtil.trimNull(url2Json.optString("account"));
                                }
                                if (url2Json.has("password")) {
                                    password = ConstUtil.trimNull(url2Json.optString("password"));
                                }
                                if (url2Json.has("visitorFlag")) {
                                    visitorFlag = ConstUtil.trimNull(url2Json.optString("visitorFlag"));
                                }
                            }
                        }
                    }
                }

                // Server and room are both required, plus either account and password together or
                // a non-empty visitorFlag. For example, account "a", password "" and visitorFlag
                // "1" passes, while the same with visitorFlag "" goes to login.
                if (!"".equals(server) && !"".equals(roomID) &&
                        (!"".equals(account) && !"".equals(password) || !"".equals(visitorFlag))) {
                    // The global domain is set before the lookup starts, so code running during it
                    // already sees the new server.
                    ConstUtil.DOMAIN = server;
                    DomainManger.getInstance().getDomainXml(getActivity(), getFragmentManager(), server, visitorFlag, roomID, account, password, (code, message) -> finish());
                } else {
                    LoginActivity.start(getBaseContext(), -1, "");
                    finish();
                }
            }
        }
    };

}
