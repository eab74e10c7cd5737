package com.valleno.core.activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.R;
import com.valleno.core.base.BaseActivity;
import com.valleno.core.bean.RemotePipeBean;
import com.valleno.core.event.EventUserList;
import com.valleno.core.fragment.VideoFragment;
import com.valleno.core.utils.BluetoothUtil;
import com.valleno.core.utils.DateUtils;
import com.valleno.core.utils.DownloadUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.ProxyUtil;
import com.valleno.core.utils.PublicationUtils;
import com.valleno.core.utils.UrlUtil;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.stream.SubscribeUtils;
import com.valleno.core.utils.tts.WhyTTS;
import com.valleno.core.view.dialog.RemotePipeDialog;
import com.valleno.core.view.dialog.VideoLayoutDialog;
import com.valleno.core.view.dialog.VideoMoreDialog;
import com.valleno.core.view.dialog.VoteDialog;
import com.valleno.core.view.popup.SharePopupWindow;
import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.LocalStream;
import com.valleno.sdk.base.MediaConstraints;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.conference.ConferenceClient;
import com.valleno.sdk.conference.Publication;
import com.valleno.sdk.conference.RemoteMixedStream;
import com.valleno.sdk.conference.RemoteStream;
import com.valleno.sdk.conference.Subscription;

import io.socket.client.Socket;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

public class HomeActivity extends BaseActivity implements View.OnClickListener
        , ConferenceClient.ConferenceClientObserver
        , VideoFragment.VideoFragmentListener
        , VideoMoreDialog.OnListCkListener {

    private RelativeLayout rl_content;
    private LinearLayout ll_horizontal;

    private ImageButton iv_left, iv_right;
    public ImageButton iv_camera;
    private VideoFragment videoFragment;// 多视频
    private SurfaceViewRenderer mixedRenderer;
    private SurfaceViewRenderer sipRenderer;
    private CountDownTimer timer;
    public ConferenceClient conferenceClient;
    private Socket socket;
    public LocalStream localStream;
    private Publication localPublication;
    public RemoteStream mixedStream, sipStream;
    private Subscription sipSubscription;
    private Subscription sipMixedsipSubscription;
    private Publication screenPublication;
    /**
     * jsonRoom starts as an empty object, so optString lookups return "" until room data is set.
     * jsonUser starts null.
     */
    public JSONObject jsonUser, jsonRoom = new JSONObject();
    private SharePopupWindow sharePopupWindow;// 分享二维码弹出框
    public WhyTTS whyTTS;
    private RemotePipeDialog remotePipeDialog;
    private HeadsetPlugReceiver headsetPlugReceiver;

    public String httpsServer = "";

    /**
     * A single worker thread keeps stream scans in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    public boolean isConfluence = false, LEAVE_ERROR = false;
    public HashMap<String, String> attributes = new HashMap<>();
    public JSONArray jsonArrayAttributes = new JSONArray();

    private long countDownCall;

    private boolean isCameraOpen = true;
    public boolean isSpeaker = true;

    private BluetoothUtil bluetoothUtil;

    private VoteDialog voteDialog;
    private VideoMoreDialog videoMoreDialog;
    private VideoLayoutDialog videoLayoutDialog;


    private Map<String, String> map = new HashMap<>();

    private String rsfUrl = "";

    public void showSipStreamVideo() {
        LogUtils.i("===========显示Sip合流   " + sipStream + "   " + conferenceClient);
        if (sipStream == null || conferenceClient == null) {
            return;
        }
        // Registers an end observer so that sipStop() runs, and both Sip subscriptions are
        // released, when the stream ends.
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
                    // Attaching happens on the SDK callback thread; only the view changes are
                    // posted to the UI thread.
                    sipStream.attach(sipRenderer);
                    getActivity().runOnUiThread(() -> {
                        sipRenderer.setVisibility(View.VISIBLE);
                        sipRenderer.setBackgroundResource(0);
                        LogUtils.i("===========显示Sip合流   " + sipStream.origin() + "   " + sipStream.id() + "  " + subscription.id + "  " + sipRenderer);
                    });
                }
                // Each new subscription takes the current speaker state; later speaker changes are
                // not applied from here.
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
        // The Sip subscription has already been requested at this point, so a missing mix only
        // skips the audio-only subscription.
        if (mixedStream == null) {
            return;
        }
        conferenceClient.subscribe(mixedStream, SubscribeUtils.getSubscribeOptionsVideo(mixedStream), new ActionCallback<Subscription>() {
            @Override
            public void onSuccess(final Subscription subscription) {
                sipMixedsipSubscription = subscription;
                // This second subscription to the mix is kept for audio only. Video is disabled on
                // the stream and muted on the subscription.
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
        // Fields are nulled after stop(), so repeated calls from onEnded() or elsewhere do nothing
        // extra.
        if (sipSubscription != null) {
            sipSubscription.stop();
            sipSubscription = null;
        }
        if (sipMixedsipSubscription != null) {
            sipMixedsipSubscription.stop();
            sipMixedsipSubscription = null;
        }
        // indexOf(...) == 0 means the origin starts with "Sip". Other streams stop the
        // subscriptions but leave the renderer visible.
        if (sipRenderer != null && getActivity() != null && remoteStream.origin().indexOf("Sip") == 0) {
            getActivity().runOnUiThread(() -> sipRenderer.setVisibility(View.GONE));
        }
    }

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

    private void subscribeStreams() {
        // Runs on the single-thread executor, so scans never overlap and stay off the UI thread.
        // showSipStreamVideo() is therefore called from a worker thread.
        executor.execute(() -> {
            if (conferenceClient.info().getRemoteStreams() == null) {
                return;
            }
            boolean sFound = false;
            boolean mixedFound = false; // 合流也有多种类型取一种就可以
            Log.i(toString(), "subscribeStreams---->size:" + conferenceClient.info().getRemoteStreams().size());
            for (RemoteStream stream : conferenceClient.info().getRemoteStreams()) {
                // Only a mixed stream whose id contains "-common" counts as the conference mix;
                // any other mixed stream falls through to the attribute branch. When several
                // match, the last one seen before the loop stops wins.
                if (stream instanceof RemoteMixedStream && stream.id().indexOf("-common") > -1) {
                    // 合流
                    mixedStream = stream;
                    // The scan stops once both the mix and an "s" stream have been seen.
                    // mixedStream is assigned before this check, so the stream that ends the loop
                    // is still kept.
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
                        // Merged into the shared map; a later stream with the same key overwrites
                        // the earlier value. jsonArrayAttributes only grows and keeps entries from
                        // earlier scans.
                        this.attributes.putAll(attributes);
                        // 1.2、获取流类型
                        String stype = attributes.get("stype");
                        Log.i(this.toString(), "-------------------->" + stype + attributes + "  " + attributes.size());
                        if ("s".equals(stype)) {
                            // The attributes of this "s" stream are already merged above, so
                            // breaking here loses nothing from it. Only streams after it are
                            // skipped.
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

    public void showControlBar() {
        LogUtils.i("=====显示上下控制条   " + controlBarFlag);
        if (noDisplay) {
            // Records, in epoch milliseconds, when the bars were last toggled. It is updated even
            // when noDisplay blocks nothing else.
            controlBarTime = new Date().getTime();
            // controlBarFlag true means the bars are currently hidden, so this branch shows them.
            // The flag only changes inside the posted runnable, on the UI thread.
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
        // Tapping only toggles the bars while the video fragment allows click display.
        if (videoFragment.isClickShow) {
            showControlBar();
        }
    }

    // 发送socket消息
    public void sendCmd(String cmd, JSONObject jsonObject) {
        // A hostSyn message is dropped when the room has hostSyn "0" and when this user is the
        // room's ssUserID. Otherwise it goes out only if this user is the host.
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
        // With no socket, the command is dropped silently.
        if (socket != null) {
            JSONObject jsonAttr = new JSONObject();
            try {
                jsonAttr.put("cmd", cmd);
                jsonAttr.put("roomID", jsonRoom.optString("id"));
                jsonAttr.put("userID", jsonUser.optString("id"));
                jsonAttr.put("userName", jsonUser.optString("name"));
                // Envelope shared by all senders: cmd, roomID, sender id and name from jsonUser,
                // and payload under "o".
                jsonAttr.put("o", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            socket.emit("sendCmd", jsonAttr);
        }
    }

    // 发送socket消息
    public void sendCmd(String cmd, String data) {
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
     * The user id and name come from the caller instead of jsonUser, so the message can describe
     * another user.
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
     * The sender goes in sendUserID and the target in userID; this envelope has no userName.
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
        LEAVE_ERROR = true;
        if (whyTTS != null) {
            whyTTS.release();
            whyTTS = null;
        }
        super.onDestroy();
        // A recording is stopped only when a recording URL was set.
        if (!"".equals(rsfUrl) && rsfUrl != null) {
            stopRecording(-1);
        }
        downSs();
        downMic();
        initDestroy();
        LogUtils.i("  关掉onDestroy   ");
        if (mixedRenderer != null) mixedRenderer.release();
        if (sipRenderer != null) sipRenderer.release();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (sharePopupWindow != null) sharePopupWindow.dismiss();
        unregisterReceiver(headsetPlugReceiver);
        bluetoothUtil.unregisterBluetoothReceiver(this);
    }

    private void initDestroy() {
        // Runs after downSs()/downMic() in onDestroy, so each call repeats only if its publication
        // is still set.
        if (screenPublication != null) downSs();
        if (localPublication != null && localStream != null) downMic();
        if (socket != null) {
            // off() removes every socket listener before disconnecting, so no handler fires during
            // teardown.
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
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                voteDialog = new VoteDialog(HomeActivity.this).builder();
                // The dialog cannot be dismissed with back or an outside tap; it closes on
                // confirm. With isCk, the results are shown as well.
                voteDialog.setCancelable(false);
                voteDialog.initContent(options);
                if (isCk) {
                    voteDialog.initResult(options);
                }
                voteDialog.show();
                voteDialog.setOnListCkListener(new VoteDialog.OnListCkListener() {
                    @Override
                    public void confirm(JSONObject o, String opt) {
                        // Without a socket, the vote is neither sent nor saved, but the dialog
                        // still closes.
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
        LogUtils.i("==============  " + options + "  " + jsonRoom.optString("saveVoteFlag"));
        // Votes are saved to the server only when the room has saveVoteFlag "1".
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
                // Options are URL-encoded as UTF-8. If encoding fails, the "options" key is left
                // out of the request. rnds is sent unencoded.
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
        if (eventUserList.type == 0) {
            if (videoFragment != null) {
                // Replies with type 1 carrying the user list. This method does not handle type 1,
                // so the post does not loop back here.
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
            DownloadUtil.initDownload(this, httpsServer + "/tcexcel/" + UrlUtil.encode(username_time) + "/" + jsonRoom.optString("id") + "/", getString(R.string.roll_call) + uuName + ".xlsx");
            // The roll-call countdown is cancelled and reset only when the event does not carry a
            // time.
            if (!eventUserList.isTime) {
                timer.cancel();
                countDownCall = 0;
            }
        } else if (eventUserList.type == 5) {
            editNicknameImage(eventUserList.nikeName, eventUserList.image);
        } else if (eventUserList.type == 6) {
            LogUtils.i("==============音视频设置 ");
            isCameraOpen = SP.getPublishVideo();
            // While polling is on, the new audio and video settings are stored but the stream is
            // not republished.
            if ("1".equals(jsonRoom.optString("pollingFlag"))) {
                return;
            }
            // A republish happens only when the camera button shows the "mhd_btn_cam_1" state.
            if ("mhd_btn_cam_1".equals(iv_camera.getTag())) {
                downMic();
                new Thread(() -> {
                    try {
                        // A 50 ms gap separates the unpublish from rpV(), which runs on its own
                        // thread instead of the main thread.
                        Thread.sleep(50);
                        rpV();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();

            }
        } else if (eventUserList.type == 7) {
            sendCmd("editRoom", eventUserList.jsonObject);
            if (SP.getHostId() != null) {
                if (SP.getUserId().equals(SP.getHostId())) {
                    JSONObject jsonObjectRoom = new JSONObject();
                    JSONObject jsonObjectO = new JSONObject();
                    try {
                        jsonObjectO.put("roomNav", "tabs");
                        jsonObjectO.put("act", "setTab");
                        jsonObjectO.put("tab", "pl");
                        // Goes through the hostSyn gating in sendCmd, so non-hosts and the
                        // ssUserID do not broadcast the tab switch.
                        sendCmd("hostSyn", jsonObjectO);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (eventUserList.type == 8) {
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
            // The flag is sent as the string "1" or "0"; the same applies to publishAudio below.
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
            // The room is left before the activity finishes, so onDestroy's teardown follows the
            // leave.
            leaveRoom("", false);
            finish();
        }
    }
}
