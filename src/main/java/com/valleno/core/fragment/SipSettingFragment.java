/*
 * Lets the user edit a room's SIP server credentials and start or end an outbound SIP call, with
 * one toggle button showing the call state. init binds the views, fills fields from the host
 * activity's room JSON and calls getSip to load the room's SIP settings. A tap on the call button
 * branches on isStart. startSipCall builds the request and makeSipCall POSTs it to the room's
 * sipcalls endpoint, passing the returned id to getSipStream, which POSTs to sipstreams and sends
 * an "add" command through the activity; endSipCall sends DELETE and a "del" command. Requests run
 * on new threads and switch back with runOnUiThread before touching views.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.utils.HttpUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.common.SP;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves all three buttons and tells them apart by view id.
 */
public class SipSettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Form fields bound in init; et_SipCall holds the peer URI that startSipCall sends as peerURI.
     */
    EditText et_SipServer;
    EditText et_UserName;
    EditText et_password;
    EditText et_SipCall;
    CheckBox cb_hint;
    RadioButton rb_use;
    RadioButton rb_SipCall;
    RadioButton rb_back;
    TextView tv_title;
    /**
     * True means the next tap on the call button starts a call, false means it ends one; every
     * path that changes the button's text and background also sets this flag to match.
     */
    boolean isStart = true;

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_sip_setting;
    }

    @Override
    protected void init(View view) {
        et_SipServer = view.findViewById(R.id.et_SipServer);
        et_UserName = view.findViewById(R.id.et_UserName);
        et_password = view.findViewById(R.id.et_password);
        et_SipCall = view.findViewById(R.id.et_SipCall);
        cb_hint = view.findViewById(R.id.cb_hint);
        rb_use = view.findViewById(R.id.rb_use);
        rb_SipCall = view.findViewById(R.id.rb_SipCall);

        rb_back = view.findViewById(R.id.rb_back);
        tv_title = view.findViewById(R.id.tv_title);

        // rb_use saves the settings, rb_SipCall toggles the call and rb_back leaves the screen,
        // all routed to onClick.
        rb_back.setOnClickListener(this);
        rb_use.setOnClickListener(this);
        rb_SipCall.setOnClickListener(this);
        tv_title.setText(R.string.sip_set);
        // While the box is checked the password shows as plain text through
        // HideReturnsTransformationMethod; unchecked, PasswordTransformationMethod masks it again.
        cb_hint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // An empty sipOID, which is also what optString returns for a missing key, means no call
        // is active, so the button offers Start with the plain background; any other value shows
        // End with the alternate background and sets isStart false.
        getActivity().runOnUiThread(()->{
            if("".equals(((HomeActivity)getActivity()).jsonRoom.optString("sipOID"))){
                rb_SipCall.setChecked(true);
                isStart = true;
                rb_SipCall.setText(R.string.sip_StartSipCall);
                rb_SipCall.setBackgroundResource(R.drawable.mhd_shape_roll_call);
            }else {
                rb_SipCall.setBackgroundResource(R.drawable.mhd_shape_roll_call_grb);
                rb_SipCall.setText(R.string.sip_EndSipCall);
                rb_SipCall.setChecked(true);
                isStart = false;
            }
        });

        // Prefills the password and the call target from the room JSON; getSip later sets the
        // server and user name from the server's reply.
        if(((HomeActivity)getActivity()).jsonRoom!=null){
            et_password.setText(((HomeActivity)getActivity()).jsonRoom.optString("sipPassword"));
            et_SipCall.setText(((HomeActivity)getActivity()).jsonRoom.optString("sipCall"));
        }
        getSip();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Expects a command shaped {"o":{"act":...}}: "del" resets the button to the start state,
     * "add" switches it to the end state and copies sipCall and name into the fields; any other
     * act, or a missing "o", changes nothing.
     */
    public void sipStream(JSONObject jsonData){
        if(getActivity()!=null){
            // Posted to the UI thread so it can be called from any thread; the null checks on
            // views cover a call before init has bound them.
            getActivity().runOnUiThread(()->{
                if(jsonData!=null&&jsonData.optJSONObject("o")!=null){
                    JSONObject jsonO = jsonData.optJSONObject("o");
                    if(rb_SipCall!=null){
                        if("del".equals(jsonO.optString("act"))){
                            rb_SipCall.setChecked(true);
                            isStart = true;
                            rb_SipCall.setText(R.string.sip_StartSipCall);
                            rb_SipCall.setBackgroundResource(R.drawable.mhd_shape_roll_call);
                        }else if("add".equals(jsonO.optString("act"))){
                            rb_SipCall.setBackgroundResource(R.drawable.mhd_shape_roll_call_grb);
                            rb_SipCall.setText(R.string.sip_EndSipCall);
                            rb_SipCall.setChecked(true);
                            isStart = false;
                            if(et_password!=null&&et_SipCall!=null&&et_SipServer!=null&&et_UserName!=null){
                                et_SipCall.setText(jsonO.optString("sipCall"));
                                // For commands built in getSipStream, name is the sender's
                                // nickname, so the user name field shows that nickname.
                                et_UserName.setText(jsonO.optString("name"));
                            }
                        }
                    }
                }
            });
        }

    }

    // 开启 sip
    private void startSipCall(){
        HomeActivity homeActivity = (HomeActivity) getActivity();
        if(homeActivity==null){
            return;
        }
        // The trimmed call target becomes peerURI; it is not checked for emptiness before sending.
        String sipCall = et_SipCall.getText().toString().trim();
        try {
            // mediaIn asks for both audio and video, while mediaOut takes both tracks from the
            // activity's mixed stream id.
            JSONObject mediaIn = new JSONObject();
            mediaIn.put("audio",true);
            mediaIn.put("video",true);
            JSONObject mediaOut = new JSONObject();
            JSONObject audio = new JSONObject();
            audio.put("from",homeActivity.mixedStream.id());
            mediaOut.put("audio",audio);
            JSONObject video = new JSONObject();
            video.put("from",homeActivity.mixedStream.id());
            JSONObject parameters = new JSONObject();
            JSONObject resolution = new JSONObject();
            // Outgoing video is fixed at 640x480 whatever the mixed stream's own size.
            resolution.put("width",640);
            resolution.put("height",480);
            parameters.put("resolution",resolution);
            video.put("parameters",parameters);
            mediaOut.put("video",video);

            // params mark this as an "add" of type "sip" and carry the room name, room id and user
            // id.
            JSONObject params = new JSONObject();
            params.put("act","add");
            params.put("stype","sip");
            params.put("name",homeActivity.roomName);
            params.put("roomID", SP.getRoomId());
            params.put("userID",SP.getUserId());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("peerURI",sipCall);
            jsonObject.put("mediaIn",mediaIn);
            jsonObject.put("mediaOut",mediaOut);
            jsonObject.put("params",params);
            makeSipCall(jsonObject,sipCall);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // sip 呼叫 peerURI
    private void makeSipCall(JSONObject jsonObject, String sipCall){
        HomeActivity homeActivity = (HomeActivity) getActivity();
        if(homeActivity==null){
            return;
        }
        // The call collection URL: server S and room id R give S/rooms/R/sipcalls/.
        String url = homeActivity.httpsServer+"/rooms/"+homeActivity._id+"/sipcalls/";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks only the worker thread; the activity is looked up again here instead of
                // using the captured homeActivity.
                String backData = HttpUtil.request((HomeActivity) getActivity(), url, "POST", jsonObject.toString(), true);
                LogUtils.i("=================backData "+url+"==="+ jsonObject+"========"+backData);
                // An empty or null reply counts as a failed call, so a toast is shown and the
                // start state is restored for a retry.
                if (!"".equals(backData)&&backData!=null) {
                    try {
                        JSONObject jsonBody = new JSONObject(backData);
                        // The created call's "id", or "" if absent, becomes the owner id that
                        // getSipStream matches against.
                        String id = jsonBody.optString("id");
                        getSipStream(id,sipCall);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparseable reply keeps isStart true so the next tap tries to start
                        // again; the button text is left as it was.
                        homeActivity.runOnUiThread(()->{
                            rb_SipCall.setChecked(true);
                            isStart = true;
                        });
                    }
                }else {
                    homeActivity.runOnUiThread(()->{
                        // Qualified with the outer class because this code runs inside an
                        // anonymous Runnable.
                        showToast(SipSettingFragment.this.getString(R.string.sip_SipCallError));
                        rb_SipCall.setChecked(true);
                        isStart = true;
                    });

                }
            }
        }).start();
    }

    // 编辑更新sip呼叫
    private void updateSipCall(){
        HomeActivity homeActivity = (HomeActivity) getActivity();
        if(homeActivity==null){
            return;
        }
        String url = homeActivity.httpsServer+"/rooms/"+homeActivity._id+"/sipcalls/";
        new Thread(()->{
            String backData = HttpUtil.request((HomeActivity) getActivity(), url, "PATCH", "", true);

        }).start();
    }

    // 结束 sip 呼叫
    private void endSipCall(){
        HomeActivity homeActivity = (HomeActivity) getActivity();
        if(homeActivity==null){
            return;
        }
        // The body carries act "del" with the stored room and user ids.
        JSONObject jsonBody = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("act","del");
            params.put("roomID", SP.getRoomId());
            params.put("userID",SP.getUserId());
            jsonBody.put("params",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = homeActivity.httpsServer+"/rooms/"+homeActivity._id+"/sipcalls/";
        new Thread(()->{
            // The DELETE reply is only logged; the button returns to the Start state whatever the
            // server answers.
            String backData = HttpUtil.request((HomeActivity) getActivity(), url, "DELETE", jsonBody.toString(), true);
            LogUtils.i("=====================sip 结束 "+backData);
            homeActivity.runOnUiThread(()->{
                rb_SipCall.setChecked(true);
                isStart = true;
                rb_SipCall.setText(R.string.sip_StartSipCall);
                rb_SipCall.setBackgroundResource(R.drawable.mhd_shape_roll_call);
            });
            // The "del" command's id is the room JSON's sipOID, the same key init and getSip test
            // to choose which state to show.
            JSONObject jsonCmd=new JSONObject();
            try {
                jsonCmd.put("act","del");
                jsonCmd.put("roomID", SP.getRoomId());
                jsonCmd.put("userID",SP.getUserId());
                jsonCmd.put("id",homeActivity.jsonRoom.optString("sipOID"));
                homeActivity.sendCmd("sipStream",jsonCmd);
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached only if building the command throws JSONException; the button is reset
                // to Start the same way as above.
                homeActivity.runOnUiThread(()->{
                    rb_SipCall.setChecked(true);
                    isStart = true;
                    rb_SipCall.setText(R.string.sip_StartSipCall);
                    rb_SipCall.setBackgroundResource(R.drawable.mhd_shape_roll_call);
                });
            }
        }).start();
    }

    // 获取 sip 呼叫信息
    private void getSipCalls(JSONObject jsonBody){
        HomeActivity homeActivity = (HomeActivity) getActivity();
        if(homeActivity==null){
            return;
        }
        String url = homeActivity.httpsServer+"/rooms/"+homeActivity._id+"/sipcalls/";
        new Thread(()->{
            String backData = HttpUtil.request((HomeActivity) getActivity(), url, "GET", jsonBody.toString(), true);

        }).start();
    }

    // 获取sip 详情
    private void getSip(){
        HomeActivity homeActivity = (HomeActivity) getActivity();
        if(homeActivity==null){
            return;
        }
        // Posts {"room": _id} to the room resource itself, without the sipcalls suffix.
        String url = homeActivity.httpsServer+"/rooms/"+homeActivity._id;
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("room",homeActivity._id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(()->{
            String backData = HttpUtil.request((HomeActivity) getActivity(), url, "POST", jsonBody.toString(), true);
            try {
                JSONObject jsonObject = new JSONObject(backData);
                // Only when the reply holds a "sip" object: server and user name come from that
                // reply, while password and call target come from the activity's room JSON.
                if(jsonObject.optJSONObject("sip")!=null){
                    // views may only be touched on the UI thread
                    homeActivity.runOnUiThread(()->{
                        et_SipServer.setText(jsonObject.optJSONObject("sip").optString("sipServer"));
                        et_UserName.setText(jsonObject.optJSONObject("sip").optString("username"));
                        et_password.setText(homeActivity.jsonRoom.optString("sipPassword"));
                        et_SipCall.setText(homeActivity.jsonRoom.optString("sipCall"));
                        // Same sipOID rule as in init: empty means Start, anything else means End.
                        if("".equals(homeActivity.jsonRoom.optString("sipOID"))){
                            rb_SipCall.setChecked(true);
                            isStart = true;
                            rb_SipCall.setText(R.string.sip_StartSipCall);
                            rb_SipCall.setBackgroundResource(R.drawable.mhd_shape_roll_call);
                        }else {
                            rb_SipCall.setBackgroundResource(R.drawable.mhd_shape_roll_call_grb);
                            rb_SipCall.setText(R.string.sip_EndSipCall);
                            rb_SipCall.setChecked(true);
                            isStart = false;
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    // 编辑sip
    private void editSip(){
        // Each field is trimmed, so a value made only of spaces counts as empty.
        String sipServer = et_SipServer.getText().toString().trim();
        String userName = et_UserName.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        boolean isInput = true;
        // all fields empty clears the sip settings; partly filled asks for the rest
        if("".equals(sipServer)||"".equals(userName)||"".equals(password)){
             // Example: server "s", user "", password "p" shows the user-name toast and sends
             // nothing; all three empty skip these checks, set isInput false and send an empty
             // JSON object.
             if(!"".equals(sipServer)||!"".equals(userName)||!"".equals(password)){
                 // Fields are checked in the order server, user name, password, so only the first
                 // missing one is reported.
                 if("".equals(sipServer)){
                     showToast(getString(R.string.sip_InputSipServer));
                     return;
                 }
                 if("".equals(userName)){
                     showToast(getString(R.string.sip_InputUserName));
                     return;
                 }
                 if("".equals(password)){
                     showToast(getString(R.string.sip_InputPassword));
                     return;
                 }
             }else {
                isInput = false;
             }
        }
        JSONObject jsonObject = new JSONObject();
        if(isInput){
            try {
                JSONObject json =new JSONObject();
                json.put("sipServer",sipServer);
                json.put("username",userName);
                json.put("password",password);
                jsonObject.put("sip",json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // PUT sends either {"sip":{sipServer, username, password}} or {} to the room resource.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        String url = homeActivity.httpsServer+"/rooms/"+homeActivity._id;
        new Thread(()->{
            String backData = HttpUtil.request((HomeActivity) getActivity(), url, "PUT", jsonObject.toString(), true);
            LogUtils.eLength("=======================修改Sip   "+url+"  "+jsonObject+"   "+backData);
            try {
                JSONObject jsonBack = new JSONObject(backData);
                // Success is judged only by whether the reply includes a "sip" object; anything
                // else, or a reply that does not parse, shows the error message.
                if(jsonBack.optJSONObject("sip")!=null){
                    ToolUtil.show(getActivity(), getString(R.string.sip_SipUpdateOk));
                }else {
                    ToolUtil.show(getActivity(), getString(R.string.sip_SipUpdateError));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToolUtil.show(getActivity(), getString(R.string.sip_SipUpdateError));
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rb_use){
            editSip();
        } else if (view.getId() == R.id.rb_SipCall) {
                // The button is unchecked while a request is in progress; the callbacks in
                // makeSipCall, getSipStream and endSipCall check it again when they finish.
                rb_SipCall.setChecked(false);
            LogUtils.i("=========================== "+isStart);
            // isStart decides the action, so the same button alternates between starting and
            // ending the call.
            if(isStart){
                startSipCall();
            }else {
                endSipCall();
            }
        } else if (R.id.rb_back == view.getId()) {
            ((VideoFragment) getParentFragment()).switchFragment(false, 16,"");
        }     
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 获取 sip流
    private void getSipStream(String oid, String sipCall){
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // Stream URL S/rooms/R/sipstreams/<oid>, requested by POST with an empty body.
        String url = homeActivity.httpsServer+"/rooms/"+homeActivity._id+"/sipstreams/"+oid;
        new Thread(()->{
            String backData = HttpUtil.request((HomeActivity) getActivity(), url, "POST", "", true);
            LogUtils.i("===================获取Sip流  "+url+"  OIP  "+oid+"   call   "+sipCall+"  back  "+backData);
            try {
                JSONObject jsonObject = new JSONObject(backData);
                String id="";
                // The stream id is taken only when info.owner equals the call id. Example: oid
                // "c1" with reply {"id":"s9","info":{"owner":"c1"}} gives "s9"; owner "c2" leaves
                // id "", and the command is still sent.
                if(jsonObject.optJSONObject("info")!=null&&oid.equals(jsonObject.optJSONObject("info").optString("owner"))){
                    id = jsonObject.optString("id");
                }
                // The "add" command carries the stream id, the call id as sipOID, the call target
                // and the nickname as name, which are the keys sipStream reads for "add".
                JSONObject jsonCmd=new JSONObject();
                jsonCmd.put("id",id);
                jsonCmd.put("sipUID",SP.getUserId());
                jsonCmd.put("sipOID",oid);
                jsonCmd.put("sipCall",sipCall);
                jsonCmd.put("act","add");
                jsonCmd.put("stype","sip");
                jsonCmd.put("name",SP.getNikeName());
                jsonCmd.put("roomID", SP.getRoomId());
                jsonCmd.put("userID",SP.getUserId());
                homeActivity.sendCmd("sipStream",jsonCmd);
                // The button switches to End only after the command has been handed to sendCmd.
                homeActivity.runOnUiThread(()->{
                    rb_SipCall.setBackgroundResource(R.drawable.mhd_shape_roll_call_grb);
                    rb_SipCall.setText(R.string.sip_EndSipCall);
                    rb_SipCall.setChecked(true);
                    isStart = false;
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that cannot be parsed keeps the start state; no command is sent in that
                // case.
                homeActivity.runOnUiThread(()->{
                    rb_SipCall.setChecked(true);
                    isStart = true;
                });
            }

            LogUtils.i("===============sip "+backData);
        }).start();
    }
}
