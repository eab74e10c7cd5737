package com.valleno.core.activity;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleno.core.Iinterface.HomeInterface;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.fragment.VideoFragment;
import com.valleno.core.utils.AppManager;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.DateUtils;
import com.valleno.core.utils.HttpUtil;
import com.valleno.core.utils.IHomeSkipUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.OwtVideoCapturer;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.dialog.VideoMoreDialog;
import com.valleno.sdk.base.LocalStream;
import com.valleno.sdk.conference.ConferenceClient;
import com.valleno.sdk.conference.ConferenceClientConfiguration;
import com.valleno.sdk.conference.Participant;
import com.valleno.sdk.conference.Publication;
import com.valleno.sdk.conference.RemoteStream;
import com.valleno.sdk.conference.Subscription;

import io.socket.client.Socket;
import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 功能：主页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, ConferenceClient.ConferenceClientObserver, VideoFragment.VideoFragmentListener, VideoMoreDialog.OnListCkListener {
    public String roomNavMode;
    public JSONObject jsonUser;
    public JSONObject jsonRoom = new JSONObject();
    public boolean EVENT_ERROR = false; //webSocKet onError错误
    public boolean OWT_ERROR = false; //server连接失败错误 ,切换平台。切换网络等手动停止操作
    public boolean MANUAL_ERROR = false; //手动停止操作后 收不到OWT回调时的过渡标志、
    public boolean LEAVE_ERROR = false; //leaveRoom标志
    public ConferenceClient conferenceClient;
    public LocalStream localStream;
    public int number;
    public HashMap<String, String> attributes = new HashMap<>();
    public RemoteStream sipStream; //sip视频流
    public RemoteStream mixedStream; //videoFragmentweb混流
    public Subscription mixedSubscription; //videoFragmentweb混流
    public List<RemoteStream> remoteStreamsList = new ArrayList<>();//所有远端视频流
    public List<UsersBean> usersBeanList = new ArrayList<>();//所有的user列表
    public List<UsersBean> mListUser = new ArrayList<>(); //人员成员列表
    public List<UsersBean> mListQueues = new ArrayList<>();
    public JSONArray pullStreamsList = new JSONArray(); //抢发言列表
    public ImageButton iv_camera;
    public String rp = "v";
    public static JSONArray groupList; //分组列表
    private VideoFragment videoFragment;
    private Socket socket;
    private HomeInterface homeInterface;
    private OwtVideoCapturer capturer;
    private Publication localPublication; //本地音视频流
    private Publication screenPublication; //屏幕共享流
    private int type = -1; //EVENT_TYPE_LEAVE  1: in, 2: go, 3: host
    private LinearLayout fragment_container; //主页容器
    private Handler groupHandler = new Handler();
    private Runnable groupRunnable = null;

    private long groupTimeSec = 0L;

    // 点击主页容器显示控制栏
    private View.OnClickListener screenControlClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showControlBar();
        }
    };

    /**
     * 检测所属的分组房,是否开启了没有主持人自动加入功能
     * 是则自动加入
     */
    private void checkJoinGroup() {
        if (groupList == null) {
            return;
        }
        for (int i = 0; i < groupList.length(); i++) {
            try {
                JSONObject jsonObject = groupList.getJSONObject(i);
                if (jsonObject != null) {
                    // Membership is a substring match of the user id against the whole group's
                    // JSON text, not only its memberList.
                    if (jsonObject.toString().indexOf(jsonUser.optString("id")) > -1) {
                        // Auto-join happens only while no gID is stored, and only for groups whose
                        // waitToJoin is "0".
                        if (SP.getGID() == null || "".equals(SP.getGID())) {
                            if ("0".equals(jsonObject.optString("waitToJoin"))) { //不等自己&&没有主持人在，自动加入分组
                                joinGroup(jsonObject);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 用户加入分组，才会有分组时间倒计时
     */
    public void startGroupTime() {
        // The runnables are built and posted from the UI thread, where they also touch
        // tvGroupTime.
        runOnUiThread(() -> {
            // Any earlier timer is removed first, so only one runnable keeps re-posting itself on
            // groupHandler.
            if (groupRunnable != null) {
                groupHandler.removeCallbacks(groupRunnable);
            }
            if (groupList != null && groupList.length() > 0) {
                try {
                    JSONObject jsonObject = groupList.getJSONObject(0);
                    if (jsonObject != null) {
                        String serverTime = jsonObject.optString("serverTime");//服务器时间
                        String startServerTime = jsonObject.optString("startServerTime");//每次进入时的初始时间
                        /**
                         * 分组房间存在 backServerTime 时倒计时，否则正常计时
                         * */
                        String backServerTime = jsonObject.optString("backServerTime");//反向倒计时时间点
                        // differTime is the local clock minus the server's serverTime, so
                        // subtracting it in the ticks gives server-aligned time. For example, a
                        // local clock 5000 ms ahead gives differTime 5000, and a local 10:00:10 is
                        // read as 10:00:05.
                        long differTime = new Date().getTime() - DateUtils.timeToStamp(serverTime);//定时器差时

                        if (backServerTime != null && !"".equals(backServerTime)) { //分组倒计时统一归零
                            groupRunnable = new Runnable() { //定时器定义
                                @Override
                                public void run() {
                                    long newDateTime = new Date().getTime() - differTime; //差时后的现在时间
                                    // These are the seconds left until backServerTime, truncated
                                    // by the integer division. For example, 10:30:00 minus an
                                    // aligned 10:29:30.5 gives 29.
                                    groupTimeSec = (DateUtils.timeToStamp(backServerTime) - newDateTime) / 1000;//反向计算，求出距离结束还剩下的时间
                                    if (videoFragment != null && videoFragment.groupFragment != null) {
                                        videoFragment.groupFragment.tvGroupTime.setText(DateUtils.setShortOnlineTime(groupTimeSec));
                                    }
                                    // At zero or below the timer stops and endGroup runs once, so
                                    // no further tick is posted from here.
                                    if (groupTimeSec <= 0) {//分组结束时间
                                        stopGroupTime(); //分组的本地计时也停止
                                        endGroup();
                                    } else {
                                        // The next tick is re-posted only while time remains, so
                                        // the countdown ends by itself.
                                        groupHandler.postDelayed(this, 1000);//1000ms
                                    }
                                }
                            };
                        } else { //分组倒计时统一不做
                            groupRunnable = new Runnable() { //定时器定义
                                @Override
                                public void run() {
                                    long newDateTime = new Date().getTime() - differTime; //差时后的现在时间
                                    // These are the seconds elapsed since startServerTime. This
                                    // branch re-posts every second until stopGroupTime or the next
                                    // startGroupTime removes it.
                                    groupTimeSec = (newDateTime - DateUtils.timeToStamp(startServerTime)) / 1000;//正向计算，求出一共已经花费的时间
                                    if (videoFragment != null && videoFragment.groupFragment != null) {
                                        videoFragment.groupFragment.tvGroupTime.setText(DateUtils.setShortOnlineTime(groupTimeSec));
                                    }
                                    groupHandler.postDelayed(this, 1000);//1000ms
                                }
                            };
                        }
                        // The first tick runs 10 ms later rather than a full second, so the label
                        // fills in at once.
                        groupHandler.postDelayed(groupRunnable, 10);
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    public void stopGroupTime() {
        runOnUiThread(() -> {
            if (videoFragment != null && videoFragment.groupFragment != null) {
                videoFragment.groupFragment.tvGroupTime.setText("");
            }
            if (videoFragment != null && videoFragment.isVisible()) {
                videoFragment.switchFragment(false, 17, "");
            }
            if (groupRunnable != null) {
                groupHandler.removeCallbacks(groupRunnable);
            }
        });
    }

    /**
     * 在大房间里直接进入分组
     *
     * @param jsonObject
     */
    public void joinGroup(JSONObject jsonObject) {
        // The current room is left with false, so no relogin or finish happens; jsonRoom is then
        // rewritten for the group.
        leaveRoom("", false);
        try {
            // gID and gName keep the main room, so backHost can return to it later.
            jsonRoom.put("id", jsonObject.optString("id"));
            jsonRoom.put("_id", "");
            jsonRoom.put("gID", jsonObject.optString("gID"));
            jsonRoom.put("gName", jsonObject.optString("gName"));
            jsonRoom.put("backToHost", jsonObject.optString("backToHost"));//是否开启倒计时结束回主房间
            jsonRoom.put("timeToBack", jsonObject.optString("timeToBack"));//倒计时时长
            jsonRoom.put("backTime", jsonObject.optString("backTime"));//等待回到主房间倒计时
            jsonRoom.put("roomName", jsonObject.optString("name"));
            jsonRoom.put("hostID", ""); //直接进入分组，不是我的活动
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // joinRoom runs off the UI thread, 500 ms after leaveRoom above has returned.
        new Thread(() -> {
            try {
                Thread.sleep(500);
                joinRoom();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 有人加入分组或者主房间直接拖入分组
     *
     * @param gid
     * @param jsonObject
     */
    private void updateGroupUserList(String gid, JSONObject jsonObject) {
        if (groupList == null) {
            return;
        }
        try {
            /**
             * 先把此人从所有分组里全部移除
             * */
            for (int i = 0; i < groupList.length(); i++) {
                // The user's entries are first removed from every group's memberList before being
                // added to the target group.
                JSONArray jsonArray = groupList.getJSONObject(i).getJSONArray("memberList");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject user = jsonArray.getJSONObject(j);
                    if (user != null) {
                        if ((user.optString("id")).equals(jsonObject.optString("id"))) {
                            jsonArray.remove(j);
                        }
                    }
                }
            }
            /**
             * 再把成员加入指定分组
             * */
            for (int i = 0; i < groupList.length(); i++) {
                JSONObject jsonObject1 = groupList.getJSONObject(i);
                String id = jsonObject1.optString("id");
                // Only the first group whose id equals gid receives the user. If gid matches no
                // group, the user is only removed.
                if (gid.equals(id)) {
                    groupList.getJSONObject(i).getJSONArray("memberList").put(jsonObject);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 有人WS断线或者被踢出房间
     *
     * @param id
     */
    private void removeGroupUserList(String id) {
        if (groupList == null) {
            return;
        }
        try {
            for (int i = 0; i < groupList.length(); i++) {
                JSONArray jsonArray = groupList.getJSONObject(i).getJSONArray("memberList");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject user = jsonArray.getJSONObject(j);
                    if (user != null) {
                        if (id.equals(user.optString("id"))) {
                            jsonArray.remove(j);
                        }
                    }
                }
            }
            LogUtils.i("tc99--2--->groupList:" + groupList.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 召回
     *
     * @param id
     */
    private void recallGroupList(String id) {
        if (groupList == null) {
            return;
        }
        try {
            for (int i = 0; i < groupList.length(); i++) {
                // getString throws when a group has no "id", and the catch then skips every
                // remaining group.
                if (id.equals(groupList.getJSONObject(i).getString("id"))) {
                    JSONArray jsonArray = groupList.getJSONObject(i).getJSONArray("memberList");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject user = jsonArray.getJSONObject(j);
                        if (user != null) {
                            jsonArray.remove(j);
                            // Stepping j back keeps the index on the entry that moved into the
                            // removed slot, so every non-null member of this group is cleared.
                            j--;
                        }
                    }
                }
            }
            LogUtils.i("tc99--2--->groupList:" + groupList.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回归主房间
     */
    private void backHost() {
        leaveRoom("", false);
        try {
            // This returns to the main room: gID and gName were stored by joinGroup.
            jsonRoom.put("id", jsonRoom.optString("gID"));
            jsonRoom.put("roomName", jsonRoom.optString("gName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(() -> {
            try {
                Thread.sleep(500);
                joinRoom();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 结束分组，分组时间到
     */
    private void endGroup() {
        // backHost runs only inside a group, where gID is set and differs from the current id.
        // After backHost, id equals gID, so a second call does nothing.
        if (!"".equals(jsonRoom.optString("gID")) && !jsonRoom.optString("id").equals(jsonRoom.optString("gID"))) {
            backHost();
        }
    }

    /**
     * 抢发言的是 视频 还是 音频  都有哪些人在抢发言
     *
     * @param obj
     */
    private void pullStreamListAddDel(JSONObject obj) {
        if (obj == null) {
            return;
        }
        // Any act other than "add" is treated as a removal by id.
        if ("add".equals(obj.optString("act"))) {//有人新增抢麦流
            pullStreamsList.put(obj);
        } else {//有人删除抢麦流
            if (pullStreamsList != null && pullStreamsList.length() > 0) {
                for (int i = 0; i < pullStreamsList.length(); i++) {
                    try {
                        if (obj.optString("id").equals(((JSONObject) pullStreamsList.get(i)).optString("id"))) {
                            pullStreamsList.remove(i);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }
        // The fragment is refreshed after every add or remove, including when nothing matched.
        if (videoFragment != null) {
            videoFragment.pullStreams();
        }
    }

    private void showMonitoring() {
        runOnUiThread(() -> {
            mixedStop();
            if (videoFragment != null) {
                videoFragment.vSubStop();
                if (videoFragment.surfaceLayoutView != null) {
                    videoFragment.surfaceLayoutView.visSurface(false);
                }
                videoFragment.subscribeStreams();
            }
        });
    }

    private void hideMonitoring() {
        mixedStop();
        if (videoFragment != null) {
            videoFragment.vSubStop();
            if (videoFragment.surfaceLayoutView != null) {
                videoFragment.surfaceLayoutView.visSurface(true);
            }
            videoFragment.subscribeStreams();
        }
    }

    /**
     * 监听：有远端流流进来 Observe | Event listener
     *
     * @param remoteStream （远端流输出Stream-in）
     *                     {@link RemoteStream}
     */
    @Override
    public void onStreamAdded(RemoteStream remoteStream) {
        LogUtils.i("tc99---onStreamAdded------->remoteStream.id():" + remoteStream.id() + "  " + remoteStream.getAttributes());
        /**
         * 获取设置的流属性 可用于区分视频跟屏幕共享流
         * */
        HashMap<String, String> attributes = remoteStream.getAttributes();
        if (attributes != null) {
            String stype = attributes.get("stype");
            // stype "v" is a camera or audio stream and is tracked in remoteStreamsList; "s" is
            // screen sharing and goes to the fragment only.
            if ("v".equals(stype)) { //音视频流进来
                runOnUiThread(() -> {
                    if (videoFragment != null) {
                        fragment_container.setOnClickListener(screenControlClick);
                        videoFragment.isVideos(true);
                    }
                });
                remoteStreamsList.add(remoteStream);
            } else if ("s".equals(stype)) { //屏幕共享流进来
                if (videoFragment != null) {
                    videoFragment.sScreenSharing(remoteStream);
                }
            }
        } else {
            // Streams without attributes: in SIP mode only those whose origin starts with "Sip"
            // are used, and all others are ignored.
            if ("1".equals(SP.getSip())) { //sip流
                if ((remoteStream.origin()).indexOf("Sip") == 0) {
                    sipStream = remoteStream;
                    showSipStreamVideo();
                    LogUtils.i("==========================porg " + remoteStream.origin() + "  stype " + remoteStream.id());
                }
            } else if (remoteStream.id().indexOf("-common") <= -1 && remoteStream.id().indexOf("-wap") <= -1) { //h5混流不处理，其余为音视频流
                runOnUiThread(() -> {
                    if (videoFragment != null) {
                        fragment_container.setOnClickListener(screenControlClick);
                        videoFragment.isVideos(true);
                    }
                });
                remoteStreamsList.add(remoteStream);
            }
        }

        // homeInterface hears about every added stream, including the ones ignored above.
        if (homeInterface != null) {
            homeInterface.onStreamAdded(remoteStream);
        }

        remoteStream.addObserver(new com.valleno.sdk.base.RemoteStream.StreamObserver() {
            @Override
            public void onEnded() {
                HashMap<String, String> attributes = remoteStream.getAttributes();
                if (attributes != null) {
                    "v".equals(attributes.get("stype"));
                }

                if (homeInterface != null) {
                    homeInterface.onEnded(remoteStream);
                }

                // The video surface is hidden only when remoteStreamsList is empty at the time the
                // stream ends.
                if (remoteStreamsList.size() == 0) {
                    if (videoFragment != null) {
                        videoFragment.showVideosSurface(false);
                    }
                }
            }

            @Override
            public void onUpdated() {
            }
        });
    }

    /**
     * 监听：成员加入回调<br>
     * Observer | Event listener<br>
     *
     * @param participant 加入的成员
     */
    @Override
    public void onParticipantJoined(Participant participant) {
        if (participant != null) {
            LogUtils.i("=================onParticipantJoined  id " + participant.id + " role " + participant.role + " userId " + participant.userId);
        }
    }

    @Override
    public void onMessageReceived(String s, String s1, String s2) {
        LogUtils.i("===============onMessageReceived  s " + s + " s1 " + s1 + " s2 " + s2);
    }

    /**
     * 设置或取消主页容器的点击监听（点击显示控制栏）
     */
    public void containerOnClick(boolean ck) {
        // The listener is posted to the UI thread and skipped while the container is not yet
        // bound.
        runOnUiThread(() -> {
            if (fragment_container != null) {
                if (ck) {
                    fragment_container.setOnClickListener(screenControlClick);
                } else {
                    fragment_container.setOnClickListener(null);
                }
            }
        });
    }


    @Override
    public void onServerDisconnected() {

        // The capturer is stopped and disposed before the local stream that uses it is released.
        if (capturer != null) {
            capturer.stopCapture();
            if (capturer != null) {
                capturer.dispose();
            }
            capturer = null;
        }
        if (localStream != null) {
            localStream.dispose();
            localStream = null;
        }
        localPublication = null;
        mixedSubscription = null;

        // EVENT_ERROR is set before connConference, so further disconnects during the reconnect do
        // not start another one.
        if (!EVENT_ERROR) {
            // Layout 0 shows the mixed subscription; any other layout stops the per-stream views
            // instead.
            int layout = SP.getLayout(4);
            if (layout == 0) {
                mixedStop();
            } else {
                videoFragment.vStop();
            }
            downMic(); //销毁麦
            downSs(); //关闭屏幕分享
            MANUAL_ERROR = true; //标记为手动关闭

            // While LEAVE_ERROR is set, no reconnect starts here, so a user-initiated leave can
            // finish first.
            if (!LEAVE_ERROR) { //等leaveRoom（人为退出会议执行完毕再进行重连）
                EVENT_ERROR = true;
                connConference(); //会议重连
            }
        }
    }

    /**
     * ws链接错误，是当前用户时离开房间
     *
     * @param id
     */
    private void errT(String id, String mas) {
        // Only an error for the current user leaves the room, and it always reloggs in or
        // finishes.
        if (id != null && !id.equals("")) {
            String user = jsonUser.optString("id");
            if (id.equals(user)) {
                leaveRoom(mas, true);
            }
        }
    }

    /**
     * 错误时离开房间并回到登录
     */
    private void errorBackLogin(String msg, String data) {
        leaveRoom(data, true);
    }

    private void removeAllList() {
        if (mListUser != null) {
            mListUser.clear();
        }
        if (usersBeanList != null) {
            usersBeanList.clear();
        }
        if (mListQueues != null) {
            mListQueues.clear();
        }
    }

    /**
     * 离开房间 重连服务 传Boolean true
     *
     * @param mas
     * @param type 重连则传true
     */
    private void leaveRoom(String mas, Boolean type) {
        // OWT_ERROR is set first so the callbacks fired while leaving are treated as a manual
        // stop.
        OWT_ERROR = true; //主动停止的时候不回调OWT的触发和事件包装
        removeAllList();
        downMic(); //销毁麦
        downSs(); //关闭屏幕分享

        if (socket != null) {
            // "leave" is emitted before disconnecting, while the socket can still send it.
            socket.emit("leave");
            socket.disconnect();
            socket.close();
            socket = null;
        }
        mixedStop();
        videoFragment.vStop();
        conferenceClient.leave();
        initDestroy();
        localPublication = null;
        screenPublication = null;
        mixedStream = null;
        // With false (a group switch) the activity stays open for the next joinRoom.
        if (!type) { //进入在房间时不触发
            return;
        }
        // this.type is the leave event type, not the Boolean parameter. Values 1, 2 and the unset
        // -1 relogin with mas; any other value, such as 3, only finishes.
        if (this.type == 1 || this.type == 2 || this.type == -1) {  //EVENT_LEAVE_TYPE_IN,1:正常进入，    2：正常退出房间   3:直接跳转分组不算退出
            AppManager.getInstance().reLogin(this, this.type, mas);
        } else {
            finish();
        }
    }

    /**
     * 从SKIP  开始参数处理
     */
    private void startMainPageRecreate() {
        // The skip callback gets the base context before this activity finishes.
        if (IHomeSkipUtils.getInstance().iHomeUpdateInterface != null) {
            IHomeSkipUtils.getInstance().iHomeUpdateInterface.skip(getBaseContext());
        }
        finish();
    }


    /**
     * 房间成员基本信息
     */
    private void initUser(JSONObject object) {
        //学生隐藏房间成员，便直接返回
        if ("1".equals(jsonRoom.optString("hideUsers")) && "0".equals(jsonUser.optString("roomAdmin"))) {
            return;
        }
        List<UsersBean> list = new ArrayList<>();
        JSONArray jsonArray = object.optJSONArray("users");
        Gson gson = new Gson();
        Type type = new TypeToken<List<UsersBean>>() {
        }.getType();
        list = gson.fromJson(jsonArray.toString(), type);
        // number is the count of users in this payload.
        number = list.size();
        String roomMaxUsers = object.optJSONObject("room").optString("roomMaxUsers");
        mListUser.addAll(list);
        if (object.optJSONArray("queues") != null) {
            List<UsersBean> list1 = gson.fromJson(object.optJSONArray("queues").toString(), type);
            mListQueues.addAll(list1);
        }
        if (videoFragment != null && list != null) {
            videoFragment.userList(list, roomMaxUsers);
        }
    }

    //初始化owt客户端
    private void initConferenceClient() {
        SSLContext sslContext;
        try {
            // Without a default SSLContext the client cannot be built, so the failure is rethrown
            // as an IllegalStateException.
            sslContext = SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        ConferenceClientConfiguration configuration = ConferenceClientConfiguration.builder()
                .setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier()) //SSL
                .setSSLContext(sslContext)  //SSL
                .build();
        conferenceClient = new ConferenceClient(configuration);
        // This activity receives all conference callbacks, such as onStreamAdded and
        // onServerDisconnected.
        conferenceClient.addObserver(this);
    }

    /**
     * 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 100 matches requestPermissions below. Both camera and audio must be granted; otherwise
        // nothing happens.
        if (requestCode == 100) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                requestPermissionSucceed();
            }
        }
    }

    /**
     * 请求相机和录音权限
     */
    private void requestPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        boolean need = false;
        // Both permissions are requested again if either one is missing.
        for (String strPermission : permissions) {
            if (ContextCompat.checkSelfPermission(this, strPermission) != PackageManager.PERMISSION_GRANTED) {
                need = true;
                break;
            }
        }
        if (need) {
            ActivityCompat.requestPermissions(this, permissions, 100);
        } else {
            requestPermissionSucceed();
        }
    }

    /**
     * 权限通过后上视频或开启屏幕共享
     */
    public void requestPermissionSucceed() {
        // Echo mode starts audio-only recording and rendering, except when ConstUtil.isReverse()
        // is true.
        if (SP.getEcho() && !ConstUtil.isReverse()) {
            initAudioRecord(); //Echo using only audio recording and rendering
        }
        // rp selects the action: "v" goes on video and "s" starts screen sharing; any other value
        // does nothing.
        if ("v".equals(rp)) {
            LogUtils.i("================6666 " + roomNavMode + "  NN  " + vRemoteStreamsSize());
            // In train mode with two or more video streams, going on video is refused. Admins, or
            // rooms with limitQueue "1", only see the message; everyone else is queued.
            if ("train".equals(roomNavMode) && vRemoteStreamsSize() >= 2) { //训练模式下已有两个以上视频时不能直接上视频
                if ("1".equals(jsonRoom.optString("limitQueue")) || ConstUtil.isAdmin.equals(SP.getUserType()))
                {
                    ToolUtil.show(getActivity(), getString(R.string.beyond_training));
                } else {
                    ToolUtil.show(getActivity(), getString(R.string.beyond_training));
                    queueMic("");
                }
                LogUtils.i("======onMic上视频 train  ");
                return;
            }
            try {
                // onMic "2" marks the user as on video before onMic runs. "1" means queued.
                jsonUser.put("onMic", "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onMic();
        } else if ("s".equals(rp)) {
            onSs();
        }
    }

    /**
     * 上视频排队
     *
     * @param type 为"1"时排队上视频有优先权
     */
    private void queueMic(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // "1" puts the user in the queue, and "first" asks for a priority place.
            jsonObject.put("onMic", "1");
            if ("1".equals(type)) {
                jsonObject.put("first", "1");
            }
            sendCmd("editUser", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The icon switches to the raised hand and clicks go to queueClick. This is posted to the
        // UI thread, since callers may be on any thread.
        getActivity().runOnUiThread(() -> {
            if (iv_camera != null) {
                iv_camera.setImageResource(R.drawable.mhd_btn_hand); //举手图标
                iv_camera.setOnClickListener(queueClick);
            }
        });
    }

}
