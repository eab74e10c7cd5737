package com.valleno.core.activity;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.RemotePipeBean;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.event.EventEditRoom;
import com.valleno.core.event.EventUserList;
import com.valleno.core.fragment.VideoFragment;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.DateUtils;
import com.valleno.core.utils.JsonUtils;
import com.valleno.core.utils.LogUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.MarqueeUtil;
import com.valleno.core.utils.OwtVideoCapturer;
import com.valleno.core.utils.SocketUtils;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.tts.WhyTTS;
import com.valleno.core.view.dialog.VideoMoreDialog;
import com.valleno.sdk.conference.ConferenceClient;
import com.valleno.sdk.conference.Publication;
import com.valleno.sdk.conference.RemoteStream;
import com.valleno.sdk.conference.Subscription;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener, ConferenceClient.ConferenceClientObserver, VideoFragment.VideoFragmentListener, VideoMoreDialog.OnListCkListener {
    public static JSONArray groupList;
    public static boolean initPlayerPlayed = true;
    public static long initPlayerTime;
    public JSONObject jsonUser,jsonRoom = new JSONObject();
    public String roomNavMode, httpsServer = "", httpsProxy = "";
    public ImageButton iv_camera;
    public WhyTTS whyTTS;
    public ConferenceClient conferenceClient;
    private ImageButton iv_share_video;
    public String _id;
    private OwtVideoCapturer capturer;
    private String isMike;
    private String limitMixedStream;
    private Publication screenPublication;
    private Socket socket;
    private VideoFragment videoFragment;
    private MarqueeUtil tv_marquee;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public boolean EVENT_ERROR = false, OWT_ERROR = false;

    private Subscription sipMixedsipSubscription;
    public List<RemoteStream> remoteStreamsList = new ArrayList<>();
    public List<UsersBean> usersBeanList = new ArrayList<>();
    public List<UsersBean> mListUser = new ArrayList<>();
    public JSONArray pullStreamsList = new JSONArray();
    public RemoteStream sipStream;
    private VideoMoreDialog videoMoreDialog;
    private boolean isCameraFront = true;
    private boolean isCameraOpen = true;
    private boolean isForbidOpen = true;
    private String camID = "";
    private Gson gson = new Gson();
    private int type = -1;

    public void joinRoom() {
        OWT_ERROR = false;

        executor.execute(() -> {
            try {
                socket = SocketUtils.getSocket(socket, httpsServer);
                if (null != socket) {
                    socket.on("connect", args -> { //加入房间
                        try {
                            String pv = SP.getPublishVideo() ? "1" : "0";
                            String pa = SP.getPublishAudio() ? "1" : "0";
                            jsonUser.put("publishVideo", pv);
                            jsonUser.put("publishAudio", pa);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtils.i("tc99===============EVENT_CONNECT   成功");
                        if (EVENT_ERROR) {
                            LogUtil.writeLog("====EVENT_CONNECT===  " + args);
                            new Thread(() -> {
                                try {
                                    LogUtils.i("tc99===============EVENT_CONNECT   3秒后开始重连");
                                    Thread.sleep(3000);
                                    socket.emit("join", jsonRoom, jsonUser);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }).start();
                        } else {
                            socket.emit("join", jsonRoom, jsonUser);
                        }
                    }).on("connect_error", args -> {
                        LogUtils.i("tc99===============EVENT_CONNECT_ERROR   " + args[0]);
                    }).on("onInit", args -> { //第一次加入房间返回
                        try {
                            JSONObject jsonObject = new JSONObject(args[0].toString());
                            JSONObject room = jsonObject.optJSONObject("room");
                            if (!"".equals(room.optString("uploadType")) && room.optString("uploadType") != null) {
                                room.put("uploadType", Utils.getSuffixs(room.optString("uploadType")));
                            }
                            jsonRoom = JsonUtils.resJsonObject(jsonRoom, room);
                            SP.saveJsonRoom(jsonRoom.toString());
                            isLeftVis();
                            SP.saveRoomId(jsonRoom.optString("id"));
                            SP.saveWbAdmin(jsonRoom.optString("wbAdmin"));
                            if ("1".equals(SP.getSip())) {
                                SP.saveLayout(0);
                            } else if ("1".equals(jsonRoom.optString("pollingFlag"))) {
                                SP.saveLayout(0);
                            } else {
                                if (!"".equals(jsonRoom.optString("gID"))) {
                                    SP.saveGID(jsonRoom.optString("gID"));
                                } else {
                                    SP.saveGID("");
                                }
                                limitMixedStream = jsonRoom.optString("limitMixedStream");
                                if (ConstUtil.isAio() || ConstUtil.isReverse() || "1".equals(jsonRoom.optString("onlyMixedStream"))) {
                                    SP.saveLayout(0);
                                } else {
                                    if (room.optInt("videosLayout", 4) == 6) {
                                        SP.saveLayout(5);
                                    } else if (room.optInt("videosLayout", 4) == 8) {
                                        SP.saveLayout(6);
                                    } else if (room.optInt("videosLayout", 4) == 10) {
                                        SP.saveLayout(7);
                                    } else if (room.optInt("videosLayout", 0) > 7) {
                                        SP.saveLayout(0);
                                    } else {
                                        SP.saveLayout(room.optInt("videosLayout", 0));
                                    }
                                }
                                if ("train".equals(roomNavMode)) {
                                    SP.saveLayout(2);
                                }
                            }

                            if (jsonObject.optJSONArray("pullStreams") != null) {
                                pullStreamsList = jsonObject.optJSONArray("pullStreams");
                            }
                            if (jsonObject.optJSONArray("groupList") != null) {
                                groupList = jsonObject.optJSONArray("groupList");
                                SP.saveGroupingFlag(true);
                                checkJoinGroup();
                                startGroupTime();
                            } else {
                                groupList = null;
                                SP.saveGroupingFlag(false);
                                stopGroupTime();
                            }
                            setMicImage();
                            showVideos();
                            initHost(room);
                            setLimitOnMic();
                            limitAllVideo();
                            //初始化用户列表
                            initUser(jsonObject);
                            initRoomName(jsonRoom);
                            SP.saveHostId(room.optString("hostID"));
                            if (jsonUser.optString("userType").equals(ConstUtil.isServer) && !"1".equals(jsonRoom.optString("limitOnMic"))) {
                                setCheckQueueTime();
                            }
                            String serverTime = ConstUtil.trimNull(jsonObject.optString("serverTime"));
                            if ("".equals(serverTime)) {
                                SP.saveDifferTime("");
                            } else {
                                SP.saveDifferTime(DateUtils.getDifferSecond(DateUtils.getTimeSecond(), serverTime));
                            }
                            _id = jsonObject.optString("_id");
                            connConference();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }).on("onLeave", args -> { //用户离开
                        LogUtils.i("tc99=========  onLeave  " + args[0]);
                        if ("1".equals(jsonRoom.optString("hideUsers")) && "0".equals(jsonUser.optString("roomAdmin"))) {
                            return;
                        }
                        if (videoFragment != null) {
                            try {
                                JSONObject data = new JSONObject(args[0].toString());
                                JSONObject userObject = data.optJSONObject("user");
                                UsersBean u = gson.fromJson(userObject.toString(), UsersBean.class);
                                // 会议成员列表
                                if (null != mListUser && mListUser.size() > 0) {
                                    for (int i = 0; i < mListUser.size(); i++) {
                                        if (mListUser.get(i) != null) {
                                            String id = "" + mListUser.get(i).getId();
                                            if (id.equals(u.getId())) {
                                                mListUser.remove(i);
                                            }
                                        }
                                    }
                                }
                                videoFragment.onLeave(u);
                                initNumBer(-1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).on("onJoin", args -> {
                        LogUtils.i("tc99=============== onJoin  " + args[0]);
                        if ("1".equals(jsonRoom.optString("hideUsers")) && "0".equals(jsonUser.optString("roomAdmin"))) {
                            return;
                        }
                        if (videoFragment != null) {
                            try {
                                JSONObject data = new JSONObject(args[0].toString());
                                JSONObject userObject = data.optJSONObject("user");//加入用户自己信息
                                UsersBean u = gson.fromJson(userObject.toString(), UsersBean.class);
                                if (!ConstUtil.isAdmin.equals(u.getUserType())) {
                                    data.optJSONArray("users");

                                    mListUser.add(u);
                                    usersBeanList.add(u);
                                    //去重
                                    for (int i = 0; i < mListUser.size() - 1; i++) {//前面的挨个撸一遍，i不用参与比较了吧
                                        for (int j = mListUser.size() - 1; j > i; --j) {//从后面往前扫，退出循环的条件是重复元素的角标大于i
                                            if (mListUser.get(j) != null && mListUser.get(i) != null) {
                                                String id = "" + mListUser.get(j).getId();
                                                if (id.equals(mListUser.get(i).getId())) {
                                                    mListUser.remove(j);
                                                }
                                            }
                                        }
                                    }
                                    for (int i = 0; i < usersBeanList.size() - 1; i++) {//前面的挨个撸一遍，i不用参与比较了吧
                                        for (int j = usersBeanList.size() - 1; j > i; --j) {//从后面往前扫，退出循环的条件是重复元素的角标大于i
                                            if (usersBeanList.get(j) != null && usersBeanList.get(i) != null) {
                                                String id = "" + usersBeanList.get(j).getId();
                                                if (id.equals(usersBeanList.get(i).getId())) {
                                                    usersBeanList.remove(j);
                                                }
                                            }
                                        }
                                    }

                                    videoFragment.addSomeone();
                                    // 会议成员列表
                                    videoFragment.onJoin(mListUser);
                                    initNumBer(mListUser.size());
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).on("onSendCmd", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            try {
                                JSONObject data = new JSONObject(args[0].toString());
                                String userID = data.optString("userID");
                                String cmd = data.optString("cmd");
                                Log.i(toString(), "cmd:" + cmd + " data:" + args[0].toString());
                                if ("errorAuth".equals(cmd)) {   //校验失败
                                    errorBackLogin(userID, getString(R.string.errorAuth));
                                } else if ("overAuthUser".equals(cmd)) {
                                    //云端用户上限不足
                                    errorBackLogin(userID, getString(R.string.overAuthUser));
                                } else if ("overRoomUser".equals(cmd)) {
                                    //房间用户上限不足
                                    errorBackLogin(userID, getString(R.string.overRoomUser));
                                } else if ("overRoomUser2".equals(cmd)) {
                                    //服务器用户上限不足
                                    errorBackLogin(userID, getString(R.string.overRoomUser2));
                                } else if ("expireAuth".equals(cmd)) {
                                    //授权过期
                                    errorBackLogin(userID, getString(R.string.expireAuth));
                                } else if ("branchAuth".equals(cmd)) {
                                    //服务器授权不足
                                    errorBackLogin(userID, getString(R.string.branchAuth));
                                } else if ("limitApp".equals(cmd)) {
                                    //参会检测异常
                                    errorBackLogin(userID, getString(R.string.limitApp));
                                } else if ("lockRoom".equals(cmd)) {
                                    //房间已锁定
                                    errorBackLogin(userID, getString(R.string.lockRoom));
                                } else if ("killUser".equals(cmd)) {
                                    //被踢除
                                    errT(userID, getString(R.string.killUser));
                                } else if ("repeatUser".equals(cmd)) {
                                    //重复登录
                                    errorBackLogin(userID, getString(R.string.repeatUser));
                                } else if ("file".equals(cmd)) {  //资料库
                                    if (data.has("o") && data.getJSONObject("o") != null) {
                                        JSONObject jo = data.getJSONObject("o");
                                        if (jo != null) {
                                            String act = jo.optString("act");
                                            if (act != null && !act.equals("")) {
                                                EventBus.getDefault().post(new EventEditRoom(3, act, data));
                                            }

                                        }
                                    }
                                } else if ("editRoom".equals(cmd)) {  //编辑房间
                                    if (data.has("o") && data.getJSONObject("o") != null) {
                                        JSONObject jo = data.getJSONObject("o");
                                        jsonRoom = JsonUtils.resJsonObject(jsonRoom, jo);
                                        SP.saveJsonRoom(jsonRoom.toString());
                                        if (videoFragment != null) {
                                            videoFragment.initEditRoomInit(jsonRoom);
                                        }
                                        if (jo != null) {
                                            //禁言
                                            // limitAllMessage = 1
                                            if (jo.has("limitAllMessage") && "1".equals(jo.optString("limitAllMessage"))) {
                                                //jsonUser  禁言
                                                if ("1".equals(jsonUser.optString("limitMessage"))) {
                                                    jsonUser.put("limitMessage", "0");
                                                    JSONObject user = new JSONObject();
                                                    user.put("limitMessage", "0");
                                                    // 更新user
                                                    sendCmd("editUser", user);
                                                }
                                            }


                                            //白板退放记录
                                            if (jo.has("wbLoadCount")) {
                                                videoFragment.wbLoadCountStatus();
                                            }

                                            //旋转
                                            if (jo.has("rotate")) {
                                                videoFragment.setRotateImage();
                                            }

                                            if (jo.has("limitHost")) {
                                                //  1 禁止主持按钮    hostID
                                                //取消主持恢复不是服务器
                                                if ("1".equals(jo.optString("limitHost")) && !ConstUtil.isServer.equals(SP.getUserType()) && SP.getHostId() != null) {
                                                    if (SP.getUserId().equals(SP.getHostId())) {
                                                        JSONObject jo1 = new JSONObject();
                                                        jo1.put("userID", SP.getUserId());
                                                        jo1.put("hostID", "");
                                                        sendCmd("editRoom", jo1);
                                                    }
                                                }
                                                jsonRoom.put("limitHost", jo.optString("limitHost"));
                                                videoFragment.editHost();
                                            }

                                            if (jo.has("limitPullStream") || jo.has("limitPushStream")
                                                    || jo.has("limitAllMessage") || jo.has("ssUserID")
                                                    || jo.has("hwUID") || jo.has("plFile")
                                                    || jo.has("hwSID") || jo.has("limitHost")
                                                    || jo.has("limitMixedStream") || jo.has("limitRecord")) {
                                                changeMore(jsonRoom);
                                            }

                                            if (jo.has("limitMixedStream")) {
                                                limitMixedStream(jo.optString("limitMixedStream"));
                                            }

                                            if (jo.has("limitOnMic")) {
                                                setLimitOnMic();
                                            }
                                            if (jo.has("roomName")) {
                                                initRoomName(jsonRoom);
                                            }
                                            if (jo.has("note")) {
                                                //公告
                                                videoFragment.initNote();
                                                tv_marquee.setContent(jsonRoom.optString("note"));
                                            }

                                            //LED公告
                                            if (jo.has("ledNote")) {
                                                videoFragment.setSwitchLedNote();
                                                setLedNote(true);
                                            }
                                            videoFragment.initInit(jsonRoom);
                                            if (jo.has("hostID")) {
                                                if (!ConstUtil.isServer.equals(jsonUser.optString("userType"))) {
                                                    String hostID = jo.optString("hostID");
                                                    if (hostID != null) {
                                                        videoFragment.doJs("setHostID", hostID);
                                                    }

                                                    runOnUiThread(() -> {

                                                        Drawable.ConstantState state = iv_camera.getDrawable().getConstantState();
                                                        Drawable.ConstantState pause = getDrawable(R.drawable.mhd_btn_cam_1).getConstantState();
                                                        if (state.equals(pause)) {
                                                            //主持人变更 下过视频
                                                            downSs();
                                                        }

                                                        if (hostID.equals(jsonUser.optString("id"))) {
                                                            if ("1".equals(SP.getSip())) {
                                                                iv_share_video.setVisibility(View.GONE);
                                                            } else {
                                                                iv_share_video.setVisibility(View.VISIBLE);
                                                            }
                                                        } else {
                                                            iv_share_video.setVisibility(View.GONE);
                                                        }
                                                    });

                                                } else {
                                                    String hostID = jo.optString("hostID");
                                                    if (hostID != null) {
                                                        videoFragment.doJs("setHostID", hostID);
                                                    }

                                                }
                                                videoFragment.doJs("hideWbPointer");

                                                SP.saveHostId(jo.optString("hostID"));
                                                runOnUiThread(() -> {
                                                    if (SP.getHostId() != null && ("" + jsonUser.optString("id")).equals(SP.getHostId())) {
                                                        limitOnSs(jsonRoom);
                                                    } else {
                                                        if (screenPublication != null) {
                                                            downSs();
                                                            if (iv_share_video != null) {
                                                                iv_share_video.setEnabled(true);
                                                                iv_share_video.setImageResource(R.drawable.mhd_btn_ss_1);
                                                            }
                                                        }
                                                        iv_share_video.setVisibility(View.GONE);
                                                    }
                                                });


                                                if (!"1".equals(jsonRoom.optString("limitHost"))) {
                                                    if (videoMoreDialog != null) {
                                                        videoMoreDialog.notifyData();
                                                    }
                                                    //防止主持人置换 变更在线列表
                                                    String hostId = jo.optString("hostID");
                                                    if (hostId != null && !hostId.equals("")) {
                                                        videoFragment.renewalData(0);
                                                    } else {
                                                        videoFragment.renewalData(1);
                                                    }
                                                } else {
                                                    videoFragment.presidedOverLimit();
                                                }
                                            }
                                            if (jo.has("wbFile")) {
                                                if (jo.optJSONObject("wbFile") != null) {
                                                    if (!userID.equals(SP.getUserId())) {
                                                        videoFragment.wbFile(jo);
                                                        videoFragment.switchFragment(true, 8, "");
                                                    } else {
                                                        String wbFile = jo.optString("wbFile");
                                                        if ("{}".equals(wbFile)) {
                                                            videoFragment.wbFile(jo);
                                                        }
                                                    }
                                                }

                                            }
                                            if (jo.has("monitorModel")) {
                                                jsonRoom.put("monitorModel", jo.optString("monitorModel"));
                                                if (jo.optString("monitorModel").equals("0")) {
                                                    if (!ConstUtil.isServer.equals(SP.getUserType())) {
                                                        hideMonitoring();
                                                    }
                                                } else if (jo.optString("monitorModel").equals("1")) {
                                                    if (ConstUtil.isServer.equals(SP.getUserType())) {
                                                        checkMonitorVideos(Utils.getHvCount()[0], 0);
                                                    } else {
                                                        showMonitoring();
                                                    }
                                                }
                                                if (videoFragment != null) {
                                                    videoFragment.setTvMonitor();
                                                }
                                            }
                                            if (data.has("o") && data.getJSONObject("o") != null) {
                                                JSONObject o = data.getJSONObject("o");
                                                if (o != null) {
                                                    if (o.has("plFile")) {
                                                        if (o.optString("plFile") != null && !o.optString("plFile").equals("")) {
                                                            initPlayer(); // 视频文件
                                                            videoFragment.initPlayer(o.optString("plFile"), false);
                                                        } else {
                                                            if (videoFragment != null) {
                                                                videoFragment.releasePlayer();
                                                                videoFragment.switchFragment(false, 11, "");
                                                                videoFragment.switchFragment(true, 8, "");
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                            if (jo.has("roomNav")) {
                                                roomNavMode = jo.optString("roomNav");
                                                if ("train".equals(roomNavMode)) {
                                                    train(true);
                                                } else {
                                                    if ("tabs".equals(roomNavMode)) {
                                                        //白板
                                                        initWhiteBoard();
                                                    }
                                                }
                                                videoFragment.setRoomNavText();
                                            }
                                            if (jo.has("seeFlag")) {
                                                EventBus.getDefault().post(new EventEditRoom(1, "seeFlag", jo.optString("seeFlag", "1")));
                                            }
                                            if (jo.has("downloadFlag")) {
                                                EventBus.getDefault().post(new EventEditRoom(1, "downloadFlag", jo.optString("downloadFlag", "1")));
                                            }
                                            if (jo.has("publicFile")) {
                                                EventBus.getDefault().post(new EventEditRoom(2, "publicFile", jo.optString("publicFile", "1")));
                                            }

                                            if (jo.has("limitWhisper")) {
                                                videoFragment.limitWhisper();
                                            }

                                            limitAudio(jo);
                                            limitOnSs(jo);
                                            if (jo.has("limitAllVideo")) {
                                                //1    限制音视频
                                                if ("1".equals(jo.optString("limitAllVideo"))) {
                                                    SP.saveVideo(false);
                                                } else {
                                                    SP.saveVideo(true);
                                                }
                                                isCameraOpen = SP.getVideo();
                                            }

                                            if (jo.has("wbImage")) {
                                                if (!"".equals(jo.optString("wbImage", ""))) {
                                                    videoFragment.doJs("setWbImage", jo.optString("wbImage", ""));
                                                }
                                            }

                                            if (jo.has("fixedUserIDs")) {
                                                jsonRoom.put("fixedUserIDs", jo.optString("fixedUserIDs"));
                                            }
                                            if (jo.has("pollingFlag")) {
                                                pollingFlagCamera();
                                            }
                                            if (jo.has("plVideoState")) {
                                                if (!jo.optString("userID", "").equals(jsonUser.optString("id"))) {
                                                    //视频状态
                                                    if ("play".equals(jo.optString("plVideoState", ""))) {
                                                        videoFragment.playPlayer();
                                                    } else {
                                                        videoFragment.pausePlayer();
                                                    }
                                                }
                                            }
                                            if (jo.has("state")) {
                                                if ("1".equals(jo.optString("state"))) {
                                                    //解散房间
                                                    if (!"isAdmin".equals(jsonUser.optString("userType"))) {
                                                        errorBackLogin(userID, "dissolveRoom");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if ("vote".equals(cmd)) { //投票
                                    initVote(data);
                                } else if ("editUser".equals(cmd)) {  //编辑用户
                                    JSONObject jo = data.optJSONObject("o");
                                    if (SP.getUserId().equals(data.optString("userID"))) {

                                        if (jo.has("name")) {
                                            SP.saveNikeName(jo.optString("name"));
                                        }
                                        if (jo.has("publishAudio")) {
                                            if ("1".equals(jo.optString("publishAudio"))) {
                                                SP.savePublishAudio(true);
                                            } else {
                                                SP.savePublishAudio(false);
                                            }
                                            muteMic();
                                        } else {
                                            if (jo.has("limitMessage")) {
                                                jsonUser.put("limitMessage", jo.optString("limitMessage"));
                                            }
                                        }
                                    }

                                    if (jo.has("onMic")) {
                                        if ("0".equals(jo.optString("onMic")) && SP.getUserId().equals(data.optString("userID"))) {
                                            queueUi();
                                        }
                                        videoFragment.editUser(0, data.optString("userID"), jo.optString("onMic"));
                                    } else {
                                        if (jo.has("limitAudio")) {
                                            if ("1".equals(jo.optString("limitAudio"))) {
                                                SP.saveAudio(false);
                                            } else {
                                                SP.saveAudio(true);
                                            }

                                            if (data.optString("userID").equals(SP.getUserId())) {
                                                if ("1".equals(jo.optString("limitAudio")) || "0".equals(jo.optString("publishAudio"))) {
                                                    isForbidOpen = false;
                                                } else {
                                                    isForbidOpen = true;
                                                }
                                                muteMic();
                                            }
                                            videoFragment.editUser(1, data.optString("userID"), jo.optString("limitAudio"));
                                            if (jo.has("publishAudio")) {
                                                videoFragment.editUser(5, data.optString("userID"), jo.optString("publishAudio")); //音频状态
                                            }
                                        } else {
                                            if (jo.has("name")) {
                                                videoFragment.editUser(2, data.optString("userID"), jo.optString("name"));
                                                editMixNickname(data.optString("userID"), jo.optString("name")); //编辑合流昵称
                                            } else {
                                                if (jo.has("headImg")) {
                                                    videoFragment.editUser(3, data.optString("userID"), jo.optString("headImg"));
                                                } else if (!jo.has("limitVideo")) {
                                                    if (jo.has("publishAudio")) {
                                                        videoFragment.editUser(5, data.optString("userID"), jo.optString("publishAudio")); //音频状态
                                                    }
                                                }
                                            }
                                        }
                                    }


                                    jsonUser = JsonUtils.resJsonObject(jsonUser, jo);
                                    SP.saveJsonUser(jsonUser.toString());
                                } else if ("wbSync".equals(cmd)) { //白板同步
                                    if ("1".equals(SP.getRoomJson().optString("wbSync"))) {
                                        videoFragment.doJs("sync");
                                    }
                                } else if ("getWbPoints".equals(cmd)) { //获取白板同步
                                    if (!SP.getUserId().equals(data.optString("userID"))) {
                                        if (SP.getUserId().equals(jsonRoom.optString("hostID")) || ConstUtil.isServer.equals(SP.getUserType())) {
                                            videoFragment.doJs("getWbPoints", userID);
                                        }
                                    }
                                } else if ("setWbPoints".equals(cmd)) { //设置白板同步
                                    if (SP.getUserId().equals(data.optString("userID"))) {
                                        JSONObject jo = data.optJSONObject("o");
                                        videoFragment.doJs("setWbPoints", jo.optString("wbPoints"));
                                    }
                                } else if ("wbData".equals(cmd)) { //白板数据
                                    videoFragment.doJs("syncData", data.get("o"));
                                } else if ("wbClear".equals(cmd)) { //白板清空
                                    videoFragment.doJs("wbClear");
                                } else if ("sendMsg".equals(cmd)) { //发消息
                                    videoFragment.initMsg(0, data);
                                } else if ("sendImg".equals(cmd)) { //发图片
                                    videoFragment.initMsg(1, data);
                                } else if ("sendFile".equals(cmd)) { //发文件
                                    videoFragment.initMsg(2, data);
                                } else if ("rollcall".equals(cmd)) { //签到
                                    initRollcall(args[0].toString()); //房间用户点名
                                } else if ("cmdRoom".equals(cmd)) {  //房间指令
                                    JSONObject obj = data.optJSONObject("o");
                                    if ("removeVideo".equals(obj.optString("act"))) {
                                        videoFragment.removeVideo(obj.optString("streamID"));
                                        if ((obj.optString("userID")).equals(SP.getUserId())) {
                                            //判断自己摄像头是否在线
                                            if (obj.optString("camID") == null || obj.optString("camID").equals("")) {

                                                downMic();
                                            }
                                        }
                                    } else if ("sendHorn".equals(obj.optString("act"))) {
                                        if (SP.getTrumpet()) { //喇叭
                                            String types = obj.optString("type");
                                            if ("cancel".equals(types)) {
                                                whyTTS.stop();
                                            } else if ("resume".equals(types)) {
                                                whyTTS.resume();
                                            } else if ("pause".equals(types)) {
                                                whyTTS.pause();
                                            } else if ("start".equals(types)) {
                                                whyTTS.speak(obj.optString("horn"));
                                            }

                                        }
                                    } else if ("sendCall".equals(obj.optString("act"))) {
                                        if (ConstUtil.isServer.equals(SP.getUserType())) {
                                            initCallDialog(data.optString("userID")); //答应呼叫
                                            sendNotification(getString(R.string.are_you_agree_call));
                                        }
                                    } else if ("reConnRoom".equals(obj.optString("act"))) {
                                        if ("2".equals(jsonUser.optString("onMic"))) {
                                            //必须自己下麦再重连
                                            downMic();
                                            if ("1".equals(jsonRoom.optString("pollingFlag"))) {
                                                String ids = "," + jsonRoom.optString("fixedUserIDs");
                                                if (ids.indexOf("," + jsonUser.optString("id") + ",") <= -1) {
                                                    jsonUser.put("pollingTime", DateUtils.getPollingNum());
                                                }
                                            }
                                        }
                                        reConnConference();
                                    }
                                } else if ("cmdUser".equals(cmd)) { //用户指令
                                    JSONObject obj = data.optJSONObject("o");
                                    LogUtils.i("==========cmdUser  " + data + "   userID  " + SP.getUserId() + "========");
                                    if (obj != null && data.optString("userID").equals(SP.getUserId())) {
                                        if ("transferRoom".equals(obj.optString("act"))) {
                                            Intent intent = new Intent(getBaseContext(), TransferRoomActivity.class);
                                            intent.putExtra("roomID", obj.optInt("roomID"));
                                            intent.putExtra("httpsServer", HomeActivity.this.httpsServer);
                                            intent.putExtra("httpsProxy", HomeActivity.this.httpsProxy);
                                            intent.putExtra("wbDomain", jsonRoom.optString("wbDomain"));
                                            intent.putExtra("type", HomeActivity.this.type);
                                            startActivity(intent);
                                        } else if (obj.optString("act").equals("downSs") || obj.optString("act").equals("onSs") || obj.optString("act").equals("downHw") || obj.optString("act").equals("onHw")) {

                                        } else if ( //下麦
                                                obj.optString("act").equals("downMic")) {
                                            downMic();
                                        } else if (obj.optString("act").equals("queueMic")) { //排麦
                                            queueMic("1");
                                        } else if (obj.optString("act").equals("onMic")) { //排麦上麦
                                            if (obj.optString("pollingTime") != null) {
                                                jsonUser.put("pollingTime", obj.optInt("pollingTime"));
                                            }
                                            getActivity().runOnUiThread(HomeActivity.this::rpV);
                                        } else if ("remotePtz".equals(obj.optString("act"))) {
                                            JSONObject j = new JSONObject();
                                            JSONObject p = new JSONObject();
                                            try {
                                                j.put("act", "getRemotePtz");
                                                j.put("userID", SP.getUserId());
                                                j.put("userName", SP.getNikeName());
                                                p.put("ptzs", "1");
                                                p.put("ports", "1");
                                                p.put("ptz", "1");
                                                p.put("port", "1");
                                                p.put("rate", "9600");
                                                p.put("userID", SP.getUserId());
                                                j.put("remotePtz", p);
                                                sendUserObjectCmd("cmdUser", data.optString("sendUserID"), j);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else if ("getRemotePtz".equals(obj.optString("act"))) {

                                        } else if ("setRemotePtz".equals(obj.optString("act"))) {
                                            String cmd1 = obj.optString("cmd");
                                            String val = obj.optString("val");
                                            if ("press".equals(cmd1)) {
                                                if ("origin".equals(val)) {
                                                    setCameraControl("pantilt-control-cmd", "set_pantilt_home");
                                                } else if ("reset".equals(val)) {
                                                    setCameraControl("reset_camera_settings", "reset_camera_began");
                                                } else if ("just".equals(val)) {
                                                    setCameraControl("set_inversion_mode", "3");
                                                } else if ("fall".equals(val)) {
                                                    setCameraControl("set_inversion_mode", "2");
                                                }
                                            } else if ("turn".equals(cmd1)) {
                                                setCameraControl("pantilt-control-cmd", "set_pantilt_" + val);
                                            } else if ("zoom".equals(cmd1)) {
                                                if ("big".equals(val)) {
                                                    val = "tele"; //拉近
                                                } else if ("small".equals(val)) {
                                                    val = "wide"; //拉远
                                                }
                                                setCameraControl("zoom-control-cmd", "set_zoom_" + val);
                                            }
                                        } else if ("getRemotePipe".equals(obj.optString("act"))) {
                                            RemotePipeBean remotePipeBean = gson.fromJson(data.toString(), RemotePipeBean.class);
                                            remoteCameraDialog(remotePipeBean);
                                        } else if ("remoteSetting".equals(obj.optString("act"))) {
                                            //获取远程设置
                                            LogUtils.i("====================remoteSetting " + data);
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("platform", "android");
                                            jsonObject.put("act", "getRemoteSetting");
                                            jsonObject.put("userID", SP.getUserId());
                                            jsonObject.put("userName", SP.getNikeName());
                                            jsonObject.put("fr", SP.getRate());
                                            jsonObject.put("fbl", SP.getHW());
                                            jsonObject.put("kbps", SP.getKB().replaceAll("KB/S", ""));
                                            jsonObject.put("sfbl", SP.getScreenHW());
                                            jsonObject.put("skbps", SP.getScreenKB().replaceAll("KB/S", ""));
                                            if (SP.getPublishAudio()) {
                                                jsonObject.put("publishAudio", "1");
                                            } else {
                                                jsonObject.put("publishAudio", "0");
                                            }
                                            if (SP.getPublishVideo()) {
                                                jsonObject.put("publishVideo", "1");
                                            } else {
                                                jsonObject.put("publishVideo", "0");
                                            }
                                            if (SP.getEcho()) {
                                                jsonObject.put("publishEcho", "1");
                                            } else {
                                                jsonObject.put("publishEcho", "0");
                                            }

                                            JSONArray cams = new JSONArray();
                                            String camID = "";
                                            if (ContextCompat.checkSelfPermission(getBaseContext(),
                                                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                                List<String> cameraList = OwtVideoCapturer.getCameraList(true, HomeActivity.this.isCameraFront);
                                                if (cameraList != null && cameraList.size() > 0) {
                                                    if (cameraList.size() == 1) {
                                                        JSONObject camObj = new JSONObject();
                                                        camObj.put("deviceId", cameraList.get(0));
                                                        camObj.put("label", getString(R.string.camera));
                                                        cams.put(camObj);
                                                        camID = cameraList.get(0);
                                                    } else if (cameraList.size() == 2) {
                                                        JSONObject camObj = new JSONObject();
                                                        if ((cameraList.get(0).toLowerCase().trim().indexOf("back") > -1) || (cameraList.get(1).toLowerCase().trim().indexOf("back") > -1)) {
                                                            if ((cameraList.get(0).toLowerCase().trim().indexOf("back") > -1)) {
                                                                camID = cameraList.get(1);
                                                                camObj.put("label", getResources().getString(R.string.back_camera));
                                                                camObj.put("deviceId", cameraList.get(0));
                                                                cams.put(camObj);
                                                                JSONObject camObj2 = new JSONObject();
                                                                camObj2.put("label", getResources().getString(R.string.front_camera));
                                                                camObj2.put("deviceId", cameraList.get(1));
                                                                cams.put(camObj2);
                                                            } else {
                                                                camID = cameraList.get(1);
                                                                camObj.put("label", getResources().getString(R.string.front_camera));
                                                                camObj.put("deviceId", cameraList.get(0));
                                                                cams.put(camObj);
                                                                JSONObject camObj2 = new JSONObject();
                                                                camObj2.put("label", getResources().getString(R.string.back_camera));
                                                                camObj2.put("deviceId", cameraList.get(1));
                                                                cams.put(camObj2);
                                                            }
                                                        } else {
                                                            camID = cameraList.get(0);
                                                            camObj.put("deviceId", cameraList.get(0));
                                                            camObj.put("label", getResources().getString(R.string.camera) + 1);
                                                            cams.put(camObj);

                                                            JSONObject camObj2 = new JSONObject();
                                                            camObj2.put("deviceId", cameraList.get(1));
                                                            camObj2.put("label", getResources().getString(R.string.camera) + 2);
                                                            cams.put(camObj2);
                                                        }
                                                    } else {
                                                        for (int i = 0; i < cameraList.size(); i++) {
                                                            JSONObject camObj = new JSONObject();
                                                            camObj.put("deviceId", cameraList.get(i));
                                                            if (cameraList.get(i).toLowerCase().trim().indexOf("front") > -1) {
                                                                camObj.put("label", getResources().getString(R.string.camera) + i);
                                                            } else {
                                                                camObj.put("label", cameraList.get(i));
                                                            }

                                                            cams.put(camObj);
                                                        }
                                                        camID = cameraList.get(0);
                                                    }
                                                    jsonObject.put("camID", camID);
                                                }
                                            }

                                            jsonObject.put("cams", cams);
                                            if (capturer != null) {
                                                jsonObject.put("camID", capturer.getCameraNameNo());
                                            }
                                            LogUtils.i("====================jsonObject =====" + jsonObject);
                                            sendUserObjectCmd("cmdUser", data.optString("sendUserID"), jsonObject);

                                        } else if ("setRemoteSetting".equals(obj.optString("act"))) {
                                            SP.saveRate(obj.optString("fr"));
                                            SP.saveHW(obj.optString("fbl"));
                                            SP.saveKB(obj.optString("kbps") + "KB/S");
                                            SP.saveScreenHW(obj.optString("sfbl"));
                                            SP.saveScreenKB(obj.optString("skbps") + "KB/S");

                                            if ("1".equals(obj.optString("publishVideo"))) {
                                                SP.savePublishVideo(true);
                                            } else {
                                                SP.savePublishVideo(false);
                                            }
                                            if ("1".equals(obj.optString("publishAudio"))) {
                                                SP.savePublishAudio(true);
                                            } else {
                                                SP.savePublishAudio(false);
                                            }

                                            if ("1".equals(obj.optString("publishEcho"))) {
                                                SP.saveEcho(true);
                                            } else {
                                                SP.saveEcho(false);
                                            }


                                            camID = obj.optString("camID");

                                            EventBus.getDefault().post(new EventUserList(6, SP.getPublishAudio(), SP.getPublishVideo(), true));
                                        } else if ("reConnUser".equals(obj.optString("act"))) {
                                            downMic();
                                            reConnConference();
                                        }
                                    }
                                } else if ("hostSyn".equals(cmd)) {
                                    if (data.has("o") && data.getJSONObject("o") != null) {
                                        JSONObject jo = data.getJSONObject("o");
                                        if (jo != null) {
                                            LogUtils.i("==============hostSyn  " + data);
                                            if (!SP.getUserId().equals(data.optString("userID"))) {
                                                String act = jo.optString("act");
                                                if ("setRoomNav".equals(act)) {
                                                    if ("".equals(jo.optString("roomNav"))) {
                                                        LogUtils.i("`1111视频模式");
                                                        videoFragment.hideAllFragment();
                                                    } else {
                                                        if ("tabs".equals(jo.optString("roomNav"))) { //白板
                                                            LogUtils.i("`11111白板模式");
                                                            runOnUiThread(() -> initWhiteBoard());
                                                        }
                                                    }
                                                } else if ("setVideosLayout".equals(act)) {
                                                    if (!ConstUtil.isAio() && !ConstUtil.isReverse() && !"1".equals(jsonRoom.optString("onlyMixedStream"))) {
                                                        setVideosLayout(jo);
                                                    }
                                                } else if ("dragVideo".equals(act)) {

                                                } else if ("setTab".equals(act)) {
                                                    String t = jo.optString("tab");
                                                    if ("ss".equals(t)) {
                                                        initShareScreen();
                                                    } else if ("hw".equals(t)) {
                                                        initHandwrite();
                                                    } else if ("pl".equals(t)) {
                                                        initPlayer();
                                                    } else if ("".equals(t)) {
                                                        LogUtils.i("`11111白板模式");
                                                        initWhiteBoard();
                                                    }
                                                } else if ("scrollX".equals(act)) {
                                                    videoFragment.doJs("setWbScrollX", jo);
                                                } else if ("scrollY".equals(act)) {
                                                    videoFragment.doJs("setWbScrollY", jo);
                                                } else if ("pointerXY".equals(act)) {
                                                    videoFragment.doJs("setWbPointer", jo);
                                                }
                                            }
                                        }
                                    }
                                } else if (cmd.equals("pullStream")) { //加载视频  更新pullStream
                                    JSONObject jo = data.getJSONObject("o");
                                    if (jo != null) {
                                        String act = jo.optString("act");
                                        if (act.equals("add")) {
                                            pullStreamListAddDel(jo);
                                        } else if (act.equals("del")) {
                                            pullStreamListAddDel(jo);
                                        }
                                    }
                                } else if ("sipStream".equals(cmd)) {   //sip视频
                                    if (videoFragment != null) {
                                        videoFragment.sipStream(data);
                                        JSONObject jd = data.optJSONObject("o");
                                        if ("del".equals(jd.optString("act"))) {
                                            if (sipMixedsipSubscription != null) {
                                                sipMixedsipSubscription.stop();
                                                sipMixedsipSubscription = null;
                                            }
                                        } else if ("add".equals(jd.optString("act"))) {

                                        }
                                    }
                                    JSONObject jo = data.getJSONObject("o");
                                    if (jo != null) {
                                        if ("add".equals(jo.optString("act"))) {
                                            jsonRoom.put("sipVID", jo.optString("id"));
                                            jsonRoom.put("sipUID", jo.optString("sipUID"));
                                            jsonRoom.put("sipOID", jo.optString("sipOID"));
                                            jsonRoom.put("sipCall", jo.optString("sipCall"));

                                        } else if ("del".equals(jo.optString("act"))) {
                                            jsonRoom.put("sipVID", "");
                                            jsonRoom.put("sipUID", "");
                                            jsonRoom.put("sipOID", "");
                                            jsonRoom.put("sipCall", "");
                                        }
                                    }
                                } else if ("beat".equals(cmd)) { //心跳
                                    JSONObject jo = data.getJSONObject("o");
                                    if (jo != null) {
                                        JSONObject user = jo.optJSONObject("user");
                                        UsersBean u = gson.fromJson(user.toString(), UsersBean.class);
                                        //列表判断是否添加
                                        boolean isAdd = false;
                                        for (int i = 0; i < mListUser.size(); i++) {
                                            if (u.getId().equals(mListUser.get(i).getId())) {
                                                isAdd = true;
                                                break;
                                            }
                                        }
                                        if (!isAdd) {//列表不存在
                                            for (int i = 0; i < usersBeanList.size(); i++) {
                                                if (u.getId().equals(usersBeanList.get(i).getId())) {
                                                    usersBeanList.remove(i);
                                                    break;
                                                }
                                            }

                                            mListUser.add(u);
                                            usersBeanList.add(u);
                                            videoFragment.onJoin(mListUser);
                                            initNumBer(mListUser.size());
                                        }
                                    }
                                } else if ("getVideoStatus".equals(cmd)) {
                                    JSONObject jo = data.getJSONObject("o");
                                    if (jo != null && jsonUser.optString("id").equals(jo.optString("targetID"))) {
                                        if (jsonRoom.optString("plFile") != null) {
                                            JSONObject j = new JSONObject();
                                            try {
                                                boolean playWhenReady = true;
                                                long time = 0;
                                                SimpleExoPlayer player = videoFragment.getPlayer();
                                                if (player != null) {
                                                    time = player.getCurrentPosition();
                                                    playWhenReady = player.getPlayWhenReady();
                                                }
                                                j.put("targetID", jo.optString("userID"));
                                                j.put("played", playWhenReady);
                                                j.put("currentTime", time);
                                                sendCmd("setVideoStatus", j);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else if ("setVideoStatus".equals(cmd)) {
                                    JSONObject jo = data.getJSONObject("o");
                                    if (jo != null && jsonUser.optString("id").equals(jo.optString("targetID"))) {
                                        if (jsonRoom.optString("plFile") != null) {
                                            initPlayerTime = (1500 + (1000 * jo.optLong("currentTime")));
                                            initPlayerPlayed = jo.optBoolean("played");
                                        }
                                    }
                                }  else if ("setVideoTime".equals(cmd)) {
                                    JSONObject jo = data.getJSONObject("o");
                                    if (jo != null && jsonRoom.optString("plFile") != null && !jsonUser.optString("id").equals(jo.optString("userID"))) {
                                        SimpleExoPlayer player = videoFragment.getPlayer();
                                        if (player != null) {
                                            player.seekTo(player.getCurrentWindowIndex(), 500+(1000*jo.optLong("currentTime")));
                                        }
                                    }
                                }else if ("cmdGroup".equals(cmd)) {
                                    JSONObject jo = data.getJSONObject("o");
                                    if (jo != null) {
                                        if ("start".equals(jo.optString("act"))) {
                                            //开始分组列表
                                            groupList = jo.optJSONArray("groupList");
                                            SP.saveGroupingFlag(true);
                                            if (videoMoreDialog != null) {
                                                changeMore(jsonRoom);
                                            }
                                            checkJoinGroup();//检测分组

                                        } else if ("end".equals(jo.optString("act"))) {
                                            stopGroupTime();
                                            SP.saveGroupingFlag(false);
                                            if (videoMoreDialog != null) {
                                                changeMore(jsonRoom);
                                            }
                                            //结束分组列表  返回拉流
                                            if (!"".equals(jsonRoom.optString("gID"))) {
                                                if (jsonRoom.optString("id").equals(jsonRoom.optString("gID"))) {
                                                    backHost();
                                                }
                                            }

                                        } else if ("gb".equals(jo.optString("act"))) {

                                        } else if ("getPullGroupUserList".equals(jo.optString("act"))) {

                                        } else if ("sendPullGroupUser".equals(jo.optString("act"))) {
                                            //群拉 移动
                                            JSONObject g = jo.getJSONObject("group");
                                            JSONObject u = jo.getJSONObject("user");
                                            if (g != null && jsonUser.optString("id").equals(u.optString("id"))) {
                                                //群拉自己
                                                joinGroup(g);
                                            } else {
                                                updateGroupUserList(jo.optString("groupID"), u);
                                            }
                                        } else if ("sendMoveUserGroup".equals(jo.optString("act"))) {
                                            //移动用户
                                            JSONObject g = jo.getJSONObject("group");
                                            JSONObject u = jo.getJSONObject("user");
                                            if (g != null && jsonUser.optString("id").equals(u.optString("id"))) {
                                                //移动用户
                                                joinGroup(g);
                                                showToast(getString(R.string.group_you_move_group));
                                            } else {
                                                updateGroupUserList(jo.optString("groupID"), u);
                                            }

                                        }else if ("removeGroupUser".equals(jo.optString("act"))) {
                                            //将用户移出分组
                                            String uId = jo.getString("userID");
                                            removeGroupUserList(uId);
                                            if (jsonUser.optString("id").equals(uId)) {
                                                showToast(getString(R.string.group_you_remove_group));
                                                //结束分组列表  返回拉流
                                                if (!"".equals(jsonRoom.optString("gID"))) {
                                                    if (jsonRoom.optString("id").equals(jsonRoom.optString("gID"))) {
                                                        backHost();
                                                    }
                                                }
                                            }
                                        }else if ("recallGroup".equals(jo.optString("act"))) {
                                            //撤回分组
                                            String groupID = jo.getString("groupID");
                                            recallGroupList(groupID);
                                            if (jsonRoom.optString("id").equals(groupID)) {
                                                showToast(getString(R.string.group_you_recall_group));
                                                backHost();
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).on("disconnect", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            LogUtils.i("tc99===============EVENT_DISCONNECT   " + args[0]);
                        }
                    }).on("error", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            EVENT_ERROR = true;
                            try {
                                LogUtils.i("tc99============EVENT_ERROR   " + ((Exception) args[0]).toString());
                            } catch (Exception e) {
                            }
                            if (iv_camera.getTag() != null) {
                                isMike = iv_camera.getTag().toString();
                                LogUtils.i("TAG===============EVENT_ERROR " + iv_camera.getTag() + "  isMike  " + isMike);
                            }
                            remoteStreamsList.clear();
                            if (null != conferenceClient) {
                                conferenceClient.leave();
                            }
                            if (SP.getLayout(4) == 0) {
                                mixedStop();
                            } else {
                                videoFragment.vStop();
                            }

                            downMic();
                            downSs();
                        }
                    });


                } else {
                    ToolUtil.show(this, "socket连接错误");
                }
            } catch (Exception e) {
                Log.e(toString(), "socket--->e:" + e.toString());
            }
        });
    }

}
