/*
 * Wraps a ConferenceClient for one activity. The constructor builds the client with default
 * configuration and registers this object as its observer, and client events are then forwarded to
 * an optional IConferenceClientObserver. Once the owner has connected, it calls onConnectSucceed,
 * which sorts the room's remote streams into IFlowObserver callbacks. onMic creates a camera
 * capturer and publishes a local stream, and downMic and onDestroy tear it down. Subscribing,
 * publishing and downMic all run on one single-thread executor, so they execute strictly in the
 * order they were submitted.
 */
package com.valleno.vsdk.conference;

import android.app.Activity;

import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.LocalStream;
import com.valleno.sdk.base.MediaCodecs;
import com.valleno.sdk.base.MediaConstraints;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.conference.ConferenceClient;
import com.valleno.sdk.conference.ConferenceClientConfiguration;
import com.valleno.sdk.conference.Participant;
import com.valleno.sdk.conference.Publication;
import com.valleno.sdk.conference.RemoteMixedStream;
import com.valleno.sdk.conference.RemoteStream;
import com.valleno.vsdk.Iinterface.IActionCallback;
import com.valleno.vsdk.Iinterface.IConferenceClientObserver;
import com.valleno.vsdk.Iinterface.IFlowObserver;

import com.valleno.vsdk.utils.LogUtils;
import com.valleno.core.utils.OwtVideoCapturer;
import com.valleno.vsdk.utils.PublishOptionsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ConferenceClientUtils implements ConferenceClient.ConferenceClientObserver {

    /**
     * Because there is a single worker thread, a downMic queued after onMic runs only after the
     * publish call has been issued.
     */
    private ExecutorService executor;
    private OwtVideoCapturer capturer;
    private Activity mActivity;
    private String httpsServer;
    private String httpsProxy;
    private JSONObject jsonUser;
    private JSONObject jsonRoom;
    private IFlowObserver iFlowObserver;
    private IConferenceClientObserver iConferenceClientObserver;

    public LocalStream getLocalStream() {
        return localStream;
    }

    public ConferenceClientUtils(Activity mActivity, String httpsServer, String httpsProxy, JSONObject jsonUser, JSONObject jsonRoom) {
        this.mActivity = mActivity;
        this.jsonUser = jsonUser;
        this.jsonRoom = jsonRoom;
        this.httpsServer = httpsServer;
        this.httpsProxy = httpsProxy;
        initConferenceClient();
    }

    /**
     * Filled by subscribeStreams and handed whole to onDiversion; nothing in this class removes
     * entries.
     */
    private List<RemoteStream> vStreamList = new ArrayList<>();

    public ConferenceClient getConferenceClient() {
        return conferenceClient;
    }

    public void setiFlowObserver(IFlowObserver iFlowObserver) {
        this.iFlowObserver = iFlowObserver;
    }

    public void setiConferenceClientObserver(IConferenceClientObserver iConferenceClientObserver) {
        this.iConferenceClientObserver = iConferenceClientObserver;
    }

    private ConferenceClient conferenceClient;

    private void initConferenceClient() {
        //线程池
        executor = Executors.newSingleThreadExecutor();
        //开启Https
        ConferenceClientConfiguration.Builder builder = ConferenceClientConfiguration.builder();
        ConferenceClientConfiguration setting = builder.build();
        conferenceClient = new ConferenceClient(setting);
        //设置监听
        conferenceClient.addObserver(this);
    }

    @Override
    public void onStreamAdded(RemoteStream remoteStream) {
        // When no observer is set, the event is dropped.
        if (iConferenceClientObserver != null) {
            iConferenceClientObserver.onStreamAdded(remoteStream);
        }
    }

    @Override
    public void onMessageReceived(String s, String s1, String s2) {
    }

    @Override
    public void onParticipantJoined(Participant participant) {
    }

    @Override
    public void onServerDisconnected() {
        if (iConferenceClientObserver != null) {
            iConferenceClientObserver.onServerDisconnected();
        }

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
    }

    /**
     * The client itself never calls this; the owner must call it after connecting, since it reads
     * conferenceClient.info().
     */
    public void onConnectSucceed() {
        subscribeStreams();
    }

    //订阅视频流
    private void subscribeStreams() {
        executor.execute(() -> {
            // These flags only record which kind was met first. onConfluence and onScreen are
            // called before the flags are checked, so every matching stream is reported.
            boolean isCommon = false;
            boolean isScreen = false;
            for (RemoteStream remoteStream : conferenceClient.info().getRemoteStreams()) {
                // A mixed stream counts as the common stream when its id contains "-common"; for
                // example, the id "room-common" matches.
                if (remoteStream instanceof RemoteMixedStream && remoteStream.id().indexOf("-common") > -1) {
                    if (iFlowObserver != null) {
                        iFlowObserver.onConfluence(remoteStream);
                    }
                    if (isScreen) {
                        continue;
                    }
                    isCommon = true;
                } else {
                    // Any other stream is sorted by its "stype" attribute: "s" is reported as a
                    // screen share and "v" is collected. Streams with other values or no
                    // attributes are skipped.
                    HashMap<String, String> hashMap = remoteStream.getAttributes();
                    if (hashMap == null)
                        continue;
                    String s = hashMap.get("stype");
                    if ("s".equals(s)) {
                        //发起双流
                        if (iFlowObserver != null) {
                            iFlowObserver.onScreen(remoteStream);
                        }
                        if (isCommon) {
                            continue;
                        }
                        isScreen = true;
                    } else if ("v".equals(s)) {
                        //普通流
                        vStreamList.add(remoteStream);
                    }
                }
            }

            // Called once per run, even with an empty list. All three flow callbacks arrive on the
            // executor thread, not the UI thread.
            if (iFlowObserver != null) {
                iFlowObserver.onDiversion(vStreamList);
            }
        });
    }

    public LocalStream localStream;
    /**
     * 视频宽
     */
    private int width = 1280;
    /**
     * 视频高
     */
    private int height = 720;
    /**
     * 帧率
     */
    private int fps = 24;
    /**
     * 码率
     */
    private String kb = "192KB/S";
    /**
     * 是否开启前置摄像头
     */
    private boolean isCameraFront = true;

    public Publication localPublication;

    public void onMic(int width,
                      int height,
                      int fps,
                      String kb,
                      boolean isCameraFront,
                      HashMap<String, String> hashMap,
                      MediaCodecs.VideoCodec videoCodec,
                      IActionCallback<Publication> iActionCallback) {
        // The capturer is created on the caller thread; the stream is built later on the executor.
        capturer = OwtVideoCapturer.create(width, height, fps, true, isCameraFront);
        owtVideo(hashMap, videoCodec, iActionCallback);
    }

    /**
     * Uses the stored defaults and the current camera-facing flag.
     */
    public void onMic(HashMap<String, String> hashMap, MediaCodecs.VideoCodec videoCodec, IActionCallback<Publication> iActionCallback) {
        onMic(width, height, fps, kb, isCameraFront, hashMap, videoCodec, iActionCallback);
    }

    /**
     * With no capturer, the flag is simply stored for the next onMic. With one, the camera is
     * switched once per call whatever the argument, and the flag is set opposite to it; for
     * example, true leaves isCameraFront false.
     */
    public void setCameraFront(boolean cameraFront) {
        isCameraFront = cameraFront;
        if (capturer != null) {
            if (cameraFront) {
                isCameraFront = false;
            } else {
                isCameraFront = true;
            }
            capturer.switchCamera();
            LogUtils.i(" isFastClick Q ");
        }
    }

    private void owtVideo(HashMap<String, String> hashMap, MediaCodecs.VideoCodec videoCodec, IActionCallback<Publication> iActionCallback) {
        executor.execute(() -> {
            // The capturer is read when the task runs, so a disconnect that nulled it in the
            // meantime turns this publish into a no-op.
            if (capturer == null)
                return;
            MediaConstraints.AudioTrackConstraints audioConstraints = new MediaConstraints.AudioTrackConstraints();
            localStream = new LocalStream(capturer, audioConstraints);

            localStream.setAttributes(hashMap);

            ActionCallback publishCallback = new ActionCallback<Publication>() {
                @Override
                public void onSuccess(Publication publication) {
                    // The publication is stored so that downMic can stop it.
                    localPublication = publication;
                    iActionCallback.onSuccess(publication);
                }

                @Override
                public void onFailure(OwtError err) {
                    LogUtils.i("发布失败    " + err.errorMessage);
                    iActionCallback.onFailure(err.errorMessage);
                }
            };

            conferenceClient.publish(localStream, PublishOptionsUtils.setPublishOptions(videoCodec, kb), publishCallback);
        });
    }

    public void downMic() {
        // Runs in this order: stop the publication, stop capture, then dispose the stream. Because
        // it is queued, it never overlaps a publish task.
        executor.execute(() -> {
            if (localPublication != null)
                localPublication.stop();
            if (capturer != null)
                capturer.stopCapture();
            capturer = null;
            if (localStream != null)
                localStream.dispose();
            localStream = null;
        });
    }

    public void onDestroy() {
        // downMic is only queued, while onServerDisconnected runs at once on the caller thread. So
        // capture and stream are usually disposed there first, and the queued task then finds them
        // null and only stops the publication.
        downMic();
        onServerDisconnected();
    }


}
