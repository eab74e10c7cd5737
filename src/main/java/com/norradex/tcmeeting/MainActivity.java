/*
 * Starts a meeting join from launch parameters after a one-second delay. Server, room, account,
 * password and visitor flag come from intent extras, and a deep link with a matching scheme and a
 * "flag" query key can override them. When the required values are missing, the login screen opens
 * and this activity closes. Otherwise the server becomes the global domain, DomainManger takes
 * over the join, and the activity closes when its callback fires.
 */
package com.norradex.tcmeeting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valleno.core.activity.LoginActivity;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.DomainManger;

import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {


    /**
     * Only message 0, queued by initView, triggers the launch logic; any other what value is
     * ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0){
                // Extras are the baseline values, each passed through trimNull so the checks below
                // compare against the empty string.
                String server = ConstUtil.trimNull(getIntent().getStringExtra("server"));
                String roomID = ConstUtil.trimNull(getIntent().getStringExtra("roomID"));
                String account = ConstUtil.trimNull(getIntent().getStringExtra("account"));
                String password = ConstUtil.trimNull(getIntent().getStringExtra("password"));
                String visitorFlag = ConstUtil.trimNull(getIntent().getStringExtra("visitorFlag"));

                if (getIntent().getScheme() != null && getIntent().getData() != null) {
                    //接收第三方启动本应用请求
                    if ("com.norradex.tcmeeting".equals(getIntent().getScheme())||
                            "tcmhdmeeting".equals(getIntent().getScheme())) {
                        String query = getIntent().getData().getQuery();
                        if (query != null &&!"".equals(query)){
                            JSONObject body = ConstUtil.urlObject(query);
                            // Overrides apply only when the query carries a flag key; keys the
                            // query lacks keep their extra values, so a query of flag and roomID
                            // replaces just the room.
                            if (body.has("flag")){
                                if (body.has("server")){
                                    //获取指定的服务器
                                    server=ConstUtil.trimNull(body.optString("server"));
                                }
                                if (body.has("roomID")) roomID=ConstUtil.trimNull(body.optString("roomID"));
                                if (body.has("account")) account=ConstUtil.trimNull(body.optString("account"));
                                if (body.has("password")) password=ConstUtil.trimNull(body.optString("password"));
                                if (body.has("visitorFlag")) visitorFlag=ConstUtil.trimNull(body.optString("visitorFlag"));
                            }
                        }
                    }
                }
                // Server and room are always required; a missing account or password is tolerated
                // only for visitors, e.g. visitorFlag "1" with an empty password proceeds, while
                // visitorFlag "0" goes to login.
                if ("".equals(server)||"".equals(roomID)||("".equals(account)||"".equals(password))
                        && !"1".equals(visitorFlag)){
                    //没有数据
                    LoginActivity.start(getBaseContext(),-1,"");
                    finish();
                    return;
                }
                // Set before getDomainXml so the global domain already matches the server it is
                // given.
                ConstUtil.DOMAIN=server;
                // The callback ignores both code and domain and finishes on any outcome.
                DomainManger.getInstance().getDomainXml(getActivity(), getFragmentManager(), server, visitorFlag, roomID, account, password,
                        (code, domain) -> finish());
            }
        }
    };

    @Override
    protected void initWindow() {
        window();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The what value 0 must match the check in handleMessage.
        handler.sendEmptyMessageDelayed(0,1000);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }
}
