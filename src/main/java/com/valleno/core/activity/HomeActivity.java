package com.valleno.core.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.NotificationCompat;
import com.valleno.core.Iinterface.HomeInterface;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.VideoMoreBean;
import com.valleno.core.fragment.VideoFragment;
import com.valleno.core.utils.AppManager;
import com.valleno.core.utils.BluetoothUtil;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.MarqueeUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.dialog.VideoMoreDialog;
import com.valleno.sdk.conference.ConferenceClient;
import com.valleno.sdk.conference.Subscription;
import com.vhd.middleware.CameraManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener, ConferenceClient.ConferenceClientObserver, VideoFragment.VideoFragmentListener, VideoMoreDialog.OnListCkListener {

    private ImageButton iv_user_list, iv_left, iv_right, iv_share, iv_speaker, iv_mic, iv_hangup, iv_share_video;
    public ImageButton iv_camera, iv_switch_camera;

    private BluetoothUtil bluetoothUtil;
    public JSONObject jsonUser, jsonRoom = new JSONObject();

    public String httpsServer = "", httpsProxy = "";

    public boolean isConfluence = false;

    private VideoFragment videoFragment;

    public int typeUser = 1;

    private LinearLayout fragment_container, ll_horizontal, ll_marquee;

    private TextView tv_title_num, tv_center;
    private RelativeLayout rl_content, rl;

    private ImageButton iv_floating;
    private RelativeLayout rl_mixed_name_box;
    private TextView mvn_1, mvn_2, mvn_3, mvn_4, mvn_5, mvn_6, mvn_7, mvn_8, mvn_9, mvn_10, mvn_11, mvn_12, mvn_13,
            mvn_14, mvn_15, mvn_16, mvn_17, mvn_18, mvn_19, mvn_20, mvn_21, mvn_22, mvn_23, mvn_24, mvn_25;
    private MarqueeUtil tv_marquee;

    public String[] filterWord;

    public Subscription mixedSubscription;

    private AudioManager audioManager;
    private HeadsetPlugReceiver headsetPlugReceiver;
    private NotificationManager notificationManager;
    private long baseTimer;

    public int screenWidth = 0, screenHeight = 0;

    private List<VideoMoreBean> videoMoreBeans = new ArrayList<>();
    private HomeInterface homeInterface;

    private int type = -1;

    public String[] back = {"whiteboard", "chat", "file", "roomSetting",
            "setting", "sipSetting", "note", "userInfo", "password", "rollcall", "vote", "polling", "pull", "push", "ss", "photograph", "hw",
            "pl", "direct", "horn", "limitFeedback", "reviewMeetingURL", "appRecord", "group", "mvs"};

    /**
     * isConfluence is cleared only when a subscription exists. The reference is kept, so calling
     * this again calls stop() again.
     */
    public void mixedStop() {
        if (mixedSubscription != null) {
            isConfluence = false;
            mixedSubscription.stop();
        }
    }

    public void setHomeInterface(HomeInterface homeInterface) {
        this.homeInterface = homeInterface;
    }

    public static void start(Context context, String jsonUser, String jsonRoom, String httpsServer, String httpsProxy, boolean isParam, int type) {
        Intent starter = new Intent(context, HomeActivity.class);
        starter.putExtra("jsonUser", jsonUser);
        starter.putExtra("jsonRoom", jsonRoom);
        starter.putExtra("httpsServer", httpsServer);
        starter.putExtra("httpsProxy", httpsProxy);
        starter.putExtra("BOOLEAN_PARAM", isParam);
        starter.putExtra("type", type);
        // NEW_TASK lets a non-activity context start this screen. CLEAR_TOP with SINGLE_TOP reuses
        // a running instance and delivers the new extras to it instead of stacking a second one.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    public static void start(Context context, String jsonUser, String jsonRoom, String httpsServer, String httpsProxy, boolean isParam) {
        // The short form always passes type 0.
        start(context, jsonUser, jsonRoom, httpsServer, httpsProxy, isParam, 0);
    }

    private void initRight() {
        for (int i = 0; i < getResources().getStringArray(R.array.more).length; i++) {
            VideoMoreBean bean = new VideoMoreBean();
            bean.setName(getResources().getStringArray(R.array.more)[i]);
            // The loop runs over the length of R.array.more and reads more[i] and back[i] by the
            // same index. Both arrays need at least as many entries as R.array.more, in the same
            // order, so each name gets the right image and key.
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

    private void isLeftVis() {
        getActivity().runOnUiThread(() -> {
            // The left button shows only when none of these flags is set. The check runs on the UI
            // thread because it can be called from other threads.
            if (!"1".equals(jsonRoom.optString("pollingFlag")) && !"1".equals(SP.getSip()) && !ConstUtil.isAio() && !ConstUtil.isReverse() && !"1".equals(jsonRoom.optString("onlyMixedStream"))) {
                iv_left.setVisibility(View.VISIBLE);
            } else {
                iv_left.setVisibility(View.GONE);
            }
        });
    }

    boolean isParam = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        initHig();
        isParam = getIntent().getBooleanExtra("BOOLEAN_PARAM", false);
        // initialize must run before anything below reads jsonRoom or jsonUser.
        initialize();
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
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
        // The base comes from elapsedRealtime, so wall-clock changes do not shift the timer. It is
        // set before initTime runs.
        baseTimer = SystemClock.elapsedRealtime();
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
        iv_share_video.setOnClickListener(shareScreen);
        //发布接口
        iv_camera.setOnClickListener(publish);

        iv_floating.setOnClickListener(this);

        // wbOnly hides these views with INVISIBLE, which keeps their layout space. On the UI
        // thread isLeftVis has already run, so this setting for iv_left wins.
        if ("1".equals(jsonRoom.optString("wbOnly"))) {
            iv_left.setVisibility(View.INVISIBLE);
            rl_content.setVisibility(View.INVISIBLE);
            iv_right.setVisibility(View.INVISIBLE);
            ll_horizontal.setVisibility(View.INVISIBLE);
        }

        // The user list is hidden only for non-admins ("0"). If roomAdmin is missing, it reads as
        // "" and the list stays visible.
        if ("1".equals(jsonRoom.optString("hideUsers")) && "0".equals(jsonUser.optString("roomAdmin"))) {
            iv_user_list.setVisibility(View.GONE);
        } else {
            iv_user_list.setVisibility(View.VISIBLE);
        }

        // The camera button is hidden only when the user is a visitor and the room limits visitor
        // mics.
        if ("1".equals(jsonUser.optString("visitor")) && "1".equals(jsonRoom.optString("limitVisitorMic"))) {
            iv_camera.setVisibility(View.GONE);
        } else {
            iv_camera.setVisibility(View.VISIBLE);
        }

        initShare();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        registerHeadsetPlugReceiver();
        bluetoothUtil = new BluetoothUtil();
        bluetoothUtil.registerBluetoothReceiver(HomeActivity.this);
        videoFragment = new VideoFragment();

        // The conference client is set up before joining, and the room is joined before the menu
        // and audio are initialized.
        initConferenceClient();
        joinRoom();
        initRight();
        openSpeaker();
        mCameraManager = CameraManager.getInstance();
        if (ConstUtil.isPtz()) {
            setCameraControl("remote-control-role", "direct");
        }
        cameraRequestFocus();
        if (ConstUtil.isServer.equals(SP.getUserType())) {
        }
        if (jsonRoom == null || jsonUser == null) {
            // type is read from the intent with default 0. Only 1, 2 or the field's starting -1
            // lead to reLogin. Any other value just closes the screen.
            if (type == 1 || type == 2 || type == -1) {
                AppManager.getInstance().reLogin(this, type, "");
            } else {
                finish();
            }
        }
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26. Older versions only need the manager.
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
            // The channel id "mhdID" must match the id passed to NotificationCompat.Builder in
            // sendNotification.
            NotificationChannel mChannel = new NotificationChannel("mhdID", name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(description);
            // VISIBILITY_SECRET keeps this channel's notifications off the lock screen.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        } else {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * This method depends on notificationManager having been set by createNotificationChannel
     * first.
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
        // A random request code gives each notification its own PendingIntent instead of updating
        // one shared intent.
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
        // The id is fixed, so each new notification replaces the previous one rather than adding
        // another.
        notificationManager.notify(10086, notification);
    }

    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver gets the current plug state
        // right after registering.
        registerReceiver(headsetPlugReceiver, filter);
    }

    private static CameraManager mCameraManager;

    /**
     * Each call runs on a new thread so the caller does not wait on the camera. mCameraManager
     * must already be set, which is why initView assigns it before the first call.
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
        if (jsonRoom != null) {
            LogUtils.i("=======================分享 " + jsonRoom.optString("limitShare") + "   " + type);
            // limitShare takes precedence. Otherwise sharing shows only when showAndroidShare is
            // "1".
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

    public String reviewMeetingURL;
    public String limitQueue;
    public String roomNavMode;

    /**
     * 获取数据源
     */
    private void initialize() {
        try {
            jsonUser = new JSONObject(getIntent().getStringExtra("jsonUser"));
            jsonRoom = new JSONObject(getIntent().getStringExtra("jsonRoom"));
            if (jsonRoom.optString("filterWord") != null && !"".equals(filterWord)) {
                filterWord = jsonRoom.optString("filterWord").split("\\,");
                // The words are kept in filterWord and the JSON value is cleared before jsonRoom
                // is logged below.
                jsonRoom.put("filterWord", "");
            }
            initJsonRoom();
            // pollingTime always starts at "0" for this session.
            jsonUser.put("pollingTime", "0");
            this.reviewMeetingURL = jsonRoom.optString("reviewMeetingURL", "");
            this.limitQueue = jsonRoom.optString("limitQueue", "");
            this.roomNavMode = jsonRoom.optString("roomNav");
            LogUtils.i("**********" + jsonUser + "  jsonRoom  " + jsonRoom + "  IDD  " + SP.getUserId());
            SP.saveSip(jsonRoom.optString("sip"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpsProxy = getIntent().getStringExtra("httpsProxy");
        httpsServer = getIntent().getStringExtra("httpsServer");
        type = getIntent().getIntExtra("type", 0);

        LogUtils.i("域名和请求地址   " + httpsServer + "    " + httpsProxy + "   " + roomNavMode);
    }

    private void initJsonRoom() {
        String fbls = "";
        String sfbls = "";
        String hfbls = "";
        String kbpss = "";
        String skbpss = "";
        String hkbpss = "";
        // With sdFlag "1", each list is cut down to its lower resolutions and bitrates.
        if ("1".equals(jsonRoom.optString("sdFlag"))) {

            fbls = "352x288,640x480";

            sfbls = "1024x768,1280x720";

            hfbls = "1280x720";

            kbpss = "32,64";

            skbpss = "160";

            hkbpss = "160";
        } else {

            // The full lists begin with the sdFlag lists, so every sd entry keeps its index. The
            // index pairing used below holds in both modes.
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
        // The lists are written into jsonRoom because the preference seeding below looks them up
        // from there.
        try {
            jsonRoom.put("fbls", fbls);
            jsonRoom.put("sfbls", sfbls);
            jsonRoom.put("hfbls", hfbls);
            jsonRoom.put("pfbls", "800x600,1280x720");
            jsonRoom.put("kbpss", kbpss);
            jsonRoom.put("skbpss", skbpss);
            jsonRoom.put("hkbpss", hkbpss);
        } catch (JSONException e) {

        }
        // Each preference is seeded only while its key is absent. A value the user has chosen
        // later is never overwritten by room defaults.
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
            for (int i = 0; i < strings.length; i++) {
                if (hw.equals(strings[i])) {
                    // The bitrate is picked by position: index i of "fbls" pairs with index i of
                    // "kbpss". For example, "640x480" is index 1, which gives "64KB/S", and
                    // "1280x720" is index 2, which gives "160KB/S". Both lists must stay in the
                    // same order. If the saved value is not in "fbls", no bitrate is saved.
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
            String hw = SP.getHW();
            String[] strings = jsonRoom.optString("sfbls").split(",");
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
        if (ConstUtil.isServer.equals(jsonUser.optString("userType"))) {
            // When the room has no host, a server-type user makes itself host through editRoom. It
            // then clears pollingFlag if that flag is "1".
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
        // typeUser is 0 only for the literal userType "isServer". A missing userType defaults to
        // "-1" and gives 1.
        if (jsonUser.optString("userType", "-1").equals("isServer")) {
            typeUser = 0;
        } else {
            typeUser = 1;
        }
    }

    class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a "state" extra are ignored. Only 0 and 1 change routing. Any other
            // value leaves the speaker as it is.
            if (intent.hasExtra("state")) {
                //判断没有蓝牙耳机的时候
                if (bluetoothUtil.bluetoothAdapter == null ||
                        (bluetoothUtil.bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) != BluetoothProfile.STATE_CONNECTING
                                && bluetoothUtil.bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) != BluetoothProfile.STATE_CONNECTED)) {
                    // Wired plug events change routing only when no Bluetooth headset is connected
                    // or connecting, so they do not take audio away from a Bluetooth headset.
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
}
