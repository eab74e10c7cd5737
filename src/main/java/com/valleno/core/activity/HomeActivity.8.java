package com.valleno.core.activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.event.EventUserList;
import com.valleno.core.fragment.VideoFragment;
import com.valleno.core.utils.AppManager;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.DateUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.common.SPHelper;
import com.valleno.core.view.dialog.SignInDialog;
import com.valleno.core.view.dialog.VideoMoreDialog;
import com.valleno.core.view.dialog.VoteDialog;
import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.MediaConstraints;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.conference.ConferenceClient;
import com.valleno.sdk.conference.Publication;

import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

/*
* 视频会议
* */
public class HomeActivity extends BaseActivity implements View.OnClickListener, ConferenceClient.ConferenceClientObserver, VideoFragment.VideoFragmentListener, VideoMoreDialog.OnListCkListener {
    private TextView tv_title_num;
    private VideoFragment videoFragment;
    //webrtc
    private SurfaceViewRenderer mixedRenderer, sipRenderer;
    public JSONObject jsonUser, jsonRoom = new JSONObject();
    public String httpsServer = "", httpsProxy = "";
    public int number;//在线人数
    // 计时器
    private CountDownTimer timer;
    //标记状态菜单
    private boolean slidingMenuToggleStatus = false;
    private LinearLayout fragment_container;
    public ImageButton iv_camera;
    private long mExitTime, mSlidingMenuTime, countDownCall, baseTimer;
    public List<UsersBean> mListUser = new ArrayList<>();//用户集合
    private String roomMaxUsers = ""; //房间容量
    public String roomName = "";
    private boolean isCameraOpen = true;
    //投票
    private VoteDialog voteDialog;

    private Map<String, String> map = new HashMap<>();
    //签到
    private SignInDialog signInDialog;
    private Socket socket;
    //房间时间
    TimerTask timerTask = new OtTask();
    //本地发布流
    private Publication localPublication;


    /*
    * 音频
    * */
    private void audio() {
        // The mic change runs on the UI thread. The video track is then muted when the camera is
        // off and unmuted when it is on; without a publication nothing happens to video.
        runOnUiThread(() -> muteMic());
        if (!isCameraOpen) {
            if (localPublication != null) {
                localPublication.mute(MediaConstraints.TrackKind.VIDEO, new ActionCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                    }

                    @Override
                    public void onFailure(OwtError error) {
                    }
                });
            }
        } else {
            if (localPublication != null) {
                localPublication.unmute(MediaConstraints.TrackKind.VIDEO, new ActionCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                    }

                    @Override
                    public void onFailure(OwtError error) {
                    }
                });
            }
        }
    }

    public void initWbFile(final String wbImage, JSONObject wbFile, int wbLoadCount) {
        String url = wbImage;
        LogUtils.i(" 白板urlsetWbFile  " + url);
        //若文件格式不是白板支持的类型，则使用第一页图片
        if (!Utils.checkWbType(url.substring(url.lastIndexOf(".") + 1))) {
            url = url.substring(0, url.lastIndexOf(".")) + "_" + 1 + ".png";
        }
        SPHelper spHelper = new SPHelper(this, "whiteBoard");
        //白板透明度小于1时先恢复为1
        float alpha = Float.valueOf(spHelper.getString("wbAlpha", "1"));
        if (alpha < 1) {
            spHelper.save(new SPHelper.ContentValue("wbAlpha", "1"), new SPHelper.ContentValue("wbAlphaPosition", 0));
            videoFragment.doJs("setWbAlpha", 1);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("wbFile", wbFile);
            json.put("wbFilePages", setWebFilePages(wbLoadCount));
            json.put("wbImage", url);
            // The page list comes from wbLoadCount, but the load count sent is always "1".
            json.put("wbLoadCount", "1");
            json.put("rotate", 0);
            // The local fragment is updated before the same JSON goes out as an editRoom command,
            // so this device shows the file even if sending fails.
            videoFragment.wbFile(json);
            //指令
            sendCmd("editRoom", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the url after any "_1.png" swap, not the raw wbImage.
        setWbFile(url);
    }

    /**
     * Returns an empty array when wbLoadCount is 0 or 1. A count of 3 gives [1,2,3].
     */
    private JSONArray setWebFilePages(int wbLoadCount) {
        JSONArray page = new JSONArray();
        if (wbLoadCount > 1) {
            for (int i = 0; i < wbLoadCount; i++) {
                page.put(i + 1);
            }
        }
        return page;
    }

    private void setWbFile(String url) {
        videoFragment.doJs("setCanvasImage", url);
    }

    /*
     * 初始化计时器
     * */
    public void initTime(long count) {
        // count is in seconds. The timer runs count*1000 ms and ticks every second.
        timer = new CountDownTimer(count * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Holds whole seconds left. A tick at 2500 ms stores 2.
                countDownCall = (millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // Reset to 0 before the event is posted, so receivers read a finished countdown.
                countDownCall = 0;
                EventBus.getDefault().post(new EventUserList(4, "", "", false, 0L));
            }
        };
        timer.start();
    }

    @Override
    public void onRenderer(SurfaceViewRenderer mixedRenderer, SurfaceViewRenderer sipRenderer) {
        // The renderers are stored before subscribeStreams runs. The user list goes to the
        // fragment only when both exist.
        this.mixedRenderer = mixedRenderer;
        this.sipRenderer = sipRenderer;
        if (videoFragment != null) {
            if (mListUser != null) {
                videoFragment.userList(mListUser, roomMaxUsers);
            }
        }
        subscribeStreams();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监控返回键
            // While a sub page is open, back only closes the sub pages and is consumed.
            if (isImmobilization()) {
                //将子页面全部关闭
                videoFragment.hideAllFragment();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // While the sliding menu is open, back is consumed and only refreshes
                // mSlidingMenuTime, at most once per second.
                if (slidingMenuToggleStatus) {
                    if ((System.currentTimeMillis() - mSlidingMenuTime) > 1000) {
                        mSlidingMenuTime = System.currentTimeMillis();
                    }
                    return true;
                }
                // A first back press shows a toast. A second within 2000 ms exits the whole app
                // through AppManager.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    showToast(getString(R.string.exit_back));
                    mExitTime = System.currentTimeMillis();
                } else {
                    AppManager.getInstance().AppExit();
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is always consumed. It acts only when polling is off or the user type
            // is the server type.
            if (jsonRoom != null && jsonUser != null) {
                if (!"1".equals(jsonRoom.optString("pollingFlag")) || ConstUtil.isServer.equals(jsonUser.optString("userType"))) {
                    // With the "mhd_btn_cam_1" tag it calls downMic. Otherwise it calls rpV,
                    // unless the room has limitOnMic set to "1".
                    if ("mhd_btn_cam_1".equals(iv_camera.getTag())) {
                        downMic();
                    } else {
                        if (!jsonRoom.optString("limitOnMic").equals("1")) {
                            rpV();
                        }
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void chat() {
        // Each of these entries opens a videoFragment sub page by index. This works only while the
        // fragment is visible; otherwise a connServer toast is shown.
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 0, "");
        } else {
            showToast(getString(R.string.connServer));
        }
    }

    @Override
    public void roomSettings() {
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 1, "");
            handler.sendEmptyMessage(1);
        } else {
            showToast(getString(R.string.connServer));
        }
    }

    @Override
    public void vote() {
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 2, "");
            handler.sendEmptyMessage(1);
        } else {
            showToast(getString(R.string.connServer));
        }
    }

    @Override
    public void polling() {
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 4, "");
            handler.sendEmptyMessage(1);
        } else {
            showToast(getString(R.string.connServer));
        }
    }

    public void initSendView(int width) {
        // The width itself is sent as the message code, so it shares the code space with 1 and 6
        // used elsewhere.
        handler.sendEmptyMessage(width);
    }

    /*
* 点名
* */
    private void initRollcall(String msg) {
        try {
            JSONObject message = new JSONObject(msg);
            JSONObject jsonObject;
            jsonObject = message.optJSONObject("o");
            // A missing act defaults to "-1". Only "start" acts; "sign" and "end" are ignored
            // here.
            String act = jsonObject.optString("act", "-1");
            if (act.equals("start")) {
                String rcLen = jsonObject.optString("rcLen");
                String rcTime = jsonObject.optString("rcTime");
                String rollcallID = jsonObject.optString("rollcallID");
                initSignInDialog(Long.parseLong(rcLen), rcTime, rollcallID);
            } else if (act.equals("sign")) {
            } else if (act.equals("end")) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the dialog on the UI thread, since it can be called from a socket thread.
     */
    private void initSignInDialog(final long time, String rcTime, final String rollcallID) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                signInDialog = new SignInDialog(HomeActivity.this).builder();
                signInDialog.initTime(time);
                // setClear(false) is passed to the dialog before it is shown.
                signInDialog.setClear(false);
                signInDialog.setOnListCkListener(new SignInDialog.OnListCkListener() {
                    @Override
                    public void onCkListener() {
                        // On click the sign command goes over the socket first, then the rollcall
                        // proxy call.
                        initSign("sign", "", "");//点击签到按钮
                        rollcallProxy(rollcallID);
                    }
                });
                signInDialog.show();
                // The log call runs when the dialog appears, before the user signs.
                saveRollcallLogProxy(rollcallID);
            }
        });
    }

    private void saveRollcallLogProxy(String rollcallID) {
        // Sent only when the room's saveRollcallFlag is "1". Success and error are both ignored.
        if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("saveRollcallFlag"))) {
            ProxyUtil proxy = new ProxyUtil();
            Map<String, String> map = proxy.getMap(getActivity());
            map.put("action", "saveRollcallLog");
            map.put("roomID", SP.getRoomId());
            map.put("userID", SP.getUserId());
            map.put("account", SP.getAccount());
            map.put("password", SP.getPassword());
            map.put("rollcallID", rollcallID);
            proxy.proxy("", map, new IBeanCallback() {
                @Override
                public void Success(Object bean) {
                }

                @Override
                public void onError(String e) {
                }
            });
        }
    }

    private void rollcallProxy(String rollcallID) {
        // Same saveRollcallFlag rule as the log call. The result is ignored.
        if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("saveRollcallFlag"))) {
            ProxyUtil proxy = new ProxyUtil();
            Map<String, String> map = proxy.getMap(getActivity());
            map.put("action", "rollcall");
            map.put("roomID", SP.getRoomId());
            map.put("userID", SP.getUserId());
            map.put("account", SP.getAccount());
            map.put("password", SP.getPassword());
            map.put("rollcallID", rollcallID);
            proxy.proxy("", map, new IBeanCallback() {
                @Override
                public void Success(Object bean) {
                }

                @Override
                public void onError(String e) {
                }
            });
        }
    }

    public void initSign(String act, String rcLen, String rollcallID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "rollcall");
            jsonObject.put("roomID", jsonRoom.optString("id"));
            jsonObject.put("userID", jsonUser.optString("id"));
            jsonObject.put("userName", jsonUser.optString("name"));
            //用于发送信息
            JSONObject json = new JSONObject();
            json.put("act", act);
            json.put("rcLen", rcLen);
            json.put("rollcallID", rollcallID);
            jsonObject.put("o", json);
            LogUtils.i("tc99   签到  " + jsonObject.toString());
            // With no socket the command is dropped silently.
            if (null != socket) {
                socket.emit("sendCmd", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //修改名称头像
    private void editNicknameImage(String nickName, String nickImg) {
        JSONObject json = new JSONObject();
        try {
            // Only non-empty values go into both the command and the local jsonUser. With both
            // empty, an empty editUser command is still sent.
            if (Utils.isUnEmpty(nickName)) {
                json.put("name", nickName);
                jsonUser.put("name", nickName);
            }
            if (Utils.isUnEmpty(nickImg)) {
                json.put("headImg", nickImg);
                jsonUser.put("headImg", nickImg);
            }
            sendCmd("editUser", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first, so later getIntent calls read it and not the launch
        // intent.
        this.setIntent(intent);
        // The room is rejoined only when BOOLEAN_PARAM is true. Each field is replaced only if its
        // extra is present.
        if (getIntent().getBooleanExtra("BOOLEAN_PARAM", false)) {
            if (intent != null) {
                try {
                    if (intent.getExtras().getString("jsonUser") != null) {
                        jsonUser = new JSONObject(intent.getExtras().getString("jsonUser"));
                    }
                    if (intent.getExtras().getString("jsonRoom") != null) {
                        jsonRoom = new JSONObject(intent.getExtras().getString("jsonRoom"));
                    }
                    if (intent.getExtras().getString("httpsProxy") != null) {
                        httpsProxy = intent.getExtras().getString("httpsProxy");
                    }
                    if (intent.getExtras().getString("httpsServer") != null) {
                        httpsServer = intent.getExtras().getString("httpsServer");
                    }
                    LogUtils.i("  重新创建失败  AA  " + intent.getExtras().getString("httpsServer"));
                    // The elapsed base time is reset before the room timer starts. The client is
                    // created before joinRoom.
                    baseTimer = SystemClock.elapsedRealtime();
                    initTime();
                    initConferenceClient();
                    joinRoom();
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.i("  重新创建失败  " + e.toString());
                }
            }
            LogUtils.i(" 重新创建 ");
        }
        LogUtils.i(" onNewIntent重新创建 ");
    }

    private void initRoomName(JSONObject jsonObject) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                roomMaxUsers = jsonObject.optString("roomMaxUsers");
                roomName = jsonObject.optString("roomName");
                if (!"".equals(roomName)) {
                    // Names over 10 characters are cut: a 12-character name keeps 10 and gains
                    // "...".
                    if (roomName.length() > 10) {
                        roomName = roomName.substring(0, 10) + "...";
                    }
                }
                // With hideUsers "1" and a non-admin user (roomAdmin "0"), only the name is shown,
                // without the count.
                if ("1".equals(jsonRoom.optString("hideUsers")) && "0".equals(jsonUser.optString("roomAdmin"))) {
                    tv_title_num.setText(roomName);
                } else {
                    tv_title_num.setText(roomName + "(" + number + "/" + roomMaxUsers + ")");
                }

            }
        });
    }

    private void initNumBer(int userNumber) {
        // The same hide rule applies: hidden counts are neither shown nor stored in number.
        if ("1".equals(jsonRoom.optString("hideUsers")) && "0".equals(jsonUser.optString("roomAdmin"))) {
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (roomMaxUsers == null) roomMaxUsers = "";
                    if (roomName == null) roomName = "";
                    if (!"".equals(roomName)) {
                        if (roomName.length() > 10) {
                            roomName = roomName.substring(0, 10) + "...";
                        }
                    }
                    if (mListUser != null) {
                        // -1 means the count is taken from mListUser.size().
                        if (userNumber == -1) {
                            tv_title_num.setText(roomName + "(" + mListUser.size() + "/" + roomMaxUsers + ")");
                            number = mListUser.size();
                        } else {
                            tv_title_num.setText(roomName + "(" + userNumber + "/" + roomMaxUsers + ")");
                            number = userNumber;
                        }
                    }
                }
            });
        }
    }

    private void initTime() {
        Timer timer = new Timer();
        // It shares the single timerTask field. A TimerTask can be scheduled only once, and not
        // again after cancel.
        timer.scheduleAtFixedRate(timerTask, new Date(), 1000);
    }


    private void checkRoomTime() {
        String endTime = ConstUtil.trimNull(jsonRoom.optString("endTime"));//结束时间
        String endTipTime = ConstUtil.trimNull(jsonRoom.optString("endTipTime"));//结束前提醒时间
        if (!"".equals(endTime)) {
            // differSecond is the seconds until endTime plus the stored offset from
            // SP.getDifferTime.
            long differSecond = Long.parseLong(DateUtils.getDifferSecond(DateUtils.getTimeSecond(), endTime)) + Long.parseLong(SP.getDifferTime());
            // The check is for exact equality, so the tip shows only on the one-second tick where,
            // for example, 300 seconds remain with endTipTime "300".
            if (!"".equals(endTipTime) && differSecond == Long.parseLong(endTipTime)) {//结束前提醒
                showToast(getString(R.string.will_end_room, endTipTime));
            } else if (differSecond < 1) {//结束
                // Cancelled first so later ticks do not repeat the toast and leave.
                timerTask.cancel();
                showToast(getString(R.string.end_room));
                leaveRoom("", true);
            }
        }
    }

    /*
     * 是否启动心跳
     * */
    private void startBeat() {
        // Runs only when the room's beat is "1" and the user is not an admin. Message code 6.
        if ("1".equals(jsonRoom.optString("beat")) && !ConstUtil.isAdmin.equals(SP.getUserType())) {
            Message msg = new Message();
            msg.what = 6;
            handler.sendMessage(msg);
        }
    }

    /*
    * 处理投票消息
    * */
    private void initVote(JSONObject message) {
        JSONObject jsonObject = message.optJSONObject("o");
        if (jsonObject.has("act")) {
            // createVote updates the fragment and opens the voting dialog. okVote only updates the
            // fragment.
            if (jsonObject.optString("act").equals("createVote")) {
                if (videoFragment != null)
                    videoFragment.initStartVote(message);
                initVoteDialog(message.toString(), false);
            } else if (jsonObject.optString("act").equals("okVote")) {
                if (videoFragment != null)
                    videoFragment.initStartVote(message);
            } else if (jsonObject.optString("act").equals("endVote")) {
                // With votingResults "1", every user gets the result dialog. Otherwise only the
                // user whose ID matches voteUserID does, and the "-1" default never matches.
                if (jsonObject.optString("votingResults", "0").equals("1")) {
                    // Any open dialog is dismissed first, so only one vote dialog is shown.
                    if (voteDialog != null) {
                        voteDialog.dismiss();
                    }
                    initVoteDialog(message.toString(), true);
                } else {
                    JSONObject json = jsonObject.optJSONObject("vote");
                    if (SP.getUserId().equals(json.optString("voteUserID", "-1"))) {
                        if (voteDialog != null) {
                            voteDialog.dismiss();
                        }
                        initVoteDialog(message.toString(), true);
                    }
                }
            }
        }
    }


    /*
   * 初始化共享屏幕
   * */
    public void initShareScreen() {
        if (videoFragment != null && videoFragment.isVisible()) {
            // The switch is posted to the UI thread. The container loses its click listener while
            // sharing.
            getActivity().runOnUiThread(() -> videoFragment.switchFragment(true, 5, ""));
            handler.sendEmptyMessage(1);
            fragment_container.setOnClickListener(null);
        } else {
            showToast(getString(R.string.connServer));
        }
    }

    /*
    * 发布流
    * */
    public void initPush() {
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 6, "");
            handler.sendEmptyMessage(1);
        } else {
            showToast(getString(R.string.connServer));
        }
    }

    /*
    * 拉流
    * */
    public void initPull() {
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 9, "");
            handler.sendEmptyMessage(1);
        } else {
            showToast(getString(R.string.connServer));
        }
    }
    /*
    * 公告
    * */
    public void initNote() {
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 10, "");
            handler.sendEmptyMessage(1);
        } else {
            showToast(getString(R.string.connServer));
        }
    }

    /*
    * 设置sip外呼
    * */
    public void initSipSetting() {
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 16, "");
            handler.sendEmptyMessage(1);
        } else {
            showToast(getString(R.string.connServer));
        }
    }
    /*
    * 点名
    * */
    public void initRollcall() {
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 12, "");
            handler.sendEmptyMessage(1);
        } else {
            showToast(getString(R.string.connServer));
        }
    }

    /*
    * 板书
    * */
    public void initHandwrite() {
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 7, "");
            handler.sendEmptyMessage(1);
        } else {
            showToast(getString(R.string.connServer));
        }
    }

    /*
    * 播放器
    * */
    public void initPlayer() {
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 11, "");
            handler.sendEmptyMessage(1);
        } else {
            showToast(getString(R.string.connServer));
        }
    }

    /*
  * 意见反馈
  * */
    public void initFeedback(String dataJson) {
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 13, dataJson);
            handler.sendEmptyMessage(1);
        } else {
            showToast(getString(R.string.connServer));
        }
    }
}
