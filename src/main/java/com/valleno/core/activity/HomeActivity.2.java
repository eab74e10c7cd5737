package com.valleno.core.activity;

import android.bluetooth.BluetoothHeadset;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.VideoMoreBean;
import com.valleno.core.fragment.VideoFragment;
import com.valleno.core.utils.BluetoothUtil;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.OwtVideoCapturer;
import com.valleno.core.utils.PublicationUtils;
import com.valleno.core.utils.StreamVoiceUtils;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.dialog.VideoLayoutDialog;
import com.valleno.core.view.dialog.VideoMoreDialog;
import com.valleno.core.view.popup.SharePopupWindow;
import com.valleno.sdk.conference.ConferenceClient;
import com.valleno.sdk.conference.Publication;
import com.valleno.sdk.conference.Subscription;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener, ConferenceClient.ConferenceClientObserver, VideoFragment.VideoFragmentListener, VideoMoreDialog.OnListCkListener {
    public JSONObject jsonUser;
    public JSONObject jsonRoom = new JSONObject();
    /*
     * 房间名称
     */
    public String roomName = "";
    public String rp = "v";
    /*
     * 房间模式     train
     * */
    public String roomNavMode;
    private int currVolume = 0;
    private ImageButton iv_mic, iv_speaker, iv_share_video;
    public ImageButton iv_camera;
    private AudioManager audioManager;
    private SharePopupWindow sharePopupWindow;
    private Subscription sipSubscription;
    private Subscription sipMixedsipSubscription;
    private Publication localPublication;
    private OwtVideoCapturer capturer;
    private VideoLayoutDialog videoLayoutDialog;
    private VideoMoreDialog videoMoreDialog;
    private BluetoothUtil bluetoothUtil;
    private List<VideoMoreBean> videoMoreBeans = new ArrayList<>();
    private RelativeLayout rl;
    private boolean isForbidOpen = true;
    public boolean isSpeaker = true;
    private boolean isLimitedToSpeak = true;
    private boolean isCameraFront = true;
    private VideoFragment videoFragment;
    private long clickMenuTime;
    /*
     * 判断是否需要并流
     * */
    private String limitMixedStream;
    private String timeSecond;
    private long countDownCall;
    private String callTheRollTime;
    /*
     * 回音消除
     * */
    private AcousticEchoCanceler acousticEchoCanceler;

    /**
     * Polling Up
     */
    private void pollingFlagCamera() {
        getActivity().runOnUiThread(() -> {
            // 其他人是否能打开摄像头
            if ("1".equals(jsonRoom.optString("pollingFlag"))) {
                // The stream switch needs a visible fragment. If getLayout(4) is 0, the mixed
                // stream is stopped and the fragment subscribes; otherwise the activity
                // subscribes. Then the layout is reset to 0 and the videos are redrawn.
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
        try {
            // Each active restriction updates jsonUser locally and then sends its own editUser
            // command, so up to three commands can go out.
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
                // Ids are wrapped in commas so only whole ids match: for the list "12,3" and id
                // "2", ",2," is not found in ",12,3,", while a bare "2" would match inside "12".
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
        // Nothing happens unless the message carries limitOnSs. A sip value of "1" hides the
        // button regardless. A limitOnSs of "1" hides it and stops sharing when this user is the
        // current sharer. Otherwise only the host sees it.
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
        // Only the isUser type reacts. If both keys are present, only limitAllVideo is forwarded,
        // because each message sends at most one editUser.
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
     * The value is stored before the dialog check, so a layout dialog opened later still receives
     * it. notify must not be null.
     */
    private void limitMixedStream(String notify) {
        limitMixedStream = notify;
        if (videoLayoutDialog != null) {
            if (notify.equals("1")) {
                videoLayoutDialog.islimited = true;
                // When mixing is limited and getLayout(4) is zero or less, a hostSyn request asks
                // for layout "4".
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
        // The camera is republished only while a local publication exists.
        if (localPublication != null) {
            rePublishCamera();
        }
    }

    private void rePublishCamera() {
        downMic();
        new Thread(() -> {
            try {
                // The 500 ms pause comes after downMic and before the new publish request. rpV
                // therefore runs on this worker thread, not the UI thread.
                Thread.sleep(500);
                rpV();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();

    }

    private void rpV() {
        // Calls within 1500 ms of the last recorded click are dropped. clickMenuTime is shared
        // with the camera switch, so a recent camera switch also suppresses this call, and the
        // reverse.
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
        runOnUiThread(() -> {
            // isLimitedToSpeak becomes false when limitOnMic is "1" and true otherwise. It is set
            // on the UI thread.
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
        new Thread(() -> {
            try {
                // After a 2000 ms delay, auto on-mic needs three things: a non-admin user type,
                // enterOnMic "1", and limitOnMic not "1".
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
        // A missing or empty videosLayout leaves the saved layout and the video views as they are.
        if (object.optString("videosLayout") == null || object.optString("videosLayout").equals("")) {
            return;
        }
        // Incoming values map to saved layouts as follows: 6 to 5, 8 to 6, 10 to 7, and 1 to 4
        // unchanged. Any other number, including 0, saves 0.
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
        checkMonitorVideos(SP.getLayout(0), 0);
        showVideos();
    }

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

    public void queueUi() {
        // This resets the camera icon and restores the publish listener. It posts to the UI
        // thread, so it can be called from any thread.
        getActivity().runOnUiThread(() -> {
            if (iv_camera != null) {
                iv_camera.setImageResource(R.drawable.mhd_btn_cam_0);
                iv_camera.setOnClickListener(publish);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks on the root layout are ignored.
        if (v.getId() != R.id.rl) {
            // 摄像头布局
            if (v.getId() == R.id.iv_left) {
                // In train mode, the layout dialog is replaced by a notice.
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
                if (videoFragment != null && videoFragment.isVisible()) {
                    videoFragment.switchFragment(true, 3, "");
                    handler.sendEmptyMessage(1);
                } else {
                    showToast(getString(R.string.connServer));
                }
            } else if (v.getId() == R.id.iv_switch_camera) {
                if (capturer != null) {
                    // This uses a 1000 ms debounce on the same clickMenuTime that rpV uses with a
                    // 1500 ms window.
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

    public void showMoreWin() {
        if (videoFragment != null && videoFragment.isVisible()) {
            // changeMore refreshes videoMoreBeans from jsonRoom before the dialog copies them in.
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
     * Prohibit opening and closing of opening camera
     */
    private void muteCam() {
        runOnUiThread(() -> {
            // The camera is unmuted only when both getPublishVideo() and getVideo() are true.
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
        runOnUiThread(() -> {
            // The mic is unmuted only when both getPublishAudio() and getAudio() are true. The
            // icon follows the same rule.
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

    private void openSpeaker() {
        // Without an AudioManager the speaker state is left unchanged. bluetoothUtil must already
        // be set.
        if (audioManager == null) return;
        // A connecting or connected headset routes audio over SCO with the speaker off. Without a
        // headset, the speaker state toggles: turning it on raises voice-call volume to maximum,
        // and turning it off records the current volume.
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
                    // On reversed devices, the mode returns to NORMAL before the speaker toggle.
                    // The other branch chooses the mode per direction.
                    audioManager.stopBluetoothSco();
                    audioManager.setBluetoothScoOn(false);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    //关闭蓝牙功能
                    if (!audioManager.isSpeakerphoneOn()) {
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                    } else {
                        audioManager.setSpeakerphoneOn(false);
                        // closeSpeaker restores this saved volume. It stays 0 until the speaker
                        // has been turned off here once.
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

    int nMinBufSize;
    AudioRecord audioRecord;
    int audioSessionId;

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

            // At 8000 Hz, mono, 16-bit, that is 16000 bytes per second. The buffer is the platform
            // minimum for that format.
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, nMinBufSize);
            // The session id of this recorder is what initAEC attaches the echo canceler to.
            audioSessionId = audioRecord.getAudioSessionId();
            audioRecord.startRecording(); // 开始录音
            initAEC();
        }
    }

    private void initAEC() {
        // 创建回声消除器
        if (acousticEchoCanceler == null && audioSessionId > -1) {
            // The canceler is created at most once per activity, and only for a session id of 0 or
            // more.
            acousticEchoCanceler = AcousticEchoCanceler.create(audioSessionId);
            // 避免某些设备上创建失败的保护机制
            if (acousticEchoCanceler != null) {
                // 使能回声消除器
                acousticEchoCanceler.setEnabled(true);
            }
        }
    }

    public void closeSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                // The saved volume is restored only when the speaker is currently on.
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
        // This is a toggle between speaker on and off. In both branches the fragment's own
        // subscription voice is refreshed afterwards.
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
        if (videoFragment != null) {
            videoFragment.mySubscriptionVoice(false);
        }
    }

    public Subscription mixedSubscription;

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
        // The URL built from the room id is used unless the room supplies a non-empty shareUrl.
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
        getActivity().runOnUiThread(() -> {
            // Split-screen monitoring (mode 1) applies only when monitorModel is "1" and the user
            // type is not isServer. Everyone else gets all streams (mode 0).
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
        // videoFragment must be non-null here. Mode 1 stops the mixed stream before the monitoring
        // layout. With mode 0 and layout > 0, videos are set up first and then the mixed stream
        // stops. With layout ≤ 0, setup is skipped when sip is "1".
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


}
