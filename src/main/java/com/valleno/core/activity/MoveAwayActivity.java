/*
 * Rebuilds the room session in one pass. On creation it resets the stored media switches, reads
 * the room and server values from its intent, and logs in again with the account that ToolUtil
 * saved. login() stores an updated login record and fetches the room info. initLogin() then sends
 * the room login, and the reply decides whether loginSuccess() runs at once or
 * RoomPasswordActivity must first return RESULT_OK. loginSuccess() copies user and room data into
 * SP and hands everything to HomeActivity before finishing. The JSON fields are filled in that
 * order, so loginSuccess() relies on both earlier replies having arrived.
 */
package com.valleno.core.activity;

import android.content.Intent;
import android.os.Build;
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

public class MoveAwayActivity extends BaseActivity {

    /**
     * Not used in any request here. It is only passed on to HomeActivity and RoomPasswordActivity.
     */
    private String      httpsProxy;

    /**
     * -1 when the intent has no "roomID". It is sent as a string in every request.
     */
    private int         roomID;
    private String      httpsServer;
    /**
     * loginJSON is the saved login record. objectUser is the login reply, jsonRoom is the "room"
     * object from roomInfo, and jsonUser is the "user" part of objectUser, extended in
     * loginSuccess().
     */
    private JSONObject  loginJSON,objectUser,jsonRoom,jsonUser;
    private String      roomPwd;
    private int         type;
    private String      reviewMeetingURL = "";
    /**
     * Only limitQueue gets the "" default here. wbDomain stays null until initView reads it from
     * the intent.
     */
    private String      wbDomain,limitQueue = "";

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_move_away;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initWindow() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Every launch resets these switches to the same values, overwriting whatever was stored
        // before.
        SP.savePictures(true);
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
        // login() reads account, password, server and lang from this record. It writes the record
        // back with this room id and visitor flag before any request, so that record stays saved
        // even if the requests fail.
        loginJSON = ToolUtil.getLoginData(getBaseContext());
        type = getIntent().getIntExtra("type", 0);

        login(loginJSON.optString("visitorFlag"));
    }

    private void login(final String visitorFlag) {
            JSONObject json = new JSONObject();
            try {
                json.put("roomID", "" + roomID);
                json.put("account", loginJSON.optString("account"));
                json.put("password", loginJSON.optString("password"));
                json.put("server", loginJSON.optString("server"));
                json.put("lang", loginJSON.optString("lang"));
                json.put("visitorFlag", visitorFlag);
                ToolUtil.setLoginData(getBaseContext(), json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog is dismissed by the onError handlers, by a room-info parse failure, and
            // in loginSuccess().
            showAndroidDialog();
            // 获取房间信息
            ProxyUtil proxyUtil = new ProxyUtil();
            Map<String, String> map = proxyUtil.getMap(getActivity());
            map.put("action", "roomInfo");
            map.put("roomID", "" + roomID);
            proxyUtil.proxy("", map, new IBeanCallback() {
                @Override
                public void Success(Object data) {
                    try {
                        JSONObject object = new JSONObject(data.toString());
                        jsonRoom = object.optJSONObject("room");
                        roomPwd = jsonRoom.optString("roomPwd");
                        // Both default to "" when missing, and loginSuccess() later copies them
                        // back into jsonRoom.
                        reviewMeetingURL = jsonRoom.optString("reviewMeetingURL", "");
                        limitQueue = jsonRoom.optString("limitQueue", "");

                        // The login request starts only after room info arrives, so jsonRoom is
                        // already set when the login reply is checked. The same ProxyUtil instance
                        // is reused for it.
                        initLogin(visitorFlag, proxyUtil);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        androidLoadingDismiss();
                    }
                }

                @Override
                public void onError(String reMsg) {
                    showToast(reMsg);
                    androidLoadingDismiss();
                }
            });
    }

    private void initLogin(final String visitorFlag, ProxyUtil proxyUtil) {
        // 请求登陆直播间用户信息
        Map<String, String> map2 = proxyUtil.getMap(getActivity());
        map2.put("action", "login");
        map2.put("roomID", "" + roomID);
        map2.put("account", loginJSON.optString("account"));
        map2.put("password", loginJSON.optString("password"));
        map2.put("visitorFlag", visitorFlag);// 1 为游客模式
        proxyUtil.proxy("", map2, new IBeanCallback() {
            @Override
            public void Success(Object data) {
                // The existing HomeActivity is closed as soon as the login reply arrives, before
                // the password check. loginSuccess() starts a new one later.
                AppManager.getInstance().finishAssignActivity(HomeActivity.class);
                try {
                    objectUser = new JSONObject(data.toString());
                    String roomPwd = jsonRoom.optString("roomPwd");
                    // Example: roomPwd "1" with userType "isAdmin" goes straight to
                    // loginSuccess(). roomPwd "1" with any other user type opens the password
                    // screen. Any roomPwd other than "1", including "", skips the password.
                    if (!"1".equals(roomPwd) || objectUser.optString("userType").equals("isAdmin")) {
                        loginSuccess();
                    } else {
                        roomPassword();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String reMsg) {
                androidLoadingDismiss();
                showToast(reMsg);
            }
        });
    }

    private void loginSuccess() {
        try {
            androidLoadingDismiss();
            jsonUser = objectUser.optJSONObject("user");
            // Adds client details to the user object that HomeActivity receives. "ptz" is added
            // only when ConstUtil.isPtz() is true.
            jsonUser.put("version", Utils.getAppVersionName(getBaseContext()));
            jsonUser.put("platform", "android");
            jsonUser.put("os", "Android" + Build.VERSION.RELEASE);
            jsonUser.put("browser", Build.MANUFACTURER);
            jsonUser.put("limitAudio", "");
            if (ConstUtil.isPtz()) {
                jsonUser.put("ptz", "1");
            }

            // UserMessageActivity reads these values (visitor flag, account, password, user
            // message, head image, room id, nickname, user id) back from SP.
            SP.saveVisitor(jsonUser.optString("visitor"));
            SP.saveUserType(jsonUser.optString("userType"));
            SP.saveRoomAdmin(jsonUser.optString("roomAdmin"));
            SP.saveAccount(loginJSON.optString("account"));
            // The stored password is the one in the server's user object, not the one in
            // loginJSON.
            SP.savePassword(jsonUser.optString("password"));
            SP.saveUserMessage(jsonUser.toString());
            SP.saveHeadImage(jsonUser.optString("headImg"));
            SP.saveJsonUser(jsonUser.toString());
            SP.saveJsonRoom(jsonRoom.toString());
            SP.saveRoomId("" + roomID);
            SP.saveNikeName(jsonUser.optString("name"));
            SP.saveUserId(jsonUser.optString("id"));

            // These keys are added after jsonRoom was saved to SP above. The SP copy lacks them,
            // while the copy passed to HomeActivity has them.
            jsonRoom.put("reviewMeetingURL", reviewMeetingURL);
            jsonRoom.put("limitQueue", limitQueue);
            jsonRoom.put("wbDomain", wbDomain);

            // The httpsServer from the intent is replaced only when the room info carries a
            // non-empty httpServer, after it passes through Utils.httpServer.
            if (!"".equals(jsonRoom.optString("httpServer")) && jsonRoom.optString("httpServer") != null) {
                httpsServer = Utils.httpServer(jsonRoom.optString("httpServer"));
            }
            LogUtils.e("jsonUser   " + jsonUser.toString() + "  jsonRoom " + jsonRoom.toString() + " httpServer " + httpsServer + "   httpProxy " + httpsProxy);
            HomeActivity.start(getBaseContext(), jsonUser.toString(), jsonRoom.toString(), httpsServer, httpsProxy, false, type);
            // Removes this screen so that HomeActivity replaces it.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void roomPassword() {
        Intent intent = new Intent(getBaseContext(), RoomPasswordActivity.class);
        // The room id is sent as a String because RoomPasswordActivity reads it with
        // getStringExtra. An int extra would arrive there as null.
        intent.putExtra("roomID", "" + roomID);
        intent.putExtra("httpProxy", httpsProxy);
        startActivityForResult(intent, 1472);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 1472 completes the login. Any other result, such as backing
        // out, leaves this screen waiting.
        if (requestCode == 1472 && resultCode == RESULT_OK) {
            loginSuccess();
        }
    }
}
