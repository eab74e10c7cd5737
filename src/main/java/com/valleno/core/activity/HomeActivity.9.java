package com.valleno.core.activity;
import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.bean.VideoMoreBean;
import com.valleno.core.event.EventUserList;
import com.valleno.core.fragment.VideoFragment;
import com.valleno.core.utils.BluetoothUtil;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.HttpUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.camera.CameraActivity;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.tts.OriginalTTSManager;
import com.valleno.core.utils.tts.WhyTTS;
import com.valleno.core.view.dialog.CallDialog;
import com.valleno.core.view.dialog.GeneralDialog;
import com.valleno.core.view.dialog.VideoMoreDialog;
import com.valleno.sdk.conference.ConferenceClient;
import com.valleno.sdk.conference.RemoteStream;
import com.permissionx.guolindev.PermissionX;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener, ConferenceClient.ConferenceClientObserver, VideoFragment.VideoFragmentListener, VideoMoreDialog.OnListCkListener {

    private long baseTimer;//计时器
    Timer recordTimer;
    private AudioManager audioManager;
    private BluetoothUtil bluetoothUtil;
    public WhyTTS whyTTS;

    public String _id;
    public ConferenceClient conferenceClient;
    public RemoteStream mixedStream;
    public JSONObject jsonRoom = new JSONObject();

    public ImageButton iv_camera;
    public ImageButton iv_switch_camera;
    public String httpsServer = "";
    public List<RemoteStream> remoteStreamsList = new ArrayList<>();
    public List<UsersBean> mListQueues = new ArrayList<>();
    private List<VideoMoreBean> videoMoreBeans = new ArrayList<>();

    private MediaPlayer mediaPlayer = null;

    private VideoFragment videoFragment;

    private String recordID;  //录像id
    private String rsfUrl = "";

    /**
     * 回看
     */
    public void initReviewMeeting() {
        // The action works only while the video fragment is visible. Otherwise the user is told
        // the server connection is not ready.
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
     * On Android 11 and later, without all-files access, this opens the settings screen and
     * returns false. The caller then does nothing, and the user has to try again after granting
     * access. Earlier versions always return true.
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
        if (videoFragment != null && videoFragment.isVisible()) {
            // From API 33 the READ and WRITE external storage permissions are no longer granted to
            // apps. This branch therefore relies on all-files access instead of runtime requests.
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
        if (videoFragment != null && videoFragment.isVisible()) {
            videoFragment.switchFragment(true, 8, "");
            handler.sendEmptyMessage(1);
            // Only the host sends the tab sync. The hostId null check runs first so that equals is
            // never called with a missing host.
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
     * Runs on the UI thread because it changes views. Nothing happens when the flag is false.
     */
    public void train(final boolean isShowXWLinear) {
        getActivity().runOnUiThread(() -> {
            if (isShowXWLinear) {
                theWheat();
                // Layout 2 is stored before showVideos so the video view is built with it.
                SP.saveLayout(2);
                showVideos();
                videoFragment.hideAllFragment();
            }
        });
    }


    /**
     * checkQueueTime is in seconds. With 30, message 4 is queued for 30000 ms later. A value of 0
     * or less runs a single check only.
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
        // The checks run in this order, and any failed one ends the method. The user must be a
        // server-type user, queueing must not be limited, and automatic mic must be on. A "train"
        // room must not already have two or more video streams.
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
                // The mic is offered only to the head of the queue.
                sendUserObjectCmd("cmdUser", getFirstQueue().getId(), json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns null when the queue is null or empty, so callers must check before using it.
     */
    public UsersBean getFirstQueue() {
        if (mListQueues != null && mListQueues.size() > 0) {
            return mListQueues.get(0);
        }
        return null;
    }

    //非isServer类型的用户下麦
    public void theWheat() {
        if (!ConstUtil.isServer.equals(SP.getUserType())) downMic();
    }


    /**
     * A stream counts as video when it has no attributes or its "stype" is "v". Streams with any
     * other stype are left out.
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

    public RemoteStream getRemoteStreamByID(String streamId) {
        if (conferenceClient.info() != null && conferenceClient.info().getRemoteStreams() != null) {
            for (RemoteStream r : conferenceClient.info().getRemoteStreams()) {
                // Adding "" turns a null id into the text "null" instead of throwing.
                if ((streamId + "").equals(r.id() + "")) {
                    return r;
                }
            }
        }
        return null;
    }


    String recording = "1";
    int recordTime = 0;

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
        JSONObject options = new JSONObject();
        try {
            options.put("container", container);
            options.put("media", media);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The POST goes to httpsServer + "/rooms/" + _id + "/recordings/". The response supplies
        // the recording id and a storage file path.
        final String startRecordingURI = ((HomeActivity) getActivity()).httpsServer + "/rooms/"
                + ((HomeActivity) getActivity())._id + "/recordings/";
        LogUtils.i("======backData  " + startRecordingURI + "   " + options.toString());

        // Android does not allow network calls on the main thread, so the request runs on its own
        // thread. The method returns before recordID and rsfUrl are filled in.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String backData = HttpUtil.request((HomeActivity) getActivity(), startRecordingURI, "POST", options.toString(), true);
                LogUtils.i("======backData  " + backData);
                try {
                    JSONObject data = new JSONObject(backData);
                    // stopRecording builds its DELETE address from recordID and reads the file
                    // from rsfUrl, so both must be set here before a stop is issued.
                    recordID = data.optString("id");
                    JSONObject storage = data.optJSONObject("storage");
                    String file = storage.optString("file");
                    // Keeps the storage path from its first "/" onward and appends it to
                    // httpsServer. For example, "store/x/a.mp4" becomes "/x/a.mp4".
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
     * A position of -1 skips the list update. Any index of 0 or more must be valid in
     * videoMoreBeans.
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
                // Opening rsfUrl only serves to read the file size for the upload record.
                // getContentLength gives -1 when the server does not send a length.
                URLConnection connection = new URL(rsfUrl).openConnection();
                connection.connect();
                long size = connection.getContentLength();
                // The saved record is named "r_" plus the file name taken from rsfUrl.
                initSaveUpload("r_" + Utils.getFileName(rsfUrl), size, "mp4", rsfUrl, 1, jsonRoom.optString("publicFile"));
                // These resets run only if every step above succeeds. An exception leaves rsfUrl
                // set and the timer running.
                rsfUrl = "";
                stopRecordTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Registers the finished recording through the proxy. Only a reply whose "result" is "Success"
     * posts the type 9 "add" event that adds it to the file list.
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
                            obj.put("url", rsfUrl);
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
     * Ticks every 1000 ms, with the first tick immediate, so recordTime counts seconds. The value
     * named hour is whole minutes: 125 s gives 2 and a minute label, while 45 s shows the seconds.
     * The tick runs on the Timer thread, and message 5 asks the handler to redraw.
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
                // maxRecordLen is in minutes, and 0 or a missing value means no limit. With 30 the
                // stop starts on tick 1801.
                if (maxRecordLen > 0 && recordTime > 60 * maxRecordLen) {
                    stopRecording(position);
                }
            }
        }, 0, 1000);
    }

    /**
     * Cancelling the Timer ends its thread. A new Timer is created for each recording.
     */
    public void stopRecordTime() {
        recording = "0";
        recordTime = 0;
        if (recordTimer != null) recordTimer.cancel();
    }


    private void initHig() {
        whyTTS = OriginalTTSManager.getInstance(this);
    }

    /**
     * True whenever the fragment returns a non-null value. Returns false when there is no
     * fragment.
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
     * Measures against baseTimer using elapsedRealtime, which keeps counting through device sleep.
     * For example, 3725 s shows as "01:02:05". Hours are not capped, so 100 hours shows as "100".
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
            // The check for totalSeconds > 0 keeps the first tick from sending a heartbeat. After
            // that a heartbeat goes out on each full minute.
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
     * The first call creates the looping ringtone, and later calls restart the existing player.
     * Both answers pause the ring and send agreeCall or refuseCall to the caller.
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

    private void initMediaPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            //R.raw.ring：放在res/raw底下的铃声文件
            AssetFileDescriptor fd = getResources().openRawResourceFd(R.raw.ring);
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.setLooping(true); //循环播放
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The descriptor is closed only after prepare, because setDataSource reads from it.
            fd.close();
        } catch (Exception e) {
            // Clearing the field on failure makes the next call try to create the player again.
            mediaPlayer = null;
            e.printStackTrace();
        }
    }

    public void downV1(String uid) {

    }

    /**
     * Opens the microphone at 44100 Hz mono with a 44100-byte buffer. The mic counts as busy if
     * the recorder is not stopped before starting or does not reach the recording state after
     * starting. The finally block releases the recorder on every path.
     */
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

    class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //拔插耳机
            if (intent.hasExtra("state")) {
                // Wired headset events are handled only while no Bluetooth headset is connecting
                // or connected, or when there is no Bluetooth adapter. Only "state" values 0 and 1
                // are acted on.
                if (bluetoothUtil.bluetoothAdapter != null) {
                    if (bluetoothUtil.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_CONNECTING && bluetoothUtil.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_CONNECTED) {
                        if (intent.getIntExtra("state", 0) == 0) {
                            audioManager.setSpeakerphoneOn(false);
                            openSpeaker();
                        } else if (intent.getIntExtra("state", 0) == 1) {
                            audioManager.setSpeakerphoneOn(true);
                            openSpeaker();
                        }
                    }
                } else {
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
