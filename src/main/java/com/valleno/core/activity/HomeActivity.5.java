package com.valleno.core.activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.fragment.VideoFragment;
import com.valleno.core.service.CaptureService;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.HttpUtil;
import com.valleno.core.utils.LogUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.MarqueeUtil;
import com.valleno.core.utils.OwtScreenCapturer;
import com.valleno.core.utils.OwtVideoCapturer;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.PublicationUtils;
import com.valleno.core.utils.PublishOptionsUtils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.view.dialog.VideoMoreDialog;
import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.LocalStream;
import com.valleno.sdk.base.MediaConstraints;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.conference.ConferenceClient;
import com.valleno.sdk.conference.ConferenceInfo;
import com.valleno.sdk.conference.Publication;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conference screen: joins the room through ConferenceClient, publishes the camera/audio stream
 * and the screen-share stream, and reports state changes to the room with sendCmd.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, ConferenceClient.ConferenceClientObserver, VideoFragment.VideoFragmentListener , VideoMoreDialog.OnListCkListener {
    /**
     * Only jsonRoom starts as an empty object; jsonUser stays null until assigned, and the publish
     * and host checks below read it.
     */
    public JSONObject jsonUser, jsonRoom = new JSONObject();
    public String _id, httpsServer = "";//平台服务器地址
    private MarqueeUtil tv_marquee;
    private LinearLayout ll_marquee, fragment_container;
    /**
     * One worker thread, so publish and teardown tasks run strictly in the order they were queued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private ConferenceInfo conferenceInfo; // 连接服务器返回的会议信息
    public ConferenceClient conferenceClient; // 视频会议管理类
    public boolean isConfluence = false; // 是否正在加入会议中
    public boolean EVENT_ERROR = false, OWT_ERROR = false, MANUAL_ERROR = false;
    public ImageButton iv_camera;
    private ImageButton iv_share_video;
    private boolean isCameraFront = true;
    private OwtScreenCapturer screenCapturer;
    private OwtVideoCapturer capturer;
    public LocalStream localStream;
    private LocalStream screenStream;
    private VideoFragment videoFragment;
    private String camID = "";
    private Map<String, String> map = new HashMap<>();
    private MediaProjectionManager mediaProjectionManager;
    public boolean isHomeFlag = true;
    AudioRecord audioRecord;

    private Publication localPublication;

    private Publication screenPublication;

    /**
     * Time in milliseconds of the last publish attempt; 0 means none yet. Used for the 5 second
     * tap guard in onMic.
     */
    public long onMicTime = 0;

    private boolean initRoomConn = false;

    /**
     * Last known camera button tag. After a reconnect, onConnectSucceed uses it to decide whether
     * to publish again.
     */
    private String isMike;
    // 请求屏幕录制权限，结果在 onActivityResult 中以请求码 100 返回
    protected void onSs() {
        // The share button stays disabled until onActivityResult or the publish callback turns it
        // back on.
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
    private View.OnClickListener screenControlClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showControlBar();
        }
    };
    protected void downSs() {
        // Stopping runs on the publish executor, so it comes after any screen publish still queued
        // there.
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
            // editRoom clears the share fields only when this user is the room's current sharer.
            // Otherwise the cleared tab would overwrite another user's share.
            if (SP.getUserId().equals(jsonRoom.optString("ssUserID"))){
                sendCmd("editRoom", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onMic() {
        // Publishing needs the room join to have finished; onConnectSucceed sets this flag.
        if (!initRoomConn){
            return;
        }
        if (videoFragment != null && videoFragment.isVisible()) {
            // Taps within 5 s of the last attempt are ignored. For example, a tap at 3000 ms after
            // the last one returns at once, and a tap at 6000 ms goes ahead.
            if (onMicTime > 0 && new Date().getTime() - onMicTime < 5000) {
                return;
            }
            if ("mhd_btn_cam_1".equals(iv_camera.getTag())){

                // downMic queues its teardown on the single executor before the publish task
                // below, so the old stream is disposed before the new capturer is created.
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
                // A stored camera ID takes precedence over the front/back flag.
                if (!"".equals(camID) && camID != null) {
                    capturer = OwtVideoCapturer.create(PublishOptionsUtils.WH(getBaseContext(), SP.getHW())[0],
                            PublishOptionsUtils.WH(getBaseContext(), SP.getHW())[1],
                            Integer.parseInt(SP.getRate()), true, camID);
                } else {
                    capturer = OwtVideoCapturer.create(PublishOptionsUtils.WH(getBaseContext(), SP.getHW())[0],
                            PublishOptionsUtils.WH(getBaseContext(), SP.getHW())[1],
                            Integer.parseInt(SP.getRate()), true, isCameraFront);
                }
                // Video goes out only if a capturer was created and both video settings are on;
                // otherwise the stream carries audio only.
                if (capturer != null && SP.getPublishVideo() && SP.getVideo())
                    localStream = new LocalStream(capturer, new MediaConstraints.AudioTrackConstraints());
                else
                    localStream = new LocalStream(new MediaConstraints.AudioTrackConstraints());
                if (localStream == null) {
                    return;
                }
                HashMap<String, String> attributesMap = new HashMap<>();
                try {
                    attributesMap.put("stype", "v");
                    attributesMap.put("userID", jsonUser.optString("id"));
                    attributesMap.put("userName", jsonUser.optString("name"));
                    attributesMap.put("userType", jsonUser.optString("userType"));
                    // optString gives "" for a missing key, so the attribute is always present.
                    attributesMap.put("pollingTime", jsonUser.optString("pollingTime")+"");
                    if (ConstUtil.isReverse()){
                        attributesMap.put("isReverse", "1");
                    }
                    // pollingTime is sent only with the first publish; after this, jsonUser holds
                    // 0 and later publishes send "0".
                    if (jsonUser.optInt("pollingTime") > 0){
                        jsonUser.put("pollingTime", 0);
                    }
                    attributesMap.put("fbl", SP.getHW());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                localStream.setAttributes(attributesMap);
                // Runs on the SDK's thread; UI changes are posted to the main thread.
                ActionCallback<Publication> callback = new ActionCallback<Publication>() {
                    @Override
                    public void onSuccess(Publication result) {
                        runOnUiThread(() -> {
                            if (iv_camera != null){
                                iv_camera.setEnabled(true);
                                iv_camera.setImageResource(R.drawable.mhd_btn_cam_1);
                                iv_camera.setTag("mhd_btn_cam_1");
                                isMike = iv_camera.getTag().toString();
                                // While published, the next tap goes to unpublish instead of
                                // publish.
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
                            // onMic "2" together with the publication id marks this user as
                            // publishing; downMic sends "0" and an empty sn.
                            jsonObject.put("onMic", "2");
                            jsonObject.put("sn", result.id());
                            sendCmd("editUser", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(OwtError error) {
                        // The button returns to the unpublished tag, and its listener is left as
                        // publish so the user can try again.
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
        // A room with limitMixedStream "1" keeps new streams out of the mixed view.
        if (!jsonRoom.optString("limitMixedStream").equals("1")) {
            try {
                JSONArray array = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                // Sent as a patch list, for example
                // [{"op":"add","path":"/info/inViews","value":"common"}].
                jsonObject.put("op", "add");
                jsonObject.put("path", "/info/inViews");
                jsonObject.put("value", "common");
                array.put(jsonObject);
                // conferenceInfo must already be set by a successful join, or this line throws.
                HttpUtil.request(this, this.httpsServer + "/rooms/" + conferenceInfo.id() + "/streams/" + streamId, "PATCH", array.toString(), true);
            } catch (JSONException e) {
                Log.i(toString(), "mixStream-----e:" + e.toString());
                e.printStackTrace();
            }
        }

    }

    //下麦 停止视频流 停止推流 停止发布
    private void downMic() {
        // UI state is reset at once, before the queued teardown has finished.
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
        // Publication is stopped before the capturer is stopped and the stream disposed, all on
        // the executor, so a publish queued earlier finishes first.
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

    public void reConnConference() {
        LogUtils.i("tc99============================reConnConference"+EVENT_ERROR);

        // A layout value of 0 stops the mixed view; any other value stops the fragment's streams.
        if (SP.getLayout(4) == 0){
            mixedStop();
        }else {
            if (videoFragment!=null) videoFragment.vStop();
        }
        // Set before leaving. It is cleared only after a later successful join in connConference.
        MANUAL_ERROR = true;
        if (conferenceClient != null) conferenceClient.leave();
    }

    public void connConference() {
        LogUtils.i("tc99---------connConference----->OWT_ERROR:"+OWT_ERROR);

        // Once OWT_ERROR is set, no join is attempted.
        if (OWT_ERROR) return;
        JSONObject object = new JSONObject();
        try {
            object.put("role", "presenter");
            object.put("username", "user");
            // _id must be non-null here, or equals throws.
            object.put("room", _id.equals("") ? "" : _id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The createToken response is passed unchanged as the join token.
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
                // EVENT_ERROR marks a reconnect. Streams are subscribed again and monitoring
                // restarts only in that case, and the flag is then cleared.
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
                // Runs on its own thread so the 3 s wait does not block the callback thread. It
                // retries again and again as long as EVENT_ERROR stays true.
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
        runOnUiThread(() -> {
            // Runs on every successful join, including reconnects, so the camera button is reset
            // to unpublished each time.
            switchFragment(videoFragment);
            if (videoFragment != null) {
                videoFragment.setListener(HomeActivity.this);
                videoFragment.initInit(jsonRoom);
            }

            // Enables onMic from here on.
            initRoomConn = true;

            if (iv_camera != null) {

                iv_camera.setTag("mhd_btn_cam_0");
                iv_camera.setImageResource(R.drawable.mhd_btn_cam_0);
                iv_camera.setOnClickListener(publish);
            }
            try {
                // Screen-share limits apply only when the user's type equals ConstUtil.isServer
                // and the user is the room's hostID.
                boolean isHostRoom = jsonUser.optString("userType").equals(ConstUtil.isServer) && SP.getUserId().equals(jsonRoom.optString("hostID"));
                if (isHostRoom) {
                    limitOnSs(jsonObject.optJSONObject("room"));
                }
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.i(" 连接失败  sException  "+e.toString());
            }

            fragment_container.setOnClickListener(screenControlClick);
            tv_marquee.setContent(jsonRoom.optString("note"));
            setLedNote(true);

            setEnterOnMic();
            getMvs();
            if(videoFragment != null) videoFragment.setTvMonitor();
            // If the user was publishing before the reconnect, rpV is called. With pollingFlag "1"
            // this depends on the user's place in fixedUserIDs.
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
                    // jsonUser is changed and saved only on "Success"; other results and errors
                    // leave it as it is.
                    if (jo.optString("result").equals("Success")) {
                        jsonUser.put("mvs", jo.optString("mvs"));

                        SP.saveJsonUser(jsonUser.toString());

                        if(videoFragment != null){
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
    public void setLedNote(boolean flag) {
        runOnUiThread(() -> {
            if (flag) {
                // The marquee is shown only when flag is true, the room's ledNote is "1" and
                // isHomeFlag is set.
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
        screenStream = new LocalStream(screenCapturer);
        HashMap<String, String> attributesMap = new HashMap<>();
        try {
            // "s" marks a screen stream, and the camera stream uses "v".
            attributesMap.put("stype", "s");
            attributesMap.put("userID",jsonUser.optString("id"));
            attributesMap.put("userName",  jsonUser.optString("name"));
            attributesMap.put("userType", jsonUser.optString("userType"));
        }catch (Exception e){
            e.printStackTrace();
        }
        screenStream.setAttributes(attributesMap);
        executor.execute(() -> {
            // Queued on the same executor as camera publish and teardown.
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
                        // After editRoom records this user as the sharer, hostSyn switches the
                        // room's tab to "ss".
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
                    // On failure the capturer and stream are released and set to null, so the next
                    // share starts from a new capturer.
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
        // Request code 100 is the one used by onSs. A denied or cancelled request falls to the
        // else branch, which turns the share button back on.
        if (requestCode == 100 && resultCode == RESULT_OK && intent != null) {
            // From Android Q on, screen capture is handed to the foreground CaptureService along
            // with the result code and data. The inner O check always holds within this branch.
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
        // Called for every request code, after this code has handled its own result.
        super.onActivityResult(requestCode, resultCode, intent);
    }


}
