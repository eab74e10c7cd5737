/*
 * Moves the user into another room. It resets the publish flags in SP, reads the room ID and
 * server addresses from the intent, then chains two ProxyUtil requests: roomInfo and then login. A
 * successful login closes HomeActivity and either opens PwdActivity for a password or goes
 * straight to loginSuccess. loginSuccess stores the merged room JSON and starts a new
 * HomeActivity. jsonRoom, objectUser, reviewMeetingURL and limitQueue are filled by the earlier
 * steps and read in loginSuccess, so the steps must run in this order.
 */
package com.valleno.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.utils.AppManager;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.PublishOptionsUtils;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转会议
 */
public class TransferRoomActivity extends BaseActivity {
    /**
     * Set to -1 when the intent has no "roomID" extra.
     */
    private int roomID;
    private String httpsProxy, httpsServer, roomPwd,wbDomain;
    private JSONObject loginJSON, jsonUser, jsonRoom, objectUser;
    private int type;
    /**
     * Default to "" so that loginSuccess writes empty strings when room info lacks these keys.
     */
    private String reviewMeetingURL="",limitQueue="";

    @Override
    protected void initWindow() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_transfer_room;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Publishing, audio, video and chat bubbles are switched on and screen sharing off, before
        // joining the new room.
        SP.savePublishAudio(true);
        SP.savePublishVideo(true);
        SP.saveAudio(true);
        SP.saveVideo(true);
        SP.saveChatBbubbling(true);
        SP.saveScreen(false);
        PublishOptionsUtils.WH(getBaseContext(), SP.getHW());
        roomID = getIntent().getIntExtra("roomID", -1);
        httpsProxy = getIntent().getStringExtra("httpsProxy");
        httpsServer = getIntent().getStringExtra("httpsServer");
        wbDomain = getIntent().getStringExtra("wbDomain");
        loginJSON = ToolUtil.getLoginData(getBaseContext());
        type = getIntent().getIntExtra("type", 0);
        // The stored visitorFlag is reused for both the room-info and the login request.
        login(loginJSON.optString("visitorFlag"));
    }

    /**
     * 用户登陆
     */
    private void login(String _visitorFlag) {
        // Rewrites the stored login data with the new room ID and device uid. A JSONException is
        // only printed, and the request still goes ahead.
        JSONObject result = new JSONObject();
        try {
            result.put("roomID", "" + roomID);
            result.put("account", loginJSON.optString("account"));
            result.put("password", loginJSON.optString("password"));
            result.put("server", loginJSON.optString("server"));
            result.put("lang", loginJSON.optString("lang"));
            result.put("visitorFlag", _visitorFlag);
            result.put("uid", Utils.getDeviceUUid(getActivity()));
            ToolUtil.setLoginData(getBaseContext(), result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading dialog stays up until an error callback or loginSuccess dismisses it.
        showAndroidDialog();
        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "roomInfo");
        map.put("roomID", "" + roomID);
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                JSONObject jsonLogin;
                try {
                    jsonLogin = new JSONObject(data.toString());
                    jsonRoom = jsonLogin.optJSONObject("room");
                    roomPwd = jsonRoom.optString("roomPwd");
                    reviewMeetingURL=jsonRoom.optString("reviewMeetingURL","");
                    limitQueue=jsonRoom.optString("limitQueue","");
                    // Login is sent only after room info arrives, because its success branch reads
                    // jsonRoom.
                    initLogin(_visitorFlag, proxyUtil);
                } catch (JSONException e) {
                    e.printStackTrace();
                    androidLoadingDismiss();
                }
            }

            @Override
            public void onError(String message) {
                showToast(message);
                androidLoadingDismiss();
            }
        });
    }

    private void initLogin(String _visitorFlag, ProxyUtil proxyUtil) {
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "login");
        map.put("roomID", "" + roomID);
        map.put("account", loginJSON.optString("account"));
        map.put("password", loginJSON.optString("password"));
        map.put("visitorFlag", _visitorFlag);
        map.put("uid", Utils.getDeviceUUid(getActivity()));
        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                // HomeActivity is closed as soon as login succeeds, before any password step.
                AppManager.getInstance().finishAssignActivity(HomeActivity.class);//关闭主页面
                try {
                    objectUser = new JSONObject(data.toString());
                    // A password is needed only when roomPwd is "1" and userType is not "isAdmin";
                    // for example, roomPwd "1" with userType "isAdmin" skips PwdActivity.
                    if ("1".equals(jsonRoom.optString("roomPwd")) && !objectUser.optString("userType").equals("isAdmin")) {//需要密码
                        roomPassword();
                    } else {//不需要密码
                        loginSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                androidLoadingDismiss();
                showToast(message);
            }
        });
    }

    private void loginSuccess() {
        try {
            androidLoadingDismiss();
            jsonUser = objectUser.optJSONObject("user");
            SP.saveRoomId("" + roomID);
            jsonUser.put("version", Utils.getAppVersionName(getBaseContext()));
            // The user object gets the app version, then is passed through ConstUtil.userObject
            // before being sent to HomeActivity.
            jsonUser = ConstUtil.userObject(jsonUser);
            // Copies the values kept from room info, plus the intent's wbDomain, into jsonRoom
            // before it is saved to SP and passed on.
            jsonRoom.put("reviewMeetingURL",reviewMeetingURL);//回放记录地址
            jsonRoom.put("limitQueue",limitQueue);//是否开启举手排队
            jsonRoom.put("wbDomain",wbDomain);
            SP.saveJsonRoom(jsonRoom.toString());
            // A non-empty httpServer in the room JSON replaces the server address that came from
            // the intent.
            if (!"".equals(jsonRoom.optString("httpServer")) && jsonRoom.optString("httpServer") != null) {
                httpsServer = Utils.httpServer(jsonRoom.optString("httpServer"));
            }
            LogUtils.i("jsonUser   " + jsonUser.toString() + "  jsonRoom " + jsonRoom.toString() + " httpServer " + httpsServer + "   httpProxy " + httpsProxy);
            HomeActivity.start(getBaseContext(), jsonUser.toString(), jsonRoom.toString(), httpsServer, httpsProxy, false, type);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 输入密码
     */
    private void roomPassword() {
        Intent intent = new Intent(getBaseContext(), PwdActivity.class);
        intent.putExtra("roomID", "" + roomID);
        intent.putExtra("httpProxy", httpsProxy);
        startActivityForResult(intent, 0x05C0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from PwdActivity continues to loginSuccess; any other result leaves this
        // screen as it is.
        if (requestCode == 0x05C0 && resultCode == Activity.RESULT_OK) {
            loginSuccess();
        }
    }
}
