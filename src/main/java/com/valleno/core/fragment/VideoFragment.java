/*
 * Runs the meeting video area. It shows remote video in three WebRTC renderers (mixed, zoomed and
 * SIP) and in a SurfaceLayoutView grid of per-user streams, and it overlays child fragments such
 * as chat, whiteboard, player and voting in fragment_content. init chooses renderers by
 * SP.getSip(), adds the fixed child fragments hidden, and registers itself with HomeActivity as
 * its HomeInterface. The public methods are the entry points for stream, message, user and menu
 * events. Remote streams go through initOne and vSubscribe into subscriptions kept in
 * vSubscription and vVoice, and ended streams go through initTurn and initEnded, which prune
 * HomeActivity.remoteStreamsList. Most visibility choices read room flags from SP.getRoomJson(),
 * and view work is posted with runOnUiThread, often after a sleeping worker thread.
 */
package com.valleno.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.valleno.core.Iinterface.HomeInterface;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.bean.ChatBean;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.DoubleClickListener;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.PublicationUtils;
import com.valleno.core.utils.StreamVoiceUtils;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.EglBaseUtils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.stream.SubscribeUtils;
import com.valleno.core.utils.view.SurfaceLayoutView;
import com.valleno.core.view.BubbleBarrage;
import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.conference.RemoteStream;
import com.valleno.sdk.conference.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class VideoFragment extends BaseFragment implements HomeInterface {

    /**
     * Child fragment manager, set first in init; every panel show or hide goes through it in
     * hideOthersFragment, so it must exist before initAddFragment runs.
     */
    private FragmentManager fragmentManager;
    private ChatFragment chatFragment;
    /**
     * Created only when SP.getSip() is not "1", so it stays null in SIP mode; callers check it for
     * null before use.
     */
    public SurfaceLayoutView surfaceLayoutView;
    /**
     * Recipient id and name from the last chat message that carried an acceptUser object; onAppend
     * keeps the earlier values when a new message has none.
     */
    String acceptUserIdNo;
    String acceptName;
    private WhiteBoardFragment whiteBoardFragment;
    /**
     * Rebuilt on every hideOthersFragment call; each call commits its own transaction.
     */
    private FragmentTransaction transition;
    private RoomSettingFragment roomSettingFragment;
    public MonitoringFragment monitoringFragment;
    private FrameLayout fragment_content;
    private FeedbackFragment feedbackFragment;
    private HomeInterface homeInterface;
    private ShareScreenFragment shareScreenFragment;
    private FrameLayout video_container;
    /**
     * Subscription to this user's own published stream, kept so mySubscriptionVoice(false) can
     * mute it again with PublicationUtils.closeSpeaker.
     */
    public Subscription mySubscriptionVoice;
    private NoteFragment noteFragment;
    private PushFragment pushFragment;
    private PlayerFragment playerFragment;
    private PollingFragment pollingFragment;
    private PullFragment pullFragment;
    private SurfaceViewRenderer mixedRenderer;
    private SurfaceViewRenderer zoomRenderer;
    private SurfaceViewRenderer sipRenderer;
    private RollcallFragment rollcallFragment;
    private TextView zoomName;
    private HornFragment hornFragment;
    private VoteFragment voteFragment;
    private ReviewMeetingFragment reviewMeetingFragment;
    /**
     * Stream and subscription shown enlarged in zoomRenderer; showZoomSubscribe fills them and
     * stopZoomSubscribe stops the subscription and nulls it.
     */
    private RemoteStream zoomStream;
    private Subscription zoomSubscribe;
    private SipSettingFragment sipSettingFragment;
    private HandwriteFragment handwriteFragment;
    /**
     * JSON saved by initInit and handed to roomSettingFragment.addInit each time the room settings
     * panel is opened (switchFragment position 1).
     */
    private JSONObject onInit;
    /**
     * Latest user list from userList, returned by getUserList; it starts empty, not null.
     */
    private List<UsersBean> mListUser = new ArrayList<>();
    private TextView tv_monitor;
    private String monitoring = "";


    /**
     * Delegate that receives showVideo, onStreamAdded and onEnded before this fragment does its
     * own handling.
     */
    public void setHomeInterface(HomeInterface homeInterface) {
        this.homeInterface = homeInterface;
    }

    /**
     * init calls this once with the renderers, so it must be set before init runs to be told about
     * them.
     */
    private VideoFragmentListener listener;

    public void setListener(VideoFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * The order matters: renderers are bound to the shared EGL context before any frames can be
     * attached; initAddFragment needs fragmentManager; callBack registers listeners on the
     * fragments created here; initMixed and initBubbleBarrage need the views found here.
     */
    @Override
    protected void init(View root) {
        fragmentManager = getChildFragmentManager();
        video_container = findViewById(R.id.video_container);
        ll_videos = findViewById(R.id.ll_videos);

        // The per-user grid exists only outside SIP mode; in SIP mode, grid calls are skipped by
        // their null checks.
        if (!"1".equals(SP.getSip())) {
            surfaceLayoutView = new SurfaceLayoutView(getContext());
            ll_videos.addView(surfaceLayoutView);
        }

        ll_bubble_barrage_container = findViewById(R.id.ll_bubble_barrage_container);

        // Fragments that always exist are created here. switchFragment creates the others the
        // first time they are opened.
        whiteBoardFragment = new WhiteBoardFragment();
        monitoringFragment = new MonitoringFragment();
        roomSettingFragment = new RoomSettingFragment();
        chatFragment = ChatFragment.newInstance();
        friendListFragment = new UserListFragment();
        shareScreenFragment = ShareScreenFragment.newInstance();
        handwriteFragment = new HandwriteFragment();
        playerFragment = new PlayerFragment();
        sipSettingFragment = new SipSettingFragment();

        fragment_content = (FrameLayout) root.findViewById(R.id.fragment_content);
        mixedRenderer = (SurfaceViewRenderer) root.findViewById(R.id.mixed_renderer);
        zoomRenderer = (SurfaceViewRenderer) root.findViewById(R.id.zoom_renderer);
        sipRenderer = (SurfaceViewRenderer) root.findViewById(R.id.sip_renderer);
        zoomName = (TextView) root.findViewById(R.id.zoom_name);
        tv_monitor = root.findViewById(R.id.tv_monitor);

        // SIP mode initialises only sipRenderer. It shows child 2 of video_container and hides
        // children 0 and 1, which relies on the child order in the layout.
        if ("1".equals(SP.getSip())) {
            sipRenderer.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
            sipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            sipRenderer.setEnableHardwareScaler(true);
            //设置画中画的渲染顺序
            sipRenderer.setZOrderMediaOverlay(true);
            video_container.getChildAt(2).setVisibility(View.VISIBLE);
            sipRenderer.setVisibility(View.VISIBLE);
            video_container.getChildAt(0).setVisibility(View.GONE);
            video_container.getChildAt(1).setVisibility(View.GONE);
            LogUtils.i("=============显示AQ ");
        } else {
            // Outside SIP mode, the mixed and zoom renderers share the root EGL context and use
            // aspect-fit scaling, so the whole frame is letterboxed and not cropped.
            mixedRenderer.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
            mixedRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            mixedRenderer.setEnableHardwareScaler(true);

            //设置画中画的渲染顺序
            mixedRenderer.setZOrderMediaOverlay(true);

            zoomRenderer.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
            zoomRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            zoomRenderer.setEnableHardwareScaler(true);
            //设置画中画的渲染顺序
            zoomRenderer.setZOrderMediaOverlay(true);

            // Unless limitZoomMixedVideo is "1", a double tap on the zoomed video returns to the
            // mixed view through setZoomVideo(""), and a single tap shows HomeActivity's control
            // bar.
            if (!"1".equals(SP.getRoomJson().optString("limitZoomMixedVideo"))) {
                zoomRenderer.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onDoubleClick(View v) {
                        setZoomVideo("");
                    }


                    @Override
                    public void onSingleClick(View v) {
                        ((HomeActivity) getActivity()).showControlBar();

                    }
                });
            }

        }


        // Sizes the renderers from SP.getFullScreen() before any video is attached.
        initMixed();

        initBubbleBarrage();

        initAddFragment();

        ((HomeActivity) getActivity()).setHomeInterface(this);

        // Hands over the mixed and SIP renderers; outside SIP mode, sipRenderer is passed
        // uninitialised.
        if (listener != null) {
            listener.onRenderer(mixedRenderer, sipRenderer);
        }
        // Registers the child fragment listeners, then sets the monitor label from the room JSON.
        callBack();
        setTvMonitor();

    }

    /**
     * Posts to the UI thread, so it can be called from any thread; the label shows only when
     * monitorModel is "1". Without an activity it does nothing.
     */
    public void setTvMonitor() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if ("1".equals(SP.getRoomJson().optString("monitorModel"))) {
                tv_monitor.setVisibility(View.VISIBLE);
            } else {
                tv_monitor.setVisibility(View.GONE);
            }
        });
    }

    /**
     * An empty id leaves zoom mode: it stops the zoom subscription, clears HomeActivity's zoom id
     * and name, and shows the mixed renderer. Any other id only switches the views, and the label
     * text comes from HomeActivity.zoomUserName, not from id. The renderer set to visible also
     * gets setZOrderMediaOverlay(true), so it draws above the other SurfaceView.
     */
    public void setZoomVideo(String id) {
        ((HomeActivity) getActivity()).runOnUiThread(() -> {
            if ("".equals(id)) {
                stopZoomSubscribe();
                ((HomeActivity) getActivity()).zoomStreamID = "";
                ((HomeActivity) getActivity()).zoomUserName = "";
                zoomName.setText("");
                zoomRenderer.setVisibility(View.GONE);
                zoomRenderer.setZOrderMediaOverlay(false);
                mixedRenderer.setVisibility(View.VISIBLE);
                mixedRenderer.setZOrderMediaOverlay(true);
                ((HomeActivity) getActivity()).setMixedStreamNameBox(true);

            } else {
                zoomName.setText(((HomeActivity) getActivity()).zoomUserName);
                zoomName.setVisibility(View.VISIBLE);
                zoomRenderer.setVisibility(View.VISIBLE);
                zoomRenderer.setZOrderMediaOverlay(true);
                mixedRenderer.setVisibility(View.GONE);
                mixedRenderer.setZOrderMediaOverlay(false);
                ((HomeActivity) getActivity()).setMixedStreamNameBox(false);
            }
        });
    }

    /**
     * In SIP mode this only makes the video container visible and registers no fragment listeners.
     * Otherwise it attaches the no-argument listeners of the monitoring, whiteboard and player
     * fragments.
     */
    public void callBack() {

        if ("1".equals(SP.getSip())) {
            video_container.setVisibility(View.VISIBLE);
            return;

        }

        // When the monitoring fragment calls back, remote streams are subscribed again and the
        // layout is chosen for the user's role.
        monitoringFragment.setListener(() -> {
            subscribeStreams();
            initMonitoring();

        });

        // Loads the saved whiteboard file, if the room JSON has wbFile, into the whiteboard. An
        // empty roomNav stops here; otherwise a worker thread waits 2 s, opens the whiteboard
        // panel (position 8) and, for the server user type, sends setHostID with the user id to
        // the page.
        whiteBoardFragment.setListener(() -> {
            if (SP.getRoomJson().has("wbFile")) {
                try {
                    JSONObject wbFileJs = new JSONObject(SP.getRoomJson().optString("wbFile"));
                    whiteBoardFragment.num(wbFileJs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (SP.getRoomJson().optString("roomNav") == null || SP.getRoomJson().optString("roomNav").equals("")) {
                return;
            }
            LogUtils.i("  显示白板  " + SP.getRoomJson().optString("roomNav"));

            // The sleep runs off the main thread; the getActivity() check after it skips the work
            // when the fragment was detached while waiting.
            new Thread(() -> {
                try {
                    Thread.sleep(2000);
                    if (getActivity() == null)
                        return;

                    switchFragment(true, 8, "");

                    if (SP.getUserType().equals(ConstUtil.isServer)) {

                        doJs("setHostID", SP.getUserId());
                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        });


        // Restores a shared media file. Nothing happens unless plFile is present and non-empty.
        // After 2.2 s the player panel (position 11) opens only when the file suffix is not mp3,
        // so audio files play without covering the video. It then asks the host for the playback
        // state and starts the player paused when plVideoState is "pause".
        playerFragment.setListener(() -> {
            if (!SP.getRoomJson().has("plFile"))
                return;
            if (SP.getRoomJson().optString("plFile") == null
                    || "".equals(SP.getRoomJson().optString("plFile")))
                return;

            if (playerFragment == null)
                return;

            new Thread(() -> {

                try {
                    Thread.sleep(2200);
                    if (getActivity() == null)
                        return;

                    String suffix = Utils.getFileSuffix(SP.getRoomJson().optString("plFile"));
                    if (!"mp3".equals(suffix)) {
                        switchFragment(true, 11, "");
                    }

                    boolean paused = "pause".equals(SP.getRoomJson().optString("plVideoState", ""));

                    getVideoStatus();

                    initPlayer(SP.getRoomJson().optString("plFile"), paused);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        });
    }


    /**
     * Sends a getVideoStatus command whose targetID is the room's hostID and whose userID is this
     * user, so the host can report its current playback state.
     */
    public void getVideoStatus() {
        String hostID = SP.getRoomJson().optString("hostID");
        String userID = SP.getUserId();

        if (hostID != null) {
            JSONObject msgJs = new JSONObject();
            try {
                msgJs.put("targetID", hostID);
                msgJs.put("userID", userID);

                ((HomeActivity) getActivity()).sendCmd("getVideoStatus", msgJs);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every child fragment placed in fragment_content. hideOthersFragment hides across it, and
     * isImmobilization scans it in order, so the earliest visible entry counts as the open panel.
     * switchFragment appends fragments that are created later.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Adds each fixed fragment to fragment_content hidden, one transaction per fragment (addView
     * true, show false). It is called once from init, because adding the same fragment again is
     * rejected by FragmentManager.
     */
    private void initAddFragment() {
        fragments.add(chatFragment);
        fragments.add(whiteBoardFragment);
        fragments.add(handwriteFragment);
        fragments.add(shareScreenFragment);
        fragments.add(friendListFragment);
        fragments.add(roomSettingFragment);
        fragments.add(monitoringFragment);

        fragments.add(playerFragment);
        fragments.add(sipSettingFragment);

        hideOthersFragment(chatFragment, true, false);
        hideOthersFragment(whiteBoardFragment, true, false);
        hideOthersFragment(handwriteFragment, true, false);
        hideOthersFragment(shareScreenFragment, true, false);
        hideOthersFragment(friendListFragment, true, false);
        hideOthersFragment(roomSettingFragment, true, false);
        hideOthersFragment(monitoringFragment, true, false);
        hideOthersFragment(playerFragment, true, false);
        hideOthersFragment(sipSettingFragment, true, false);

    }


    /**
     * True while the video area, not a panel, is the active view; initShowButton,
     * showVideosSurface and hideAllFragment update it.
     */
    public boolean isClickShow = false;

    /**
     * Chooses the layout by role. The server user type always sees the video container with the
     * "isServer" layout. Other users in monitor mode (monitorModel "1") get the monitoring panel
     * instead of the container. All other users get the "user" layout with the monitoring panel
     * hidden.
     */
    public void initMonitoring() {
        if (((HomeActivity) getActivity()) == null)
            return;
        ((HomeActivity) getActivity()).runOnUiThread(() -> {


            if (SP.getUserType().equals(ConstUtil.isServer)) {
                video_container.setVisibility(View.VISIBLE);
                initVideosLayout("isServer");


            } else {

                if ("1".equals(SP.getRoomJson().optString("monitorModel"))) {
                    video_container.setVisibility(View.GONE);
                    hideOthersFragment(monitoringFragment, false, true);
                    initVideosLayout("monitoring");

                } else {
                    hideOthersFragment(monitoringFragment, false, false);
                    video_container.setVisibility(View.VISIBLE);
                    initVideosLayout("user");
                }

            }


        });

    }

    /**
     * True only when the room JSON's monitorModel is exactly "1"; a missing key gives "" and so
     * false.
     */
    private boolean isMonitorModel() {
        if ("1".equals(SP.getRoomJson().optString("monitorModel"))) {
            return true;
        }
        return false;
    }

    /**
     * The shared open or close step for a panel. With show true, the panel covers the video:
     * HomeActivity gets initSendView(1), noDisplay is set false and the renderers are hidden. With
     * show false, the video returns: initSendView(0), the renderers are restored, monitor mode
     * shows its panel again, closing screen sharing calls containerOnClick(true), and the grid is
     * laid out again 500 ms later.
     */
    private void initShowButton(Fragment fragment, boolean addView, boolean show) {

        LogUtils.i("=================aa " + fragment + "    " + addView + "   " + show);

        if (((HomeActivity) getActivity()) == null)
            return;

        hideOthersFragment(fragment, addView, show);
        if (show) {
            isClickShow = false;
            ((HomeActivity) getActivity()).initSendView(1);
            ((HomeActivity) getActivity()).noDisplay = false;
            controlVis(false);

        } else {
            ((HomeActivity) getActivity()).initSendView(0);
            ((HomeActivity) getActivity()).noDisplay = true;
            isClickShow = true;


            controlVis(true);
            monitorModel();

            if (ShareScreenFragment.class.getName().equals(fragment.getClass().getName())) {
                ((HomeActivity) getActivity()).containerOnClick(true);

            }

            notifyDataVideo();
        }
    }

    /**
     * Asks HomeActivity to refocus the camera, then re-applies the grid layout with
     * Utils.getHvCount()[0] 500 ms later, after the visibility changes posted before it. The inner
     * runOnUiThread already runs on the UI thread, so it executes at once.
     */
    private void notifyDataVideo() {
        ((HomeActivity) getActivity()).cameraRequestFocus();
        new Thread(() -> {
            try {
                Thread.sleep(500);
                Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(() -> {
                    if (surfaceLayoutView != null) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                surfaceLayoutView.initSetLayout(Utils.getHvCount()[0]);
                            });
                        }

                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Shows the monitoring panel again after a panel closes, but only for non-server users in
     * monitor mode.
     */
    private void monitorModel() {
        if ("1".equals(SP.getRoomJson().optString("monitorModel"))
                && !ConstUtil.isServer.equals(SP.getUserType())) {
            hideOthersFragment(monitoringFragment, false, true);
        }
    }

    /**
     * Passing null makes hideOthersFragment hide every registered fragment. The Handler is created
     * inside runOnUiThread, so it is bound to the main looper, and after 10 ms it restores the
     * send view and the flags. SIP mode then only refocuses the camera; otherwise it restores the
     * video layout and lays out the grid again.
     */
    public void hideAllFragment() {
        hideOthersFragment(null, false, false);
        getActivity().runOnUiThread(() -> {
            new Handler().postDelayed(() -> {
                ((HomeActivity) getActivity()).initSendView(0);
                ((HomeActivity) getActivity()).noDisplay = true;
                isClickShow = true;
                if ("1".equals(SP.getSip())) {
                    ((HomeActivity) getActivity()).cameraRequestFocus();

                } else {
                    videoShow();
                    notifyDataVideo();
                }

            }, 10);
        });
    }


    /**
     * In monitor mode, non-server users get the monitoring panel back, while the server user type
     * gets no change here; outside monitor mode, HomeActivity.initMonitorModel receives
     * SP.getLayout(0).
     */
    private void videoShow() {

        if (SP.getRoomJson().optString("monitorModel").equals("1")) {
            if (!ConstUtil.isServer.equals(SP.getUserType())) {
                hideOthersFragment(monitoringFragment, false, true);
            }
        } else {

            ((HomeActivity) getActivity()).initMonitorModel(SP.getLayout(0));

        }

    }

    /**
     * Returns the first visible registered fragment, or null when no panel is open, which callers
     * treat as the video area being in front. When several are visible, the list order decides,
     * with chat first.
     */
    public Fragment isImmobilization() {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }


    /**
     * 隐藏其他的Fragment
     */
    private void hideOthersFragment(Fragment fragment, boolean addView, boolean show) {
        // One transaction per call. With a non-null target, the target is shown or hidden
        // according to show, and every other fragment already added is hidden, so at most one
        // panel stays visible; for example, chat with show true leaves only chat visible. With
        // null, every registered fragment is hidden. addView also adds the target first, which is
        // how lazily created panels get into fragment_content.
        transition = fragmentManager.beginTransaction();
        if (addView) {
            transition.add(R.id.fragment_content, fragment);
        }
        for (Fragment f : fragments) {
            if (fragment != null) {
                if (fragment.equals(f)) {
                    if (show)
                        transition.show(f);
                    else
                        transition.hide(f);
                } else if (f.isAdded()) {
                    transition.hide(f);
                }
            } else {
                transition.hide(f);
            }
        }
        try {
            // commitAllowingStateLoss lets the call succeed after the activity has saved its
            // state, and any exception from the commit is swallowed, so a failed switch leaves the
            // panels as they were.
            transition.commitAllowingStateLoss();
        } catch (Exception ignore) {
        }
        // Every panel switch also closes the room-mode popup of the settings fragment.
        if (roomSettingFragment != null) {
            roomSettingFragment.roomModePopDismiss();
        }
    }

    /**
     * Backing list given to bubbleBarrage.start; new bubbles arrive through appendBarrages in
     * onAppend.
     */
    private ArrayList<ChatBean> chatBeanList = new ArrayList<>();
    private LinearLayout ll_bubble_barrage_container;

    /**
     * Status 1 switches to the monitoring layout. Any other status shows the container, and
     * isVideo picks the view. True shows the grid, hides mixed and zoom, and lays out the grid
     * again. False shows mixed or zoom, stops the grid subscriptions through vSubStop (which lays
     * out again through initMonitoring) and hides the grid.
     */
    public void initVideos(int status, boolean isVideo) {

        ((HomeActivity) getActivity()).runOnUiThread(() -> {

            if (status == 1) {

                video_container.setVisibility(View.GONE);
                hideOthersFragment(monitoringFragment, false, true);
                initVideosLayout("monitoring");


            } else {
                video_container.setVisibility(View.VISIBLE);
                if (isVideo) {

                    showVideosSurface(true);

                    showZoomVideo(false);

                    if (surfaceLayoutView != null)
                        surfaceLayoutView.initSetLayout(Utils.getHvCount()[0]);

                } else {
                    showZoomVideo(true);

                    vSubStop();
                    showVideosSurface(false);
                }
            }
        });

    }


    /**
     * Rebuilds the video tiles from the conference. The grid is reset first, even when the later
     * checks return early; then HomeActivity.remoteStreamsList is cleared and refilled. A stream
     * is a tile when its stype attribute is "v", or when it has no attributes and its id has
     * neither "-common" nor "-wap" in it. Every stream, tile or not, gets an ended observer.
     */
    public void subscribeStreams() {
        resetVideoList();
        if (((HomeActivity) getActivity()) == null)
            return;
        if (((HomeActivity) getActivity()).conferenceClient == null)
            return;
        if (((HomeActivity) getActivity()).conferenceClient.info() == null)
            return;

        ((HomeActivity) getActivity()).remoteStreamsList.clear();


        if (((HomeActivity) getActivity()).conferenceClient.info().getRemoteStreams() != null) {

            for (RemoteStream rs : ((HomeActivity) getActivity()).conferenceClient.info().getRemoteStreams()) {
                HashMap<String, String> attributes = rs.getAttributes();
                if (attributes != null) {
                    String stype = attributes.get("stype");
                    if ("v".equals(stype)) {
                        ((HomeActivity) getActivity()).remoteStreamsList.add(rs);
                        initOne(rs);
                    }
                } else {
                    boolean common = rs.id().indexOf("-common") > -1;
                    boolean wap = rs.id().indexOf("-wap") > -1;
                    if (!common && !wap) {
                        ((HomeActivity) getActivity()).remoteStreamsList.add(rs);
                        initOne(rs);
                    }
                }
                streamListener(rs);
            }


        }
    }

    /**
     * Clears the grid's video list; it does nothing in SIP mode, where the grid is null.
     */
    public void resetVideoList() {
        if (surfaceLayoutView != null) {
            surfaceLayoutView.resetVideoList();
        }
    }

    /**
     * Shows or hides the grid's videos after a 50 ms sleep on a worker thread, then on the UI
     * thread; it is skipped if the activity is gone by then.
     */
    public void showVideos(boolean isShow) {

        new Thread(() -> {
            try {
                Thread.sleep(50);
                if (((HomeActivity) getActivity()) == null)
                    return;

                getActivity().runOnUiThread(() -> {
                    if (surfaceLayoutView != null) {
                        surfaceLayoutView.showVideos(isShow);
                    }
                });

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();

    }

    /**
     * The "monitoring" type hides both the grid and the mixed/zoom view. Other types pick by
     * Utils.getHvCount()[0]: any value other than -1 shows the grid with that count, and -1 shows
     * mixed/zoom, asking HomeActivity for the mixed stream when isConfluence is false. Afterwards
     * any open panel is shown again, so the new layout does not uncover it.
     */
    public void initVideosLayout(String userType) {
        if (userType.equals("monitoring")) {
            showVideosSurface(false);
            showZoomVideo(false);
        } else {
            if (getActivity() == null)
                return;
            getActivity().runOnUiThread(() -> {

                if (Utils.getHvCount()[0] != -1) {

                    showVideosSurface(true);

                    showZoomVideo(false);

                    surfaceLayoutView.initSetLayout(Utils.getHvCount()[0]);


                } else {

                    showVideosSurface(false);
                    showZoomVideo(true);

                    LogUtils.i("tc99====initVideosLayout---->userType" + ":" + userType + "" + " isConfluence:" + !((HomeActivity) getActivity()).isConfluence);

                    if (!((HomeActivity) getActivity()).isConfluence)
                        ((HomeActivity) getActivity()).showMixedStreamVideo();
                }


                // The monitoring panel stays shown only for non-server users in monitor mode and
                // is hidden otherwise; any other open panel is shown again through initShowButton,
                // which also hides the renderers again.
                if (isImmobilization() != null) {

                    if (isImmobilization().getClass().getName().equals(MonitoringFragment.class.getName())) {

                        if ("1".equals(SP.getRoomJson().optString("monitorModel"))) {
                            if (!ConstUtil.isServer.equals(SP.getUserType())) {
                                hideOthersFragment(monitoringFragment, false, true);
                            } else {
                                hideOthersFragment(monitoringFragment, false, false);
                            }

                        } else {
                            hideOthersFragment(monitoringFragment, false, false);
                        }
                    } else {
                        initShowButton(isImmobilization(), false, true);
                    }


                }

            });
        }


    }

    /**
     * True restores the video: the grid when Utils.getHvCount()[0] is at least 1, else mixed/zoom,
     * with the container visible. False hides both views and leaves the container as it is.
     */
    private void controlVis(boolean isCont) {

        getActivity().runOnUiThread(() -> {

            if (isCont) {

                if (Utils.getHvCount()[0] >= 1) {
                    showVideosSurface(true);

                    showZoomVideo(false);
                } else {
                    showZoomVideo(true);
                    showVideosSurface(false);
                }
                video_container.setVisibility(View.VISIBLE);
            } else {
                showZoomVideo(false);
                showVideosSurface(false);

            }


        });


    }

    /**
     * Holds the grid view (surfaceLayoutView) as its first child; that child and ll_videos are
     * shown and hidden together.
     */
    private LinearLayout ll_videos;

    /**
     * When wbOnly is "1", the video is always hidden. It is shown only if HomeActivity has at
     * least one remote stream; then setZoomVideo with the current zoomStreamID picks zoom for a
     * non-empty id and mixed for "". Otherwise the mixed, zoom and name views and the name box are
     * hidden.
     */
    private void showZoomVideo(boolean isShow) {
        if ("1".equals(SP.getRoomJson().optString("wbOnly")))
            isShow = false;

        if (isShow && ((HomeActivity) getActivity()).remoteStreamsList.size() > 0) {
            setZoomVideo(((HomeActivity) getActivity()).zoomStreamID);
        } else {
            mixedRenderer.setVisibility(View.GONE);
            zoomRenderer.setVisibility(View.GONE);
            zoomName.setVisibility(View.GONE);
            ((HomeActivity) getActivity()).setMixedStreamNameBox(false);
        }

    }

    /**
     * When wbOnly is "1", the grid is always hidden. Showing it needs a first child in ll_videos
     * and at least one remote stream, or ll_videos is set GONE. isClickShow follows the request
     * even when ll_videos has no child and nothing changes.
     */
    public void showVideosSurface(boolean isShow) {
        if ("1".equals(SP.getRoomJson().optString("wbOnly")))
            isShow = false;

        if (isShow) {
            if (ll_videos != null && ll_videos.getChildCount() > 0) {

                getActivity().runOnUiThread(() -> {

                    if (((HomeActivity) getActivity()).remoteStreamsList.size() > 0) {
                        ll_videos.getChildAt(0).setVisibility(View.VISIBLE);
                        ll_videos.setVisibility(View.VISIBLE);
                    } else {
                        ll_videos.setVisibility(View.GONE);
                    }

                });
            }
            isClickShow = true;
        } else {
            if (ll_videos != null && ll_videos.getChildCount() > 0) {
                getActivity().runOnUiThread(() -> {
                    ll_videos.getChildAt(0).setVisibility(View.GONE);
                    ll_videos.setVisibility(View.GONE);
                });
            }
            isClickShow = false;


        }

    }

    /**
     * The observer repeats onEnded's cleanup for this stream (tile removal, share screen,
     * monitoring, handwriting) but does not forward to homeInterface.
     */
    private void streamListener(RemoteStream rs) {
        if (rs != null) {
            rs.addObserver(new com.valleno.sdk.base.RemoteStream.StreamObserver() {
                @Override
                public void onEnded() {
                    LogUtils.i("上來流關掉    " + rs.id());
                    initTurn(rs);
                    if (shareScreenFragment != null) {
                        shareScreenFragment.initEnded(rs);
                    }

                    if (monitoringFragment != null) {
                        monitoringFragment.onEndedStream(rs);
                    }

                    if (handwriteFragment != null) {
                        handwriteFragment.onEnded(rs);
                    }

                }

                @Override
                public void onUpdated() {

                }
            });
        }

    }

    /**
     * Shows the mixed renderer when HomeActivity has no zoomed stream id, the zoom renderer and
     * its name otherwise; false hides all three.
     */
    public void isVideos(boolean isShow) {

        getActivity().runOnUiThread(() -> {
            if (isShow) {
                if ("".equals(((HomeActivity) getActivity()).zoomStreamID)) {
                    mixedRenderer.setVisibility(View.VISIBLE);
                    zoomRenderer.setVisibility(View.GONE);
                    zoomName.setVisibility(View.GONE);
                } else {
                    mixedRenderer.setVisibility(View.GONE);
                    zoomRenderer.setVisibility(View.VISIBLE);
                    zoomName.setVisibility(View.VISIBLE);
                }

            } else {
                mixedRenderer.setVisibility(View.GONE);
                zoomRenderer.setVisibility(View.GONE);
                zoomName.setVisibility(View.GONE);
            }
        });

    }

    /**
     * addView is the open flag passed on to initShowButton: true opens the panel at position,
     * false closes it. In whiteboard-only rooms, a close request opens the whiteboard instead, so
     * it can never be dismissed. isHomeFlag and setLedNote are set to the opposite of addView
     * before the switch. An unknown position still updates them but changes no panel.
     */
    public void switchFragment(boolean addView, int position, String name) {

        if ("1".equals(SP.getRoomJson().optString("wbOnly")) && !addView) {
            initShowButton(whiteBoardFragment, false, true);
            return;
        }

        if (addView) {
            ((HomeActivity) getActivity()).isHomeFlag = false;
            ((HomeActivity) getActivity()).setLedNote(false);

        } else {
            ((HomeActivity) getActivity()).isHomeFlag = true;
            ((HomeActivity) getActivity()).setLedNote(true);
        }
        switch (position) {
            case 0: //聊天
                initShowButton(chatFragment, false, addView);
                break;
            case 1:   //房间设置
                if (addView) {
                    if (roomSettingFragment != null)
                        roomSettingFragment.addInit(onInit);
                }
                initShowButton(roomSettingFragment, false, addView);
                break;
            // Created on first use: the new fragment joins the registry and is added to
            // fragment_content in the same transaction that shows or hides it; for example, the
            // first call with position 2 and addView true adds and shows a new VoteFragment. Later
            // calls only toggle it. The same pattern repeats for the other lazily created panels
            // below.
            case 2://投票
                if (voteFragment == null) {
                    voteFragment = new VoteFragment();
                    fragments.add(voteFragment);
                    initShowButton(voteFragment, true, addView);
                } else {
                    initShowButton(voteFragment, false, addView);
                }
                break;
            case 3:
                initShowButton(friendListFragment, false, addView);
                break;
            case 4://抽奖
                if (pollingFragment == null) {
                    pollingFragment = new PollingFragment();
                    fragments.add(pollingFragment);
                    initShowButton(pollingFragment, true, addView);
                } else {
                    initShowButton(pollingFragment, false, addView);
                }
                break;

            // Screen sharing makes the video container INVISIBLE rather than GONE while open, so
            // it keeps its space, and VISIBLE again on close.
            case 5: //桌面共享
                if (addView) {
                    video_container.setVisibility(View.INVISIBLE);
                } else {
                    video_container.setVisibility(View.VISIBLE);
                }
                initShowButton(shareScreenFragment, false, addView);
                break;
            case 6:
                if (pushFragment == null) {
                    pushFragment = new PushFragment();
                    fragments.add(pushFragment);
                    initShowButton(pushFragment, true, addView);
                } else {
                    initShowButton(pushFragment, false, addView);
                }
                break;
            // The handwriting panel also hides the container, and it is told through initShow
            // whether it is opening or closing.
            case 7:
                if (addView) {
                    video_container.setVisibility(View.INVISIBLE);
                    handwriteFragment.initShow(true);
                } else {
                    video_container.setVisibility(View.VISIBLE);
                    handwriteFragment.initShow(false);
                }
                initShowButton(handwriteFragment, false, addView);
                break;
            case 8:
                initShowButton(whiteBoardFragment, false, addView);
                break;

            case 9: //抢答
                if (pullFragment == null) {
                    pullFragment = new PullFragment();
                    fragments.add(pullFragment);
                    initShowButton(pullFragment, true, addView);
                } else {
                    initShowButton(pullFragment, false, addView);
                }
                break;

            case 10: //便签

                if (noteFragment == null) {
                    noteFragment = new NoteFragment();
                    fragments.add(noteFragment);
                    initShowButton(noteFragment, true, addView);
                } else {
                    initShowButton(noteFragment, false, addView);
                }

                break;
            case 11: //视频
                if (playerFragment == null) {
                    playerFragment = new PlayerFragment();
                    fragments.add(playerFragment);
                    initShowButton(playerFragment, true, addView);

                    LogUtils.i(" === null ");
                } else {
                    LogUtils.i(" === !!null ");

                    initShowButton(playerFragment, false, addView);
                }
                break;
            case 12://点名
                if (rollcallFragment == null) {
                    rollcallFragment = new RollcallFragment();
                    fragments.add(rollcallFragment);
                    initShowButton(rollcallFragment, true, addView);
                } else {
                    initShowButton(rollcallFragment, false, addView);
                }
                break;
            case 13://反馈
                if (feedbackFragment == null) {
                    feedbackFragment = new FeedbackFragment();
                    fragments.add(feedbackFragment);
                    initShowButton(feedbackFragment, true, addView);
                } else {
                    initShowButton(feedbackFragment, false, addView);
                }
                // backType is set after the panel is shown, so for a new panel it arrives after
                // the fragment was added.
                feedbackFragment.backType = name;
                break;
            case 14:
                if (reviewMeetingFragment == null) {
                    reviewMeetingFragment = new ReviewMeetingFragment();
                    fragments.add(reviewMeetingFragment);
                    initShowButton(reviewMeetingFragment, true, addView);
                } else {
                    initShowButton(reviewMeetingFragment, false, addView);
                }
                break;
            case 15:
                if (hornFragment == null) {
                    hornFragment = new HornFragment();
                    fragments.add(hornFragment);
                    initShowButton(hornFragment, true, addView);
                } else {
                    initShowButton(hornFragment, false, addView);
                }
                break;
            case 16:
                if (sipSettingFragment == null) {
                    sipSettingFragment = new SipSettingFragment();
                    fragments.add(sipSettingFragment);
                    initShowButton(sipSettingFragment, true, addView);
                } else {
                    initShowButton(sipSettingFragment, false, addView);
                }
                break;
            case 17:
                // Reopening an existing group panel reloads its data with groupData before showing
                // it; the first open creates it fresh.
                if (groupFragment == null) {
                    groupFragment = new GroupFragment();
                    fragments.add(groupFragment);
                    initShowButton(groupFragment, true, addView);
                } else {
                    groupFragment.groupData();
                    initShowButton(groupFragment, false, addView);
                }
                break;
        }

    }

    /**
     * Does nothing until the vote panel has been opened once, because voteFragment is created
     * lazily.
     */
    public void initStartVote(JSONObject voteJs) {
        if (voteFragment != null)
            voteFragment.initStartVote(voteJs);
    }


    /**
     * Logs the stream attributes, then passes the call to the delegate; it draws nothing itself.
     */
    @Override
    public void showVideo(RemoteStream rs, SurfaceViewRenderer renderer) {
        LogUtils.i("   已存在 流 " + rs.getAttributes());
        if (homeInterface != null)
            homeInterface.showVideo(rs, renderer);
    }

    /**
     * Hands a screen-share stream to the share-screen fragment.
     */
    public void sScreenSharing(RemoteStream rs) {
        if (shareScreenFragment != null)
            shareScreenFragment.onStream(rs);
    }

    /**
     * Forwards to the delegate first, then sorts by type. A "v" stream, or a stream without
     * attributes that passes the "-common"/"-wap" id test, goes to initOne; an "h" stream goes to
     * the handwriting fragment; any other stype is only forwarded. It does not add the stream to
     * HomeActivity.remoteStreamsList.
     */
    @Override
    public void onStreamAdded(RemoteStream rs) {

        if (homeInterface != null) {
            homeInterface.onStreamAdded(rs);
        }

        HashMap<String, String> attributes = rs.getAttributes();
        if (attributes != null) {

            String stype = attributes.get("stype");

            if ("v".equals(stype)) {

                LogUtils.i("tc99　流增加 　" + (SP.getUserId().equals(attributes.get("userID"))));

                initOne(rs);
            } else if ("h".equals(stype)) {
                if (handwriteFragment != null)
                    handwriteFragment.onStreamAdded(rs);
            }

        } else {
            boolean common = rs.id().indexOf("-common") > -1;
            boolean wap = rs.id().indexOf("-wap") > -1;
            if (!common && !wap) {
                initOne(rs);
            }
        }
    }


    /**
     * With layout 0 and monitorModel "0", only mixed/zoom is shown and nothing is subscribed.
     * Otherwise mixed/zoom is hidden. With layout 0, monitor mode and the server user type, mixed
     * is shown again without subscribing; every other case shows the grid and subscribes rs. A
     * missing monitorModel gives "", which fails the "0" test and so takes the subscribing path.
     * For example, SP.getLayout(0)=2 with monitorModel "0" subscribes the stream into the grid.
     */
    private void initOne(RemoteStream rs) {

        if (((HomeActivity) getActivity()) == null)
            return;

        ((HomeActivity) getActivity()).runOnUiThread(() -> {

            if (SP.getLayout(0) == 0
                    && "0".equals(SP.getRoomJson().optString("monitorModel"))) {

                showZoomVideo(true);
            } else {

                showZoomVideo(false);

                if (SP.getLayout(0) == 0
                        && "1".equals(SP.getRoomJson().optString("monitorModel"))
                        && ConstUtil.isServer.equals(SP.getUserType())) {
                    showVideosSurface(false);
                    showZoomVideo(true);
                } else {
                    if (ConstUtil.isServer.equals(SP.getUserType())) {
                        showVideosSurface(true);
                        vSubscribe(rs);
                    } else {
                        showVideosSurface(true);
                        vSubscribe(rs);

                    }
                }

                // As in initVideosLayout, any open panel is shown again, so the new tile does not
                // uncover it.
                if (isImmobilization() != null) {
                    LogUtils.i("   隐藏流  ");
                    if (isImmobilization().getClass().getName().equals(MonitoringFragment.class.getName())) {
                        if ("1".equals(SP.getRoomJson().optString("monitorModel"))) {
                            if (!ConstUtil.isServer.equals(SP.getUserType())) {
                                hideOthersFragment(monitoringFragment, false, true);
                            } else {
                                hideOthersFragment(monitoringFragment, false, false);
                            }

                        } else {
                            hideOthersFragment(monitoringFragment, false, false);
                        }
                    } else {
                        initShowButton(isImmobilization(), false, true);
                    }


                }

            }

        });
    }

    /**
     * Only streams whose origin starts with "Sip" paint the SIP renderer black; other streams
     * change nothing.
     */
    private void sipEnded(RemoteStream rs) {
        if (sipRenderer == null)
            return;

        if (getActivity() == null) {
            return;
        }

        if (rs.origin().indexOf("Sip") == 0) {
            getActivity().runOnUiThread(() -> {
                sipRenderer.setBackgroundResource(R.color.black);
            });

        }
    }

    /**
     * Forwards to the delegate, then removes the tile, then lets the share-screen, monitoring and
     * handwriting fragments drop the stream. initTurn runs before the null check below.
     */
    @Override
    public void onEnded(RemoteStream rs) {
        if (homeInterface != null) {
            homeInterface.onEnded(rs);
        }


        initTurn(rs);

        if (rs == null)
            return;

        if (shareScreenFragment != null) {
            shareScreenFragment.initEnded(rs);
        }

        if (monitoringFragment != null) {
            monitoringFragment.onEndedStream(rs);
        }

        if (handwriteFragment != null) {
            handwriteFragment.onEnded(rs);
        }


    }

    /**
     * Hides the grid videos only while the share-screen panel is the visible panel.
     */
    public void sScreenSharing() {
        if (isImmobilization() != null
                && ShareScreenFragment.class.getName().equals(isImmobilization().getClass().getName())) {
            showVideos(false);
        }
    }

    public void hideLocalSurface() {
        if (surfaceLayoutView != null)
            surfaceLayoutView.hideLocalSurface();
    }

    /**
     * A stream published by the server user type goes to monitoring slot 0 and the user's own
     * stream to slot 1; the user's own stream, when it is of the server type, goes to both. The
     * last argument says whether monitor mode is on.
     */
    private void initMonitoringStream(RemoteStream stream, String userType, String userId) {

        if ("isServer".equals(userType)) {
            if (isMonitorModel())
                monitoringFragment.initMonitoringStream(stream, 0, true);
            else
                monitoringFragment.initMonitoringStream(stream, 0, false);
        }
        if (SP.getUserId().equals(userId)) {
            if (isMonitorModel())
                monitoringFragment.initMonitoringStream(stream, 1, true);
            else
                monitoringFragment.initMonitoringStream(stream, 1, false);
        }
    }

    /**
     * Missing attributes leave userId, nickname and userType as "". Subscribing any tile leaves
     * zoom mode first: it clears HomeActivity's zoom id and name and stops the zoom subscription.
     */
    private void vSubscribe(final RemoteStream rs) {
        HashMap<String, String> attributes = rs.getAttributes();
        String userId = "";
        String nickname = "";
        String userType = "";
        if (attributes != null) {
            userId = attributes.get("userID");
            nickname = attributes.get("userName");
            userType = attributes.get("userType");
        }
        ((HomeActivity) getActivity()).zoomStreamID = "";
        ((HomeActivity) getActivity()).zoomUserName = "";

        stopZoomSubscribe();
        // Non-server users in monitor mode subscribe selectively. With monitorModelOne "1", only
        // their own stream is subscribed; otherwise, their own stream and server-type streams are.
        // For example, attendee A with monitorModelOne "0" skips attendee B's stream but
        // subscribes the host's.
        if ("1".equals(SP.getRoomJson().optString("monitorModel"))
                && !ConstUtil.isServer.equals(SP.getUserType())) {

            if ("1".equals(SP.getRoomJson().optString("monitorModelOne"))) {

                if (!userId.equals(SP.getUserId())) {
                    return;
                }

            } else {

                if (!ConstUtil.isServer.equals(userType) && !userId.equals(SP.getUserId())) {
                    return;
                }
            }

        }

        ((HomeActivity) getActivity()).conferenceClient.subscribe(rs, SubscribeUtils.getSubscribeOptions(rs), new ActionCallback<Subscription>() {
            @Override
            public void onSuccess(final Subscription mySubscription) {
                if (mySubscription != null) {
                    // Every new subscription's audio is registered with StreamVoiceUtils, and the
                    // speaker is opened or closed to match HomeActivity.isSpeaker.
                    StreamVoiceUtils.getInstance().addStreamVoice(mySubscription);
                    if (((HomeActivity) getContext()).isSpeaker) {
                        StreamVoiceUtils.getInstance().openSpeaker();
                    } else {
                        StreamVoiceUtils.getInstance().closeSpeaker();
                    }

                    HashMap<String, String> attributes = rs.getAttributes();
                    if (attributes != null) {
                        String userId = attributes.get("userID");
                        String userType = attributes.get("userType");

                        // The user's own stream is muted, so it is not heard back, and kept as
                        // mySubscriptionVoice.
                        if (userId.equals(SP.getUserId())) {
                            PublicationUtils.closeSpeaker(mySubscription);
                            mySubscriptionVoice = mySubscription;
                        }

                        // Non-server users in monitor mode draw into the monitoring panel;
                        // everyone else draws into the grid.
                        if ("1".equals(SP.getRoomJson().optString("monitorModel"))) {
                            if (!ConstUtil.isServer.equals(SP.getUserType())) {
                                initMonitoringStream(rs, userType, userId);
                            } else {
                                playVideo(rs);
                            }
                        } else {
                            playVideo(rs);
                        }

                        if (mySubscription != null) {
                            // vSubscription holds every subscription made here, for vStop. vVoice
                            // holds the user's own streams, plus all attribute-less streams, whose
                            // audio vStop later removes from StreamVoiceUtils.
                            vSubscription.add(mySubscription);
                            if (userId.equals(SP.getUserId())) {
                                vVoice.add(mySubscription);
                            }
                        }
                    } else {
                        boolean common = rs.id().indexOf("-common") > -1;
                        boolean wap = rs.id().indexOf("-wap") > -1;
                        if (!common && !wap) {

                            playVideo(rs);

                            if (mySubscription != null) {
                                vSubscription.add(mySubscription);
                                vVoice.add(mySubscription);
                            }
                        }
                    }
                }

                // Mutes the user's own subscription again after any speaker change above.
                mySubscriptionVoice(false);

            }

            @Override
            public void onFailure(OwtError e) {

                LogUtils.i("tc99---->后面添加 处理所有的 V 流 error  " + e.errorMessage + "  " + ((HomeActivity) getActivity()).remoteStreamsList.size() + "====播放失败  " + rs.id());
                // A failed subscribe removes the stream's tile through removeVideo.
                removeVideo(rs.id());
            }
        });


    }

    /**
     * Draws the stream in the grid; it does nothing in SIP mode.
     */
    private void playVideo(RemoteStream rs) {
        if (surfaceLayoutView != null) {
            surfaceLayoutView.playVideo(rs);
        }

    }


    /**
     * Tears down all grid subscriptions, then re-applies the role-based layout through
     * initMonitoring, which subscribes the streams again when the monitoring fragment calls back.
     */
    public void vSubStop() {

        LogUtils.i("tc99----->vSubStop关掉流 v  ");

        vStop();

        initMonitoring();
    }

    /**
     * Audio registrations in vVoice are removed before the subscriptions stop. Both lists are then
     * replaced with new empty lists, so a later vSubscribe starts fresh.
     */
    public void vStop() {
        for (int j = 0; j < vVoice.size(); j++) {
            Subscription mySubscription = vVoice.get(j);
            if (mySubscription != null) {
                StreamVoiceUtils.getInstance().removeSubscription(mySubscription);
            }
        }

        if (vSubscription != null && vSubscription.size() > 0) {
            for (int i = 0; i < vSubscription.size(); i++) {
                Subscription subscription = vSubscription.get(i);
                if (subscription != null)
                    subscription.stop();
            }
        }
        vSubscription = new ArrayList<>();
        vVoice = new ArrayList<>();

    }

    /**
     * Looks up the id on the UI thread and ends only the first matching stream; an unknown id
     * changes nothing.
     */
    public void removeVideo(String streamId) {
        getActivity().runOnUiThread(() -> {
            for (int j = 0; j < ((HomeActivity) getActivity()).remoteStreamsList.size(); j++) {
                if (streamId.equals(((HomeActivity) getActivity()).remoteStreamsList.get(j).id())) {
                    initTurn(((HomeActivity) getActivity()).remoteStreamsList.get(j));
                    break;
                }
            }
        });

    }

    /**
     * Applies the same tile test as subscribeStreams, so only "v" streams, or attribute-less ids
     * without "-common" or "-wap", reach initEnded.
     */
    private void initTurn(RemoteStream rs) {
        HashMap<String, String> attributes = rs.getAttributes();
        if (attributes != null) {
            String stype = attributes.get("stype");
            if ("v".equals(stype)) {

                initEnded(rs);
            }
        } else {
            boolean common = rs.id().indexOf("-common") > -1;
            boolean wap = rs.id().indexOf("-wap") > -1;
            if (!common && !wap) {
                initEnded(rs);
            }
        }
    }

    /**
     * Removes the first entry with the same id from HomeActivity.remoteStreamsList and the tile
     * from the grid; if it was the zoomed stream, it returns to the mixed view.
     */
    private void initEnded(RemoteStream rs) {

        if (((HomeActivity) getActivity()) == null)
            return;

        for (int j = 0; j < ((HomeActivity) getActivity()).remoteStreamsList.size(); j++) {
            if ((((HomeActivity) getActivity()).remoteStreamsList.get(j)) != null
                    && ((HomeActivity) getActivity()).remoteStreamsList.get(j).id().equals(rs.id())) {
                ((HomeActivity) getActivity()).remoteStreamsList.remove(j);
                break;
            }
        }

        if (surfaceLayoutView != null)
            surfaceLayoutView.removeStreamVideo(rs);


        if (((HomeActivity) getActivity()).zoomStreamID.equals(rs.id())) {
            setZoomVideo("");
        }
    }


    /**
     * Only false has an effect, muting the user's own subscription again; true does nothing.
     */
    public void mySubscriptionVoice(boolean isClose) {
        if (mySubscriptionVoice != null && !isClose)
            PublicationUtils.closeSpeaker(mySubscriptionVoice);
    }

    /**
     * Every message goes to the chat fragment; only position 0 also becomes a bubble.
     */
    public void initMsg(int position, JSONObject msgJs) {

        if (chatFragment != null)
            chatFragment.addContent(position, msgJs);


        if (position == 0) {
            onAppend(msgJs);

        }

    }


    /**
     * Stored only; it is used the next time room settings open.
     */
    public void initInit(JSONObject json) {
        onInit = json;
    }

    public void initEditRoomInit(JSONObject json) {
        if (roomSettingFragment != null) {
            roomSettingFragment.addEdit(json);
        }
    }

    public void clearMsg() {
        if (chatFragment != null) {
            chatFragment.clearMsg();
        }
    }

    public List<UsersBean> getUserList() {
        return mListUser;
    }

    /**
     * Keeps the list for getUserList and passes it on to the user list fragment.
     */
    public void userList(List<UsersBean> list, String hostID) {
        this.mListUser = list;
        friendFile(list, hostID);
    }

    /**
     * The list is not pushed at once: it is captured in the fragment's listener and delivered when
     * that fragment calls back. Each call replaces the listener, so the latest list wins.
     */
    public void friendFile(List<UsersBean> list, String hostID) {
        if (friendListFragment != null) {
            friendListFragment.setFriendListFragmentListener(() -> {
                friendListFragment.friendFile(list, hostID);
            });


        }
    }

    /**
     * Stops any previous zoom subscription; an empty zoomStreamID stops there. The stream is
     * looked up by id in the conference's remote streams, and its audio is disabled before
     * subscribing, so the zoom view is video only. Success mutes the subscription, keeps it,
     * attaches the stream to zoomRenderer and switches to the zoom view; failure returns to the
     * mixed view.
     */
    public void showZoomSubscribe() {
        stopZoomSubscribe();
        if ("".equals(((HomeActivity) getActivity()).zoomStreamID))
            return;
        for (RemoteStream rs : ((HomeActivity) getActivity()).conferenceClient.info().getRemoteStreams()) {
            if (rs != null && rs.id().equals(((HomeActivity) getActivity()).zoomStreamID)) {
                zoomStream = rs;
                break;
            }
        }
        if (zoomStream == null)
            return;
        zoomStream.disableAudio();
        ((HomeActivity) getActivity()).conferenceClient.subscribe(zoomStream, new ActionCallback<Subscription>() {
            @Override
            public void onSuccess(final Subscription mySubscription) {
                if (mySubscription != null) {
                    PublicationUtils.closeSpeaker(mySubscription);
                    zoomSubscribe = mySubscription;
                    if (zoomRenderer != null) {
                        zoomStream.attach(zoomRenderer);

                        setZoomVideo(((HomeActivity) getActivity()).zoomStreamID);
                    }
                }

            }

            @Override
            public void onFailure(OwtError e) {
                setZoomVideo("");
            }
        });

    }

    /**
     * Safe to call repeatedly; it nulls the field after stopping.
     */
    public void stopZoomSubscribe() {
        if (zoomSubscribe != null) {
            zoomSubscribe.stop();
            zoomSubscribe = null;
        }
    }


    /**
     * Inflates the same layout that setView returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mhd_fragment_video, container, false);
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    /**
     * Every grid subscription from vSubscribe, stopped together by vStop.
     */
    public List<Subscription> vSubscription = new ArrayList<>();
    private List<Subscription> vVoice = new ArrayList<>();


    public void pullStreams() {


    }

    /**
     * Updates the user list, removes the user as a chat recipient when the bean is non-null, and
     * refreshes the whiteboard's load count.
     */
    public void onLeave(UsersBean bean) {
        if (friendListFragment != null)
            friendListFragment.onLeave(bean);

        if (chatFragment != null && bean != null)
            chatFragment.removeSomeone(bean.getId());

        wbLoadCountStatus();

    }

    /**
     * Adds the joined users to the list panel and refreshes the whiteboard's load count.
     */
    public void onJoin(List<UsersBean> list) {
        if (friendListFragment != null)
            friendListFragment.onJoin(list);

        wbLoadCountStatus();

    }

    public void addSomeone() {
        if (chatFragment != null) {
            chatFragment.addSomeone();
        }
    }

    /**
     * Refreshes the whiteboard at position and tells the player fragment to run initVisTurnOff.
     */
    public void renewalData(int position) {
        if (whiteBoardFragment != null)
            whiteBoardFragment.renewalData(position);

        if (playerFragment != null)
            playerFragment.initVisTurnOff();

    }

    public void editHost() {
        if (whiteBoardFragment != null)
            whiteBoardFragment.editHost();
    }

    public void setRotateImage() {
        if (whiteBoardFragment != null)
            whiteBoardFragment.setRotateImage();
    }

    public void presidedOverLimit() {
        if (whiteBoardFragment != null)
            whiteBoardFragment.presidedOverLimit();
    }

    /**
     * Releases all three renderers and the grid, then stops the bubble barrage.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mixedRenderer.release();
        zoomRenderer.release();
        sipRenderer.release();

        if (surfaceLayoutView != null) {
            surfaceLayoutView.endDestroy();
        }

        bubbleBarrage.destroyView();
        LogUtils.i("   Video  onDestroy   ");
    }

    /**
     * Receives the mixed and SIP renderers once, from init.
     */
    public interface VideoFragmentListener {
        void onRenderer(SurfaceViewRenderer mixedRenderer, SurfaceViewRenderer sipRenderer);
    }


    @JavascriptInterface
    public void doJs(String functionName, Object... args) {
        if (whiteBoardFragment != null)
            whiteBoardFragment.doJs(functionName, args);
    }

    public void wbFile(JSONObject fileObj) {
        if (whiteBoardFragment != null)
            whiteBoardFragment.wbFile(fileObj);
    }

    public void initNote() {
        if (noteFragment != null)
            noteFragment.initNote();
    }

    public void setSwitchLedNote() {
        if (noteFragment != null)
            noteFragment.setSwitchLedNote();
    }

    /**
     * Status 2 also renames the user's video: in the monitoring panel in monitor mode, otherwise
     * in the grid.
     */
    public void editUser(int status, String id, String name) {
        if (friendListFragment != null) {
            friendListFragment.editUser(status, id, name);
        }

        if (status == 2) {

            if ("1".equals(SP.getRoomJson().optString("monitorModel"))) {
                if (monitoringFragment != null)
                    monitoringFragment.editNickname(id, name);
            } else {
                surfaceLayoutView.editUserName(id, name);
            }
        }
    }

    private UserListFragment friendListFragment;
    public GroupFragment groupFragment;

    private BubbleBarrage bubbleBarrage;

    /**
     * Shows at most 6 bubbles, spaced by a 20 margin, with a 500 ms interval. Each item shows the
     * sender text plus the message, run through Utils.getFaceMsg with HomeActivity.httpsServer and
     * rendered as HTML with images loaded by HtmlHttpImageGetter; clicks are disabled.
     */
    private void initBubbleBarrage() {
        bubbleBarrage = new BubbleBarrage()
                //上下文
                .init(getContext(), ll_bubble_barrage_container, R.layout.mhd_layout_bubble_barrage_item)
                //间隔时间（这里单位为毫秒）
                .setIntervalTime(500)
                //展示弹幕个数
                .setVisibleCount(6)
                //弹幕与弹幕之间上下间距
                .setItemMargin(20)
                //数据加载监听
                .setOnBarrageLoadListener((view, list, position) -> {

                    Log.e("TAG", "=====index   " + position);
                    ChatBean chatBean = list.get(position);
                    HtmlTextView textView = view.findViewById(R.id.tv_content);
                    textView.setHtml(Utils.getFaceMsg(chatBean.getName()+chatBean.getMsg(), ((HomeActivity) getActivity()).httpsServer), new HtmlHttpImageGetter(textView));
                    textView.setClickable(false);

                })
                //开始
                .start(chatBeanList, 500);
    }

    /**
     * Parses the message JSON held as a string in the "o" field; a leading byte-order mark is
     * removed first, because the JSON parser rejects it.
     */
    private void onAppend(JSONObject msgJs) {
        String accounts = SP.getUserId();
        ChatBean msg = new ChatBean();

        List<ChatBean> list = new ArrayList<>();

        try {
            String o = msgJs.getString("o");
            // 去掉开头的 BOM
            if (o.startsWith("\ufeff"))
                o = o.substring(1);

            JSONObject obj = new JSONObject(o);
            msg.setName(msgJs.optString("userName"));

            obj.optJSONObject("sendUser");

            JSONObject acceptUserObj = obj.optJSONObject("acceptUser");
            if (acceptUserObj != null) {
                acceptUserIdNo = acceptUserObj.optString("id");
                acceptName = acceptUserObj.optString("name");
            }
            String whisper = obj.optString("whisper");

            msg.setWhisper(whisper);

            msg.setAcceptName(acceptName);
            msg.setAcceptUserId(acceptUserIdNo);
            msg.setId(obj.optString("id"));

            String userName = msgJs.optString("userName");
            String displayName = "";


            // For a whisper, the prefix uses said_to_you_quietly when the whisper is to this user
            // and plain say when the recipient is "0"; any other whisper leaves it empty. Other
            // messages use say for "0", correct + you + say for this user, and correct + the
            // recipient name + say for anyone else.
            if ("1".equals(msg.getWhisper())) {

                if (accounts.equals(msg.getAcceptUserId())) {
                    displayName = userName + getContext().getString(R.string.said_to_you_quietly);
                } else if ("0".equals(msg.getAcceptUserId())) {
                    displayName = userName + getContext().getString(R.string.say);
                }

            } else {
                if ("0".equals(msg.getAcceptUserId())) {

                    displayName = userName + getContext().getString(R.string.say);
                } else if (accounts.equals(msg.getAcceptUserId())) {
                    displayName = userName + getContext().getString(R.string.correct) + " " + getContext().getString(R.string.you) + " " + getContext().getString(R.string.say);

                } else {

                    displayName = userName + getContext().getString(R.string.correct) + msg.getAcceptName() + getContext().getString(R.string.say);
                }

            }

            msg.setName(displayName);
            msg.setMsg(obj.optString("msg"));


            list.add(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No bubbles when limitPopMessage is "1", when chat bubbling is off, or while the chat
        // panel is visible. Whispers bubble only when addressed to this user or to "0"; other
        // messages always do.
        if ("1".equals(SP.getRoomJson().optString("limitPopMessage"))) {
            return;
        }
        if (SP.getChatBbubbling()) {
            if (isImmobilization() == null || !isImmobilization().equals(chatFragment)) {

                if ("1".equals(msg.getWhisper())) {

                    if (accounts.equals(msg.getAcceptUserId())) {

                        bubbleBarrage.appendBarrages(list);

                    } else {
                        if ("0".equals(msg.getAcceptUserId())) {

                            bubbleBarrage.appendBarrages(list);

                        }
                    }

                } else {

                    bubbleBarrage.appendBarrages(list);

                }
            }
        }
    }

    /**
     * Waits 700 ms on a worker thread, then starts the player on that thread, paused when paused
     * is true.
     */
    public void initPlayer(String path, boolean paused) {
        if (playerFragment != null) {
            new Thread(() -> {
                try {
                    Thread.sleep(700);
                    playerFragment.initPlayer(path, paused);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * Play and pause each run on a new worker thread, not the UI thread.
     */
    public void playPlayer() {
        if (playerFragment != null) {
            new Thread(() -> playerFragment.play()).start();
        }
    }

    public void pausePlayer() {
        if (playerFragment != null) {
            new Thread(() -> playerFragment.pause()).start();
        }
    }

    public void initScreenSsParams() {
        if (shareScreenFragment != null)
            shareScreenFragment.initScreenSsParams();
    }

    /**
     * Resizes the grid, then the three renderers, after a full-screen change.
     */
    public void isFullScreen() {
        if (surfaceLayoutView != null) {
            surfaceLayoutView.isFullScreen();
        }
        initMixed();
    }

    /**
     * Full screen makes the renderers MATCH_PARENT. Otherwise they are WRAP_CONTENT and centred,
     * so each renderer measures itself to the video's aspect ratio.
     */
    private void initMixed() {
        if (getActivity() != null && mixedRenderer != null) {
            getActivity().runOnUiThread(() -> {
                FrameLayout.LayoutParams lpMixed = (FrameLayout.LayoutParams) mixedRenderer.getLayoutParams();
                FrameLayout.LayoutParams lpZoom = (FrameLayout.LayoutParams) zoomRenderer.getLayoutParams();
                FrameLayout.LayoutParams lpSip = (FrameLayout.LayoutParams) sipRenderer.getLayoutParams();
                if (SP.getFullScreen()) {
                    lpMixed.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lpMixed.height = ViewGroup.LayoutParams.MATCH_PARENT;

                    lpZoom.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lpZoom.height = ViewGroup.LayoutParams.MATCH_PARENT;

                    lpSip.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lpSip.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {

                    lpMixed.gravity = Gravity.CENTER;
                    lpMixed.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpMixed.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    lpZoom.gravity = Gravity.CENTER;
                    lpZoom.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpZoom.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    lpSip.gravity = Gravity.CENTER;
                    lpSip.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpSip.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                mixedRenderer.setLayoutParams(lpMixed);
                zoomRenderer.setLayoutParams(lpMixed);

                sipRenderer.setLayoutParams(lpSip);
            });
        }
    }

    /**
     * Passes the room navigation text update to the settings fragment.
     */
    public void setRoomNavText() {
        if (roomSettingFragment != null)
            roomSettingFragment.setRoomNavText();
    }

    // 限制私聊
    public void limitWhisper() {
        if (chatFragment != null)
            chatFragment.limitWhisper();
    }

    /**
     * Asks the whiteboard to update its load-count status; join and leave events call this.
     */
    public void wbLoadCountStatus() {
        if (whiteBoardFragment != null) {
            whiteBoardFragment.wbLoadCountStatus();
        }
    }

    public void loopPlay() {
        if (playerFragment != null)
            playerFragment.loopPlay();
    }

    /**
     * Passes the speaker state to the share-screen fragment.
     */
    public void ssSpeaker(boolean isSpeaker) {
        if (shareScreenFragment != null)
            shareScreenFragment.ssSpeaker(isSpeaker);
    }

    /**
     * Passes a SIP stream message to the SIP settings fragment.
     */
    public void sipStream(JSONObject msgJs) {
        if (sipSettingFragment != null) {
            sipSettingFragment.sipStream(msgJs);
        }
    }

    public void releasePlayer() {
        if (playerFragment != null)
            playerFragment.releasePlayer();
    }

    /**
     * Returns the player fragment's player, or null when there is no player fragment.
     */
    public SimpleExoPlayer getPlayer() {
        if (playerFragment != null)
            return playerFragment.player;
        return null;
    }

}
