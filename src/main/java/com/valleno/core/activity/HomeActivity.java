/*
 * Runs one conference session on screen: it parses the user and room JSON from the intent, opens a
 * Socket.IO connection, emits join on connect, and on onInit merges the server's room, applies
 * host, layout and limit rules, then fetches a token and joins the media conference through
 * ConferenceClient. Every later room event arrives as onSendCmd and is dispatched by its cmd
 * field, changing jsonRoom, jsonUser, the VideoFragment pages and the local publications. Outgoing
 * changes leave through the sendCmd family, and most changes take effect locally only when the
 * server relays them back. Camera and screen publishing and their teardown are queued on one
 * executor thread, while view changes are posted to the UI thread. jsonRoom, jsonUser, the user
 * lists and the flags EVENT_ERROR, OWT_ERROR and LEAVE_ERROR are shared by every path, and
 * leaveRoom followed by joinRoom is how the session reconnects or moves between the main room and
 * a group room.
 */
package com.valleno.core.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.permissionx.guolindev.PermissionX;
import com.valleno.core.Iinterface.HomeInterface;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.RemotePipeBean;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.bean.VideoMoreBean;
import com.valleno.core.event.EventEditRoom;
import com.valleno.core.event.EventUserList;
import com.valleno.core.fragment.VideoFragment;
import com.valleno.core.service.CaptureService;
import com.valleno.core.utils.AppManager;
import com.valleno.core.utils.BluetoothUtil;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.DateUtils;
import com.valleno.core.utils.DoubleClickListener;
import com.valleno.core.utils.DownloadUtil;
import com.valleno.core.utils.HttpUtil;
import com.valleno.core.Model.IHomeSkipUtils;
import com.valleno.core.utils.JsonUtils;
import com.valleno.core.utils.LogUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.MarqueeUtil;
import com.valleno.core.utils.OwtScreenCapturer;
import com.valleno.core.utils.OwtVideoCapturer;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.PublicationUtils;
import com.valleno.core.utils.PublishOptionsUtils;
import com.valleno.core.utils.SocketUtils;
import com.valleno.core.utils.StreamVoiceUtils;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.UrlUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.camera.CameraActivity;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.common.SPHelper;
import com.valleno.core.utils.stream.SubscribeUtils;
import com.valleno.core.utils.tts.OriginalTTSManager;
import com.valleno.core.utils.tts.WhyTTS;
import com.valleno.core.view.dialog.CallDialog;
import com.valleno.core.view.dialog.GeneralDialog;
import com.valleno.core.view.dialog.RemotePipeDialog;
import com.valleno.core.view.dialog.SignInDialog;
import com.valleno.core.view.dialog.VideoLayoutDialog;
import com.valleno.core.view.dialog.VideoMoreDialog;
import com.valleno.core.view.dialog.VoteDialog;
import com.valleno.core.view.popup.SharePopupWindow;
import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.LocalStream;
import com.valleno.sdk.base.MediaConstraints;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.conference.ConferenceClient;
import com.valleno.sdk.conference.ConferenceClientConfiguration;
import com.valleno.sdk.conference.ConferenceInfo;
import com.valleno.sdk.conference.Participant;
import com.valleno.sdk.conference.Publication;
import com.valleno.sdk.conference.RemoteMixedStream;
import com.valleno.sdk.conference.RemoteStream;
import com.valleno.sdk.conference.Subscription;
import com.vhd.middleware.CameraManager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

/**
 * 功能：主页
 * 视频会议主界面
 * Conference screen: joins the room through ConferenceClient, publishes the camera/audio stream
 * and the screen-share stream, and reports state changes to the room with sendCmd.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, ConferenceClient.ConferenceClientObserver, VideoFragment.VideoFragmentListener, VideoMoreDialog.OnListCkListener {

    private ImageButton iv_user_list, iv_left, iv_right, iv_share, iv_speaker, iv_mic, iv_hangup, iv_share_video;
    /**
     * iv_camera also holds the camera state. Its tag is "mhd_btn_cam_1" while live and
     * "mhd_btn_cam_0" while idle, and its click listener is swapped between publish, unpublish and
     * queueClick as the user goes live, goes idle or joins the queue. Several methods read the tag
     * to decide whether the camera has to be taken down first or republished after a reconnect, so
     * the tag, the icon and the listener have to be changed together.
     */
    public ImageButton iv_camera, iv_switch_camera;

    /**
     * Its bluetoothAdapter is read by openSpeaker and HeadsetPlugReceiver to decide whether a
     * Bluetooth headset takes the audio route. It is created and registered in initView and
     * unregistered in onDestroy.
     */
    private BluetoothUtil bluetoothUtil;

    /**
     * httpsServer is the base for the socket connection, createToken, the stream PATCH and layout
     * requests, recordings and the roll-call download. Both values come from the start intent,
     * onNewIntent can replace them, and httpsProxy is also handed on to TransferRoomActivity.
     */
    public String httpsServer = "", httpsProxy = "";

    /**
     * Set by initHost when onInit arrives: 0 when jsonUser's userType is "isServer", 1 otherwise.
     * It stays 1 until then.
     */
    public int typeUser = 1;

    /**
     * ll_marquee holds the LED note banner that setLedNote shows or hides, and fragment_container
     * hosts the VideoFragment once the media join succeeds.
     */
    private LinearLayout fragment_container, ll_horizontal, ll_marquee;

    private TextView tv_title_num, tv_center;
    private RelativeLayout rl_content, rl;

    private ImageButton iv_floating;
    private RelativeLayout rl_mixed_name_box;
    /**
     * Twenty-five name labels laid over the mixed video, one for each mixed-stream region id "1"
     * to "25". setMixedStreamName and editMixedStreamMvn map a region id string to one of these
     * views, so a region id outside that range gets no label at all.
     */
    private TextView mvn_1, mvn_2, mvn_3, mvn_4, mvn_5, mvn_6, mvn_7, mvn_8, mvn_9, mvn_10, mvn_11, mvn_12, mvn_13,
            mvn_14, mvn_15, mvn_16, mvn_17, mvn_18, mvn_19, mvn_20, mvn_21, mvn_22, mvn_23, mvn_24, mvn_25;
    /**
     * Scrolling room note, refreshed from jsonRoom's note on each media join and on each editRoom
     * that carries note.
     */
    private MarqueeUtil tv_marquee;

    /**
     * Words from the room's comma-separated filterWord, split once in initialize. After the split
     * the room entry is set to "", so the jsonRoom sent with join carries an empty value.
     */
    public String[] filterWord;

    private AudioManager audioManager;
    private HeadsetPlugReceiver headsetPlugReceiver;
    private NotificationManager notificationManager;

    /**
     * Display size in pixels, read once in initView. Mixed-stream region fractions are multiplied
     * by these to place the name labels; for example a left of 1/2 on a 1080-pixel width gives x =
     * 540.
     */
    public int screenWidth = 0, screenHeight = 0;

    /**
     * Entries of the "more" menu, built once by initRight. changeMore switches each entry's type
     * between 0 (shown) and 1 (hidden), and the recording timer renames the entry at its position
     * to show elapsed time.
     */
    private List<VideoMoreBean> videoMoreBeans = new ArrayList<>();
    private HomeInterface homeInterface;

    /**
     * Keys of the "more" menu entries, in the same order as the more icon array and the
     * R.array.more names. initRight pairs the three by index and changeMore matches on these keys,
     * so a new entry must be added to all three at the same position.
     */
    public String[] back = {"whiteboard", "chat", "file", "roomSetting",
            "setting", "sipSetting", "note", "userInfo", "password", "rollcall", "vote", "polling", "pull", "push", "ss", "photograph", "hw",
            "pl", "direct", "horn", "limitFeedback", "reviewMeetingURL", "appRecord", "group", "mvs"};

    // 与 back 一一对应的菜单图标
    private int[] more = {R.drawable.mhd_btn_whiteboard, R.drawable.mhd_btn_chat, R.drawable.more_file, R.drawable.mhd_btn_room_setting,
            R.drawable.mhd_btn_room_setting, R.drawable.more_sip_setting, R.drawable.more_note, R.drawable.mhd_btn_user_info, R.drawable.mhd_btn_password,
            R.drawable.mhd_btn_rollcall, R.drawable.mhd_btn_vote, R.drawable.mhd_btn_polling, R.drawable.mhd_btn_rtsp, R.drawable.more_push,
            R.drawable.mhd_btn_ss_1, R.drawable.more_photograph, R.drawable.more_hw, R.drawable.more_pl, R.drawable.mhd_btn_host_0,
            R.drawable.more_horn, R.drawable.more_limit_feedback, R.drawable.more_review_meeting_url, R.drawable.more_app_record,
            R.drawable.more_group, R.drawable.more_mvs};

    // 分屏座位：key 为座位序号（VideoNewFragment、SurfaceLayoutNewView）
    public HashMap<Integer, String> hashMap = new HashMap<>(), hashMapUserID = new HashMap<>(), hashMapUserName = new HashMap<>(), hashMapPtz = new HashMap<>();
    public HashMap<Integer, RemoteStream> hashMapSeat = new HashMap<>();

    /**
     * Stops the mixed-stream subscription and clears isConfluence. The field keeps its object, so
     * a second call stops the same subscription again. Callers run it before split layouts or
     * monitoring take over the video area.
     */
    public void mixedStop() {
        if (mixedSubscription != null) {
            isConfluence = false;
            mixedSubscription.stop();
        }
    }

    /**
     * Registers the listener that receives onStreamAdded, onEnded and showVideo. While none is set
     * those calls are skipped.
     */
    public void setHomeInterface(HomeInterface homeInterface) {
        this.homeInterface = homeInterface;
    }

    /**
     * Builds the launch intent. initialize parses the two JSON strings, BOOLEAN_PARAM lets
     * onNewIntent re-read them and rejoin, and type decides whether leaving returns to login or
     * just finishes. NEW_TASK allows a non-activity context to start it, and CLEAR_TOP with
     * SINGLE_TOP reuses an instance already on top, so new extras arrive through onNewIntent
     * instead of opening a second screen.
     */
    public static void start(Context context, String jsonUser, String jsonRoom, String httpsServer, String httpsProxy, boolean isParam, int type) {
        Intent starter = new Intent(context, HomeActivity.class);
        starter.putExtra("jsonUser", jsonUser);
        starter.putExtra("jsonRoom", jsonRoom);
        starter.putExtra("httpsServer", httpsServer);
        starter.putExtra("httpsProxy", httpsProxy);
        starter.putExtra("BOOLEAN_PARAM", isParam);
        starter.putExtra("type", type);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    /**
     * Overload for callers without a leave type. It passes 0, which is none of 1, 2 or -1, so
     * leaving the room later ends with finish instead of reLogin.
     */
    public static void start(Context context, String jsonUser, String jsonRoom, String httpsServer, String httpsProxy, boolean isParam) {
        start(context, jsonUser, jsonRoom, httpsServer, httpsProxy, isParam, 0);
    }

    /**
     * Appends one bean per entry of R.array.more, taking the icon from more and the key from back
     * at the same index, so the string array must not be longer than those arrays. Each bean
     * starts selected and with type 0 (visible), and changeMore sets the real visibility later.
     * initView calls this once; a second call would add every entry again.
     */
    private void initRight() {
        for (int i = 0; i < getResources().getStringArray(R.array.more).length; i++) {
            VideoMoreBean bean = new VideoMoreBean();
            bean.setName(getResources().getStringArray(R.array.more)[i]);
            bean.setImage(more[i]);
            bean.setUrl(back[i]);
            bean.setSelect(true);
            bean.setType(0);
            videoMoreBeans.add(bean);
        }
    }

    @Override
    protected void initWindow() {
        window();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mhd_activity_home;
    }

    /**
     * Shows the layout button only when the room is not polling, the user is not a sip viewer
     * (SP.getSip() "1"), ConstUtil.isAio() and ConstUtil.isReverse() are both false, and the room
     * isn't limited to the mixed stream. Any one of these hides it. The change is posted to the UI
     * thread because socket handlers call this.
     */
    private void isLeftVis() {
        getActivity().runOnUiThread(() -> {
            if (!"1".equals(jsonRoom.optString("pollingFlag")) && !"1".equals(SP.getSip()) && !ConstUtil.isAio() && !ConstUtil.isReverse() && !"1".equals(jsonRoom.optString("onlyMixedStream"))) {
                iv_left.setVisibility(View.VISIBLE);
            } else {
                iv_left.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Copy of BOOLEAN_PARAM from the first intent. onNewIntent reads the extra again from the new
     * intent instead of using this field.
     */
    boolean isParam = false;

    /**
     * Order matters here. initialize must parse jsonRoom and jsonUser before anything reads them,
     * the views must be found before initShare, the visibility rules and the listeners, and
     * initConferenceClient must create conferenceClient before joinRoom queues the socket work
     * that later calls connConference. TTS starts first so horn commands can be spoken as soon as
     * the socket delivers them.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initTTS();
        isParam = getIntent().getBooleanExtra("BOOLEAN_PARAM", false);
        initialize();
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The window manager's default display gives the pixel size used to convert mixed-layout
        // fractions into label positions.
        manager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        iv_user_list = findViewById(R.id.iv_user_list);
        iv_left = findViewById(R.id.iv_left);
        iv_right = findViewById(R.id.iv_right);
        iv_share = findViewById(R.id.iv_share);
        iv_speaker = findViewById(R.id.iv_speaker);
        iv_mic = findViewById(R.id.iv_mic);
        iv_hangup = findViewById(R.id.iv_hangup);
        iv_camera = findViewById(R.id.iv_camera);
        iv_switch_camera = findViewById(R.id.iv_switch_camera);
        rl_content = findViewById(R.id.rl_content);
        tv_title_num = findViewById(R.id.tv_title_num);
        tv_center = findViewById(R.id.tv_center);
        ll_horizontal = findViewById(R.id.ll_horizontal);
        fragment_container = findViewById(R.id.fragment_container);
        iv_share_video = findViewById(R.id.iv_share_video);
        iv_floating = findViewById(R.id.iv_floating);
        rl = findViewById(R.id.rl);
        ll_marquee = findViewById(R.id.ll_marquee);
        tv_marquee = findViewById(R.id.tv_marquee);

        //合流显示名称相关
        rl_mixed_name_box = findViewById(R.id.rl_mixed_name_box);
        mvn_1 = findViewById(R.id.mvn_1);
        mvn_2 = findViewById(R.id.mvn_2);
        mvn_3 = findViewById(R.id.mvn_3);
        mvn_4 = findViewById(R.id.mvn_4);
        mvn_5 = findViewById(R.id.mvn_5);
        mvn_6 = findViewById(R.id.mvn_6);
        mvn_7 = findViewById(R.id.mvn_7);
        mvn_8 = findViewById(R.id.mvn_8);
        mvn_9 = findViewById(R.id.mvn_9);
        mvn_10 = findViewById(R.id.mvn_10);
        mvn_11 = findViewById(R.id.mvn_11);
        mvn_12 = findViewById(R.id.mvn_12);
        mvn_13 = findViewById(R.id.mvn_13);
        mvn_14 = findViewById(R.id.mvn_14);
        mvn_15 = findViewById(R.id.mvn_15);
        mvn_16 = findViewById(R.id.mvn_16);
        mvn_17 = findViewById(R.id.mvn_17);
        mvn_18 = findViewById(R.id.mvn_18);
        mvn_19 = findViewById(R.id.mvn_19);
        mvn_20 = findViewById(R.id.mvn_20);
        mvn_21 = findViewById(R.id.mvn_21);
        mvn_22 = findViewById(R.id.mvn_22);
        mvn_23 = findViewById(R.id.mvn_23);
        mvn_24 = findViewById(R.id.mvn_24);
        mvn_25 = findViewById(R.id.mvn_25);
        // Starting point for the meeting clock. OtTask subtracts it from elapsedRealtime, which
        // keeps counting through sleep and does not jump when the wall clock changes.
        baseTimer = SystemClock.elapsedRealtime();
        // Starts the once-a-second room timer, which drives the clock text, heartbeats, monitoring
        // refreshes and the room end check.
        initTime();
        isLeftVis();
        rl.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_speaker.setOnClickListener(this);
        iv_mic.setOnClickListener(this);
        iv_hangup.setOnClickListener(this);
        iv_switch_camera.setOnClickListener(this);
        iv_user_list.setOnClickListener(this);
        // Screen share has its own listener, which either stops a running share or goes through
        // the permission and capture-consent steps.
        iv_share_video.setOnClickListener(shareScreen);
        //发布接口
        iv_camera.setOnClickListener(publish);

        iv_floating.setOnClickListener(this);

        // Whiteboard-only rooms hide the layout button, top bar, menu button and bottom row.
        // INVISIBLE keeps their space in the layout, so the whiteboard does not shift.
        if ("1".equals(jsonRoom.optString("wbOnly"))) {
            iv_left.setVisibility(View.INVISIBLE);
            rl_content.setVisibility(View.INVISIBLE);
            iv_right.setVisibility(View.INVISIBLE);
            ll_horizontal.setVisibility(View.INVISIBLE);
        }

        // Members are hidden only when the room sets hideUsers and this user's roomAdmin is "0".
        // The same rule silences onJoin and onLeave and removes the count from the title.
        if ("1".equals(jsonRoom.optString("hideUsers")) && "0".equals(jsonUser.optString("roomAdmin"))) {
            iv_user_list.setVisibility(View.GONE);
        } else {
            iv_user_list.setVisibility(View.VISIBLE);
        }

        // Visitors in a room that limits visitor mic never get the publish button.
        if ("1".equals(jsonUser.optString("visitor")) && "1".equals(jsonRoom.optString("limitVisitorMic"))) {
            iv_camera.setVisibility(View.GONE);
        } else {
            iv_camera.setVisibility(View.VISIBLE);
        }

        // initShare and createNotificationChannel both read jsonRoom, so they must come after
        // initialize.
        initShare();
        createNotificationChannel();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The headset receiver and the Bluetooth receiver are registered once here and
        // unregistered in onDestroy, so they are always paired.
        registerHeadsetPlugReceiver();
        bluetoothUtil = new BluetoothUtil();
        bluetoothUtil.registerBluetoothReceiver(HomeActivity.this);
        // The fragment is created here but only attached by onConnectSucceed after the media join
        // succeeds. Until then isVisible() is false, and every menu action shows the connServer
        // toast instead of opening a page.
        videoFragment = new VideoFragment();

        // initConferenceClient must run before joinRoom, because the onInit handler ends in
        // connConference, which calls conferenceClient.join.
        initConferenceClient();
        joinRoom();
        // The menu entries are built after the join is queued; they are only shown once the
        // fragment is attached.
        initRight();
        // openSpeaker works as a toggle. On first entry with the speaker off, it turns the speaker
        // on at the highest voice-call volume, unless a Bluetooth headset takes the route.
        openSpeaker();
        // mCameraManager must be set before setCameraControl, which reads it on a separate thread.
        mCameraManager = CameraManager.getInstance();
        // When ConstUtil.isPtz() holds, remote-control-role is set to "direct" on the camera
        // manager.
        if (ConstUtil.isPtz()) {
            setCameraControl("remote-control-role", "direct");
        }
        // Gives the first focus to the camera button, or to the switch button when the camera
        // button is hidden.
        cameraRequestFocus();
        if (ConstUtil.isServer.equals(SP.getUserType())) {
        }
        // If initialize could not parse the intent data, this either returns to login for leave
        // types 1, 2 and -1 or finishes. jsonRoom starts as an empty object, so in practice it is
        // jsonUser that ends up null here.
        if (jsonRoom == null || jsonUser == null) {
            if (type == 1 || type == 2 || type == -1) {
                AppManager.getInstance().reLogin(this, type, "");
            } else {
                finish();
            }
        }
    }

    /**
     * From Android O notifications need a channel. This creates channel "mhdID", the id
     * sendNotification also uses, named from the room's ncName and ncDesc or built-in Chinese
     * defaults, at high importance and hidden on the lock screen. Older versions only fetch the
     * manager. Creating a channel again with the same id just updates its name and description.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "";
            if (!"".equals(jsonRoom.optString("ncName"))) {
                name = jsonRoom.optString("ncName");
            } else {
                name = "音视频通话邀请通知";
            }

            String description = "";
            if (!"".equals(jsonRoom.optString("ncDesc"))) {
                description = jsonRoom.optString("ncDesc");
            } else {
                description = "收到音视频通话邀请的通知类别";
            }
            NotificationChannel mChannel = new NotificationChannel("mhdID", name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(description);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        } else {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Posts the incoming-call alert with the room's ntName as title (or a default) and the given
     * text. Each call gets a random PendingIntent request code, and the fixed notification id
     * 10086 makes a new alert replace the previous one instead of stacking. A tap reopens this
     * activity class, and the alert vibrates, lights and uses the highest priority.
     */
    private void sendNotification(String message) {
        String title = "";
        if (!"".equals(jsonRoom.optString("ntName"))) {
            title = jsonRoom.optString("ntName");
        } else {
            title = "视频会议";
        }
        //当在通知中点击我们提示消息之后 跳转到那个界面
        Intent intent = new Intent(this, HomeActivity.this.getClass());
        PendingIntent contentIntent = PendingIntent.getActivity(HomeActivity.this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification =
                new NotificationCompat.Builder(HomeActivity.this, "mhdID")
                        .setContentTitle(title)
                        .setContentText(message)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.mhd_btn_whisper_1)
                        //设置提示的效果
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                        //设置优先级
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(contentIntent)
                        .build();
        notificationManager.notify(10086, notification);
    }

    /**
     * ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver also gets the current plug state
     * right after registration, not only later plug changes.
     */
    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, filter);
    }

    /**
     * Static so that the static setCameraControl can reach it. It is assigned in initView.
     */
    private static CameraManager mCameraManager;

    /**
     * Sends one key/value pair to the camera manager on a new thread, so neither the socket thread
     * nor the UI waits for the camera. Each call starts its own thread, so several quick calls
     * have no guaranteed order.
     */
    public static void setCameraControl(String key, String value) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mCameraManager.setCameraControl(key, value);
            }
        }).start();
    }

    /**
     * 是否限制分享
     */
    private void initShare() {
        // The share button is shown only when the room does not set limitShare to "1" and does set
        // showAndroidShare to "1". A missing room or any other value hides it.
        if (jsonRoom != null) {
            LogUtils.i("=======================分享 " + jsonRoom.optString("limitShare") + "   " + type);
            if ("1".equals(jsonRoom.optString("limitShare"))) {
                iv_share.setVisibility(View.GONE);
            } else if ("1".equals(jsonRoom.optString("showAndroidShare"))) {
                iv_share.setVisibility(View.VISIBLE);
            } else {
                iv_share.setVisibility(View.GONE);
            }
        } else {
            iv_share.setVisibility(View.GONE);
        }
    }

    /**
     * Copied from the room in initialize; "" when the room has none.
     */
    public String reviewMeetingURL;
    public String limitQueue;

    /**
     * 获取数据源
     */
    private void initialize() {
        // Parses the intent's user and room JSON, derives the resolution and bitrate tables with
        // initJsonRoom, resets pollingTime to "0" and stores the sip flag. A parse error is only
        // logged: jsonRoom keeps its empty default and jsonUser stays null, and the check at the
        // end of initView then leaves the screen.
        try {
            jsonUser = new JSONObject(getIntent().getStringExtra("jsonUser"));
            jsonRoom = new JSONObject(getIntent().getStringExtra("jsonRoom"));
            if (jsonRoom.optString("filterWord") != null && !"".equals(filterWord)) {
                // The comma is escaped because split takes a regular expression; "a,b" gives
                // ["a","b"].
                filterWord = jsonRoom.optString("filterWord").split("\\,");
                jsonRoom.put("filterWord", "");
            }
            initJsonRoom();
            // pollingTime starts at "0". The reConnRoom and onMic commands may set it before the
            // next publish, and onMic copies it into the stream attributes and then resets it.
            jsonUser.put("pollingTime", "0");
            this.reviewMeetingURL = jsonRoom.optString("reviewMeetingURL", "");
            this.limitQueue = jsonRoom.optString("limitQueue", "");
            // roomNav "train" makes the layout button show a toast and caps direct publishing at
            // two video streams.
            this.roomNavMode = jsonRoom.optString("roomNav");
            LogUtils.i("**********" + jsonUser + "  jsonRoom  " + jsonRoom + "  IDD  " + SP.getUserId());
            // The sip flag decides whether this client is a sip viewer: sip streams are
            // subscribed, the layout stays at 0 and screen sharing is hidden.
            SP.saveSip(jsonRoom.optString("sip"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Read after the try block, so a JSON error still leaves the server, proxy and leave type
        // set.
        httpsProxy = getIntent().getStringExtra("httpsProxy");
        httpsServer = getIntent().getStringExtra("httpsServer");
        type = getIntent().getIntExtra("type", 0);

        LogUtils.i("域名和请求地址   " + httpsServer + "    " + httpsProxy + "   " + roomNavMode);
    }

    /**
     * Writes parallel comma lists into the room: camera resolutions fbls with bitrates kbpss,
     * screen resolutions sfbls with skbpss, hfbls with hkbpss, and a fixed pfbls. With sdFlag "1"
     * only the lower entries are kept. Then, only for values never stored before, it seeds frame
     * rate, camera and screen resolution and pfbl from the room's fr, fbl, sfbl and pfbl, or from
     * fixed defaults.
     */
    private void initJsonRoom() {
        String fbls = "";
        String sfbls = "";
        String hfbls = "";
        String kbpss = "";
        String skbpss = "";
        String hkbpss = "";
        // sdFlag "1" keeps only the lower resolutions and bitrates; otherwise each list gets the
        // higher entries appended.
        if ("1".equals(jsonRoom.optString("sdFlag"))) {

            fbls = "352x288,640x480";

            sfbls = "1024x768,1280x720";

            hfbls = "1280x720";

            kbpss = "32,64";

            skbpss = "160";

            hkbpss = "160";
        } else {

            fbls = "352x288,640x480" +
                    ",1280x720,1920x1080";

            sfbls = "1024x768,1280x720" +
                    ",1920x1080";

            hfbls = "1280x720" +
                    ",1600x1200,1920x1080";

            kbpss = "32,64" +
                    ",160,192,256";

            skbpss = "160" +
                    ",192,256";

            hkbpss = "160" +
                    ",192,256";

        }
        try {
            // These lists feed the settings screens and the remoteSetting answer. Each resolution
            // list must stay in step with its bitrate list, because a bitrate is picked by the
            // index of its resolution.
            jsonRoom.put("fbls", fbls);
            jsonRoom.put("sfbls", sfbls);
            jsonRoom.put("hfbls", hfbls);
            jsonRoom.put("pfbls", "800x600,1280x720");
            jsonRoom.put("kbpss", kbpss);
            jsonRoom.put("skbpss", skbpss);
            jsonRoom.put("hkbpss", hkbpss);
        } catch (JSONException e) {

        }
        // SP.getString returning null is taken as "never set", so a choice saved in an earlier
        // session survives and only first-time values come from the room.
        if (SP.getString("rate") == null) {
            if (!"".equals(jsonRoom.optString("fr"))) {
                SP.saveRate(jsonRoom.optString("fr"));
            } else {
                SP.saveRate("24");
            }
        }
        if (SP.getString("hw") == null) {
            if (!"".equals(jsonRoom.optString("fbl"))) {
                SP.saveHW(jsonRoom.optString("fbl"));
            } else {
                SP.saveHW("640x480");
            }
            String hw = SP.getHW();
            String[] strings = jsonRoom.optString("fbls").split(",");
            // The bitrate is taken from the same position in kbpss as the resolution has in fbls.
            // With the full lists, 640x480 is index 1 and gives "64KB/S". A resolution that is not
            // in the list leaves the bitrate unset.
            for (int i = 0; i < strings.length; i++) {
                if (hw.equals(strings[i])) {
                    SP.saveKB(jsonRoom.optString("kbpss").split(",")[i] + "KB/S");
                    break;
                }
            }
        }

        if (SP.getString("screenHW") == null) {
            if (!"".equals(jsonRoom.optString("sfbl"))) {
                SP.saveScreenHW(jsonRoom.optString("sfbl"));
            } else {
                SP.saveScreenHW("1280x720");
            }
            String hw = SP.getScreenHW();
            String[] strings = jsonRoom.optString("sfbls").split(",");
            // Same pairing for the screen stream: with the full lists, 1280x720 is index 1 of
            // sfbls and gives "192KB/S" from skbpss.
            for (int i = 0; i < strings.length; i++) {
                if (hw.equals(strings[i])) {
                    SP.saveScreenKB(jsonRoom.optString("skbpss").split(",")[i] + "KB/S");
                    break;
                }
            }
        }

        if (SP.getString("pfbl") == null) {
            if (!"".equals(jsonRoom.optString("pfbl"))) {
                SP.savePfbl(jsonRoom.optString("pfbl"));
            } else {
                SP.savePfbl("1280x720");
            }
        }
    }

    /**
     * 主持人权限处理
     */
    private void initHost(JSONObject json) {
        // Called from onInit with the room sent by the server. A user whose userType equals
        // ConstUtil.isServer claims the host seat when the room has no hostID, by sending editRoom
        // with its own id, applies limitOnSs, and turns polling off if it was on. Other users
        // apply the polling rules through pollingFlagCamera. typeUser is set from userType in both
        // cases.
        if (ConstUtil.isServer.equals(jsonUser.optString("userType"))) {
            if (jsonRoom.optString("hostID") == null || "".equals(jsonRoom.optString("hostID"))) {
                JSONObject object = new JSONObject();
                try {
                    object.put("userID", SP.getUserId());
                    object.put("hostID", SP.getUserId());
                    sendCmd("editRoom", object);
                    limitOnSs(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the server user that just took the host seat clears polling, with a
                // separate editRoom that sets pollingFlag to "".
                if (json.optString("pollingFlag") != null && !json.optString("pollingFlag").equals("") && json.optString("pollingFlag").equals("1")) {
                    JSONObject objectPoll = new JSONObject();
                    try {
                        objectPoll.put("pollingFlag", "");
                        sendCmd("editRoom", objectPoll);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            pollingFlagCamera();
        }
        if (jsonUser.optString("userType", "-1").equals("isServer")) {
            typeUser = 0;
        } else {
            typeUser = 1;
        }
    }

    /**
     * Reacts to wired headset changes only while no Bluetooth headset is connecting or connected.
     * Each branch forces the speakerphone to a known state and then calls openSpeaker, which
     * toggles it. Unplugged (state 0): forced off, then turned on at full voice-call volume.
     * Plugged (state 1): forced on, then turned off so sound goes to the headset.
     */
    class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                //判断没有蓝牙耳机的时候
                if (bluetoothUtil.bluetoothAdapter == null ||
                        (bluetoothUtil.bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) != BluetoothProfile.STATE_CONNECTING
                                && bluetoothUtil.bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) != BluetoothProfile.STATE_CONNECTED)) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        audioManager.setSpeakerphoneOn(false);
                        openSpeaker();
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        audioManager.setSpeakerphoneOn(true);
                        openSpeaker();
                    }
                }
            }
        }
    }

    /*
     * 房间名称
     */
    public String roomName = "";
    /**
     * Which publish follows the permission check: "v" leads to onMic (camera and mic), "s" to onSs
     * (screen). rpV sets "v" and the share button sets "s" just before requestPermission, so the
     * value always belongs to the latest request.
     */
    public String rp = "v";
    /*
     * 房间模式     train
     * */
    public String roomNavMode;
    /**
     * Voice-call volume saved when openSpeaker turns the speaker off; closeSpeaker restores it.
     */
    private int currVolume = 0;
    /**
     * Subscriptions made by showSipStreamVideo: the sip stream itself, and an audio-only copy of
     * the mixed stream. initVoice mutes or unmutes them, and sipStop or a sipStream del message
     * stops them.
     */
    private Subscription sipSubscription;
    private Subscription sipMixedsipSubscription;
    /**
     * Camera source for the current local stream. It is created on the executor in onMic and
     * disposed in downMic or onServerDisconnected.
     */
    private OwtVideoCapturer capturer;
    /**
     * Layout and more dialogs are rebuilt on each open; the fields keep the last one so room edits
     * can refresh it and initDestroy can dismiss it.
     */
    private VideoLayoutDialog videoLayoutDialog;
    private VideoMoreDialog videoMoreDialog;
    /**
     * False while the host limits this user's audio, or the same editUser set publishAudio to "0".
     * The mic button then only shows a toast.
     */
    private boolean isForbidOpen = true;
    /**
     * Read whenever a new subscription is made, so streams that arrive later start audible or
     * muted to match the speaker button.
     */
    public boolean isSpeaker = true;
    /**
     * True lets the camera button publish directly. false (limitOnMic "1") sends the user into the
     * mic queue instead.
     */
    private boolean isLimitedToSpeak = true;
    /**
     * Tracks the camera after each switch. When no camID was chosen remotely, onMic uses it to
     * pick the front or back camera for a new capturer.
     */
    private boolean isCameraFront = true;
    /**
     * Debounce time shared by rpV (1.5 s) and the switch-camera button (1 s). Because it is
     * shared, a switch also blocks a publish for the next 1.5 s, and a publish blocks a switch for
     * 1 s.
     */
    private long clickMenuTime;
    /*
     * 判断是否需要并流
     * */
    private String limitMixedStream;
    private String timeSecond;
    private String callTheRollTime;
    /*
     * 回音消除
     * */
    private AcousticEchoCanceler acousticEchoCanceler;

    /**
     * Polling Up
     */
    private void pollingFlagCamera() {
        // Applies the room's polling mode on the UI thread. With pollingFlag "1" and the fragment
        // attached, it moves to the full view (layout 0): when layout 0 is already saved, the
        // mixed stream is stopped and the fragment subscribes again; otherwise the subscription
        // happens here. Then the camera button is set: hidden for non-server users in polling
        // rooms and shown otherwise, except for visitors in rooms that limit visitor mic.
        getActivity().runOnUiThread(() -> {
            // 其他人是否能打开摄像头
            if ("1".equals(jsonRoom.optString("pollingFlag"))) {
                if (videoFragment != null && videoFragment.isVisible()) {
                    if (SP.getLayout(4) == 0) {
                        mixedStop();
                        videoFragment.subscribeStreams();
                    } else {
                        subscribeStreams();
                    }
                    SP.saveLayout(0);
                    showVideos();
                    initMonitorModel(0);
                } else {
                    showToast(getString(R.string.connServer));
                }
            }
            // 是否可以看视频
            if (!"1".equals(jsonUser.optString("visitor")) || !"1".equals(jsonRoom.optString("limitVisitorMic"))) {
                if ("1".equals(jsonRoom.optString("pollingFlag"))) {
                    if (!"isServer".equals(jsonUser.optString("userType"))) {
                        iv_camera.setVisibility(View.GONE);
                    } else {
                        iv_camera.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_camera.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Bulk turn off
     */
    private void limitAllVideo() {
        // Applies room-wide limits to this user right after joining. limitAllVideo and
        // limitAllAudio set the user's limitVideo and limitAudio, and limitMessageUserIDs mutes
        // chat for the listed ids. Each change is written into jsonUser and also sent as editUser,
        // so the room sees the same state.
        try {
            if (jsonRoom.optString("limitAllVideo").equals("1")) {
                jsonUser.put("limitVideo", "1");
                JSONObject jsonUserVideo = new JSONObject();
                jsonUserVideo.put("limitVideo", "1");
                sendCmd("editUser", jsonUserVideo);
            }
            if (jsonRoom.optString("limitAllAudio").equals("1")) {
                jsonUser.put("limitAudio", "1");
                JSONObject jsonUserVideo = new JSONObject();
                jsonUserVideo.put("limitAudio", "1");
                sendCmd("editUser", jsonUserVideo);
            }
            if (!"".equals(jsonRoom.optString("limitMessageUserIDs"))) {
                // Both strings are wrapped in commas so only whole ids match. With the list
                // "12,130", the id "13" becomes ",13," and is not found, while "12" is.
                String ids = "," + jsonRoom.optString("limitMessageUserIDs") + ",";
                String myUserId = "," + jsonUser.optString("id") + ",";
                if (ids.indexOf(myUserId) > -1) {
                    jsonUser.put("limitMessage", "1");
                    JSONObject jsonUserVideo = new JSONObject();
                    jsonUserVideo.put("limitMessage", "1");
                    sendCmd("editUser", jsonUserVideo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether to disable screen sharing
     */
    private void limitOnSs(JSONObject object) {
        // Acts only when the object carries limitOnSs. Sip viewers never see the share button.
        // With limitOnSs "1" the button is hidden, and a share this user is running is stopped.
        // Otherwise only the current host sees the button.
        if (object.has("limitOnSs")) {
            runOnUiThread(() -> {
                // Screen sharing button permission 观摩室
                if ("1".equals(SP.getSip())) {
                    iv_share_video.setVisibility(View.GONE);
                } else if ("1".equals(object.optString("limitOnSs"))) {
                    iv_share_video.setVisibility(View.GONE);
                    // 禁用屏共
                    if (SP.getUserId().equals(jsonRoom.optString("ssUserID"))) {
                        downSs();
                    }
                } else {
                    if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                        iv_share_video.setVisibility(View.VISIBLE);
                    } else {
                        iv_share_video.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /*
     * 判断禁言
     * */
    private void limitAudio(JSONObject jsonObject) {
        // Applies a host's room-wide limit to plain users (ConstUtil.isUser) by sending it as
        // their own editUser. Because of the else, an edit carrying both keys only echoes
        // limitAllVideo.
        if (ConstUtil.isUser.equals(SP.getUserType())) {
            try {
                if (jsonObject.has("limitAllVideo")) {
                    JSONObject jsonUserVideo = new JSONObject();
                    jsonUserVideo.put("limitVideo", jsonObject.optString("limitAllVideo"));
                    sendCmd("editUser", jsonUserVideo);
                } else if (jsonObject.has("limitAllAudio")) {
                    JSONObject jsonUserAudio = new JSONObject();
                    jsonUserAudio.put("limitAudio", jsonObject.optString("limitAllAudio"));
                    sendCmd("editUser", jsonUserAudio);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the room's limitMixedStream flag. With the layout dialog open, the dialog is marked
     * limited, and when the saved layout is 0 or below a hostSyn asks everyone to move to layout
     * 4. A live camera publication is then restarted, so the new stream is added to the mixed view
     * or not, as mixStream decides from the flag.
     */
    private void limitMixedStream(String notify) {
        limitMixedStream = notify;
        if (videoLayoutDialog != null) {
            if (notify.equals("1")) {
                videoLayoutDialog.islimited = true;
                if (SP.getLayout(4) <= 0) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("act", "setVideosLayout");
                        object.put("videosLayout", "4");
                        sendCmd("hostSyn", object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                videoLayoutDialog.islimited = false;
            }
            videoLayoutDialog.notifyData();
        }
        if (localPublication != null) {
            rePublishCamera();
        }
    }

    /**
     * Unpublishes now and publishes again after 500 ms through rpV. downMic queues its teardown on
     * the executor, and onMic later queues the new publish on the same thread, so the old stream
     * is gone before the new capture starts. If the previous onMic was less than 5 s ago, onMic
     * drops this request.
     */
    private void rePublishCamera() {
        downMic();
        new Thread(() -> {
            try {
                Thread.sleep(500);
                rpV();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();

    }

    /**
     * Entry point for going on camera. It accepts one call per 1.5 s through clickMenuTime, sets
     * rp to "v" and runs the permission check, which ends in onMic. The publish button, the menu
     * key, the onMic command, auto-mic and reconnects all come through here.
     */
    private void rpV() {
        if (System.currentTimeMillis() - clickMenuTime > 1500) {
            clickMenuTime = System.currentTimeMillis();
            rp = "v";
            requestPermission();
        }
    }

    /*
     * 上麦 / 下麦
     * */
    private void setLimitOnMic() {
        // Sets isLimitedToSpeak from limitOnMic on the UI thread, the thread where the publish
        // button reads it.
        runOnUiThread(() -> {
            if (jsonRoom.optString("limitOnMic").equals("1")) {
                isLimitedToSpeak = false;
            } else {
                isLimitedToSpeak = true;
            }
        });
    }

    /*
     * 进入房间自动上麦   并且没有禁言
     * */
    private void setEnterOnMic() {
        // Waits 2 s after the media join, then publishes automatically when the room has
        // enterOnMic "1" and no limitOnMic, unless the user is an admin type. The wait runs on its
        // own thread, and rpV's debounce keeps it from doubling a user's click in the same moment.
        new Thread(() -> {
            try {
                Thread.sleep(2000);
                if (!ConstUtil.isAdmin.equals(SP.getUserType()) && jsonRoom.optString("enterOnMic").equals("1") && !jsonRoom.optString("limitOnMic").equals("1")) {
                    rpV();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }).start();
    }


    /*
     * 设置监控分屏
     * */
    private void setVideosLayout(JSONObject object) {
        // Maps a videosLayout value to the saved layout: 6, 8 and 10 become 5, 6 and 7; 1 to 4 are
        // kept; anything else becomes 0. For example "8" saves 6 and "5" saves 0. A missing or
        // empty value returns without any change. The fragment is then rebuilt through
        // checkMonitorVideos and showVideos.
        if (object.optString("videosLayout") == null || object.optString("videosLayout").equals("")) {
            return;
        }
        int layout = object.optInt("videosLayout", 0);
        // 先获取全部布局数
        SP.getLayout(4);
        // 当前布局
        if (object.optInt("videosLayout", SP.getLayout(5)) == 6) {
            SP.saveLayout(5);
        } else if (object.optInt("videosLayout", SP.getLayout(6)) == 8) {
            SP.saveLayout(6);
        } else if (object.optInt("videosLayout", SP.getLayout(7)) == 10) {
            SP.saveLayout(7);
        } else if (layout == 1 || layout == 2 || layout == 3 || layout == 4) {
            SP.saveLayout(layout);
        } else {
            SP.saveLayout(0);
        }
        // 获取对应的布局数
        LogUtils.i("   " + SP.getLayout(4));
        // Mode 0: a saved layout above 0 starts split videos and stops the mixed stream, and 0
        // returns to the mixed view.
        checkMonitorVideos(SP.getLayout(0), 0);
        showVideos();
    }

    /*
     * 选择布局：同步给其他人并按同一规则应用到本地
     * */
    private VideoLayoutDialog.OnListCkListener layoutDialog = new VideoLayoutDialog.OnListCkListener() {
        @Override
        public void onCkListener(int videosLayout, int lastLayout) {
            JSONObject object = new JSONObject();
            try {
                object.put("act", "setVideosLayout");
                object.put("videosLayout", videosLayout + "");
                sendCmd("hostSyn", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setVideosLayout(object);
        }
    };

    /**
     * Tells the fragment whether split videos (saved layout other than 0) or only the mixed view
     * should be shown.
     */
    private void showVideos() {
        if (videoFragment != null) {
            if (SP.getLayout(4) == 0) {
                videoFragment.showVideos(false);
            } else {
                videoFragment.showVideos(true);
            }
        }
    }

    /**
     * Open screen sharing
     */
    public void sScreenSharing() {
        if (videoFragment != null) {
            videoFragment.sScreenSharing();
        }
    }

    /**
     * Puts the camera button back to the idle icon with the publish listener, undoing queueMic's
     * raised hand. Used when the user leaves the queue or the server sets this user's onMic to
     * "0".
     */
    public void queueUi() {
        getActivity().runOnUiThread(() -> {
            if (iv_camera != null) {
                iv_camera.setImageResource(R.drawable.mhd_btn_cam_0);
                iv_camera.setOnClickListener(publish);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps on the root rl are ignored; every other registered view is dispatched by id.
        if (v.getId() != R.id.rl) {
            // 摄像头布局
            if (v.getId() == R.id.iv_left) {
                // Training mode fixes the layout, so the button only explains why. Otherwise a new
                // dialog is built each time and told whether mixing is limited; the choice comes
                // back through layoutDialog.
                if ("train".equals(roomNavMode)) {
                    ToolUtil.show(getActivity(), getString(R.string.current_training_mode));
                } else {
                    videoLayoutDialog = new VideoLayoutDialog(this).builder();
                    videoLayoutDialog.limitMixedStream(limitMixedStream);
                    videoLayoutDialog.setOnListCkListener(layoutDialog);
                    videoLayoutDialog.show();
                }
            } else if (v.getId() == R.id.iv_right) {
                showMoreWin();
            } else if (v.getId() == R.id.iv_user_list) {
                // Fragment pages open only once the fragment is attached. Message 1 brings the
                // control bars back in case they were hidden.
                if (videoFragment != null && videoFragment.isVisible()) {
                    videoFragment.switchFragment(true, 3, "");
                    handler.sendEmptyMessage(1);
                } else {
                    showToast(getString(R.string.connServer));
                }
            } else if (v.getId() == R.id.iv_switch_camera) {
                if (capturer != null) {
                    // Accepts one switch per second. isCameraFront is flipped together with the
                    // switch so a later capturer opens the camera now in use.
                    if (System.currentTimeMillis() - clickMenuTime > 1000) {
                        clickMenuTime = System.currentTimeMillis();
                        if (isCameraFront) {
                            isCameraFront = false;
                        } else {
                            isCameraFront = true;
                        }
                        capturer.switchCamera();
                    }
                }
            } else if (v.getId() == R.id.iv_hangup) {
                initExitDialog();
            } else if (v.getId() == R.id.iv_mic) {
                // The mic button does not mute locally. It sends editUser with publishAudio
                // flipped, and when the server relays this user's editUser back, the handler saves
                // the value and calls muteMic. Without a socket nothing changes.
                if (isForbidOpen) {
                    // 打开或者关闭麦克风
                    String publishAudio = SP.getPublishAudio() ? "0" : "1";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("publishAudio", publishAudio);
                        sendObjectCmd("editUser", SP.getUserId(), SP.getNikeName(), jsonObject);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                } else {
                    showToast(getString(R.string.cannot_be_turned_on));
                }
            } else if (v.getId() == R.id.iv_speaker) {
                // 开启关闭扬声器
                initVoice();
            } else if (v.getId() == R.id.iv_share) {
                // 分享
                sharePicture();
            }
        }
    }

    /**
     * Refreshes entry visibility from the room before building the dialog, then passes the room,
     * the user and the roll-call countdown. Menu picks come back through the OnListCkListener
     * methods this activity implements.
     */
    public void showMoreWin() {
        if (videoFragment != null && videoFragment.isVisible()) {
            changeMore(jsonRoom);
            videoMoreDialog = new VideoMoreDialog(this).builder();
            videoMoreDialog.initData(videoMoreBeans);
            videoMoreDialog.initContent(jsonRoom.toString(), jsonUser.toString(), callTheRollTime, timeSecond, countDownCall);
            videoMoreDialog.show();
            videoMoreDialog.setOnListCkListener(this);
        } else {
            showToast(getString(R.string.connServer));
        }
    }

    /**
     * 按房间设置决定"更多"菜单各项是否显示：type 0 显示，1 隐藏
     */
    private void changeMore(JSONObject json) {
        // For each entry, limit names the room key that hides it and show adds a second condition.
        // type becomes 0 only when show holds and the limit key isn't "1". For example, the ss
        // entry is visible only while ssUserID is non-empty and limitSs isn't "1", and appRecord
        // needs limitRecord and limitRec both not "1".
        for (VideoMoreBean bean : videoMoreBeans) {
            String limit = "";
            boolean show = true;
            switch (bean.getUrl()) {
                case "file": limit = "hideFile"; break;
                case "roomSetting": limit = "limitRoomSetting"; break;
                case "setting": limit = "limitSetting"; break;
                case "note": limit = "limitNote"; break;
                case "userInfo": limit = "limitUserInfo"; break;
                case "password": limit = "limitEditPassword"; break;
                case "rollcall": limit = "limitRollcall"; break;
                case "vote": limit = "limitVote"; break;
                case "pull": limit = "limitPullStream"; break;
                case "push": limit = "limitPushStream"; break;
                case "photograph": limit = "limitPhotograph"; break;
                case "limitFeedback": limit = "limitFeedback"; break;
                case "ss": limit = "limitSs"; show = !"".equals(json.optString("ssUserID")); break;
                case "hw": limit = "limitHw"; show = !"".equals(json.optString("hwUID")); break;
                case "pl": show = !"".equals(json.optString("plFile")); break;
                case "appRecord": limit = "limitRec"; show = !"1".equals(json.optString("limitRecord")); break;
                case "reviewMeetingURL": show = !"".equals(json.optString("reviewMeetingURL")); break;
                case "group": show = SP.getGroupingFlag(); break;
                // The direct entry keeps its type rule but also copies limitHost so the menu can
                // mark hosting as locked.
                case "direct": bean.setLimitHost(json.optString("limitHost")); break;
            }
            bean.setType(show && !"1".equals(json.optString(limit)) ? 0 : 1);
        }
        if (videoMoreDialog != null) {
            videoMoreDialog.notifyData();
        }
    }

    /**
     * Prohibit opening and closing of opening camera
     */
    private void muteCam() {
        // Video goes out only while both the user's own publishVideo and the room allowance
        // SP.getVideo (cleared by limitAllVideo) are true. Otherwise the camera track is muted and
        // the publication stays up.
        runOnUiThread(() -> {
            if (SP.getPublishVideo() && SP.getVideo()) {
                PublicationUtils.getInstance().unmuteCam();
            } else {
                // 禁止摄像头
                PublicationUtils.getInstance().muteCam();
            }
        });
    }

    /*
     * 静音  取消静音
     * */
    private void muteMic() {
        // Same rule for audio: the user's publishAudio and the allowance cleared by limitAudio
        // must both hold. It runs on the UI thread because it also changes the mic icon.
        runOnUiThread(() -> {
            if (SP.getPublishAudio() && SP.getAudio()) {
                if (iv_mic != null) {
                    iv_mic.setImageResource(R.drawable.mhd_btn_mic_1);
                }
                PublicationUtils.getInstance().unmuteMic();
            } else {
                PublicationUtils.getInstance().muteMic();
                // 禁音
                if (iv_mic != null) {
                    iv_mic.setImageResource(R.drawable.mhd_btn_mic_0);
                }
            }
        });


    }

    /**
     * Icon only, no track change. onInit uses it before any publication exists.
     */
    private void setMicImage() {
        runOnUiThread(() -> {
            if (iv_mic != null) {
                if (SP.getPublishAudio() && SP.getAudio()) {
                    iv_mic.setImageResource(R.drawable.mhd_btn_mic_1);
                } else {
                    iv_mic.setImageResource(R.drawable.mhd_btn_mic_0);
                }
            }
        });

    }

    /**
     * Routes call audio. A connected or connecting Bluetooth headset gets SCO with the
     * speakerphone off. Otherwise SCO is stopped and the speakerphone is toggled: off becomes on
     * with voice-call volume at maximum, and on becomes off with the current volume saved in
     * currVolume. The isReverse branch differs only in setting MODE_NORMAL before the toggle.
     * Because it toggles, two calls in a row return to the first state.
     */
    private void openSpeaker() {
        if (audioManager == null) return;
        try {
            //程度的调高声音
            if (ConstUtil.isReverse()) {
                //反转手机
                // 判断蓝牙链接后是否关闭扬声器
                if (bluetoothUtil.bluetoothAdapter != null && (bluetoothUtil.bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTING ||
                        bluetoothUtil.bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED)) {
                    //开启蓝牙功能
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.startBluetoothSco();
                    audioManager.setBluetoothScoOn(true);
                    audioManager.setSpeakerphoneOn(false);
                } else {
                    audioManager.stopBluetoothSco();
                    audioManager.setBluetoothScoOn(false);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    //关闭蓝牙功能
                    if (!audioManager.isSpeakerphoneOn()) {
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                    } else {
                        audioManager.setSpeakerphoneOn(false);
                        currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    }
                }
            } else {
                // 判断蓝牙链接后是否关闭扬声器
                if (bluetoothUtil.bluetoothAdapter != null && (bluetoothUtil.bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTING ||
                        bluetoothUtil.bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED)) {
                    //开启蓝牙功能
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.startBluetoothSco();
                    audioManager.setBluetoothScoOn(true);
                    audioManager.setSpeakerphoneOn(false);
                } else {
                    audioManager.stopBluetoothSco();
                    audioManager.setBluetoothScoOn(false);
                    //关闭蓝牙功能
                    if (!audioManager.isSpeakerphoneOn()) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                    } else {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(false);
                        currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void record() {
        //指定音频源 使用手机麦克风
        AudioRecord audioRecord = new AudioRecord.Builder()
                .setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(32000)
                        .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                        .build())
                .build();
        audioRecord.startRecording();
        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State of the echo-cancel recorder started by initAudioRecord; downMic releases the recorder.
     */
    int nMinBufSize;
    AudioRecord audioRecord;
    int audioSessionId;

    /**
     * Runs only when the device offers AcousticEchoCanceler. It opens an 8 kHz mono 16-bit
     * voice-communication recorder with the minimum buffer size and starts it, so its audio
     * session can host an echo canceler. requestPermissionSucceed calls it before each publish
     * while echo is on.
     */
    private void initAudioRecord() {
        //判断系统是否支持AEC回声消除
        if (AcousticEchoCanceler.isAvailable()) {
            // 录音属性设置
            // 音频源
            int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            // 采样率
            int sampleRate = 8000;
            //声道
            int channelConfig = AudioFormat.CHANNEL_IN_MONO;
            //音频位数
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

            // 缓冲区大小
            nMinBufSize = AudioRecord.getMinBufferSize(sampleRate,
                    channelConfig, audioFormat);

            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, nMinBufSize);
            audioSessionId = audioRecord.getAudioSessionId();
            audioRecord.startRecording(); // 开始录音
            initAEC();
        }
    }

    /**
     * Creates the canceler only while none exists, so a later recorder keeps the canceler made for
     * the first session. create may return null on some devices, which leaves the field empty and
     * lets the next call try again.
     */
    private void initAEC() {
        // 创建回声消除器
        if (acousticEchoCanceler == null && audioSessionId > -1) {
            acousticEchoCanceler = AcousticEchoCanceler.create(audioSessionId);
            // 避免某些设备上创建失败的保护机制
            if (acousticEchoCanceler != null) {
                // 使能回声消除器
                acousticEchoCanceler.setEnabled(true);
            }
        }
    }

    /**
     * Turns the speakerphone off and restores the voice-call volume that openSpeaker saved.
     * Nothing changes when the speaker is already off.
     */
    public void closeSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            currVolume, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Turn on the speaker
     */
    private void initVoice() {
        // Toggles playback of every subscribed stream: the mixed subscription, both sip
        // subscriptions, the fragment's streams and StreamVoiceUtils. The new isSpeaker value is
        // also read by later subscriptions, so streams that arrive afterwards follow the same
        // state.
        if (isSpeaker) {
            isSpeaker = false;
            PublicationUtils.closeSpeaker(mixedSubscription);
            if (iv_speaker != null) {
                iv_speaker.setImageResource(R.drawable.mhd_btn_speaker_0);
            }
            StreamVoiceUtils.getInstance().closeSpeaker();
            if (sipSubscription != null) {
                PublicationUtils.closeSpeaker(sipSubscription);
            }
            if (sipMixedsipSubscription != null) {
                PublicationUtils.closeSpeaker(sipMixedsipSubscription);
            }
            if (videoFragment != null) {
                videoFragment.ssSpeaker(true);
            }
        } else {
            if (videoFragment != null) {
                videoFragment.ssSpeaker(false);
            }
            isSpeaker = true;
            PublicationUtils.openSpeaker(mixedSubscription);
            if (sipSubscription != null) {
                PublicationUtils.openSpeaker(sipSubscription);
            }
            if (sipMixedsipSubscription != null) {
                PublicationUtils.openSpeaker(sipMixedsipSubscription);
            }
            if (iv_speaker != null) {
                iv_speaker.setImageResource(R.drawable.mhd_btn_speaker_1);
            }
            StreamVoiceUtils.getInstance().openSpeaker();
        }
        // In both directions the fragment's own subscription voice is then set with false.
        if (videoFragment != null) {
            videoFragment.mySubscriptionVoice(false);
        }
    }

    /**
     * Opens the share popup with the room name and note. The link is the room's shareUrl when set,
     * otherwise built from ConstUtil.https, ConstUtil.httpRoot and the saved room id.
     */
    private void sharePicture() {
        sharePopupWindow = new SharePopupWindow(HomeActivity.this, jsonRoom.optString("showAndroidShare"));
        initPop(sharePopupWindow, true);
        sharePopupWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        sharePopupWindow.setTitle(roomName);
        if (jsonRoom != null) {
            sharePopupWindow.setContent(jsonRoom.optString("note"));
        }
        String url = ConstUtil.https + ConstUtil.httpRoot + "/" + SP.getRoomId();
        LogUtils.i("===================分享 " + url);
        if (jsonRoom == null || "".equals(jsonRoom.optString("shareUrl")) || jsonRoom.optString("shareUrl") == null) {
            sharePopupWindow.setUrl(url);
        } else {
            sharePopupWindow.setUrl(jsonRoom.optString("shareUrl"));
        }
    }

    /**
     * 1.当前页为全部屏 刷新布局
     * 2.检查页面 根据布局显示页面
     */
    public void initMonitorModel(int layout) {
        // In monitor model, non-server users switch to the monitoring page (mode 1) while server
        // users get the normal layout (mode 0), the same as in rooms without monitor model. Runs
        // on the UI thread.
        getActivity().runOnUiThread(() -> {
            if ("1".equals(jsonRoom.optString("monitorModel"))) {
                if (ConstUtil.isServer.equals(SP.getUserType())) {
                    checkMonitorVideos(layout, 0);
                } else {
                    checkMonitorVideos(layout, 1);
                    LogUtils.i("====监控模式  切换分屏    ");
                }
            } else {
                checkMonitorVideos(layout, 0);
                LogUtils.i("====不是监控模式    " + layout);
            }
        });

    }

    /**
     * @param layout 布局
     * @param mode   0：全部视频流   1：分屏视频流
     */
    private void checkMonitorVideos(int layout, int mode) {
        // mode 1 stops the mixed stream and opens the monitoring layout. mode 0 with a layout
        // above 0 starts split videos and then stops the mixed stream. Layout 0 shows the mixed
        // view, except for sip viewers, whose view comes from the sip stream.
        if (mode == 1) {
            mixedStop();
            videoFragment.initVideosLayout("monitoring");
        } else {
            if (layout > 0) {
                videoFragment.initVideos(mode, true);
                mixedStop();
            } else {
                if (!"1".equals(SP.getSip())) {
                    videoFragment.initVideos(mode, false);
                }
            }
        }
    }

    /**
     * Playback sync written by setVideoStatus: whether the sender is playing, and a start position
     * in milliseconds. For example currentTime 12 gives 1500 + 12000 = 13500.
     */
    public static boolean initPlayerPlayed = true;
    public static long initPlayerTime;
    public WhyTTS whyTTS;
    /**
     * Conference room id from onInit's _id. It is the room in the token request and part of the
     * REST paths for stream layouts and recordings.
     */
    public String _id;
    /**
     * Signalling socket. joinRoom replaces it and leaveRoom nulls it, and every send method skips
     * while it is null.
     */
    private Socket socket;
    private boolean isCameraOpen = true;
    /**
     * Camera id chosen by a remote setRemoteSetting. When it is non-empty, onMic opens that camera
     * instead of picking front or back.
     */
    private String camID = "";
    private Gson gson = new Gson();

    /**
     * Clears OWT_ERROR so the coming onInit may call connConference, then on the executor gets a
     * socket and installs every listener before connecting. Flow: connect emits join with room and
     * user, onInit loads the room and joins media, and onSendCmd carries every later room command.
     * Called again for reconnects and when moving between the main room and a group.
     */
    public void joinRoom() {
        OWT_ERROR = false;

        executor.execute(() -> {
            try {
                socket = SocketUtils.getSocket(socket, httpsServer);
                if (null != socket) {
                    // Runs on every connect, including reconnects. The current publish flags go
                    // into the join payload. After a socket error the join waits 3 s on a new
                    // thread, giving the error handler's teardown time to finish.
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
                            // uploadType is replaced by the suffix form from Utils.getSuffixs
                            // before the merge, so later readers get that form.
                            if (!"".equals(room.optString("uploadType")) && room.optString("uploadType") != null) {
                                room.put("uploadType", Utils.getSuffixs(room.optString("uploadType")));
                            }
                            // Every later check in this handler reads the merged jsonRoom, while
                            // room keeps the raw server object used for the layout and hostID.
                            jsonRoom = JsonUtils.resJsonObject(jsonRoom, room);
                            SP.saveJsonRoom(jsonRoom.toString());
                            isLeftVis();
                            SP.saveRoomId(jsonRoom.optString("id"));
                            SP.saveWbAdmin(jsonRoom.optString("wbAdmin"));
                            // Layout choice: sip viewers and polling rooms always use 0. Otherwise
                            // gID is saved, and devices limited to the mixed view use 0. For the
                            // rest, videosLayout 6, 8 and 10 become 5, 6 and 7, other values above
                            // 7 become 0, values up to 7 are saved as they are, and a missing
                            // value ends as 0. Training mode then forces 2.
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

                            // Pull streams replace the empty default only when the server sends a
                            // list.
                            if (jsonObject.optJSONArray("pullStreams") != null) {
                                pullStreamsList = jsonObject.optJSONArray("pullStreams");
                            }
                            // A groupList means grouping is running. The flag shows the group
                            // entry in the more menu, checkJoinGroup may move this user into a
                            // group, and the group clock starts. Without one the clock is stopped.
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
                            // initHost runs after the layout is set and before the limits, so a
                            // new host sends its editRoom before limitAllVideo sends any editUser.
                            initHost(room);
                            setLimitOnMic();
                            limitAllVideo();
                            //初始化用户列表
                            initUser(jsonObject);
                            initRoomName(jsonRoom);
                            SP.saveHostId(room.optString("hostID"));
                            // Server-type users in rooms without limitOnMic start the queue check,
                            // which repeats every checkQueueTime seconds.
                            if (jsonUser.optString("userType").equals(ConstUtil.isServer) && !"1".equals(jsonRoom.optString("limitOnMic"))) {
                                setCheckQueueTime();
                            }
                            // Stores the seconds between local time and serverTime from
                            // DateUtils.getDifferSecond; checkRoomTime adds it to its countdown so
                            // the end of the room follows the server. An empty serverTime stores
                            // "", which is read as 0.
                            String serverTime = ConstUtil.trimNull(jsonObject.optString("serverTime"));
                            if ("".equals(serverTime)) {
                                SP.saveDifferTime("");
                            } else {
                                SP.saveDifferTime(DateUtils.getDifferSecond(DateUtils.getTimeSecond(), serverTime));
                            }
                            _id = jsonObject.optString("_id");
                            // Last step: the media join needs _id, which is set just above.
                            connConference();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }).on("onLeave", args -> { //用户离开
                        // Ignored for users who may not see the member list. Otherwise every entry
                        // with the leaving user's id is removed from mListUser, the fragment is
                        // told, and the title is recounted; -1 tells initNumBer to count the list.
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
                        // Admin-type users are not listed. The joined user is appended to both
                        // lists, then duplicate ids are removed from the back, keeping the
                        // earliest entry, so a user who rejoins keeps their first entry and the
                        // count does not grow.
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
                            // Central dispatcher for room commands. Each message has cmd, a userID
                            // (the sender, or the target for addressed commands) and its payload
                            // in o. It runs on the socket thread, so view changes inside are
                            // posted with runOnUiThread. A JSONException anywhere skips the rest
                            // of that message.
                            try {
                                JSONObject data = new JSONObject(args[0].toString());
                                String userID = data.optString("userID");
                                String cmd = data.optString("cmd");
                                Log.i(toString(), "cmd:" + cmd + " data:" + args[0].toString());
                                // Authorization, capacity, lock and repeat-login errors all leave
                                // the room with the matching message and go back to login whatever
                                // the userID; only killUser checks that the id is this user's.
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
                                    leaveIfCurrentUser(userID, getString(R.string.killUser));
                                } else if ("repeatUser".equals(cmd)) {
                                    //重复登录
                                    errorBackLogin(userID, getString(R.string.repeatUser));
                                } else if ("file".equals(cmd)) {  //资料库
                                    // Library file changes go out on EventBus as EventEditRoom
                                    // type 3 with the act and the whole message, but only when act
                                    // is non-empty.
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
                                    // Room edits. The changed keys in o are merged into jsonRoom
                                    // and saved first, so every check below and every later reader
                                    // sees the new values. Then each key that is present triggers
                                    // its own update.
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

                                            // When limitHost becomes "1", a non-server user who is
                                            // the current host gives the seat up by sending an
                                            // empty hostID. limitHost is stored and the fragment
                                            // refreshes its host controls.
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

                                            // Any key that changes a more-menu entry refreshes
                                            // entry visibility.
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
                                            // The note updates both the fragment and the scrolling
                                            // marquee.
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
                                            // initInit is run for every edit with the merged room,
                                            // after the specific updates above.
                                            videoFragment.initInit(jsonRoom);
                                            // Host change. For non-server users: if the camera
                                            // icon shows the live picture, their screen share is
                                            // stopped, and the share button is shown only to the
                                            // new host (never to sip viewers). Everyone passes the
                                            // new id to the whiteboard and saves it. The new host
                                            // then re-applies limitOnSs, while others stop any
                                            // running share and hide the button.
                                            if (jo.has("hostID")) {
                                                if (!ConstUtil.isServer.equals(jsonUser.optString("userType"))) {
                                                    String hostID = jo.optString("hostID");
                                                    if (hostID != null) {
                                                        videoFragment.doJs("setHostID", hostID);
                                                    }

                                                    runOnUiThread(() -> {

                                                        // Compares drawable constant states to tell whether
                                                        // the camera icon shows the live picture, so this
                                                        // test follows the image rather than the tag.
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


                                                // Unless hosting is locked, the member list is
                                                // refreshed: renewalData(0) when a host was set, 1
                                                // when it was cleared.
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
                                            // A whiteboard file from another user opens the
                                            // whiteboard page. When this user's own change comes
                                            // back, it only matters if it cleared the file ("{}").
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
                                            // Turning monitoring on sends server users to split
                                            // video with Utils.getHvCount()[0] as layout and
                                            // others to the monitoring page. Turning it off
                                            // returns non-server users to the normal view.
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
                                                    // A non-empty plFile opens the player page and loads
                                                    // the file. An empty one releases the player and
                                                    // goes back from the player page (11) to the
                                                    // whiteboard (8).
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
                                            // train forces layout 2 and takes non-server users off
                                            // camera; tabs opens the whiteboard. The fragment then
                                            // updates its mode text.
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
                                            // seeFlag, downloadFlag and publicFile are forwarded
                                            // on EventBus, type 1 for the first two and type 2 for
                                            // publicFile.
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

                                            // These two run for every edit, but each one acts only
                                            // when its own key is present.
                                            limitAudio(jo);
                                            limitOnSs(jo);
                                            // limitAllVideo "1" clears the video allowance that
                                            // muteCam checks, and any other value restores it;
                                            // isCameraOpen follows it.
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
                                            // Playback state from another user drives the local
                                            // player; this user's own echo is ignored.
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
                                            // state "1" dissolves the room: everyone except
                                            // isAdmin users leaves with dissolveRoom.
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
                                    // User edits. For this user's own id, a new name is saved, and
                                    // publishAudio is saved and applied through muteMic;
                                    // limitMessage is read only when publishAudio is absent. Then,
                                    // for any user, the first matching key among onMic,
                                    // limitAudio, name, headImg and publishAudio decides the
                                    // fragment update, and the limitAudio branch also forwards
                                    // publishAudio.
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
                                        // onMic "0" for this user puts the camera button back from
                                        // the raised hand.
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

                                            // For this user, limitAudio "1", or publishAudio "0"
                                            // in the same edit, blocks the mic button. muteMic
                                            // then applies the allowance.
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
                                                // A name change also relabels this user's region in
                                                // the mixed view.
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
                                    // Whiteboard sync runs only when the saved room has wbSync
                                    // "1".
                                    if ("1".equals(SP.getRoomJson().optString("wbSync"))) {
                                        videoFragment.doJs("sync");
                                    }
                                } else if ("getWbPoints".equals(cmd)) { //获取白板同步
                                    // Another user asks for whiteboard points. Only the host or a
                                    // server user answers, by asking the page to send them with
                                    // the requester's id.
                                    if (!SP.getUserId().equals(data.optString("userID"))) {
                                        if (SP.getUserId().equals(jsonRoom.optString("hostID")) || ConstUtil.isServer.equals(SP.getUserType())) {
                                            videoFragment.doJs("getWbPoints", userID);
                                        }
                                    }
                                } else if ("setWbPoints".equals(cmd)) { //设置白板同步
                                    // Points addressed to this user are loaded into the whiteboard
                                    // page.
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
                                    // Room-wide actions selected by o.act.
                                    JSONObject obj = data.optJSONObject("o");
                                    if ("removeVideo".equals(obj.optString("act"))) {
                                        videoFragment.removeVideo(obj.optString("streamID"));
                                        // When the removed video is this user's and carries no
                                        // camID, the local publication is taken down too.
                                        if ((obj.optString("userID")).equals(SP.getUserId())) {
                                            //判断自己摄像头是否在线
                                            if (obj.optString("camID") == null || obj.optString("camID").equals("")) {

                                                downMic();
                                            }
                                        }
                                    } else if ("sendHorn".equals(obj.optString("act"))) {
                                        // Horn text is spoken only when SP.getTrumpet() is on;
                                        // type selects start, pause, resume or cancel.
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
                                        // Only server-type users receive calls: a ringing dialog
                                        // plus a notification. The answer goes back to the caller
                                        // as agreeCall or refuseCall.
                                        if (ConstUtil.isServer.equals(SP.getUserType())) {
                                            initCallDialog(data.optString("userID")); //答应呼叫
                                            sendNotification(getString(R.string.are_you_agree_call));
                                        }
                                    } else if ("reConnRoom".equals(obj.optString("act"))) {
                                        // A user who is live (onMic "2") unpublishes first. In
                                        // polling rooms, a user missing from fixedUserIDs also
                                        // gets a fresh pollingTime. Then the media conference is
                                        // left; when the SDK reports onServerDisconnected, that
                                        // handler rejoins.
                                        if ("2".equals(jsonUser.optString("onMic"))) {
                                            //必须自己下麦再重连
                                            downMic();
                                            if ("1".equals(jsonRoom.optString("pollingFlag"))) {
                                                // fixedUserIDs is prefixed with a comma so the first
                                                // id can match the ",id," pattern.
                                                String ids = "," + jsonRoom.optString("fixedUserIDs");
                                                if (ids.indexOf("," + jsonUser.optString("id") + ",") <= -1) {
                                                    jsonUser.put("pollingTime", DateUtils.getPollingNum());
                                                }
                                            }
                                        }
                                        reConnConference();
                                    }
                                } else if ("cmdUser".equals(cmd)) { //用户指令
                                    // Commands addressed to this user only; the act field selects
                                    // the handler.
                                    JSONObject obj = data.optJSONObject("o");
                                    LogUtils.i("==========cmdUser  " + data + "   userID  " + SP.getUserId() + "========");
                                    if (obj != null && data.optString("userID").equals(SP.getUserId())) {
                                        if ("transferRoom".equals(obj.optString("act"))) {
                                            // Opens TransferRoomActivity with the target room and
                                            // this session's server, proxy, whiteboard domain and
                                            // leave type.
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
                                            // queueMic with "1" asks for a place at the front of
                                            // the queue.
                                            queueMic("1");
                                        } else if (obj.optString("act").equals("onMic")) { //排麦上麦
                                            if (obj.optString("pollingTime") != null) {
                                                jsonUser.put("pollingTime", obj.optInt("pollingTime"));
                                            }
                                            getActivity().runOnUiThread(HomeActivity.this::rpV);
                                        } else if ("remotePtz".equals(obj.optString("act"))) {
                                            // Answers remotePtz with getRemotePtz carrying fixed
                                            // values (ptzs, ports, ptz and port "1", rate "9600"),
                                            // addressed to sendUserID.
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
                                            // press values map to home, reset and the two
                                            // inversion modes; turn adds the direction to
                                            // set_pantilt_; zoom changes big to tele and small to
                                            // wide, so "big" sends set_zoom_tele. Each one is sent
                                            // through setCameraControl on its own thread.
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
                                            // The whole message is parsed into RemotePipeBean and
                                            // shown in a dialog.
                                            RemotePipeBean remotePipeBean = gson.fromJson(data.toString(), RemotePipeBean.class);
                                            remoteCameraDialog(remotePipeBean);
                                        } else if ("remoteSetting".equals(obj.optString("act"))) {
                                            //获取远程设置
                                            LogUtils.i("====================remoteSetting " + data);
                                            // Reports this device's capture settings to the asker
                                            // (sendUserID): frame rate, camera and screen
                                            // resolutions, bitrates without the KB/S suffix, and
                                            // the publish and echo flags, plus the camera list
                                            // below.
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
                                            // This local camID is separate from the field that
                                            // setRemoteSetting fills.
                                            String camID = "";
                                            // Cameras are listed only when RECORD_AUDIO is
                                            // granted. One camera gets the plain camera label.
                                            // With two, if either name contains "back", they are
                                            // labelled back and front and camID is the second
                                            // entry; otherwise they are camera1 and camera2 and
                                            // camID is the first. With more, names containing
                                            // "front" get the camera label plus index, the others
                                            // keep their names, and camID is the first.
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
                                            // A live capturer's own camera id replaces the guess
                                            // above.
                                            if (capturer != null) {
                                                jsonObject.put("camID", capturer.getCameraNameNo());
                                            }
                                            LogUtils.i("====================jsonObject =====" + jsonObject);
                                            sendUserObjectCmd("cmdUser", data.optString("sendUserID"), jsonObject);

                                        } else if ("setRemoteSetting".equals(obj.optString("act"))) {
                                            // Stores the values sent by the asker, adding KB/S
                                            // back to the bitrates, and keeps the chosen camera in
                                            // camID. EventUserList type 6 then republishes the
                                            // camera if it is live, so the new values take effect.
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
                                            // Per-user reconnect: unpublish, then leave the media
                                            // conference.
                                            downMic();
                                            reConnConference();
                                        }
                                    }
                                } else if ("hostSyn".equals(cmd)) {
                                    // Host view sync; the host's own echo is skipped. setRoomNav
                                    // "" hides pages and tabs opens the whiteboard.
                                    // setVideosLayout is applied unless this device is limited to
                                    // the mixed view. setTab opens ss, hw, pl or the whiteboard.
                                    // Scroll and pointer moves go to the whiteboard page.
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
                                        // add and del both go to pullStreamListAddDel, which reads
                                        // act again itself.
                                        if (act.equals("add")) {
                                            pullStreamListAddDel(jo);
                                        } else if (act.equals("del")) {
                                            pullStreamListAddDel(jo);
                                        }
                                    }
                                } else if ("sipStream".equals(cmd)) {   //sip视频
                                    // Sip video. The fragment gets every message, and a del stops
                                    // the sip mixed-audio subscription. The room's sip ids are set
                                    // from an add and cleared on a del.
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
                                    // Heartbeat from a user. Anyone missing from mListUser is
                                    // added (replacing their old usersBeanList entry) and the
                                    // count updated, so a user dropped from the roster comes back
                                    // at their next heartbeat.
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
                                    // When this user is asked, it reports its player position in
                                    // seconds and play state to the asker through setVideoStatus.
                                    // With no player it reports playing at 0.
                                    JSONObject jo = data.getJSONObject("o");
                                    if (jo != null && jsonUser.optString("id").equals(jo.optString("targetID"))) {
                                        if (jsonRoom.optString("plFile") != null) {
                                            JSONObject j = new JSONObject();
                                            try {
                                                boolean playWhenReady = true;
                                                long time = 0;
                                                SimpleExoPlayer player = videoFragment.getPlayer();
                                                if (player != null) {
                                                    time = player.getCurrentPosition() / 1000;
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
                                    // Reply addressed to this user: the start position is
                                    // currentTime seconds plus 1.5 s, e.g. 10 gives 11500 ms,
                                    // stored with the play state for the player.
                                    JSONObject jo = data.getJSONObject("o");
                                    if (jo != null && jsonUser.optString("id").equals(jo.optString("targetID"))) {
                                        if (jsonRoom.optString("plFile") != null) {
                                            initPlayerTime = (1500 + (1000 * jo.optLong("currentTime")));
                                            initPlayerPlayed = jo.optBoolean("played");
                                        }
                                    }
                                }  else if ("setVideoTime".equals(cmd)) {
                                    // Another user's seek moves the player to currentTime plus 0.5
                                    // s in the current window; for example 30 gives 30500 ms.
                                    JSONObject jo = data.getJSONObject("o");
                                    if (jo != null && jsonRoom.optString("plFile") != null && !jsonUser.optString("id").equals(jo.optString("userID"))) {
                                        SimpleExoPlayer player = videoFragment.getPlayer();
                                        if (player != null) {
                                            player.seekTo(player.getCurrentWindowIndex(), 500+(1000*jo.optLong("currentTime")));
                                        }
                                    }
                                }else if ("cmdGroup".equals(cmd)) {
                                    // Breakout groups. start loads the list and may join a group.
                                    // end stops the clock and calls backHost when the room id
                                    // equals gID. The pull and move acts join the group when the
                                    // moved user is this user, otherwise update member lists.
                                    // removeGroupUser and recallGroup also return this user to the
                                    // main room when they concern them.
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
                            // Socket error. EVENT_ERROR makes the next connect rejoin after a
                            // delay. isMike keeps the camera tag so onConnectSucceed can
                            // republish. Remote streams are cleared, the media conference is left,
                            // and the mixed or split view, the camera and the share are stopped.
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
                    // Connects once every listener is in place, so no early event (onInit) is missed.
                    socket.connect();

                } else {
                    ToolUtil.show(this, "socket连接错误");
                }
            } catch (Exception e) {
                Log.e(toString(), "socket--->e:" + e.toString());
            }
        });
    }

    /**
     * EVENT_ERROR marks a reconnect in progress. It is set by the socket error handler or
     * onServerDisconnected and cleared after a successful media join, and while it is set, a
     * failed join retries every 3 s.
     */
    public boolean EVENT_ERROR = false; //webSocKet onError错误
    /**
     * Set by leaveRoom and cleared by joinRoom. While set, connConference returns at once, so a
     * leave in progress cannot start a media rejoin.
     */
    public boolean OWT_ERROR = false; //server连接失败错误 ,切换平台。切换网络等手动停止操作
    /**
     * Set by reConnConference and onServerDisconnected before the leave, cleared on the next
     * successful join.
     */
    public boolean MANUAL_ERROR = false; //手动停止操作后 收不到OWT回调时的过渡标志、
    /**
     * Set only in onDestroy; onServerDisconnected then skips the rejoin.
     */
    public boolean LEAVE_ERROR = false; //leaveRoom标志
    public LocalStream localStream;
    /**
     * Union of the attributes of every non-mixed stream scanned by subscribeStreams; later streams
     * overwrite matching keys.
     */
    public HashMap<String, String> attributes = new HashMap<>();
    public RemoteStream sipStream; //sip视频流
    public RemoteStream mixedStream; //videoFragmentweb混流
    public Subscription mixedSubscription; //videoFragmentweb混流
    /**
     * Filled by onStreamAdded with stype v streams and with streams that have no attributes and no
     * -common or -wap id. vRemoteStreamsSize counts them for the training limit. Cleared on a
     * socket error.
     */
    public List<RemoteStream> remoteStreamsList = new ArrayList<>();//所有远端视频流
    /**
     * Two rosters filled together. mListUser is the visible list (onJoin, onLeave, beat), and
     * usersBeanList is kept in step on join and beat. removeAllList clears both.
     */
    public List<UsersBean> usersBeanList = new ArrayList<>();//所有的user列表
    public List<UsersBean> mListUser = new ArrayList<>(); //人员成员列表
    /**
     * Mic queue from onInit; getFirstQueue takes its head for automatic grants.
     */
    public List<UsersBean> mListQueues = new ArrayList<>();
    /**
     * Seeded by onInit and kept in step by pullStream add and del.
     */
    public JSONArray pullStreamsList = new JSONArray(); //抢发言列表
    /**
     * Static group list from onInit or cmdGroup start. Each entry carries id, memberList and
     * timing fields.
     */
    public static JSONArray groupList; //分组列表
    private Publication localPublication; //本地音视频流
    private Publication screenPublication; //屏幕共享流
    /**
     * Leave type from the intent: 1, 2 and -1 send leaveRoom back to login through
     * AppManager.reLogin, and any other value just finishes. It starts at -1 until initialize
     * reads the intent.
     */
    private int type = -1; //EVENT_TYPE_LEAVE  1: in, 2: go, 3: host
    /**
     * Main-thread handler for the one-second group clock. groupRunnable is the current tick,
     * removed before a new one is posted.
     */
    private Handler groupHandler = new Handler();
    private Runnable groupRunnable = null;

    /**
     * Seconds on the group clock: time left when counting down, time spent otherwise.
     */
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
        // Looks for a group entry whose JSON text contains this user's id. When no gID is saved
        // yet (the user is not in a group) and the group has waitToJoin "0", this user joins it.
        if (groupList == null) {
            return;
        }
        for (int i = 0; i < groupList.length(); i++) {
            try {
                JSONObject jsonObject = groupList.getJSONObject(i);
                if (jsonObject != null) {
                    if (jsonObject.toString().indexOf(jsonUser.optString("id")) > -1) {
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
        // Restarts the group clock from the first group entry. differTime is local time minus the
        // server time in the entry, so newDateTime estimates the current server time. With
        // backServerTime set, it counts down to that moment and at zero stops and leaves through
        // endGroup; otherwise it counts up from startServerTime. If backServerTime is 300000 ms
        // after that server time, the first tick shows 300 s.
        runOnUiThread(() -> {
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
                        long differTime = new Date().getTime() - DateUtils.timeToStamp(serverTime);//定时器差时

                        if (backServerTime != null && !"".equals(backServerTime)) { //分组倒计时统一归零
                            groupRunnable = new Runnable() { //定时器定义
                                @Override
                                public void run() {
                                    long newDateTime = new Date().getTime() - differTime; //差时后的现在时间
                                    groupTimeSec = (DateUtils.timeToStamp(backServerTime) - newDateTime) / 1000;//反向计算，求出距离结束还剩下的时间
                                    if (videoFragment != null && videoFragment.groupFragment != null) {
                                        videoFragment.groupFragment.tvGroupTime.setText(DateUtils.setShortOnlineTime(groupTimeSec));
                                    }
                                    if (groupTimeSec <= 0) {//分组结束时间
                                        stopGroupTime(); //分组的本地计时也停止
                                        endGroup();
                                    } else {
                                        groupHandler.postDelayed(this, 1000);//1000ms
                                    }
                                }
                            };
                        } else { //分组倒计时统一不做
                            groupRunnable = new Runnable() { //定时器定义
                                @Override
                                public void run() {
                                    long newDateTime = new Date().getTime() - differTime; //差时后的现在时间
                                    groupTimeSec = (newDateTime - DateUtils.timeToStamp(startServerTime)) / 1000;//正向计算，求出一共已经花费的时间
                                    if (videoFragment != null && videoFragment.groupFragment != null) {
                                        videoFragment.groupFragment.tvGroupTime.setText(DateUtils.setShortOnlineTime(groupTimeSec));
                                    }
                                    groupHandler.postDelayed(this, 1000);//1000ms
                                }
                            };
                        }
                        // The first tick comes after 10 ms, and each tick posts the next one after
                        // a second.
                        groupHandler.postDelayed(groupRunnable, 10);
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Clears the clock text, closes the group page (17) and removes the pending tick, all on the
     * UI thread.
     */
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
        // Leaves the current room without going to login, rewrites jsonRoom's id, group and timer
        // fields from the group and clears _id and hostID, then rejoins after 500 ms so the old
        // socket is closed first. gID comes from the group entry and is what backHost later uses
        // as the room to return to.
        leaveRoom("", false);
        try {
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
        // Moves a user: removes them from every group's memberList, then appends them to the group
        // whose id equals gid. An unknown gid leaves them in no group.
        if (groupList == null) {
            return;
        }
        try {
            /**
             * 先把此人从所有分组里全部移除
             * */
            for (int i = 0; i < groupList.length(); i++) {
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
        // Drops the id from every member list, for users who disconnect or are removed.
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
        // Empties the memberList of the group with this id. The index steps back after each
        // removal so no entry is skipped.
        if (groupList == null) {
            return;
        }
        try {
            for (int i = 0; i < groupList.length(); i++) {
                if (id.equals(groupList.getJSONObject(i).getString("id"))) {
                    JSONArray jsonArray = groupList.getJSONObject(i).getJSONArray("memberList");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject user = jsonArray.getJSONObject(j);
                        if (user != null) {
                            jsonArray.remove(j);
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
        // Reverse of joinGroup: leave, take the main room id and name from gID and gName, and
        // rejoin after 500 ms.
        leaveRoom("", false);
        try {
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
        // Returns to the main room only when inside a group, that is when gID is set and differs
        // from the current id.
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
        // add appends the entry; any other act removes entries with the same id. The fragment then
        // redraws the list.
        if (obj == null) {
            return;
        }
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
        if (videoFragment != null) {
            videoFragment.pullStreams();
        }
    }

    /**
     * Stops the mixed view and the fragment's subscriptions, hides the surface layout and
     * subscribes again, all on the UI thread.
     */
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

    /**
     * Same steps with the surface layout shown again, run on the caller's thread.
     */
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
        // SDK callback for each new remote stream. Streams with attributes are sorted by stype: v
        // joins remoteStreamsList and turns on tap-to-show bars, and s goes to the fragment as a
        // screen share. Streams without attributes are sip video for sip viewers (origin starting
        // with Sip) or, unless their id contains -common or -wap, plain video. The listener and an
        // end observer are attached in every case.
        LogUtils.i("tc99---onStreamAdded------->remoteStream.id():" + remoteStream.id() + "  " + remoteStream.getAttributes());
        /**
         * 获取设置的流属性 可用于区分视频跟屏幕共享流
         * */
        HashMap<String, String> attributes = remoteStream.getAttributes();
        if (attributes != null) {
            String stype = attributes.get("stype");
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

        // homeInterface sees every stream, whichever branch above handled it.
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

                // With no video streams listed, the fragment hides its video surface.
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
        // Turns tap-to-show bars on or off for the fragment container. Pages such as screen share
        // turn it off.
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

        // SDK callback when the media connection ends. The capturer and local stream are disposed
        // and the publication and mixed subscription dropped. Unless a socket error is already
        // handling things, the views, camera and share are stopped, and unless the activity is
        // being destroyed EVENT_ERROR is set and connConference rejoins. connConference itself
        // returns while OWT_ERROR is set, so a leaveRoom does not lead to a rejoin.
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

        if (!EVENT_ERROR) {
            int layout = SP.getLayout(4);
            if (layout == 0) {
                mixedStop();
            } else {
                videoFragment.vStop();
            }
            downMic(); //销毁麦
            downSs(); //关闭屏幕分享
            MANUAL_ERROR = true; //标记为手动关闭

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
    private void leaveIfCurrentUser(String id, String mas) {
        // Leaves and goes back to login only when id is this user's.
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
        // Leaves the room and returns to login with data as the message shown there.
        leaveRoom(data, true);
    }

    /**
     * Clears both rosters and the queue so the next onInit can fill them again.
     */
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
        // Shared exit path. OWT_ERROR is set first so callbacks fired by the teardown don't start
        // a media rejoin. Then the lists are cleared, camera and share unpublished, leave emitted
        // and the socket closed, views stopped and the conference left. With type false (group
        // moves) it stops there; with true it goes back to login for leave types 1, 2 and -1 or
        // finishes.
        OWT_ERROR = true; //主动停止的时候不回调OWT的触发和事件包装
        removeAllList();
        downMic(); //销毁麦
        downSs(); //关闭屏幕分享

        if (socket != null) {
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
        // Group moves pass false and rejoin on their own after a short delay.
        if (!type) { //进入在房间时不触发
            return;
        }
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
        // Parses users into UsersBean and adds them to mListUser; number takes the server list
        // size for the title. queues fill mListQueues. The fragment gets the server list and the
        // room capacity.
        List<UsersBean> list = new ArrayList<>();
        JSONArray jsonArray = object.optJSONArray("users");
        Gson gson = new Gson();
        Type type = new TypeToken<List<UsersBean>>() {
        }.getType();
        list = gson.fromJson(jsonArray.toString(), type);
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
        // Builds a ConferenceClient with the default TLS context and the platform's default host
        // name check, and registers this activity for stream and disconnect callbacks. A missing
        // default context is treated as fatal. onNewIntent calls this again, which replaces the
        // client.
        SSLContext sslContext;
        try {
            sslContext = SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        ConferenceClientConfiguration configuration = ConferenceClientConfiguration.builder()
                .setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier()) //SSL
                .setSSLContext(sslContext)  //SSL
                .build();
        conferenceClient = new ConferenceClient(configuration);
        conferenceClient.addObserver(this);
    }

    /**
     * 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 is the camera and mic request here; publishing continues only when both are
        // granted, and a denial ends the request. The screen-capture consent uses code 100 too,
        // but its answer arrives in onActivityResult.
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
        // Asks for CAMERA and RECORD_AUDIO when either is missing; with both held it goes straight
        // on. The answer comes back in onRequestPermissionsResult.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        boolean need = false;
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
        // With echo on, and ConstUtil.isReverse() false, the echo-cancel recorder starts first.
        // For rp "v" in training mode with two or more video streams, publishing is refused: users
        // allowed to queue are queued, the others only see the toast. Otherwise onMic is set to
        // "2" in jsonUser and the camera is published. rp "s" asks for screen capture.
        if (SP.getEcho() && !ConstUtil.isReverse()) {
            initAudioRecord(); //Echo using only audio recording and rendering
        }
        if ("v".equals(rp)) {
            LogUtils.i("================6666 " + roomNavMode + "  NN  " + vRemoteStreamsSize());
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
        // Sends editUser onMic "1" (with first "1" when asked), then turns the camera button into
        // a raised hand whose tap leaves the queue.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("onMic", "1");
            if ("1".equals(type)) {
                jsonObject.put("first", "1");
            }
            sendCmd("editUser", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getActivity().runOnUiThread(() -> {
            if (iv_camera != null) {
                iv_camera.setImageResource(R.drawable.mhd_btn_hand); //举手图标
                iv_camera.setOnClickListener(queueClick);
            }
        });
    }

    /**
     * Only jsonRoom starts as an empty object; jsonUser stays null until assigned, and the publish
     * and host checks below read it.
     * jsonRoom starts as an empty object, so optString lookups return "" until room data is set.
     * jsonUser starts null.
     */
    public JSONObject jsonUser, jsonRoom = new JSONObject();
    /**
     * One worker thread, so publish and teardown tasks run strictly in the order they were queued.
     * The single thread sends layout PATCH requests one at a time, in the order the drops
     * happened.
     * A single worker thread keeps stream scans in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set on each media join; mixStream's PATCH path uses its id.
     */
    private ConferenceInfo conferenceInfo; // 连接服务器返回的会议信息
    public ConferenceClient conferenceClient; // 视频会议管理类
    /**
     * Set when a mixed or sip subscription succeeds, cleared by mixedStop and by a failed join.
     */
    public boolean isConfluence = false; // 是否正在加入会议中
    private OwtScreenCapturer screenCapturer;
    private LocalStream screenStream;
    private Map<String, String> map = new HashMap<>();
    private MediaProjectionManager mediaProjectionManager;
    /**
     * setLedNote shows the banner only while this is true.
     */
    public boolean isHomeFlag = true;

    /**
     * Time of the last accepted onMic; another call within 5 s is ignored.
     */
    public long onMicTime = 0;

    /**
     * Set on the first successful media join; onMic does nothing before that.
     */
    private boolean initRoomConn = false;

    /**
     * Last known camera tag, kept across a reconnect. The error handler, unpublish and the publish
     * callbacks store it, and onConnectSucceed republishes when it was mhd_btn_cam_1.
     */
    private String isMike;
    // 请求屏幕录制权限，结果在 onActivityResult 中以请求码 100 返回
    protected void onSs() {
        // Disables the share button while the consent dialog is open. onActivityResult either
        // starts capture or restores the button.
        if (iv_share_video != null) {
            iv_share_video.setEnabled(false);
            iv_share_video.setImageResource(R.drawable.mhd_btn_ss_0);
        }
        mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        Intent permissionIntent = mediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(permissionIntent, 100);
    }
    private View.OnClickListener unpublish = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //点击telecaster挂断
            isMike = iv_camera.getTag().toString();
            downMic();

        }
    };
    // 上视频：限制上麦时改为排队
    private View.OnClickListener publish = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Publishes directly when allowed. Otherwise it queues, unless the room forbids
            // queueing, and then the tap does nothing.
            if (isLimitedToSpeak) {
                rpV();
            } else if (!"1".equals(jsonRoom.optString("limitQueue"))) {
                queueMic("");
            }
        }
    };
    // 取消排队
    private View.OnClickListener queueClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves the queue with onMic "0" and restores the normal button.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("onMic", "0");
                sendCmd("editUser", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            queueUi();
        }
    };
    // 开启或关闭屏幕共享
    private View.OnClickListener shareScreen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops a running share; otherwise goes through permissions, then capture consent.
            if (screenPublication != null) {
                downSs();
            } else {
                rp = "s";
                requestPermission();
            }
        }
    };
    /**
     * Stops the screen publication on the executor, so it runs after any publish task queued
     * before it. The button is reset, and when this user is the room's current sharer, ssUserID,
     * ssn and tab are cleared for everyone.
     */
    protected void downSs() {
        executor.execute(() -> {
            if (screenPublication != null) {
                screenPublication.stop();
                screenPublication = null;
            }
        });
        if (getActivity()!=null){
            getActivity().runOnUiThread(() -> {
                if (iv_share_video != null){
                    iv_share_video.setEnabled(true);
                    iv_share_video.setImageResource(R.drawable.mhd_btn_ss_1);
                }
            });
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tab", "");
            jsonObject.put("userID", SP.getUserId());
            jsonObject.put("ssUserID", "");
            jsonObject.put("ssn", "");
            if (SP.getUserId().equals(jsonRoom.optString("ssUserID"))){
                sendCmd("editRoom", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes camera and mic. It needs a media join and the attached fragment, and drops repeats
     * within 5 s. On the executor it builds a capturer from the saved resolution and frame rate
     * (chosen camID, else front or back), makes an audio-and-video stream when video is allowed or
     * an audio-only one otherwise, tags it and publishes with the saved bitrate.
     */
    private void onMic() {
        if (!initRoomConn){
            return;
        }
        if (videoFragment != null && videoFragment.isVisible()) {
            if (onMicTime > 0 && new Date().getTime() - onMicTime < 5000) {
                return;
            }
            // A live camera is taken down first; downMic queues its teardown on the executor ahead
            // of the publish task below.
            if ("mhd_btn_cam_1".equals(iv_camera.getTag())){

                downMic();
                new Thread(() -> {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();

            }
            // 防止多次点击
            onMicTime = new Date().getTime();
            getActivity().runOnUiThread(() -> {
                iv_camera.setEnabled(false);
            });

            executor.execute(() -> {
                if (!"".equals(camID) && camID != null) {
                    capturer = OwtVideoCapturer.create(PublishOptionsUtils.WH(getBaseContext(), SP.getHW())[0],
                            PublishOptionsUtils.WH(getBaseContext(), SP.getHW())[1],
                            Integer.parseInt(SP.getRate()), true, camID);
                } else {
                    capturer = OwtVideoCapturer.create(PublishOptionsUtils.WH(getBaseContext(), SP.getHW())[0],
                            PublishOptionsUtils.WH(getBaseContext(), SP.getHW())[1],
                            Integer.parseInt(SP.getRate()), true, isCameraFront);
                }
                // Video needs a capturer, the user's publishVideo and the room allowance;
                // otherwise the stream carries audio only.
                if (capturer != null && SP.getPublishVideo() && SP.getVideo())
                    localStream = new LocalStream(capturer, new MediaConstraints.AudioTrackConstraints());
                else
                    localStream = new LocalStream(new MediaConstraints.AudioTrackConstraints());
                if (localStream == null) {
                    return;
                }
                // Attributes let every receiver sort this stream: stype v marks camera video, and
                // the user id and name label it in the mixed view.
                HashMap<String, String> attributesMap = new HashMap<>();
                try {
                    attributesMap.put("stype", "v");
                    attributesMap.put("userID", jsonUser.optString("id"));
                    attributesMap.put("userName", jsonUser.optString("name"));
                    attributesMap.put("userType", jsonUser.optString("userType"));
                    attributesMap.put("pollingTime", jsonUser.optString("pollingTime")+"");
                    if (ConstUtil.isReverse()){
                        attributesMap.put("isReverse", "1");
                    }
                    // pollingTime goes out once in the attributes and is then reset to 0, so the
                    // next publish does not reuse it.
                    if (jsonUser.optInt("pollingTime") > 0){
                        jsonUser.put("pollingTime", 0);
                    }
                    attributesMap.put("fbl", SP.getHW());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                localStream.setAttributes(attributesMap);
                ActionCallback<Publication> callback = new ActionCallback<Publication>() {
                    @Override
                    public void onSuccess(Publication result) {
                        runOnUiThread(() -> {
                            if (iv_camera != null){
                                iv_camera.setEnabled(true);
                                iv_camera.setImageResource(R.drawable.mhd_btn_cam_1);
                                iv_camera.setTag("mhd_btn_cam_1");
                                isMike = iv_camera.getTag().toString();
                                iv_camera.setOnClickListener(unpublish);
                            }

                            cameraRequestFocus();
                        });
                        PublicationUtils.getInstance().addStreamVoice(result);

                        localPublication = result;
                        muteCam();
                        muteMic();
                        mixStream(result.id());

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("onMic", "2");
                            jsonObject.put("sn", result.id());
                            sendCmd("editUser", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(OwtError error) {
                        runOnUiThread(() -> {
                            if (iv_camera != null) {
                                iv_camera.setEnabled(true);
                                iv_camera.setImageResource(R.drawable.mhd_btn_cam_0);
                                iv_camera.setTag("mhd_btn_cam_0");
                                isMike = iv_camera.getTag().toString();
                            }

                            showToast("Failed to publish " + error.errorMessage);
                            LogUtils.i("发布失败    " + error.errorMessage);
                            cameraRequestFocus();
                        });
                    }
                };
                conferenceClient.publish(localStream, PublishOptionsUtils.setPublishOptions(getBaseContext(), SP.getKB()), callback);
            });
            // Re-enables the button right away; the callbacks set its final state once the publish
            // answers.
            runOnUiThread(
                    ()->{
                        iv_camera.setEnabled(true);
                        cameraRequestFocus();
                    }
            );
        } else {
            showToast(getString(R.string.connServer));
        }
    }
    //将流加入混流视图
    public void mixStream(String streamId) {
        if (!jsonRoom.optString("limitMixedStream").equals("1")) {
            try {
                JSONArray array = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("op", "add");
                jsonObject.put("path", "/info/inViews");
                jsonObject.put("value", "common");
                array.put(jsonObject);
                HttpUtil.request(this, this.httpsServer + "/rooms/" + conferenceInfo.id() + "/streams/" + streamId, "PATCH", array.toString(), true);
            } catch (JSONException e) {
                Log.i(toString(), "mixStream-----e:" + e.toString());
                e.printStackTrace();
            }
        }

    }

    //下麦 停止视频流 停止推流 停止发布
    private void downMic() {
        getActivity().runOnUiThread(() -> {
            if (iv_camera != null){
                iv_camera.setImageResource(R.drawable.mhd_btn_cam_0);
                iv_camera.setTag("mhd_btn_cam_0");
                iv_camera.setOnClickListener(publish);
            }
            if (videoFragment != null) videoFragment.hideLocalSurface();
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            cameraRequestFocus();
        });

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("onMic", "0");
            jsonObject.put("sn", "");
            sendCmd("editUser", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        executor.execute(() -> {
            if (localPublication != null) {
                PublicationUtils.getInstance().clearPublication();
                localPublication.stop();
            }
            localPublication = null;
            if (capturer != null) {
                capturer.stopCapture();
                capturer.dispose();
            }
            capturer = null;
            if (localStream != null) {
                localStream.dispose();
            }
            localStream = null;
        });
    }

    /**
     * Stops the mixed or split views and leaves the conference, marked as manual;
     * onServerDisconnected does the rejoin.
     */
    public void reConnConference() {
        LogUtils.i("tc99============================reConnConference"+EVENT_ERROR);

        if (SP.getLayout(4) == 0){
            mixedStop();
        }else {
            if (videoFragment!=null) videoFragment.vStop();
        }
        MANUAL_ERROR = true;
        if (conferenceClient != null) conferenceClient.leave();
    }

    /**
     * Gets a token from createToken for the _id room with the presenter role and joins with it. On
     * success the info is stored and the UI set up, and after a reconnect the streams are
     * subscribed again. On failure the client leaves, waits 3 s on a new thread and retries while
     * EVENT_ERROR is set.
     */
    public void connConference() {
        LogUtils.i("tc99---------connConference----->OWT_ERROR:"+OWT_ERROR);

        if (OWT_ERROR) return;
        JSONObject object = new JSONObject();
        try {
            object.put("role", "presenter");
            object.put("username", "user");
            object.put("room", _id.equals("") ? "" : _id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token request returns its body directly, and that string is passed straight to join.
        String responseToken = HttpUtil.request(this, this.httpsServer + "/createToken/", "POST", object.toString(), true);
        conferenceClient.join(responseToken, new ActionCallback<ConferenceInfo>() {
            @Override
            public void onSuccess(ConferenceInfo result) {
                runOnUiThread(()->{
                    if (videoFragment!=null) videoFragment.clearMsg();
                });
                conferenceInfo = result;
                onConnectSucceed(jsonRoom);
                MANUAL_ERROR = false;
                // After a reconnect the fragment must subscribe again, since the old subscriptions
                // ended with the connection.
                if (EVENT_ERROR){
                    LogUtil.writeLog("tc99====conference重连视频成功===  ");
                    LogUtils.i("tc99===========connConference===========视频重连成功");
                    EVENT_ERROR = false;
                    if (videoFragment!=null) {
                        videoFragment.subscribeStreams();
                        videoFragment.initMonitoring();
                    }
                }else {
                    LogUtils.i("tc99===========connConference===========视频连接成功");
                }
            }

            @Override
            public void onFailure(OwtError error) {
                new Thread(()->{
                    if (conferenceClient != null){
                        LogUtil.writeLog("TAG===================conferenceInfo重连失败===  ");
                        conferenceClient.leave();
                        isConfluence = false;
                    }
                    try {
                        Thread.sleep(3000);
                        LogUtils.i("tc99======================conferenceInfo开始重连 "+"EVENT_ERROR:"+EVENT_ERROR);
                        if (EVENT_ERROR) connConference();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();

                LogUtils.i("tc99==========connConference=======   onFailure  "+error.errorMessage+"  "+error.errorCode);
            }
        });

    }
    //加入房间成功
    private void onConnectSucceed(JSONObject jsonObject) {
        // On the UI thread: attaches the fragment, marks the room connected, resets the camera
        // button, applies limitOnSs for a server user who is host, turns on tap-to-show, starts
        // the marquee and LED note, schedules auto-mic, loads mvs data and republishes if the
        // camera was live before a reconnect.
        runOnUiThread(() -> {
            switchFragment(videoFragment);
            if (videoFragment != null) {
                videoFragment.setListener(HomeActivity.this);
                videoFragment.initInit(jsonRoom);
            }

            initRoomConn = true;

            if (iv_camera != null) {

                iv_camera.setTag("mhd_btn_cam_0");
                iv_camera.setImageResource(R.drawable.mhd_btn_cam_0);
                iv_camera.setOnClickListener(publish);
            }
            try {
                boolean isHostRoom = jsonUser.optString("userType").equals(ConstUtil.isServer) && SP.getUserId().equals(jsonRoom.optString("hostID"));
                if (isHostRoom) {
                    limitOnSs(jsonObject);
                }
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.i(" 连接失败  sException  "+e.toString());
            }

            fragment_container.setOnClickListener(screenControlClick);
            tv_marquee.setContent(jsonRoom.optString("note"));
            setLedNote(true);

            // Auto-mic waits 2 s on its own thread, so the button reset above happens first.
            setEnterOnMic();
            getMvs();
            if(videoFragment != null) videoFragment.setTvMonitor();
            if ("mhd_btn_cam_1".equals(isMike)){
                if ("1".equals(jsonRoom.optString("pollingFlag"))) {
                    if (("," + jsonRoom.optString("fixedUserIDs")).indexOf("," + SP.getUserId() + ",") == 1) rpV();

                }else {
                    rpV();
                }
            }else {
                cameraRequestFocus();
            }
        });
    }


    /**
     * Asks the proxy for this user's mvs value, stores it in jsonUser and refreshes the monitoring
     * page when that page exists.
     */
    public void getMvs() {
        ProxyUtil proxyUtil = new ProxyUtil();
        Map<String, String> map = proxyUtil.getMap(getActivity());
        map.put("action", "getMvs");
        map.put("lang", SP.getLanguage());
        map.put("userID", SP.getUserId());
        String mvsUrl = "";
        proxyUtil.proxy(mvsUrl, map, new IBeanCallback() {
            @Override
            public void Success(Object response) {
                try {
                    JSONObject jo = new JSONObject(response.toString());
                    if (jo.optString("result").equals("Success")) {
                        jsonUser.put("mvs", jo.optString("mvs"));

                        SP.saveJsonUser(jsonUser.toString());

                        // The monitoring page exists once the video fragment's view does (not
                        // while the screen is stopped or gone).
                        if(videoFragment != null && videoFragment.monitoringFragment != null){
                            videoFragment.monitoringFragment.getMvsData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
            }
        });
    }
    /**
     * flag false always hides the banner. true shows it only when the room's ledNote is "1" and
     * isHomeFlag holds.
     */
    public void setLedNote(boolean flag) {
        runOnUiThread(() -> {
            if (flag) {
                if ("1".equals(jsonRoom.optString("ledNote")) && isHomeFlag) ll_marquee.setVisibility(View.VISIBLE);
                else ll_marquee.setVisibility(View.GONE);
            } else {
                ll_marquee.setVisibility(View.GONE);
            }
        });
    }

    //开启屏幕共享
    public void startCapturer(Intent intent) {
        //创建屏幕共享的视频流（自定义的OwtScreenCapturer源）
        screenCapturer = new OwtScreenCapturer(intent, PublishOptionsUtils.WH(getBaseContext(), SP.getScreenHW())[0],
                PublishOptionsUtils.WH(getBaseContext(), SP.getScreenHW())[1]);
        // Screen stream from the capture consent, sized by the saved screen resolution and tagged
        // stype s so receivers route it to the share view. It is published on the executor. On
        // success the room learns who shares (editRoom ssUserID and ssn) and hostSyn switches
        // everyone to the ss tab; on failure the capture is torn down and the button reset.
        screenStream = new LocalStream(screenCapturer);
        HashMap<String, String> attributesMap = new HashMap<>();
        try {
            attributesMap.put("stype", "s");
            attributesMap.put("userID",jsonUser.optString("id"));
            attributesMap.put("userName",  jsonUser.optString("name"));
            attributesMap.put("userType", jsonUser.optString("userType"));
        }catch (Exception e){
            e.printStackTrace();
        }
        screenStream.setAttributes(attributesMap);
        executor.execute(() -> {
            conferenceClient.publish(screenStream, PublishOptionsUtils.setPublishOptions(getBaseContext(), SP.getScreenKB()), new ActionCallback<Publication>() {
                @Override
                public void onSuccess(Publication result) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("tab", "ss");
                        jsonObject.put("userID", SP.getUserId());
                        jsonObject.put("ssUserID", SP.getUserId());
                        jsonObject.put("ssn", result.id());
                        sendCmd("editRoom", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(() -> {
                        if (iv_share_video != null) {
                            iv_share_video.setEnabled(true);
                            iv_share_video.setImageResource(R.drawable.mhd_btn_ss_0);
                            iv_share_video.setTag("un");
                        }
                    });
                    screenPublication = result;

                    JSONObject jsonTab = new JSONObject();
                    try {
                        jsonTab.put("roomNav", "tabs");
                        jsonTab.put("act", "setTab");
                        jsonTab.put("tab", "ss");
                        sendCmd("hostSyn", jsonTab);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(OwtError error) {
                    runOnUiThread(() -> {
                        if (iv_share_video != null) {
                            iv_share_video.setTag("open");
                            iv_share_video.setEnabled(true);
                            iv_share_video.setImageResource(R.drawable.mhd_btn_ss_1);
                        }
                    });
                    screenCapturer.stopCapture();
                    screenCapturer.dispose();
                    screenCapturer = null;
                    screenStream.dispose();
                    screenStream = null;
                }
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 100 with consent starts capture. From Android Q, media projection has to run inside
        // a foreground service, so the consent goes to CaptureService; EventUserList type 999
        // leads to startCapturer. A refusal or cancel resets the share button.
        if (requestCode == 100 && resultCode == RESULT_OK && intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final Intent captureService = new Intent(this, CaptureService.class);
                captureService.putExtra("resultCode", resultCode);
                captureService.putExtra("data", intent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(captureService);
                }
            } else {
                startCapturer(intent);
            }
        } else {
            runOnUiThread(() -> {
                if (iv_share_video != null) {
                    iv_share_video.setTag("open");
                    iv_share_video.setEnabled(true);
                    iv_share_video.setImageResource(R.drawable.mhd_btn_ss_1);
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Stream and name picked by double-tapping a mixed-view label, read when the fragment opens
     * its zoom view.
     */
    public String zoomStreamID = "";
    public String zoomUserName = "";

    /**
     * commitAllowingStateLoss lets the replace go through even after state was saved, for example
     * when a join finishes while the app is in the background.
     */
    private void switchFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /** 显示视频画面 **/
    public void showStreamVideo(RemoteStream stream, SurfaceViewRenderer surfaceViewRenderer ){
        if (homeInterface!=null) {
            homeInterface.showVideo(stream,surfaceViewRenderer);
        }
    }

    /** 显示合流视频画面 **/
    public void showMixedStreamVideo(){
        // Subscribes to the mixed stream at 1280x720, attaches it to the mixed renderer and
        // applies the speaker state. Unless limitMixedName is "1", it fetches the layout once and
        // then follows layout changes to place the name labels.
        if (mixedStream != null && conferenceClient!=null) {
            conferenceClient.subscribe(mixedStream, SubscribeUtils.getSubscribeOptions1280_720(mixedStream), new ActionCallback<Subscription>() {
                @Override
                public void onSuccess(Subscription subscription) {
                    if (subscription == null) return;

                    LogUtils.i("tc99===========显示合流   " + mixedStream +  "   onSuccess");
                    isConfluence = true;
                    mixedSubscription = subscription;

                    if(mixedRenderer !=null){
                        mixedStream.attach(mixedRenderer);
                    }
                    if(isSpeaker){
                        PublicationUtils.openSpeaker(subscription);
                    }else {
                        PublicationUtils.closeSpeaker(subscription);
                    }

                    if(!"1".equals(jsonRoom.optString("limitMixedName"))){
                        getMixedStreamLayout(mixedStream.id(),"","");
                        mixedStream.addObserver(new RemoteMixedStream.RemoteMixedStreamObserver() {
                            @Override
                            public void onEnded() {

                            }

                            @Override
                            public void onLayoutChange(List<RemoteMixedStream.Region> regions) {
                                if(regions ==null) return;
                                // Every label is cleared first, then each region with a known
                                // stream gets its label; regions whose stream is unknown stay
                                // cleared.
                                for(int i =1; i<=25; i++){
                                    setMixedStreamName(""+i,"","",0,0,0,0);
                                }

                                if(regions.size()>0){
                                    for(int i =0; i<regions.size();i++){
                                        RemoteMixedStream.Region rg = regions.get(i);
                                        if(rg!=null && rg.regionId!=null && !"".equals(rg.regionId)){
                                            RemoteStream remoteStream = getRemoteStreamByID(rg.streamId);
                                            String streamName = "";

                                            if(remoteStream !=null){
                                                HashMap attributes = remoteStream.getAttributes();
                                                if(attributes !=null){
                                                    String userID = attributes.get("userID").toString();
                                                    streamName = attributes.get("userName").toString();

                                                    if(SP.getUserId().equals(userID)){
                                                        streamName = streamName + getString(R.string.my);
                                                    }
                                                }else {
                                                    streamName =rg.streamId;
                                                }

                                                if("1".equals(jsonRoom.optString("hideVideoUserName"))){
                                                    streamName = "";
                                                }

                                                HashMap para = rg.parameters;

                                                // Region geometry comes as fractions like "1/2".
                                                // Each value is numerator over denominator times the
                                                // screen size: left 1/4 on a width of 1920 gives x
                                                // 480, and width 1/2 gives 960.
                                                if(para!=null && para.get("left").toString().split("/").length ==2 && para.get("top").toString().split("/").length ==2 && para.get("width").toString().split("/").length ==2 && para.get("height").toString().split("/").length ==2){
                                                    float left =  Float.parseFloat(para.get("left").toString().split("/")[0])/ Float.parseFloat(para.get("left").toString().split("/")[1]);
                                                    float top =  Float.parseFloat(para.get("top").toString().split("/")[0])/ Float.parseFloat(para.get("top").toString().split("/")[1]);
                                                    float width =  Float.parseFloat(para.get("width").toString().split("/")[0])/ Float.parseFloat(para.get("width").toString().split("/")[1]);
                                                    float height =  Float.parseFloat(para.get("height").toString().split("/")[0])/ Float.parseFloat(para.get("height").toString().split("/")[1]);

                                                    setMixedStreamName(rg.regionId, rg.streamId,streamName,(int)(left*screenWidth),(int)(top *screenHeight),(int)(width *screenWidth),(int)(height*screenHeight));
                                                }
                                            }
                                        }
                                    }
                                }


                            }

                            @Override
                            public void onUpdated() {

                            }

                            @Override
                            public void onActiveAudioInputChange(String s) {

                            }
                        });
                    }

                }

                @Override
                public void onFailure(OwtError err) {
                    LogUtils.i("Failed to subscribe "+err.errorMessage);
                }
            });
        }
    }

    public void setMixedStreamNameBox(boolean show){
        runOnUiThread(() -> {
            if(show){
                rl_mixed_name_box.setVisibility(View.VISIBLE);
            }else{
                rl_mixed_name_box.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Places one label 30 px inside its region and sizes it 60 px smaller, with the stream id as
     * transition name and the region id as tag. An empty name hides it. Room admins can long-press
     * to drag a stream onto another region, which calls dragMVideo. Unless zoom is limited, a
     * double tap zooms that stream and a single tap toggles the bars.
     */
    public void setMixedStreamName(String mvn, String transitionName, String username, int x, int y, int width, int height){
        runOnUiThread(() -> {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = x+30;
            params.topMargin = y+30;
            TextView tv = null;
            if("1".equals(mvn)){
                tv =mvn_1;
            }else  if("2".equals(mvn)){
                tv =mvn_2;
            }else  if("3".equals(mvn)){
                tv =mvn_3;
            }else  if("4".equals(mvn)){
                tv =mvn_4;
            }else  if("5".equals(mvn)){
                tv =mvn_5;
            }else  if("6".equals(mvn)){
                tv =mvn_6;
            }else  if("7".equals(mvn)){
                tv =mvn_7;
            }else  if("8".equals(mvn)){
                tv =mvn_8;
            }else  if("9".equals(mvn)){
                tv =mvn_9;
            }else  if("10".equals(mvn)){
                tv =mvn_10;
            }else  if("11".equals(mvn)){
                tv =mvn_11;
            }else  if("12".equals(mvn)){
                tv =mvn_12;
            }else  if("13".equals(mvn)){
                tv =mvn_13;
            }else  if("14".equals(mvn)){
                tv =mvn_14;
            }else  if("15".equals(mvn)){
                tv =mvn_15;
            }else  if("16".equals(mvn)){
                tv =mvn_16;
            }else  if("17".equals(mvn)){
                tv =mvn_17;
            }else  if("18".equals(mvn)){
                tv =mvn_18;
            }else  if("19".equals(mvn)){
                tv =mvn_19;
            }else  if("20".equals(mvn)){
                tv =mvn_20;
            }else  if("21".equals(mvn)){
                tv =mvn_21;
            }else  if("22".equals(mvn)){
                tv =mvn_22;
            }else  if("23".equals(mvn)){
                tv =mvn_23;
            }else  if("24".equals(mvn)){
                tv =mvn_24;
            }else  if("25".equals(mvn)){
                tv =mvn_25;
            }

            if(tv!=null){
                tv.setText(username);
                tv.setTransitionName(transitionName);
                tv.setTag(mvn);

                if("".equals(username)){
                    tv.setVisibility(View.GONE);
                }else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setWidth(width-60);
                    tv.setHeight(height-60);
                    tv.setLayoutParams(params);

                    if("1".equals(SP.getRoomAdmin())){
                        tv.setOnLongClickListener(view -> {
                            ClipData dragData = ClipData.newPlainText("streamID", transitionName);
                            view.startDrag(dragData, new View.DragShadowBuilder(view), null, 0);
                            return false;
                        });

                        tv.setOnDragListener((v, event) -> {
                            if(event.getAction() ==  DragEvent.ACTION_DROP){
                                dragMVideo(event.getClipData().getItemAt(0).getText().toString(),v.getTag().toString());
                            }

                            return true;
                        });
                    }

                    if(!"1".equals(jsonRoom.optString("limitZoomMixedVideo"))){
                        tv.setOnClickListener(new DoubleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                showControlBar();
                            }

                            @Override
                            public void onDoubleClick(View v) {
                                if(videoFragment !=null){
                                    zoomStreamID = v.getTransitionName();
                                    zoomUserName = username;
                                    videoFragment.showZoomSubscribe();
                                }
                            }

                        });
                    }
                }
            }


        });
    }

    /**
     * Puts a stream into a mixed-layout slot by PATCHing /info/layout/{index}/stream, where index
     * is the region id minus 1: a drop on region "3" replaces slot 2. Runs on the executor, so
     * drops are sent in order.
     */
    public void dragMVideo(String streamID, String mvn){
        executor.execute(() -> {
            if(!jsonRoom.optString("limitMixedStream").equals("1")){
                try {
                    if(mixedStream !=null){
                        JSONArray array = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("op","replace");
                        jsonObject.put("path","/info/layout/"+(Integer.parseInt(mvn)-1)+"/stream");
                        jsonObject.put("value",streamID);
                        array.put(jsonObject);
                        HttpUtil.request(this,
                                httpsServer+"/rooms/"+((HomeActivity) getActivity())._id+"/streams/"+mixedStream.id(),
                                "PATCH",
                                array.toString(),
                                true);
                    }
                } catch (JSONException e) {
                    Log.i(toString(), "dragMVideo-----e:"+e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only in layout 0 with a mixed stream: fetches the layout and relabels that user's region.
     */
    public void editMixNickname(String userID, String userName) {
        if(SP.getLayout(0) == 0 ){
            if(mixedStream !=null) getMixedStreamLayout(mixedStream.id(), userID, userName);
        }
    }

    /** 获取布局信息 **/
    public void getMixedStreamLayout(String streamID, String userID, String userName){
        // Fetches the mixed stream's info on a new thread. With a user and name it relabels only
        // that user's region; otherwise it rebuilds every label.
        String uri = ((HomeActivity) getActivity()).httpsServer+"/rooms/"+((HomeActivity) getActivity())._id+"/streams/"+streamID;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.request((HomeActivity) getActivity(), uri, "POST",null,true);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject info = jsonObject.optJSONObject("info");
                    if(info!=null){
                        JSONArray layout = info.optJSONArray("layout");
                        if(layout !=null){
                            if(!"".equals(userID) && !"".equals(userName)){
                                editMixedStreamMvn(layout,userID,userName);
                            }else {
                                setMixedStreamLayouts(layout);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * For each slot whose stream belongs to userID, sets the label of its region to the new name,
     * adding the own-stream suffix for this user and blanking it when hideVideoUserName is "1".
     */
    public void editMixedStreamMvn(JSONArray array, String userID, String userName){
        if(array ==null) return;
        try {
            for(int i =0;i<array.length();i++){
                JSONObject layout = array.getJSONObject(i);
                if(layout !=null){
                    String stream = layout.optString("stream");
                    if (stream == null) continue;

                    if(stream !=""){
                        RemoteStream remoteStream = getRemoteStreamByID(stream);
                        if (remoteStream == null) continue;

                        HashMap attributes = remoteStream.getAttributes();
                        if (attributes != null && userID.equals(attributes.get("userID").toString())){
                            JSONObject region = layout.getJSONObject("region");
                            if(region !=null){
                                String id = region.optString("id");
                                TextView tv = null;
                                if("1".equals(id)){
                                    tv =mvn_1;
                                }else  if("2".equals(id)){
                                    tv =mvn_2;
                                }else  if("3".equals(id)){
                                    tv =mvn_3;
                                }else  if("4".equals(id)){
                                    tv =mvn_4;
                                }else  if("5".equals(id)){
                                    tv =mvn_5;
                                }else  if("6".equals(id)){
                                    tv =mvn_6;
                                }else  if("7".equals(id)){
                                    tv =mvn_7;
                                }else  if("8".equals(id)){
                                    tv =mvn_8;
                                }else  if("9".equals(id)){
                                    tv =mvn_9;
                                }else  if("10".equals(id)){
                                    tv =mvn_10;
                                }else  if("11".equals(id)){
                                    tv =mvn_11;
                                }else  if("12".equals(id)){
                                    tv =mvn_12;
                                }else  if("13".equals(id)){
                                    tv =mvn_13;
                                }else  if("14".equals(id)){
                                    tv =mvn_14;
                                }else  if("15".equals(id)){
                                    tv =mvn_15;
                                }else  if("16".equals(id)){
                                    tv =mvn_16;
                                }else  if("17".equals(id)){
                                    tv =mvn_17;
                                }else  if("18".equals(id)){
                                    tv =mvn_18;
                                }else  if("19".equals(id)){
                                    tv =mvn_19;
                                }else  if("20".equals(id)){
                                    tv =mvn_20;
                                }else  if("21".equals(id)){
                                    tv =mvn_21;
                                }else  if("22".equals(id)){
                                    tv =mvn_22;
                                }else  if("23".equals(id)){
                                    tv =mvn_23;
                                }else  if("24".equals(id)){
                                    tv =mvn_24;
                                }else  if("25".equals(id)){
                                    tv =mvn_25;
                                }

                                if(tv!=null){
                                    if(SP.getUserId().equals(userID)){
                                        userName = userName + getString(R.string.my);
                                    }

                                    if("1".equals(jsonRoom.optString("hideVideoUserName"))){
                                        userName = "";
                                    }

                                    tv.setText(userName);
                                }
                            }

                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same placement as onLayoutChange, but from the fetched layout: all 25 labels are cleared,
     * then each slot with a known stream gets a label from its region's area fractions.
     */
    public void setMixedStreamLayouts(JSONArray array){
        for(int i =1; i<=25; i++){
            setMixedStreamName(""+i,"","",0,0,0,0);
        }
        if(array ==null) return;
        try {
            for(int i =0;i<array.length();i++){
                JSONObject layout = array.getJSONObject(i);
                if(layout !=null){
                    String stream = layout.optString("stream");
                    if(stream !=null && stream !=""){
                        RemoteStream remoteStream = getRemoteStreamByID(stream);
                        if(remoteStream !=null){
                            String streamName = "";

                            HashMap attributes = remoteStream.getAttributes();
                            if(attributes !=null){
                                String userID = attributes.get("userID").toString();
                                streamName = attributes.get("userName").toString();
                                if(SP.getUserId().equals(userID)){
                                    streamName = streamName + getString(R.string.my);
                                }
                            }else {
                                streamName = stream;
                            }

                            if("1".equals(jsonRoom.optString("hideVideoUserName"))){
                                streamName = "";
                            }

                            JSONObject region = layout.getJSONObject("region");
                            if(region != null && region.getJSONObject("area")!=null){
                                String id = region.optString("id");
                                JSONObject area = region.getJSONObject("area");
                                if( area.optString("left").split("/").length ==2 && area.optString("top").split("/").length ==2 && area.optString("width").split("/").length ==2 && area.optString("height").split("/").length ==2){
                                    float left =  Float.parseFloat(area.optString("left").split("/")[0])/ Float.parseFloat(area.optString("left").split("/")[1]);
                                    float top =  Float.parseFloat(area.optString("top").split("/")[0])/ Float.parseFloat(area.optString("top").split("/")[1]);
                                    float width =  Float.parseFloat(area.optString("width").split("/")[0])/ Float.parseFloat(area.optString("width").split("/")[1]);
                                    float height =  Float.parseFloat(area.optString("height").split("/")[0])/ Float.parseFloat(area.optString("height").split("/")[1]);

                                    setMixedStreamName(id,stream,streamName,(int)(left*screenWidth),(int)(top *screenHeight),(int)(width *screenWidth),(int)(height*screenHeight));
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private VideoFragment videoFragment;// 多视频
    private SharePopupWindow sharePopupWindow;// 分享二维码弹出框
    private RemotePipeDialog remotePipeDialog;
    public JSONArray jsonArrayAttributes = new JSONArray();

    /**
     * File URL of the running recording. Non-empty means a recording is running, so onDestroy
     * stops it.
     */
    private String rsfUrl = "";

    /**
     * Sip viewers subscribe to the sip stream with video on sipRenderer, and separately to the
     * mixed stream with its video disabled and muted, so only its audio plays.
     */
    public void showSipStreamVideo() {
        LogUtils.i("===========显示Sip合流   " + sipStream + "   " + conferenceClient);
        if (sipStream == null || conferenceClient == null) {
            return;
        }
        sipStream(sipStream);
        LogUtils.i("===========显示Sip合流   " + sipStream.origin() + "   " + sipStream.id());
        conferenceClient.subscribe(sipStream, null, new ActionCallback<Subscription>() {
            @Override
            public void onSuccess(final Subscription subscription) {
                if (subscription == null) {
                    return;
                }
                isConfluence = true;
                sipSubscription = subscription;
                if (sipRenderer != null) {
                    sipStream.attach(sipRenderer);
                    getActivity().runOnUiThread(() -> {
                        sipRenderer.setVisibility(View.VISIBLE);
                        sipRenderer.setBackgroundResource(0);
                        LogUtils.i("===========显示Sip合流   " + sipStream.origin() + "   " + sipStream.id() + "  " + subscription.id + "  " + sipRenderer);
                    });
                }
                if (isSpeaker) {
                    PublicationUtils.openSpeaker(subscription);
                } else {
                    PublicationUtils.closeSpeaker(subscription);
                }
            }

            @Override
            public void onFailure(OwtError owtError) {
                getActivity().runOnUiThread(() -> sipRenderer.setBackgroundResource(R.color.black));
                LogUtils.i("Failed to subscribe " + owtError.errorMessage);
            }
        });
        if (mixedStream == null) {
            return;
        }
        conferenceClient.subscribe(mixedStream, SubscribeUtils.getSubscribeOptionsVideo(mixedStream), new ActionCallback<Subscription>() {
            @Override
            public void onSuccess(final Subscription subscription) {
                sipMixedsipSubscription = subscription;
                mixedStream.disableVideo();
                subscription.mute(MediaConstraints.TrackKind.VIDEO, new ActionCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailure(OwtError owtError) {

                    }
                });
                if (isSpeaker) {
                    PublicationUtils.openSpeaker(subscription);
                } else {
                    PublicationUtils.closeSpeaker(subscription);
                }
            }

            @Override
            public void onFailure(OwtError owtError) {

            }
        });
    }

    // 停止Sip订阅
    public void sipStop(RemoteStream remoteStream) {
        // Stops both sip subscriptions, and hides the renderer only when the ended stream's origin
        // starts with Sip.
        if (sipSubscription != null) {
            sipSubscription.stop();
            sipSubscription = null;
        }
        if (sipMixedsipSubscription != null) {
            sipMixedsipSubscription.stop();
            sipMixedsipSubscription = null;
        }
        if (sipRenderer != null && getActivity() != null && remoteStream.origin().indexOf("Sip") == 0) {
            getActivity().runOnUiThread(() -> sipRenderer.setVisibility(View.GONE));
        }
    }

    /**
     * Watches the sip stream and stops sip playback when it ends.
     */
    private void sipStream(RemoteStream remoteStream) {
        remoteStream.addObserver(new com.valleno.sdk.base.RemoteStream.StreamObserver() {
            @Override
            public void onEnded() {
                sipStop(remoteStream);
            }

            @Override
            public void onUpdated() {

            }
        });
    }

    /**
     * On the executor, scans the conference's streams. A mixed stream whose id contains -common is
     * kept as mixedStream, other streams' attributes are collected, and sip viewers subscribe to
     * Sip-origin streams that lack attributes. The scan stops early once both such a mixed stream
     * and an s stream have been seen.
     */
    private void subscribeStreams() {
        executor.execute(() -> {
            if (conferenceClient.info().getRemoteStreams() == null) {
                return;
            }
            boolean sFound = false;
            boolean mixedFound = false; // 合流也有多种类型取一种就可以
            Log.i(toString(), "subscribeStreams---->size:" + conferenceClient.info().getRemoteStreams().size());
            for (RemoteStream stream : conferenceClient.info().getRemoteStreams()) {
                if (stream instanceof RemoteMixedStream && stream.id().indexOf("-common") > -1) {
                    // 合流
                    mixedStream = stream;
                    if (sFound) {
                        // 如果s流都看到了，那么直接break
                        break;
                    }
                    mixedFound = true;
                } else {
                    HashMap<String, String> attributes = stream.getAttributes();
                    if (attributes != null) {
                        // 1.1、获取用户属性
                        JSONObject jsonObject = null;
                        Set<Map.Entry<String, String>> entries = attributes.entrySet();
                        for (Map.Entry<String, String> entrie : entries) {
                            jsonObject = new JSONObject();
                            try {
                                jsonObject.put(entrie.getKey(), entrie.getValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        jsonArrayAttributes.put(jsonObject);
                        this.attributes.putAll(attributes);
                        // 1.2、获取流类型
                        String stype = attributes.get("stype");
                        Log.i(this.toString(), "-------------------->" + stype + attributes + "  " + attributes.size());
                        if ("s".equals(stype)) {
                            if (mixedFound) {
                                // 如果合流都看到了，那么直接break
                                break;
                            }
                            sFound = true;
                        }
                    } else {
                        // 订阅Sip
                        if ("1".equals(SP.getSip())) {
                            if (stream.origin().indexOf("Sip") == 0) {
                                sipStream = stream;
                                showSipStreamVideo();
                            }
                        }
                    }
                }
            }
        });
    }

    // 控制条显示与隐藏
    public boolean noDisplay = true, controlBarFlag = false;
    public long controlBarTime = 0;

    /**
     * Toggles the top and bottom bars while noDisplay is true; controlBarFlag true means they are
     * hidden. The time of the toggle is kept in controlBarTime.
     */
    public void showControlBar() {
        LogUtils.i("=====显示上下控制条   " + controlBarFlag);
        if (noDisplay) {
            controlBarTime = new Date().getTime();
            if (controlBarFlag) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_content.setVisibility(View.VISIBLE);
                        ll_horizontal.setVisibility(View.VISIBLE);
                        isLeftVis();
                        iv_right.setVisibility(View.VISIBLE);
                        controlBarFlag = false;
                    }
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        controlBarFlag = true;
                        rl_content.setVisibility(View.GONE);
                        ll_horizontal.setVisibility(View.GONE);
                        iv_left.setVisibility(View.GONE);
                        iv_right.setVisibility(View.GONE);
                    }
                });

            }
        }
    }

    public void initShunt() {
        if (videoFragment.isClickShow) {
            showControlBar();
        }
    }

    // 发送socket消息
    public void sendCmd(String cmd, JSONObject jsonObject) {
        // Emits sendCmd with room, sender and payload. hostSyn is dropped when the room sets
        // hostSyn "0", when this user is the current screen sharer, or when this user isn't the
        // host, so only the host's view changes go out.
        if ("hostSyn".equals(cmd)) {
            if ("0".equals(jsonRoom.optString("hostSyn"))) {
                return;
            }
            if (SP.getUserId().equals(jsonRoom.optString("ssUserID"))) {
                return;
            } else {
                if (SP.getHostId() == null) {
                    return;
                }
                if (!SP.getUserId().equals(SP.getHostId())) {
                    return;
                }
            }
        }
        if (socket != null) {
            JSONObject jsonAttr = new JSONObject();
            try {
                jsonAttr.put("cmd", cmd);
                jsonAttr.put("roomID", jsonRoom.optString("id"));
                jsonAttr.put("userID", jsonUser.optString("id"));
                jsonAttr.put("userName", jsonUser.optString("name"));
                jsonAttr.put("o", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            socket.emit("sendCmd", jsonAttr);
        }
    }

    // 发送socket消息
    public void sendCmd(String cmd, String data) {
        // Same envelope with a string payload and no hostSyn filter.
        if (socket != null) {
            JSONObject jsonAttr = new JSONObject();
            try {
                jsonAttr.put("cmd", cmd);
                jsonAttr.put("roomID", jsonRoom.optString("id"));
                jsonAttr.put("userID", jsonUser.optString("id"));
                jsonAttr.put("userName", jsonUser.optString("name"));
                jsonAttr.put("o", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            socket.emit("sendCmd", jsonAttr);
        }
    }

    /**
     * Like sendCmd, but the caller names userID and userName; no hostSyn filter.
     */
    public void sendObjectCmd(String cmd, String userID, String userName, JSONObject o) {
        LogUtils.i("tc99----->sendObjectCmd----_cmd:" + cmd);
        if (socket != null) {
            JSONObject jsonAttr = new JSONObject();
            try {
                jsonAttr.put("cmd", cmd);
                jsonAttr.put("userID", userID);
                jsonAttr.put("roomID", jsonRoom.optString("id"));
                jsonAttr.put("userName", userName);
                jsonAttr.put("o", o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            socket.emit("sendCmd", jsonAttr);
        }
    }

    public void remoteCameraDialog(RemotePipeBean bean) {
        getActivity().runOnUiThread(() -> {
            remotePipeDialog = new RemotePipeDialog(HomeActivity.this).builder();
            remotePipeDialog.initAdapter(bean);
            remotePipeDialog.show();
        });

    }

    /**
     * Addressed form: sendUserID is this user and userID the target. The receiving cmdUser handler
     * acts only when userID is its own.
     */
    public void sendUserObjectCmd(String cmd, String userID, JSONObject o) {
        if (socket != null) {
            JSONObject jsonAttr = new JSONObject();
            try {
                jsonAttr.put("cmd", cmd);
                jsonAttr.put("roomID", jsonRoom.optString("id"));
                jsonAttr.put("sendUserID", jsonUser.optString("id"));
                jsonAttr.put("userID", userID);
                jsonAttr.put("o", o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            socket.emit("sendCmd", jsonAttr);
        }
    }

    // 发送socket消息
    public void sendUserCmd(String cmd, String userID, String userName) {
        // Envelope without a payload.
        if (socket != null) {
            JSONObject jsonAttr = new JSONObject();
            try {
                jsonAttr.put("cmd", cmd);
                jsonAttr.put("roomID", jsonRoom.optString("id"));
                jsonAttr.put("userID", userID);
                jsonAttr.put("userName", userName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            socket.emit("sendCmd", jsonAttr);
        }
    }

    @Override
    protected void onDestroy() {
        // LEAVE_ERROR is set first so a disconnect raised by the teardown does not rejoin. Then
        // TTS is released, a running recording stopped, camera and share unpublished, socket and
        // dialogs closed, renderers released, timers and handler messages cancelled, and both
        // receivers unregistered.
        LEAVE_ERROR = true;
        if (whyTTS != null) {
            whyTTS.release();
            whyTTS = null;
        }
        super.onDestroy();
        if (!"".equals(rsfUrl) && rsfUrl != null) {
            stopRecording(-1);
        }
        downSs();
        downMic();
        initDestroy();
        LogUtils.i("  关掉onDestroy   ");
        if (mixedRenderer != null) mixedRenderer.release();
        if (sipRenderer != null) sipRenderer.release();
        if (roomTimer != null) roomTimer.cancel();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (sharePopupWindow != null) sharePopupWindow.dismiss();
        unregisterReceiver(headsetPlugReceiver);
        bluetoothUtil.unregisterBluetoothReceiver(this);
    }

    /**
     * Stops publishing, removes the socket listeners and disconnects, and dismisses dialogs and
     * the roll-call countdown.
     */
    private void initDestroy() {
        if (screenPublication != null) downSs();
        if (localPublication != null && localStream != null) downMic();
        if (socket != null) {
            socket.off();
            socket.disconnect();
        }
        if (voteDialog != null) {
            voteDialog.dismiss();
        }
        if (videoMoreDialog != null) {
            videoMoreDialog.dismiss();
        }
        if (videoLayoutDialog != null) {
            videoLayoutDialog.dismiss();
        }
        if (timer != null) timer.cancel();
    }

    /* 投票 */
    private void initVoteDialog(String options, boolean isCk) {
        // Shows a vote dialog that cannot be cancelled; isCk also shows the results. Confirming
        // sends the vote and, when the room saves votes, records it through the proxy.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                voteDialog = new VoteDialog(HomeActivity.this).builder();
                voteDialog.setCancelable(false);
                voteDialog.initContent(options);
                if (isCk) {
                    voteDialog.initResult(options);
                }
                voteDialog.show();
                voteDialog.setOnListCkListener(new VoteDialog.OnListCkListener() {
                    @Override
                    public void confirm(JSONObject o, String opt) {
                        if (socket != null) {
                            sendCmd("vote", o);
                            saveVoteProxy(opt, o.optString("voteOption"));
                        }
                        if (voteDialog != null) {
                            voteDialog.dismiss();
                        }
                    }

                    @Override
                    public void clear() {
                    }
                });
            }
        });
    }

    // 保存投票数据
    private void saveVoteProxy(String options, String rnds) {
        // Only with saveVoteFlag "1"; options are URL-encoded as UTF-8.
        LogUtils.i("==============  " + options + "  " + jsonRoom.optString("saveVoteFlag"));
        if ("1".equals(jsonRoom.optString("saveVoteFlag"))) {
            ProxyUtil proxyUtil = new ProxyUtil();
            Map<String, String> data = proxyUtil.getMap(getActivity());
            data.put("action", "vote");
            data.put("roomID", SP.getRoomId());
            data.put("userID", SP.getUserId());
            data.put("account", SP.getAccount());
            data.put("password", SP.getPassword());
            data.put("rnds", rnds);
            try {
                data.put("options", URLEncoder.encode(options, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            proxyUtil.proxy("", data, new IBeanCallback() {
                @Override
                public void onError(String msg) {
                    showToast(msg);
                }

                @Override
                public void Success(Object obj) {
                }
            });
        }
    }

    // 事件更新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUserList eventUserList) {
        // EventBus events on the main thread, by type: 0 asks for the user list, 2 sends chat, 4
        // ends roll call and downloads the sheet, 5 edits name or avatar, 6 republishes after a
        // settings change, 7 shares a played file, 8 opens a whiteboard file, 9 forwards a file
        // command, 10 signs in, 11 and 12 toggle publishVideo and publishAudio, 20 reloads mvs, 30
        // reroutes audio, 999 starts screen capture, 1000 leaves and closes.
        if (eventUserList.type == 0) {
            if (videoFragment != null) {
                EventBus.getDefault().post(new EventUserList(videoFragment.getUserList(), 1, ""));
            }
        } else if (eventUserList.type == 2) { // 聊天
            if (eventUserList.jsonObject != null && !eventUserList.jsonObject.equals("")) {
                if (socket != null) {
                    socket.emit("sendCmd", eventUserList.jsonObject);
                }
            }
        } else if (eventUserList.type == 4) {
            initSign("end", "", "");
            String uuName = DateUtils.getRandomS();
            String username_time = getString(R.string.username_time);
            // Downloads the roll-call sheet from httpsServer/tcexcel/ with the encoded header text
            // and the room id, saved under a random file name.
            DownloadUtil.initDownload(this, httpsServer + "/tcexcel/" + UrlUtil.encode(username_time) + "/" + jsonRoom.optString("id") + "/", getString(R.string.roll_call) + uuName + ".xlsx");
            if (!eventUserList.isTime) {
                timer.cancel();
                countDownCall = 0;
            }
        } else if (eventUserList.type == 5) {
            editNicknameImage(eventUserList.nikeName, eventUserList.image);
        } else if (eventUserList.type == 6) {
            LogUtils.i("==============音视频设置 ");
            isCameraOpen = SP.getPublishVideo();
            if ("1".equals(jsonRoom.optString("pollingFlag"))) {
                return;
            }
            // Republishing applies only while live; rpV runs 50 ms later, after downMic has queued
            // its teardown.
            if ("mhd_btn_cam_1".equals(iv_camera.getTag())) {
                downMic();
                new Thread(() -> {
                    try {
                        Thread.sleep(50);
                        rpV();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();

            }
        } else if (eventUserList.type == 7) {
            // Sends the room edit, and when this user is host also switches everyone to the player
            // tab.
            sendCmd("editRoom", eventUserList.jsonObject);
            if (SP.getHostId() != null) {
                if (SP.getUserId().equals(SP.getHostId())) {
                    JSONObject jsonObjectRoom = new JSONObject();
                    JSONObject jsonObjectO = new JSONObject();
                    try {
                        jsonObjectO.put("roomNav", "tabs");
                        jsonObjectO.put("act", "setTab");
                        jsonObjectO.put("tab", "pl");
                        sendCmd("hostSyn", jsonObjectO);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (eventUserList.type == 8) {
            // Opens the whiteboard, loads the file with its page count and shows the page.
            initWhiteBoard();
            String urlPpt = eventUserList.jsonObject.optString("url");
            int count = eventUserList.jsonObject.optInt("count");
            initWbFile(urlPpt, eventUserList.jsonObject, count);
            videoFragment.switchFragment(true, 8, "");
        } else if (eventUserList.type == 9) {
            sendCmd("file", eventUserList.jsonObject);
        } else if (eventUserList.type == 10) {
            initSign("sign", "", "");
        } else if (eventUserList.type == 11) {
            String cmd = "editUser";
            String userId = SP.getUserId();
            String nickName = SP.getNikeName();
            String value = eventUserList.video ? "1" : "0";
            JSONObject o = new JSONObject();
            try {
                o.put("publishVideo", value);
                sendObjectCmd(cmd, userId, nickName, o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (eventUserList.type == 12) {
            String cmd = "editUser";
            String userId = SP.getUserId();
            String nickName = SP.getNikeName();
            String value = eventUserList.audio ? "1" : "0";
            JSONObject o = new JSONObject();
            try {
                o.put("publishAudio", value);
                sendObjectCmd(cmd, userId, nickName, o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (eventUserList.type == 20) {
            if (videoFragment != null) {
                videoFragment.monitoringFragment.getMvsData();
            }
        } else if (eventUserList.type == 30) {
            openSpeaker();
        } else if (eventUserList.type == 999) {
            startCapturer(eventUserList.intent);
        } else if (eventUserList.type == 1000) {
            leaveRoom("", false);
            finish();
        }
    }

    //webrtc
    private SurfaceViewRenderer mixedRenderer, sipRenderer;
    /**
     * Online count shown in the title; set from onInit's list size and updated on join and leave.
     */
    public int number;//在线人数
    // 计时器
    private CountDownTimer timer;
    //标记状态菜单
    private boolean slidingMenuToggleStatus = false;
    /**
     * mExitTime serves the double-back exit and countDownCall holds the roll-call seconds left for
     * the more menu.
     */
    private long mExitTime, mSlidingMenuTime, countDownCall, baseTimer;
    private String roomMaxUsers = ""; //房间容量
    //投票
    private VoteDialog voteDialog;
    //签到
    private SignInDialog signInDialog;
    //房间时间
    TimerTask timerTask = new OtTask();
    /**
     * Runs OtTask every second; initTime replaces it and onDestroy cancels it.
     */
    private Timer roomTimer;


    /*
    * 音频
    * */
    private void audio() {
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

    /**
     * Loads a file into the whiteboard. A type the board can't show uses its first page image, so
     * "deck.ppt" would become "deck_1.png". Board opacity is reset to 1, the file, page and image
     * payload is loaded here and sent as editRoom, then the canvas image is set.
     */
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
            json.put("wbLoadCount", "1");
            json.put("rotate", 0);
            videoFragment.wbFile(json);
            //指令
            sendCmd("editRoom", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setWbFile(url);
    }

    /**
     * Page numbers from 1 to count, e.g. 3 gives [1,2,3]; a single page gives an empty list.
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
        // Roll-call countdown of count seconds, updating countDownCall each second. At the end it
        // posts EventUserList type 4, which ends the roll call.
        timer = new CountDownTimer(count * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                countDownCall = (millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                countDownCall = 0;
                EventBus.getDefault().post(new EventUserList(4, "", "", false, 0L));
            }
        };
        timer.start();
    }

    /**
     * The fragment hands over its mixed and sip renderers. The roster is passed back to it, then
     * the stream scan starts.
     */
    @Override
    public void onRenderer(SurfaceViewRenderer mixedRenderer, SurfaceViewRenderer sipRenderer) {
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
        // Back first closes an open sub-page; a second back press within 2 s then exits the app.
        // Menu toggles the camera unless polling blocks a non-server user, or limitOnMic forbids
        // going live.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监控返回键
            if (isImmobilization()) {
                //将子页面全部关闭
                videoFragment.hideAllFragment();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (slidingMenuToggleStatus) {
                    if ((System.currentTimeMillis() - mSlidingMenuTime) > 1000) {
                        mSlidingMenuTime = System.currentTimeMillis();
                    }
                    return true;
                }
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    showToast(getString(R.string.exit_back));
                    mExitTime = System.currentTimeMillis();
                } else {
                    AppManager.getInstance().AppExit();
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (jsonRoom != null && jsonUser != null) {
                if (!"1".equals(jsonRoom.optString("pollingFlag")) || ConstUtil.isServer.equals(jsonUser.optString("userType"))) {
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

    /**
     * Each menu action opens a fragment page by index when the fragment is attached: 0 here, 1
     * room settings, 2 vote, 4 polling, and the init methods below use their own indices.
     */
    @Override
    public void chat() {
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
        handler.sendEmptyMessage(width);
    }

    /*
* 点名
* */
    private void initRollcall(String msg) {
        // start opens the sign-in dialog for rcLen seconds, and rcLen must parse as a long. sign
        // and end need no action here.
        try {
            JSONObject message = new JSONObject(msg);
            JSONObject jsonObject;
            jsonObject = message.optJSONObject("o");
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
     * Showing the dialog also logs the roll call when saveRollcallFlag is "1"; tapping sign sends
     * rollcall sign and records it.
     */
    private void initSignInDialog(final long time, String rcTime, final String rollcallID) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                signInDialog = new SignInDialog(HomeActivity.this).builder();
                signInDialog.initTime(time);
                signInDialog.setClear(false);
                signInDialog.setOnListCkListener(new SignInDialog.OnListCkListener() {
                    @Override
                    public void onCkListener() {
                        initSign("sign", "", "");//点击签到按钮
                        rollcallProxy(rollcallID);
                    }
                });
                signInDialog.show();
                saveRollcallLogProxy(rollcallID);
            }
        });
    }

    private void saveRollcallLogProxy(String rollcallID) {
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

    /**
     * Builds the rollcall envelope directly, in the same shape as sendCmd, with act, rcLen and
     * rollcallID.
     */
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
            if (null != socket) {
                socket.emit("sendCmd", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //修改名称头像
    private void editNicknameImage(String nickName, String nickImg) {
        // Only non-empty values are sent and written to jsonUser; with both empty an empty
        // editUser still goes out.
        JSONObject json = new JSONObject();
        try {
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
        this.setIntent(intent);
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

    /**
     * Names longer than 10 characters are cut to 10 plus "...". The title shows
     * number/roomMaxUsers unless members are hidden.
     */
    private void initRoomName(JSONObject jsonObject) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                roomMaxUsers = jsonObject.optString("roomMaxUsers");
                roomName = jsonObject.optString("roomName");
                if (!"".equals(roomName)) {
                    if (roomName.length() > 10) {
                        roomName = roomName.substring(0, 10) + "...";
                    }
                }
                if ("1".equals(jsonRoom.optString("hideUsers")) && "0".equals(jsonUser.optString("roomAdmin"))) {
                    tv_title_num.setText(roomName);
                } else {
                    tv_title_num.setText(roomName + "(" + number + "/" + roomMaxUsers + ")");
                }

            }
        });
    }

    /**
     * -1 counts mListUser; any other value is taken as the count itself.
     */
    private void initNumBer(int userNumber) {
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

    /**
     * Cancels the previous Timer and schedules a new OtTask every second starting now.
     */
    private void initTime() {
        if (roomTimer != null) roomTimer.cancel();
        roomTimer = new Timer();
        // A TimerTask can be scheduled only once, and not again after cancel, so each call
        // stores a new task in the timerTask field.
        timerTask = new OtTask();
        roomTimer.scheduleAtFixedRate(timerTask, new Date(), 1000);
    }


    /**
     * Each second computes the seconds left until endTime plus the saved server offset. A value
     * exactly equal to endTipTime shows a warning; with endTipTime 300 it appears on the tick
     * where 300 s remain. Below 1 the task is cancelled and the room left for login. An empty
     * endTime skips the check.
     */
    private void checkRoomTime() {
        String endTime = ConstUtil.trimNull(jsonRoom.optString("endTime"));//结束时间
        String endTipTime = ConstUtil.trimNull(jsonRoom.optString("endTipTime"));//结束前提醒时间
        if (!"".equals(endTime)) {
            String differTime = ConstUtil.trimNull(SP.getDifferTime());
            long differSecond = Long.parseLong(DateUtils.getDifferSecond(DateUtils.getTimeSecond(), endTime)) + ("".equals(differTime) ? 0 : Long.parseLong(differTime));
            if (!"".equals(endTipTime) && differSecond == Long.parseLong(endTipTime)) {//结束前提醒
                showToast(getString(R.string.will_end_room, endTipTime));
            } else if (differSecond < 1) {//结束
                timerTask.cancel();
                showToast(getString(R.string.end_room));
                leaveRoom("", true);
            }
        }
    }

    /*
     * 1: 打开子页面时显示控制条  2: 会议计时  4: 定时查队列  5: 刷新"更多"菜单  6: 发送心跳
     * */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (controlBarFlag) {
                    controlBarFlag = false;
                    rl_content.setVisibility(View.VISIBLE);
                    ll_horizontal.setVisibility(View.VISIBLE);
                    isLeftVis();
                    iv_right.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 2) {
                // OtTask sends the clock text as obj, so message 2 always carries a string from
                // there.
                tv_center.setText(msg.obj.toString());
            } else if (msg.what == 4) {
                // Each run of setCheckQueueTime posts the next message 4, so the queue check
                // repeats for as long as the activity lives.
                setCheckQueueTime();
            } else if (msg.what == 5) {
                if (videoMoreDialog != null) {
                    videoMoreDialog.notifyData();
                }
            } else if (msg.what == 6) {
                // Heartbeat: sends beat with the whole jsonUser, which other clients use to
                // restore a missing roster entry.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user", jsonUser);
                    sendCmd("beat", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /*
     * 是否启动心跳
     * */
    private void startBeat() {
        // Beats only in rooms with beat "1" and for non-admin users; OtTask calls this every 60 s.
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
        // createVote shows the voting dialog. okVote only updates the fragment. endVote shows the
        // results to everyone when votingResults is "1", otherwise only to the user whose id is
        // voteUserID.
        JSONObject jsonObject = message.optJSONObject("o");
        if (jsonObject.has("act")) {
            if (jsonObject.optString("act").equals("createVote")) {
                if (videoFragment != null)
                    videoFragment.initStartVote(message);
                initVoteDialog(message.toString(), false);
            } else if (jsonObject.optString("act").equals("okVote")) {
                if (videoFragment != null)
                    videoFragment.initStartVote(message);
            } else if (jsonObject.optString("act").equals("endVote")) {
                if (jsonObject.optString("votingResults", "0").equals("1")) {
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
        // The share page also turns off tap-to-show on the container, so taps no longer toggle the
        // bars.
        if (videoFragment != null && videoFragment.isVisible()) {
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

    /**
     * Counts recording seconds; stopRecordTime cancels it.
     */
    Timer recordTimer;

    private MediaPlayer mediaPlayer = null;

    /**
     * Recording id from the start response, used in the DELETE path.
     */
    private String recordID;  //录像id

    /**
     * 回看
     */
    public void initReviewMeeting() {
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 14, "");
            handler.sendEmptyMessage(1);
        } else showToast(getString(R.string.connServer));
    }

    /**
     * 话筒
     */
    public void initHorn() {
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 15, "");
            handler.sendEmptyMessage(1);
        } else showToast(getString(R.string.connServer));
    }

    /**
     * 群聊
     */
    public void initGroup() {
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 17, "");
            handler.sendEmptyMessage(1);
        } else showToast(getString(R.string.connServer));
    }

    /**
     * From Android R, all-files access is a settings toggle rather than a runtime request. Without
     * it the settings screen opens and false is returned.
     */
    private static boolean checkStorageManagerPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean isHasPermission = Environment.isExternalStorageManager();
            if (!isHasPermission) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                context.startActivity(intent);
                return false;
            }
        }
        return true;
    }

    /**
     * 拍照
     */
    public void initPhotograph() {
        // From API 33 the storage permissions that PermissionX would request no longer grant file
        // access, so all-files access is checked instead. Below that, camera and storage are
        // requested with an explanation dialog, and the camera screen opens only when all are
        // granted.
        if (videoFragment != null && videoFragment.isVisible()) {
            if (Build.VERSION.SDK_INT >= 33) {
                if (checkStorageManagerPermission(this)) {
                    CameraActivity.start(getBaseContext(), jsonRoom.optString("uploadUrl", ""), jsonRoom.optString("uploadRoot", ""));
                }
            } else {
                PermissionX.init(HomeActivity.this)
                        .permissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onExplainRequestReason((scope, deniedList) -> {
                            scope.showRequestReasonDialog(deniedList,
                                    getString(R.string.app_name) + getString(R.string.permissions_for_normal_use),
                                    getString(R.string.yes), getString(R.string.no));
                        })
                        .request((allGranted, grantedList, deniedList) -> {
                            if (allGranted) {
                                CameraActivity.start(getBaseContext(), jsonRoom.optString("uploadUrl", ""), jsonRoom.optString("uploadRoot", ""));
                            } else {
                                showToast(getString(R.string.please_open_permissions));
                            }
                        });
            }

        } else showToast(getString(R.string.connServer));
    }

    /**
     * 白板
     */
    public void initWhiteBoard() {
        // The host also tells everyone to open the whiteboard tab, and server users pass their
        // type to the page.
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 8, "");
            handler.sendEmptyMessage(1);
            if (SP.getHostId() != null && SP.getUserId().equals(SP.getHostId())) {
                videoFragment.doJs("setHostID", SP.getHostId());
                JSONObject json = new JSONObject();
                try {
                    json.put("act", "setTab");
                    json.put("roomNav", "tabs");
                    json.put("tab", "");
                    sendCmd("hostSyn", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (ConstUtil.isServer.equals(SP.getUserType())) {
                videoFragment.doJs("setServerID", SP.getUserType());//当前用户是否处于观看模式
            }
        } else showToast(getString(R.string.connServer));
    }

    /**
     * Training mode: non-server users leave the camera, layout 2 is applied and open pages close.
     */
    public void train(final boolean isShowXWLinear) {
        getActivity().runOnUiThread(() -> {
            if (isShowXWLinear) {
                downMicUnlessServer();
                SP.saveLayout(2);
                showVideos();
                videoFragment.hideAllFragment();
            }
        });
    }


    /**
     * Runs the check now and, when checkQueueTime is positive, again after that many seconds
     * through handler message 4, which calls back here. With 0 it runs once.
     */
    public void setCheckQueueTime() {
        checkQueueMic();
        if (jsonRoom.optInt("checkQueueTime", 0) > 0) {
            checkQueueMic();
            handler.sendEmptyMessageDelayed(4, jsonRoom.optInt("checkQueueTime") * 1000);
        }
    }


    //定时键查队列，自动将话筒给第一排队用户
    private void checkQueueMic() {
        // Only server users, in rooms that allow queueing and have autoMic "1", and in training
        // mode only below two videos, give the mic to the head of the queue with cmdUser onMic.
        if (!ConstUtil.isServer.equals(SP.getUserType())) return;//只由isServer类型的用户发起定时查队列
        if ("1".equals(jsonRoom.optString("limitQueue"))) return; //后台限制排队
        if (!"1".equals(jsonRoom.optString("autoMic"))) return; //后台限制定时后自动话筒
        if ("train".equals(jsonRoom.optString("roomNav")) && vRemoteStreamsSize() >= 2)
            return;
        if (getFirstQueue() != null) {
            if ("train".equals(jsonRoom.optString("roomNav")) && vRemoteStreamsSize() >= 2)
                return;
            JSONObject json = new JSONObject();
            try {
                json.put("act", "onMic");
                sendUserObjectCmd("cmdUser", getFirstQueue().getId(), json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public UsersBean getFirstQueue() {
        if (mListQueues != null && mListQueues.size() > 0) {
            return mListQueues.get(0);
        }
        return null;
    }

    //非isServer类型的用户下麦
    public void downMicUnlessServer() {
        if (!ConstUtil.isServer.equals(SP.getUserType())) downMic();
    }


    /**
     * Counts streams in remoteStreamsList with stype v or with no attributes; training mode caps
     * direct publishing at 2.
     */
    public int vRemoteStreamsSize() {
        int ts = 0;
        if (remoteStreamsList != null) {
            for (RemoteStream remoteStream : remoteStreamsList) {
                if (remoteStream.getAttributes() == null || "v".equals(remoteStream.getAttributes().get("stype"))) {
                    ts = ts + 1;
                }
            }
        }
        return ts;
    }

    /**
     * Linear search of the conference's current streams by id. Returns null when none matches or
     * before a join.
     */
    public RemoteStream getRemoteStreamByID(String streamId) {
        if (conferenceClient.info() != null && conferenceClient.info().getRemoteStreams() != null) {
            for (RemoteStream r : conferenceClient.info().getRemoteStreams()) {
                if ((streamId + "").equals(r.id() + "")) {
                    return r;
                }
            }
        }
        return null;
    }


    String recording = "1";
    int recordTime = 0;

    /**
     * Starts the server recording of the mixed stream and the elapsed-time label of the menu entry
     * at position.
     */
    public void startRecord(int position) {
        startR();
        startRecordTime(position);
    }

    public void stopRecord(int position) {
        stopR(position);
    }

    //开始录像
    private void startR() {
        startRecording("mp4", Utils.startJsonObject(mixedStream.id()));
    }

    //停止录像
    private void stopR(int position) {
        stopRecording(position);
    }

    /**
     * 开启录像
     */
    public void startRecording(String container, JSONObject media) {
        // POSTs container and media to /rooms/_id/recordings/ on a new thread. The reply's id is
        // kept for stopping, and storage.file from its first slash on is appended to httpsServer,
        // so "x/a/b.mp4" gives the server plus "/a/b.mp4".
        JSONObject options = new JSONObject();
        try {
            options.put("container", container);
            options.put("media", media);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String startRecordingURI = ((HomeActivity) getActivity()).httpsServer + "/rooms/"
                + ((HomeActivity) getActivity())._id + "/recordings/";
        LogUtils.i("======backData  " + startRecordingURI + "   " + options.toString());

        new Thread(new Runnable() {
            @Override
            public void run() {
                String backData = HttpUtil.request((HomeActivity) getActivity(), startRecordingURI, "POST", options.toString(), true);
                LogUtils.i("======backData  " + backData);
                try {
                    JSONObject data = new JSONObject(backData);
                    recordID = data.optString("id");
                    JSONObject storage = data.optJSONObject("storage");
                    String file = storage.optString("file");
                    String B = file.substring(file.indexOf("/"));
                    LogUtils.i("=======B " + B);
                    rsfUrl = ((HomeActivity) getActivity()).httpsServer + B;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * position -1 skips the menu update, as onDestroy does. DELETEs the recording, reads the file
     * size through a URL connection, registers the file and clears rsfUrl and the timer.
     */
    public void stopRecording(final int position) {
        if (position > -1) {
            videoMoreBeans.get(position).setSelect(true);
            Message message = new Message();
            message.what = 5;
            handler.sendMessage(message);
        }
        final String stopRecordingURI = ((HomeActivity) getActivity()).httpsServer + "/rooms/" + ((HomeActivity) getActivity())._id
                + "/recordings/" + recordID;
        new Thread(() -> {
            // DELETE /rooms/{room}/recordings/{recording}
            HttpUtil.request((HomeActivity) getActivity(), stopRecordingURI, "DELETE", "", true);
            try {
                URLConnection connection = new URL(rsfUrl).openConnection();
                connection.connect();
                long size = connection.getContentLength();
                initSaveUpload("r_" + Utils.getFileName(rsfUrl), size, "mp4", rsfUrl, 1, jsonRoom.optString("publicFile"));
                rsfUrl = "";
                stopRecordTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Records the recording file through the proxy. On Success it posts EventUserList type 9 add
     * with the file entry so file lists update.
     */
    private void initSaveUpload(String fileName, long size, String mp4, String url, int count, String publicFile) {
        LogUtils.i("uploadRoot+httpUrl   " + url + "   uploadRoot ");
        ProxyUtil proxyUtil = new ProxyUtil();
        Map map = proxyUtil.getMap(getActivity());
        map.put("action", "saveUploadFile");
        map.put("roomID", SP.getRoomId());
        map.put("userID", SP.getUserId());
        map.put("account", SP.getAccount());
        map.put("password", SP.getPassword());
        map.put("fileSize", size + "");
        map.put("fileName", fileName);
        map.put("fileType", mp4);
        map.put("count", count + "");
        map.put("publicFile", publicFile);
        map.put("url", url);

        proxyUtil.proxy("", map, new IBeanCallback() {
            @Override
            public void Success(Object Bean) {
                if (Bean.toString() != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(Bean.toString());
                        if ("Success".equals(jsonObject.optString("result"))) {
                            JSONObject obj = new JSONObject();
                            obj.put("fileType", "mp4");
                            obj.put("fileSize", size);
                            obj.put("count", 1);
                            obj.put("publicFile", jsonRoom.optString("publicFile"));
                            obj.put("url", url);
                            obj.put("fileName", fileName);
                            obj.put("id", jsonObject.optString("id"));
                            obj.put("userID", SP.getUserId());
                            EventBus.getDefault().post(new EventUserList(9, "add", Utils.add(obj)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.i(" JSONException  " + e.toString());
                    }
                }
            }

            @Override
            public void onError(String Error) {

            }
        });
    }


    /**
     * Ticks every second from now. recordTime counts seconds, and hour holds whole minutes
     * (seconds / 60), so the entry reads N second before 60 s and N minute after. With
     * maxRecordLen in minutes it stops once past 60 times that, e.g. 30 stops after 1800 s.
     */
    public void startRecordTime(int position) {
        int maxRecordLen = jsonRoom.optInt("maxRecordLen");
        recordTimer = new Timer();
        recordTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                recordTime++;
                Integer hour = recordTime / 60;
                Message message = new Message();
                message.obj = hour;
                message.what = 5;
                handler.sendMessage(message);

                LogUtils.i("===========  " + hour + "   " + recordTime);
                if (hour > 0) {
                    videoMoreBeans.get(position).setName(hour + getString(R.string.minute));
                } else {
                    videoMoreBeans.get(position).setName(recordTime + getString(R.string.second));
                }
                if (maxRecordLen > 0 && recordTime > 60 * maxRecordLen) {
                    stopRecording(position);
                }
            }
        }, 0, 1000);
    }

    public void stopRecordTime() {
        recording = "0";
        recordTime = 0;
        if (recordTimer != null) recordTimer.cancel();
    }


    private void initTTS() {
        whyTTS = OriginalTTSManager.getInstance(this);
    }

    /**
     * True while the fragment has an open sub-page that back should close.
     */
    public boolean isImmobilization() {
        if (videoFragment != null) return videoFragment.isImmobilization() != null;
        return false;
    }


    private String uploadUrl() {
        String uploadUrl = "";
        if (!"".equals(jsonRoom.optString("uploadUrl")) && jsonRoom.optString("uploadUrl") != null) {
            uploadUrl = jsonRoom.optString("uploadUrl");
        } else {
            if (ConstUtil.httpRoot.indexOf("https://" + "meeting-host") > -1 || ConstUtil.httpRoot.indexOf("https://" + "www." + "meeting-host") > -1) {
                uploadUrl = "https://" + "www." + "meeting-host" + ".example/tcUpload";
            } else {
                uploadUrl = ConstUtil.httpRoot + "/tcUpload";
            }
        }
        String uploadRoot = "";
        if (!"".equals(jsonRoom.optString("uploadRoot")) && jsonRoom.optString("uploadRoot") != null) {
            uploadRoot = jsonRoom.optString("uploadRoot");
        } else {
            uploadRoot = uploadUrl.replace("tcUpload", "");
        }
        LogUtils.i("uploadRoot+httpUrl     uploadRoot " + uploadRoot);
        return uploadRoot;
    }

    @Override
    protected void initData() {

    }

    /**
     * Runs on the Timer thread every second. Formats elapsed time as hh:mm:ss (3725 s gives
     * 01:02:05) and hands it to the handler for the main thread, sends a heartbeat each full
     * minute, refreshes monitoring data in monitorModelOne rooms for non-server users, and checks
     * the room end time.
     */
    class OtTask extends TimerTask {
        @Override
        public void run() {
            //计时器
            final int totalSeconds = (int) ((SystemClock.elapsedRealtime() - baseTimer) / 1000);
            String hh = new DecimalFormat("00").format(totalSeconds / 3600);
            String mm = new DecimalFormat("00").format(totalSeconds % 3600 / 60);
            String ss = new DecimalFormat("00").format(totalSeconds % 60);
            String timeFormat = new String(hh + ":" + mm + ":" + ss);
            Message message = new Message();
            message.obj = timeFormat;
            message.what = 2;
            handler.sendMessage(message);
            if (totalSeconds > 0 && totalSeconds % 60 == 0) {
                startBeat();//每60s检测心跳
            }
            if ("1".equals(jsonRoom.optString("monitorModelOne")) && !"isServer".equals(SP.getUserType())) {
                if (videoFragment != null && videoFragment.monitoringFragment != null) {
                    videoFragment.monitoringFragment.showMvsDate();
                }
            }
            checkRoomTime();//结束会议定时
        }
    }

    /**
     * Gives focus to the camera button, or to the switch button when the camera button is hidden,
     * so focus stays on a visible control.
     */
    public void cameraRequestFocus() {
        if (iv_camera != null) {
            getActivity().runOnUiThread(() -> {
                if (iv_camera.isShown()) {
                    iv_camera.requestFocus();
                } else {
                    iv_switch_camera.requestFocus();
                }
            });
        }
    }

    /**
     * Confirming leaves the room, then returns to login or finishes by leave type.
     */
    public void initExitDialog() {
        GeneralDialog generalDialog = new GeneralDialog(HomeActivity.this).builder();
        generalDialog.setMessage(getString(R.string.are_you_sure));
        generalDialog.setOnListCkListener(new GeneralDialog.OnListCkListener() {
            @Override
            public void onYesListener() {
                leaveRoom("", true);
            }

            @Override
            public void onNoListener() {
            }
        });
        generalDialog.show();
    }


    /**
     * Rings in a loop, creating the player on first use, and asks whether to accept. Either answer
     * pauses the ring and replies to the caller with cmdUser.
     */
    public void initCallDialog(final String _userID) {
        getActivity().runOnUiThread(() -> {
            if (mediaPlayer == null) initMediaPlayer();
            else mediaPlayer.start();
            CallDialog callDialog = new CallDialog(HomeActivity.this).builder();
            callDialog.setMessage(getString(R.string.are_you_agree_call));
            callDialog.setOnListCkListener(new CallDialog.OnListCkListener() {
                @Override
                public void onYesListener() {
                    mediaPlayer.pause();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("act", "agreeCall");
                        sendUserObjectCmd("cmdUser", _userID, json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNoListener() {
                    mediaPlayer.pause();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("act", "refuseCall");
                        sendUserObjectCmd("cmdUser", _userID, json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            callDialog.show();
        });
    }

    /**
     * Plays res/raw ring in a loop. On any error the player stays null.
     */
    private void initMediaPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            //R.raw.ring：放在res/raw底下的铃声文件
            AssetFileDescriptor fd = getResources().openRawResourceFd(R.raw.ring);
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.setLooping(true); //循环播放
            mediaPlayer.prepare();
            mediaPlayer.start();
            fd.close();
        } catch (Exception e) {
            mediaPlayer = null;
            e.printStackTrace();
        }
    }

    public void downV1(String uid) {

    }

    private boolean validateMicAvailability() {
        Boolean available = true;
        AudioRecord recorder =
                new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_DEFAULT, 44100);
        try {
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                available = false;
            }
            recorder.startRecording();
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop();
                available = false;
            }
            recorder.stop();
        } finally {
            recorder.release();
        }
        return available;
    }
}
