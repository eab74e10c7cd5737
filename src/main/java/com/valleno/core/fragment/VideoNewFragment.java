/*
 * Shows a meeting's video area and switches among a set of child panels (chat, whiteboard, member
 * list, screen sharing, player and others), all hosted in one container. init finds the views and
 * picks SIP mode or normal mode from SP.getSip(). It then adds the fixed child fragments hidden
 * and registers itself with HomeActivity, so that stream events from the conference reach
 * onStreamAdded and onEnded. Regular audio-video streams are subscribed through the activity's
 * conferenceClient and kept in vSubscription and vVoice until vStop ends them. Most shared state
 * lives in HomeActivity (jsonRoom, remoteStreamsList and the slot maps keyed by seat index), and
 * this fragment both reads and rewrites it. View changes are posted to the UI thread, often after
 * a fixed sleep on a new thread.
 */
package com.valleno.core.fragment;

import android.annotation.SuppressLint;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valleno.core.Iinterface.HomeInterface;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.bean.ChatBean;
import com.valleno.core.bean.UsersBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.PublicationUtils;
import com.valleno.core.utils.StreamVoiceUtils;
import com.valleno.core.utils.ToolUtil;
import com.valleno.core.utils.Utils;
import com.valleno.core.utils.common.EglBaseUtils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.stream.SubscribeUtils;
import com.valleno.core.utils.view.SurfaceLayoutNewView;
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

/**
 * Implements HomeInterface so that HomeActivity's stream callbacks arrive here. Each callback is
 * passed on to homeInterface, if one was set, and then handled locally.
 */
public class VideoNewFragment extends BaseFragment implements HomeInterface {
    /**
     * Replaced as a whole by userList, so getUserList returns whatever list the last userList call
     * passed in, not a copy.
     */
    private List<UsersBean> mListUser = new ArrayList<>();
    private WhiteBoardFragment whiteBoardFragment;
    private MonitoringFragment monitoringFragment;
    private SetUpTheRoomFragment setUpTheRoomFragment;
    private ChatFragment chatFragment;
    private ScreenSharingFragment screenSharingFragment;
    private WriteABoothFragment writeABoothFragment;
    private PlayerFragment playerFragment;
    private SipSettingFragment sipSettingFragment;
    /**
     * The fragments declared from here to reviewMeetingFragment are not built in init.
     * initChatShow builds each one the first time its position is shown and appends it to
     * fragments.
     */
    private AnnouncementFragment announcementFragment;
    private BigHornFragment bigHornFragment;
    private CallTheRollFragment callTheRollFragment;
    private FeedbackFragment feedbackFragment;
    private PlugFlowFragment plugFlowFragment;
    private PollingFragment pollingFragment;
    private PullFlowFragment pullFlowFragment;
    private ReviewMeetingFragment reviewMeetingFragment;
    /**
     * Built only when SP.getSip() is not "1", so it stays null in SIP mode; every use outside the
     * normal-mode branches checks for null first.
     */
    private SurfaceLayoutNewView surfaceLayoutView;


    private UserListFragment friendListFragment;
    /**
     * Reassigned by every hideOthersFragment call; each transaction is committed before that
     * method returns.
     */
    private FragmentTransaction transition;
    private FrameLayout video_container;
    private LinearLayout videos;
    private LinearLayout ll_surface;
    /**
     * true while no panel covers the video area and the surface layout may be shown.
     * initShowButton, hideAllFragment and showSurface overwrite it.
     */
    public boolean isClickShow = false;
    private FrameLayout fragment_content;
    private FragmentManager fragmentManager;
    /**
     * Holds every subscription that vSubscribe made for a video slot. vStop stops each one and
     * then replaces the list with a new empty one.
     */
    public List<Subscription> vSubscription = new ArrayList<>();
    /**
     * Holds the subscriptions for the user's own stream and for attribute-less streams. vStop
     * takes them out of StreamVoiceUtils before the video subscriptions are stopped.
     */
    private List<Subscription> vVoice = new ArrayList<>();
    private LinearLayout ll_bubble_barrage_container;//弹幕容器
    /**
     * Passed to bubbleBarrage.start in initBubbleBarrage. onAppend declares a local list with the
     * same name and hands that to appendBarrages instead.
     */
    private ArrayList<ChatBean> chatBeanList = new ArrayList<>();
    /**
     * Initialized with the shared EGL context only when SP.getSip() is not "1"; otherwise
     * sipRenderer is initialized.
     */
    private SurfaceViewRenderer mixedRenderer;
    private SurfaceViewRenderer sipRenderer;

    /**
     * Receives a forwarded copy of every HomeInterface callback, before this fragment does its own
     * handling.
     */
    private HomeInterface homeInterface;

    public void setHomeInterface(HomeInterface homeInterface) {
        this.homeInterface = homeInterface;
    }

    /**
     * Called only once, at the end of init, so it must be set before init runs or the renderers
     * are never delivered.
     */
    private VideoFragmentListener listener;

    public void setListener(VideoFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Gives the host both renderers once the one matching the current mode has been initialized.
     */
    public interface VideoFragmentListener {
        void onRenderer(SurfaceViewRenderer mixedRenderer, SurfaceViewRenderer sipRenderer);
    }

    /**
     * Inflates the same layout that setView returns; no JavaScript interface is attached here
     * despite the annotation.
     */
    @SuppressLint("JavascriptInterface")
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
     * Toggles the surface layout area from any thread. A new thread waits 50 ms, then on the UI
     * thread shows or hides ll_surface and passes the same flag to surfaceLayoutView.initScreen.
     * If the fragment has no activity after the wait, nothing changes. If the wait is interrupted,
     * only a stack trace is printed.
     */
    public void ssScreen(boolean show) {
        new Thread(() -> {
            try {
                Thread.sleep(50);
                HomeActivity mHomeActivity = (HomeActivity) getActivity();
                if (mHomeActivity == null) return;
                getActivity().runOnUiThread(() -> {
                    if (ll_surface != null) {
                        if (show) {
                            ll_surface.setVisibility(View.VISIBLE);
                        } else {
                            ll_surface.setVisibility(View.GONE);
                        }
                    }
                    if (surfaceLayoutView != null) {
                        surfaceLayoutView.initScreen(show);
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Order matters here. The child fragments must exist before initAddFragment adds them and
     * before callBack sets their listeners. The renderer chosen for the mode is initialized before
     * the listener receives both renderers, and the layout sizes are applied by initMixed before
     * any stream is shown.
     */
    @Override
    protected void init(View rootView) {
        fragmentManager = getChildFragmentManager();
        video_container = (FrameLayout) findViewById(R.id.video_container);
        videos = (LinearLayout) findViewById(R.id.videos);
        ll_surface = (LinearLayout) findViewById(R.id.ll_surface);
        // Normal mode puts one SurfaceLayoutNewView inside ll_surface. showSurface later relies on
        // it being child 0.
        if (!"1".equals(SP.getSip())) {
            surfaceLayoutView = new SurfaceLayoutNewView(getContext());
            ll_surface.addView(surfaceLayoutView);
        }
        ll_bubble_barrage_container = (LinearLayout) findViewById(R.id.ll_bubble_barrage_container);
        whiteBoardFragment = new WhiteBoardFragment();
        monitoringFragment = new MonitoringFragment();
        setUpTheRoomFragment = new SetUpTheRoomFragment();
        chatFragment = ChatFragment.newInstance();
        friendListFragment = new UserListFragment();
        screenSharingFragment = ScreenSharingFragment.newInstance();
        writeABoothFragment = new WriteABoothFragment();
        playerFragment = new PlayerFragment();
        sipSettingFragment = new SipSettingFragment();
        fragment_content = (FrameLayout) rootView.findViewById(R.id.fragment_content);
        mixedRenderer = rootView.findViewById(R.id.mixed_renderer);
        sipRenderer = rootView.findViewById(R.id.sip_renderer);
        // SIP mode uses only the SIP renderer. The code shows child 2 of video_container and hides
        // children 0 and 1, so these indices depend on the child order in the layout file.
        if ("1".equals(SP.getSip())) {
            sipRenderer.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
            sipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            sipRenderer.setEnableHardwareScaler(true /* enabled */);
            sipRenderer.setZOrderMediaOverlay(true);
            video_container.getChildAt(2).setVisibility(View.VISIBLE);
            sipRenderer.setVisibility(View.VISIBLE);
            video_container.getChildAt(0).setVisibility(View.GONE);
            video_container.getChildAt(1).setVisibility(View.GONE);
            LogUtils.e("=============显示AQ ");
        } else {
            // Normal mode initializes only the mixed renderer, with aspect-fit scaling and
            // media-overlay z-order so it draws above other surfaces in the window.
            mixedRenderer.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
            mixedRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            mixedRenderer.setEnableHardwareScaler(true /* enabled */);
            mixedRenderer.setZOrderMediaOverlay(true);
        }
        initMixed();
        initBubbleBarrage();
        initAddFragment();
        ((HomeActivity) getActivity()).setHomeInterface(this);
        if (listener != null) listener.onRenderer(mixedRenderer, sipRenderer);
        callBack();
    }

    /**
     * In SIP mode this only makes the video container visible and registers no child listeners. In
     * normal mode it hooks three child fragments. The monitoring panel's listener subscribes to
     * the existing streams and lays them out. The whiteboard's listener restores the whiteboard
     * from jsonRoom. The player's listener restores playback from jsonRoom.
     */
    private void callBack() {
        if ("1".equals(SP.getSip())) {
            video_container.setVisibility(View.VISIBLE);
            return;
        }
        monitoringFragment.setListener(() -> {
            subscribeStreams();
            initMonitoring();
        });
        // Runs when the whiteboard fragment signals. If wbFile is present, it is parsed as JSON
        // text and given to the whiteboard. If roomNav is not empty, the whiteboard panel
        // (position 8) is opened after two seconds, and a host also sends setHostID.
        whiteBoardFragment.setListener(() -> {
            if (((HomeActivity) getActivity()).jsonRoom == null) return;
            if (((HomeActivity) getActivity()).jsonRoom.has("wbFile")) {
                try {
                    // wbFile is stored as a JSON string inside jsonRoom. If the text is malformed,
                    // only a stack trace is printed, and the roomNav check still runs.
                    JSONObject jsonObject = new JSONObject(((HomeActivity) getActivity()).jsonRoom.optString("wbFile"));
                    whiteBoardFragment.num(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (((HomeActivity) getActivity()).jsonRoom.optString("roomNav") == null) return;
            // Stops when roomNav is missing, because org.json's optString returns an empty string
            // for an absent key.
            if (((HomeActivity) getActivity()).jsonRoom.optString("roomNav").equals("")) return;
            LogUtils.e("  显示白板  " + ((HomeActivity) getActivity()).jsonRoom.optString("roomNav"));
            new Thread(() -> {
                try {
                    // getActivity is checked again after the sleep because the fragment may have
                    // been detached while the thread waited.
                    Thread.sleep(2000);
                    if (getActivity() == null)
                        return;
                    initChatShow(true, 8);
                    if (SP.getUserType().equals(ConstUtil.isServer)) {
                        doJs("setHostID", SP.getUserId());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        });
        // Unlike the whiteboard listener, this one does not check jsonRoom for null first. It
        // reopens the player only when plFile is present and not empty.
        playerFragment.setListener(() -> {
            if (((HomeActivity) getActivity()).jsonRoom.has("plFile")) {
                if (((HomeActivity) getActivity()).jsonRoom.optString("plFile") != null && !"".equals(((HomeActivity) getActivity()).jsonRoom.optString("plFile"))) {
                    if (playerFragment != null) {
                        new Thread(() -> {
                            try {
                                Thread.sleep(2200);
                                if (getActivity() == null)
                                    return;
                                initChatShow(true, 11);
                                // The flag passed to initPlayer is true exactly when plVideoState
                                // equals "pause"; a missing key yields "" and therefore false.
                                boolean isPlaying = "pause".equals(((HomeActivity) getActivity()).jsonRoom.optString("plVideoState", ""));
                                initPlayer(((HomeActivity) getActivity()).jsonRoom.optString("plFile"), isPlaying);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }).start();
                    }
                }
            }
        });
    }

    /**
     * The order of this list sets the priority in isImmobilization: the first visible fragment
     * wins. Fragments built lazily by initChatShow are appended at the end, so the nine fixed ones
     * always come first.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Each hideOthersFragment call adds one fixed fragment to fragment_content and hides every
     * fragment in the list, so after all nine calls every panel is attached and hidden. Each call
     * is its own transaction.
     */
    private void initAddFragment() {
        fragments.add(chatFragment);
        fragments.add(whiteBoardFragment);
        fragments.add(writeABoothFragment);
        fragments.add(screenSharingFragment);
        fragments.add(friendListFragment);
        fragments.add(setUpTheRoomFragment);
        fragments.add(monitoringFragment);
        fragments.add(playerFragment);
        fragments.add(sipSettingFragment);
        hideOthersFragment(chatFragment, true, false);
        hideOthersFragment(whiteBoardFragment, true, false);
        hideOthersFragment(writeABoothFragment, true, false);
        hideOthersFragment(screenSharingFragment, true, false);
        hideOthersFragment(friendListFragment, true, false);
        hideOthersFragment(setUpTheRoomFragment, true, false);
        hideOthersFragment(monitoringFragment, true, false);
        hideOthersFragment(playerFragment, true, false);
        hideOthersFragment(sipSettingFragment, true, false);
    }

    /**
     * Picks the video layout for the current role on the UI thread. A host always gets the
     * "isServer" layout with the container visible. Other users get the "monitoring" layout when
     * monitorModel is "1"; there the container is hidden and the monitoring panel is shown.
     * Otherwise the monitoring panel is hidden and the "user" layout is used.
     */
    public void initMonitoring() {
        HomeActivity mHomeActivity = (HomeActivity) getActivity();
        if (mHomeActivity == null) return;
        getActivity().runOnUiThread(() -> {
            if (SP.getUserType().equals(ConstUtil.isServer)) {
                video_container.setVisibility(View.VISIBLE);
                initVideosLayout("isServer");
            } else {
                if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("monitorModel"))) {
                    LogUtils.e(" 1111 ");
                    video_container.setVisibility(View.GONE);
                    hideOthersFragment(monitoringFragment, false, true);
                    initVideosLayout("monitoring");
                } else {
                    hideOthersFragment(monitoringFragment, false, false);
                    video_container.setVisibility(View.VISIBLE);
                    LogUtils.e(" 000 ");
                    initVideosLayout("user");
                }
            }
        });
    }

    /**
     * true only when jsonRoom's monitorModel is exactly "1"; a missing key gives "" and so false.
     */
    private boolean isMonitorModel() {
        if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("monitorModel"))) {
            return true;
        }
        return false;
    }

    /**
     * Shows or closes one panel and swaps the video area against it. With vis true, the fragment
     * is shown and all others hidden, the chat input is set to mode 1, noDisplay is cleared, and
     * both video areas are hidden. With vis false, every panel is hidden, the chat input goes to
     * mode 0, and the video areas come back. In monitor mode a non-host sees the monitoring panel
     * again. Closing screen sharing also calls containerOnClick(true). Finally the surface layout
     * is refreshed.
     */
    private void initShowButton(Fragment fragment, boolean isAdd, boolean vis) {
        LogUtils.e("=================aa " + fragment + "    " + isAdd + "   " + vis);
        if ((HomeActivity) getActivity() == null) return;
        hideOthersFragment(fragment, isAdd, vis);
        if (vis) {
            isClickShow = false;
            ((HomeActivity) getActivity()).initSendView(1);//设置聊天框
            ((HomeActivity) getActivity()).noDisplay = false;
            controlVis(false);
        } else {
            ((HomeActivity) getActivity()).initSendView(0);//设置聊天框
            ((HomeActivity) getActivity()).noDisplay = true;
            isClickShow = true;
            controlVis(true);
            monitorModel();
            // The check compares class names exactly, so a subclass of ScreenSharingFragment would
            // not trigger containerOnClick.
            if (ScreenSharingFragment.class.getName().equals(fragment.getClass().getName())) {
                ((HomeActivity) getActivity()).containerOnClick(true);
            }
            notifyDataVideo();
        }
    }

    /**
     * Asks the activity for camera focus at once. About 500 ms later, on the UI thread, it
     * rebuilds the surface layout with the count from Utils.count, which gives the layout time to
     * settle after a panel change. It does nothing if the fragment is detached by then or in SIP
     * mode.
     */
    private void notifyDataVideo() {
        ((HomeActivity) getActivity()).cameraRequestFocus();
        new Thread(() -> {
            try {
                Thread.sleep(500);
                HomeActivity mHomeActivity = (HomeActivity) getActivity();
                if (mHomeActivity == null) return;
                mHomeActivity.runOnUiThread(() -> {
                    if (surfaceLayoutView != null && getActivity() != null) {
                        getActivity().runOnUiThread(() -> surfaceLayoutView.initSetLayout(Utils.count(getContext())[0]));
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Re-shows the monitoring panel for non-host users while monitorModel is "1"; it does nothing
     * when jsonRoom is null or for a host.
     */
    private void monitorModel() {
        if (((HomeActivity) getActivity()).jsonRoom == null) return;
        if (((HomeActivity) getActivity()).jsonRoom.optString("monitorModel").equals("1")) {//监控模式
            if (!ConstUtil.isServer.equals(SP.getUserType())) {
                hideOthersFragment(monitoringFragment, false, true);
            }
        }
    }

    /**
     * Passing null to hideOthersFragment hides every panel in one transaction. The rest is
     * deferred by 10 ms through a Handler created on the UI thread, so it runs after that
     * transaction has been posted. SIP mode then only requests camera focus. Normal mode restores
     * the video area and refreshes the layout.
     */
    public void hideAllFragment() {
        hideOthersFragment(null, false, false);
        getActivity().runOnUiThread(() -> new Handler().postDelayed(() -> {
            ((HomeActivity) getActivity()).initSendView(0);//设置聊天框
            ((HomeActivity) getActivity()).noDisplay = true;
            isClickShow = true;
            if ("1".equals(SP.getSip())) {
                ((HomeActivity) getActivity()).cameraRequestFocus();
            } else {
                videoShow();
                notifyDataVideo();
            }
        }, 10));
    }

    /**
     * With monitorModel "1", a non-host gets the monitoring panel and a host gets nothing. Any
     * other value hands SP.getLayout(0) to the activity's initMonitorModel.
     */
    private void videoShow() {
        if (((HomeActivity) getActivity()).jsonRoom == null) return;
        if (((HomeActivity) getActivity()).jsonRoom.optString("monitorModel").equals("1")) {//监控模式
            if (!ConstUtil.isServer.equals(SP.getUserType())) {
                hideOthersFragment(monitoringFragment, false, true);
            }
        } else {
            ((HomeActivity) getActivity()).initMonitorModel(SP.getLayout(0));
        }
    }

    /**
     * Scans fragments in list order and returns the first one currently visible, or null when no
     * panel is open. Callers often call it several times in a row, and each call rescans.
     */
    public Fragment isImmobilization() {
        for (Fragment f : fragments) {
            if (f == null) continue;
            if (f.isVisible()) {
                LogUtils.e("====================有显示   " + f.getClass().getName());
                return f;
            }
        }
        return null;
    }

    /**
     * The one place where panel visibility changes. It builds a single transaction that can first
     * add showTag, then hides every fragment in the list except showTag, which is shown only when
     * isShow is true. With a null showTag, all are hidden. For example, (chatFragment, false,
     * true) shows chat and hides the other eight fixed panels. commitAllowingStateLoss lets this
     * run after the state is saved, and any exception from the commit is ignored.
     */
    private void hideOthersFragment(Fragment showTag, boolean isAdd, boolean isShow) {
        transition = fragmentManager.beginTransaction();
        if (isAdd) {
            transition.add(R.id.fragment_content, showTag);
        }
        for (Fragment f : fragments) {
            if (showTag == null) {
                transition.hide(f);
                continue;
            }

            if (showTag.equals(f)) {
                if (isShow) {
                    transition.show(f);
                } else {
                    transition.hide(f);
                }
            } else {
                transition.hide(f);
            }
        }
        try {
            transition.commitAllowingStateLoss();
        } catch (Exception e) {

        }
        // Runs after every visibility change, so any open room-mode popup of the room settings
        // panel closes whenever panels switch.
        if (setUpTheRoomFragment != null) {
            setUpTheRoomFragment.roomModePopDismiss();
        }
    }

    /**
     * monitorModel 1 sets up the monitoring layout, as initMonitoring does. Otherwise the
     * container is shown. With vis true, the mixed video is shown and all slot subscriptions are
     * ended and rebuilt through vSubStop. With vis false, unfilled slots are subscribed and the
     * surface layout is rebuilt with the current count.
     */
    public void initBoo(boolean vis, int monitorModel) {
        ((HomeActivity) getActivity()).runOnUiThread(() -> {
            LogUtils.e("  initBoo  " + vis + "  " + monitorModel);
            if (monitorModel == 1) {
                video_container.setVisibility(View.GONE);
                hideOthersFragment(monitoringFragment, false, true);
                initVideosLayout("monitoring");
            } else {
                video_container.setVisibility(View.VISIBLE);
                LogUtils.e("  showSurface ==  00 " + vis);
                if (vis) {
                    showVideos(true);
                    vSubStop();
                    showSurface(false);
                } else {
                    LogUtils.e("   INVISIBLE  ");
                    initMapV("userType");
                    showSurface(true);
                    showVideos(false);
                    if (surfaceLayoutView != null) {
                        surfaceLayoutView.initVideo();
                        surfaceLayoutView.initSetLayout(Utils.count(getContext())[0]);
                    }
                }
            }
        });
    }

    public void initVideo() {
        if (surfaceLayoutView == null) return;
    }

    /**
     * Rebuilds the activity's remoteStreamsList from the conference's current remote streams but
     * does not subscribe; initMapV does that later. The list is cleared before the emptiness
     * check, so an empty conference leaves it empty. Every stream gets an end observer, even one
     * that is not kept.
     */
    public void subscribeStreams() {
        if (((HomeActivity) getActivity()).conferenceClient == null)
            return;
        if (((HomeActivity) getActivity()).conferenceClient.info() == null)
            return;
        ((HomeActivity) getActivity()).remoteStreamsList.clear();
        if (((HomeActivity) getActivity()).conferenceClient.info().getRemoteStreams() == null || ((HomeActivity) getActivity()).conferenceClient.info().getRemoteStreams().size() <= 0)
            return;
        for (RemoteStream remoteStream : ((HomeActivity) getActivity()).conferenceClient.info().getRemoteStreams()) {
            HashMap<String, String> attributes = remoteStream.getAttributes();
            if (attributes != null) {
                String stype = attributes.get("stype");
                // A stream is kept when its stype attribute is "v". Streams with other stype
                // values are skipped but still observed.
                if ("v".equals(stype)) {//音视频
                    ((HomeActivity) getActivity()).remoteStreamsList.add(remoteStream);
                }
            } else {
                // indexOf returns -1 when the text is absent. Attribute-less streams are therefore
                // kept only when their id contains neither "-common" nor "-wap".
                if (remoteStream.id().indexOf("-common") <= -1 && remoteStream.id().indexOf("-wap") <= -1) {
                    ((HomeActivity) getActivity()).remoteStreamsList.add(remoteStream);
                }
            }
            observeStreamEnd(remoteStream);
        }
    }

    //是否处理监控
    public void initVideosLayout(String type) {
        if (type.equals("monitoring")) {///监控处理
            initMapV(type);
            showSurface(false);
            LogUtils.e("  showSurface ==  11 " + type);
            showVideos(false);
        } else {
            LogUtils.e("====isImmobilization   " + isImmobilization());
            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                if (Utils.count(getContext())[0] == -1) {
                    LogUtils.e("  showSurface ==  33 " + type + "  " + Utils.count(getContext())[0] + ((HomeActivity) getActivity()).isConfluence);
                    showSurface(false);
                    showVideos(true);
                    LogUtils.e("==================   VISIBLE  " + ((HomeActivity) getActivity()).isConfluence);
                    if (!((HomeActivity) getActivity()).isConfluence) {//没有合流
                        ((HomeActivity) getActivity()).showMixedStreamVideo();
                    }
                } else {
                    LogUtils.e("   INVISIBLE  ");
                    initMapV(type);
                    showSurface(true);
                    LogUtils.e("  showSurface ==  22 " + type + "  " + Utils.count(getContext())[0]);
                    showVideos(false);
                    surfaceLayoutView.initVideo();
                    surfaceLayoutView.initSetLayout(Utils.count(getContext())[0]);
                }
                if (isImmobilization() != null) {
                    LogUtils.e("   隐藏流  ");
                    if (isImmobilization().getClass().getName().equals(MonitoringFragment.class.getName())) {
                        if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("monitorModel"))) {
                            if (!ConstUtil.isServer.equals(SP.getUserType())) {
                                hideOthersFragment(monitoringFragment, false, true);
                            } else {
                                hideOthersFragment(monitoringFragment, false, false);
                            }
                        } else {
                            hideOthersFragment(monitoringFragment, false, false);
                        }
                    } else {
                        // Re-showing a non-monitoring panel with vis true hides both video areas
                        // again, so an open panel stays in front of the layout that was just
                        // rebuilt.
                        initShowButton(isImmobilization(), false, true);
                    }
                }
            });
        }
    }

    /**
     * On the UI thread, true restores video: a count below 1 (for example 0 or -1) shows the mixed
     * video, while a count such as 3 shows the surface layout, and the container becomes visible.
     * false hides both.
     */
    private void controlVis(boolean vis) {
        getActivity().runOnUiThread(() -> {
            if (vis) {
                if (Utils.count(getContext())[0] < 1) {
                    showVideos(true);
                    showSurface(false);
                } else {
                    showSurface(true);
                    showVideos(false);
                }
                video_container.setVisibility(View.VISIBLE);
            } else {
                showVideos(false);
                showSurface(false);
            }
        });
    }

    /**
     * When wbOnly is "1", the mixed video stays hidden whatever is passed in. Both the first child
     * and the container are toggled together.
     */
    private void showVideos(boolean show) {
        boolean b = show;
        if (((HomeActivity) getActivity()).jsonRoom.optString("wbOnly").equals("1")) {
            b = false;
        }
        if (b) {
            videos.getChildAt(0).setVisibility(View.VISIBLE);
            videos.setVisibility(View.VISIBLE);
        } else {
            videos.getChildAt(0).setVisibility(View.GONE);
            videos.setVisibility(View.GONE);
        }
    }

    /**
     * Also sets isClickShow to the result, even when ll_surface has no child, as in SIP mode.
     * wbOnly "1" forces the hidden state.
     */
    private void showSurface(boolean show) {
        boolean b = show;
        if (((HomeActivity) getActivity()).jsonRoom.optString("wbOnly").equals("1")) {
            b = false;
        }
        if (b) {
            if (ll_surface != null && ll_surface.getChildCount() > 0) {
                ll_surface.getChildAt(0).setVisibility(View.VISIBLE);
                ll_surface.setVisibility(View.VISIBLE);
            }
            isClickShow = true;
        } else {
            if (ll_surface != null && ll_surface.getChildCount() > 0) {
                ll_surface.getChildAt(0).setVisibility(View.GONE);
                ll_surface.setVisibility(View.GONE);
            }
            isClickShow = false;
        }
    }

    /**
     * Adds an observer whose onEnded does the same local cleanup as this fragment's onEnded, but
     * without forwarding to homeInterface. It runs initTurn and then tells the screen sharing,
     * monitoring and writing-booth panels. A null stream gets no observer.
     */
    private void observeStreamEnd(RemoteStream remoteStream) {
        if (remoteStream != null) {
            remoteStream.addObserver(new com.valleno.sdk.base.RemoteStream.StreamObserver() {
                @Override
                public void onEnded() {
                    // Inside the anonymous observer, toString refers to the observer object, not
                    // to the fragment.
                    Log.i(toString(), "onStreamRemoved------->remoteStream.id():" + remoteStream.id());
                    LogUtils.e("上來流關掉    " + remoteStream.id());
                    initTurn(remoteStream);
                    if (screenSharingFragment != null) {
                        screenSharingFragment.initEnded(remoteStream);
                    }
                    if (monitoringFragment != null) {
                        monitoringFragment.onEndedStream(remoteStream);
                    }
                    if (writeABoothFragment != null) {
                        writeABoothFragment.onEnded(remoteStream);
                    }
                }

                @Override
                public void onUpdated() {
                }
            });
        }
    }

    /**
     * 控制视频区域显示
     *
     * @param flag
     */
    public void isVideos(boolean flag) {
        if (flag) {
            videos.setVisibility(View.VISIBLE);
        } else {
            videos.setVisibility(View.GONE);
        }
    }

    /**
     * vis  true显示
     *
     * @param position
     */
    public void initChatShow(boolean vis, int position) {
        LogUtils.e("=============== " + vis + "  " + position);
        if (((HomeActivity) getActivity()).jsonRoom.optString("wbOnly").equals("1") && !vis) {
            initShowButton(whiteBoardFragment, false, true);
            return;
        }
        switch (position) {
            case 0://聊天记录
                initShowButton(chatFragment, false, vis);
                break;
            case 1:
                // Room settings receive the stored onInit JSON each time they are opened. Before
                // initInit is called, that value is null.
                if (vis && setUpTheRoomFragment != null) {
                    setUpTheRoomFragment.addInit(onInit);
                }
                initShowButton(setUpTheRoomFragment, false, vis);
                break;
            case 2://投票表决器
                // Lazily built panels follow one pattern: the first call creates the fragment,
                // appends it to fragments and adds it through the transaction. Later calls only
                // show or hide it.
                if (voteFragment == null) {
                    voteFragment = new VoteFragment();
                    fragments.add(voteFragment);
                    initShowButton(voteFragment, true, vis);
                } else {
                    initShowButton(voteFragment, false, vis);
                }
                break;
            case 3://成员
                initShowButton(friendListFragment, false, vis);
                break;
            case 4:
                if (pollingFragment == null) {

                    pollingFragment = new PollingFragment();
                    fragments.add(pollingFragment);
                    initShowButton(pollingFragment, true, vis);
                } else {
                    initShowButton(pollingFragment, false, vis);
                }
                break;
            case 5://共享桌面
                // INVISIBLE rather than GONE keeps the container's space in the layout while the
                // shared desktop is on screen.
                if (vis) {
                    video_container.setVisibility(View.INVISIBLE);
                } else {
                    video_container.setVisibility(View.VISIBLE);
                }
                initShowButton(screenSharingFragment, false, vis);
                // Posted so it runs after the current initShowButton has finished. Closing screen
                // sharing therefore ends with the whiteboard open.
                new Handler().post(() -> {
                    if (!vis) {
                        initShowButton(whiteBoardFragment, false, true);
                    }
                });
                break;
            case 6://插播流
                if (plugFlowFragment == null) {
                    plugFlowFragment = new PlugFlowFragment();
                    fragments.add(plugFlowFragment);
                    initShowButton(plugFlowFragment, true, vis);
                } else {
                    initShowButton(plugFlowFragment, false, vis);
                }
                break;
            case 7:
                // The writing-booth panel is told about the change before it is shown or hidden,
                // and the video container is hidden while it is open.
                if (vis) {
                    video_container.setVisibility(View.INVISIBLE);
                    writeABoothFragment.initShow(true);
                } else {
                    video_container.setVisibility(View.VISIBLE);
                    writeABoothFragment.initShow(false);
                }
                initShowButton(writeABoothFragment, false, vis);
                break;
            case 8: //显示白板
                initShowButton(whiteBoardFragment, false, vis);
                break;
            case 9:
                if (pullFlowFragment == null) {
                    pullFlowFragment = new PullFlowFragment();
                    fragments.add(pullFlowFragment);
                    initShowButton(pullFlowFragment, true, vis);
                } else {
                    initShowButton(pullFlowFragment, false, vis);
                }
                break;
            case 10:
                if (announcementFragment == null) {
                    announcementFragment = new AnnouncementFragment();
                    fragments.add(announcementFragment);
                    initShowButton(announcementFragment, true, vis);
                } else {
                    initShowButton(announcementFragment, false, vis);
                }
                break;
            case 11:
                if (playerFragment == null) {
                    playerFragment = new PlayerFragment();
                    fragments.add(playerFragment);
                    initShowButton(playerFragment, true, vis);
                    LogUtils.e(" === null ");
                } else {
                    LogUtils.e(" === !!null ");
                    initShowButton(playerFragment, false, vis);
                }
                break;
            case 12:
                if (callTheRollFragment == null) {
                    callTheRollFragment = new CallTheRollFragment();
                    fragments.add(callTheRollFragment);
                    initShowButton(callTheRollFragment, true, vis);
                } else {
                    initShowButton(callTheRollFragment, false, vis);
                }
                break;
            case 13:
                if (feedbackFragment == null) {
                    feedbackFragment = new FeedbackFragment();
                    fragments.add(feedbackFragment);
                    initShowButton(feedbackFragment, true, vis);
                } else {
                    initShowButton(feedbackFragment, false, vis);
                }
                break;
            case 14:
                if (reviewMeetingFragment == null) {
                    reviewMeetingFragment = new ReviewMeetingFragment();
                    fragments.add(reviewMeetingFragment);
                    initShowButton(reviewMeetingFragment, true, vis);
                } else {
                    initShowButton(reviewMeetingFragment, false, vis);
                }
                break;
            case 15:
                if (bigHornFragment == null) {
                    bigHornFragment = new BigHornFragment();
                    fragments.add(bigHornFragment);
                    initShowButton(bigHornFragment, true, vis);
                } else {
                    initShowButton(bigHornFragment, false, vis);
                }
                break;
            case 16:
                if (sipSettingFragment == null) {
                    sipSettingFragment = new SipSettingFragment();
                    fragments.add(sipSettingFragment);
                    initShowButton(sipSettingFragment, true, vis);
                } else {
                    initShowButton(sipSettingFragment, false, vis);
                }
                break;
        }
    }

    /**
     * Stays null until position 2 is first shown. Until then, initStartVote drops its parameters.
     */
    private VoteFragment voteFragment;

    public void initStartVote(JSONObject param) {
        if (voteFragment != null) {
            voteFragment.initStartVote(param);
        }
    }

    /**
     * 已存在的流
     */
    @Override
    public void showVideo(RemoteStream remoteStream, SurfaceViewRenderer videoRenderer) {
        LogUtils.e("   已存在 流 " + remoteStream.getAttributes());
        if (homeInterface != null) {
            homeInterface.showVideo(remoteStream, videoRenderer);
        }
    }

    /**
     * Passes a screen-share stream directly to the screen sharing panel; it never enters the slot
     * maps.
     */
    public void sScreenSharing(RemoteStream remoteStream) {//共享桌面流处理
        if (screenSharingFragment != null) {
            screenSharingFragment.onStream(remoteStream);
        }
    }

    @Override
    public void onStreamAdded(RemoteStream remoteStream) {
        LogUtils.e("   VideoFragment " + remoteStream.getAttributes());
        if (homeInterface != null) {
            homeInterface.onStreamAdded(remoteStream);
        }
        HashMap<String, String> attributes = remoteStream.getAttributes();
        if (attributes != null) {
            String userType = attributes.get("stype");
            if ("v".equals(userType)) {//音视频常规流
                LogUtils.e("　流增加 　" + SP.getUserId().equals(attributes.get("userID")));
                initOne(remoteStream);
            } else if ("h".equals(userType)) {
                if (writeABoothFragment != null) {
                    writeABoothFragment.onStreamAdded(remoteStream);
                }
            }
        } else {
            if (remoteStream.id().indexOf("-common") <= -1 && remoteStream.id().indexOf("-wap") <= -1) {
                initOne(remoteStream);
            }
        }
    }

    /**
     * On the UI thread, layout 0 with monitorModel exactly "0" leaves the stream unsubscribed; the
     * code marks this as split mode. Any other case shows the surface and subscribes with slot -1,
     * which lets the surface layout pick a seat. A missing monitorModel gives "", not "0", so it
     * takes the subscribing path. After subscribing, any open panel is raised again, as in
     * initVideosLayout.
     */
    private void initOne(RemoteStream remoteStream) {
        HomeActivity mHomeActivity = (HomeActivity) getActivity();
        if (mHomeActivity == null) return;
        getActivity().runOnUiThread(() -> {
            LogUtils.e("===   隐藏流    " + SP.getLayout(0));
            if (SP.getLayout(0) == 0 && "0".equals(((HomeActivity) getActivity()).jsonRoom.optString("monitorModel"))) {
                ///分割模式
            } else {
                showSurface(true);
                showVideos(false);
                if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("monitorModel"))) {//监控
                    monitoring = "monitoring";
                } else {//普通用户
                    monitoring = "";
                }
                // In split mode with monitoring on, a host switches to the mixed video and does
                // not subscribe this stream.
                if (SP.getLayout(0) == 0 && "1".equals(((HomeActivity) getActivity()).jsonRoom.optString("monitorModel"))) {//分割模式监控模式
                    if (ConstUtil.isServer.equals(SP.getUserType())) {//服务方
                        showSurface(false);
                        showVideos(true);
                    } else {//user
                        vSubscribe(-1, remoteStream, monitoring);//普通处理
                    }
                } else {
                    vSubscribe(-1, remoteStream, monitoring);//普通处理
                }
                if (isImmobilization() != null) {
                    LogUtils.e("   隐藏流  ");
                    if (isImmobilization().getClass().getName().equals(MonitoringFragment.class.getName())) {//监控模式
                        if ("1".equals(((HomeActivity) getActivity()).jsonRoom.optString("monitorModel"))) {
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

    private void sipEnded(RemoteStream remoteStream) {
        if (sipRenderer != null && getActivity() != null) {
            if (remoteStream.origin().indexOf("Sip") == 0) {
                getActivity().runOnUiThread(() -> sipRenderer.setBackgroundResource(R.color.black));
            }
        }
    }

    @Override
    public void onEnded(RemoteStream remoteStream) {
        if (homeInterface != null) {
            homeInterface.onEnded(remoteStream);
        }
        LogUtils.e("   onEnded 关掉 Frag,ent " + remoteStream.getAttributes());
        initTurn(remoteStream);
        if (remoteStream == null) return;
        if (screenSharingFragment != null) {
            screenSharingFragment.initEnded(remoteStream);
        }
        if (monitoringFragment != null) {
            monitoringFragment.onEndedStream(remoteStream);
        }
        if (writeABoothFragment != null) {
            writeABoothFragment.onEnded(remoteStream);
        }
    }

    /**
     * Does nothing in SIP mode. Otherwise it places the stream on a new thread: slot -1 goes to
     * initSeat, and any other index goes to initSw with that index. This is how initMapV's fixed
     * indices and initOne's -1 end up in different calls.
     */
    private void initShunt(int monitorModel, RemoteStream remoteStream) {
        LogUtils.e("=====initShunt   " + monitorModel + "  " + remoteStream.id() + isImmobilization());
        if (surfaceLayoutView == null) return;
        new Thread(() -> {
            if (monitorModel == -1) {
                surfaceLayoutView.initSeat(remoteStream);
            } else {
                surfaceLayoutView.initSw(monitorModel, remoteStream);
            }
        }).start();
    }

    /*
     * 退出共享桌面流
     */
    public void sScreenSharing() {
        if (isImmobilization() != null) {
            if (ScreenSharingFragment.class.getName().equals(isImmobilization().getClass().getName())) {
                ssScreen(false);
            }
        }
    }

    /*
     * 关闭本地流显示
     *
     */
    public void visLocalSurface() {
        if (surfaceLayoutView != null) {
            surfaceLayoutView.visLocalSurface();
        }
    }

    /**
     * Gives the monitoring panel up to two streams. A stream whose userType is "isServer" goes in
     * with 0, and the user's own stream goes in with 1. The third argument reports whether
     * monitorModel is "1". A stream that matches both conditions is passed twice. A stream that
     * matches neither is not passed.
     */
    private void initMonitoringStream(RemoteStream remoteStream, String userType, String userID) {
        LogUtils.e("后面添加 监控处理 isServer " + remoteStream.getAttributes() + "  " + userID + "  " + userType + isMonitorModel());
        if ("isServer".equals(userType)) {//监控处理
            if (isMonitorModel()) {//当前是否为监控模式
                monitoringFragment.initMonitoringStream(remoteStream, 0, true);
            } else {
                monitoringFragment.initMonitoringStream(remoteStream, 0, false);
            }
        }
        if (SP.getUserId().equals(userID)) {//自己-user
            if (isMonitorModel()) {//当前是否为监控模式
                monitoringFragment.initMonitoringStream(remoteStream, 1, true);
            } else {
                monitoringFragment.initMonitoringStream(remoteStream, 1, false);
            }
        }
    }

    /**
     * Uses the index in remoteStreamsList as the seat index. Seat i is filled only when the
     * activity's hashMap has no value or "" at i. The user ID, name and ptz are taken from the
     * stream attributes, or else from the stream id, the pull_stream label and "". The stream is
     * then subscribed for seat i. For example, with streams [A, B] and hashMap {0: A's id, 1: ""},
     * only B is subscribed, for seat 1.
     */
    private void initMapV(String type) {
        LogUtils.e(" 所有的 V " + type + "  " + ((HomeActivity) getContext()).remoteStreamsList.size() + "  " + vSubscription.size());
        if (((HomeActivity) getContext()).remoteStreamsList == null) return;
        if (((HomeActivity) getContext()).remoteStreamsList.size() <= 0) return;
        for (int i = 0; i < ((HomeActivity) getContext()).remoteStreamsList.size(); i++) {
            if (((HomeActivity) getContext()).hashMap.get(i) == null || ((HomeActivity) getContext()).hashMap.get(i).equals("")) {
                if (((HomeActivity) getContext()).remoteStreamsList.get(i).getAttributes() != null) {
                    ((HomeActivity) getContext()).hashMapUserID.put(i, ((HomeActivity) getContext()).remoteStreamsList.get(i).getAttributes().get("userID"));//设置用户id
                    ((HomeActivity) getContext()).hashMapUserName.put(i, ((HomeActivity) getContext()).remoteStreamsList.get(i).getAttributes().get("userName"));//用户姓名
                    ((HomeActivity) getContext()).hashMapPtz.put(i, ((HomeActivity) getContext()).remoteStreamsList.get(i).getAttributes().get("ptz"));//是否支持摄像头控制
                } else {
                    ((HomeActivity) getContext()).hashMapUserID.put(i, ((HomeActivity) getContext()).remoteStreamsList.get(i).id());//设置用户id
                    ((HomeActivity) getContext()).hashMapUserName.put(i, getString(R.string.pull_stream));//用户姓名
                    ((HomeActivity) getContext()).hashMapPtz.put(i, "");//是否支持摄像头控制
                }
                ((HomeActivity) getActivity()).hashMapSeat.put(i, ((HomeActivity) getContext()).remoteStreamsList.get(i));
                LogUtils.e("======上來已存在流  " + i + "  " + ((HomeActivity) getContext()).remoteStreamsList.get(i));
                vSubscribe(i, ((HomeActivity) getContext()).remoteStreamsList.get(i), type);//普通处理

                // The stream id is written back to hashMap only when hashMap already holds
                // entries. vStop fills indices 0 to 9, so after a vStop the seat is marked as
                // taken.
                if (((HomeActivity) getContext()).hashMap != null && ((HomeActivity) getContext()).hashMap.size() > 0) {
                    ((HomeActivity) getContext()).hashMap.put(i, ((HomeActivity) getContext()).remoteStreamsList.get(i).id());
                }
            }
        }
    }

    /**
     * Subscribes with options from SubscribeUtils. On success, the subscription is registered with
     * StreamVoiceUtils, and the speaker state follows the activity's isSpeaker. The user's own
     * stream is then muted and remembered, the stream is placed through initMonitoringStream or
     * initShunt, and the subscription is recorded for vStop. On failure, removeVideo clears
     * whatever slot the stream holds.
     */
    private void vSubscribe(int monitorModel, RemoteStream remoteStream, String type) {
        LogUtils.e(" 后面添加 处理所有的 V 流  " + monitorModel + "   " + type + "  " + remoteStream.id() + "  " + vSubscription.size() + "    " + ToolUtil.checkStreamAudio(remoteStream) + "  " + ToolUtil.checkStreamAudio(remoteStream));
        ((HomeActivity) getActivity()).conferenceClient.subscribe(remoteStream, SubscribeUtils.getSubscribeOptions(remoteStream), new ActionCallback<Subscription>() {
            @Override
            public void onSuccess(Subscription subscription) {
                if (subscription != null) {
                    StreamVoiceUtils.getInstance().addStreamVoice(subscription);
                    if (((HomeActivity) getContext()).isSpeaker) {
                        StreamVoiceUtils.getInstance().openSpeaker();
                    } else {
                        StreamVoiceUtils.getInstance().closeSpeaker();
                    }
                    HashMap<String, String> attributes = remoteStream.getAttributes();
                    if (attributes != null) {
                        String userID = attributes.get("userID");
                        // The user's own stream is always muted, so the local user does not hear
                        // themselves. It is kept in mySubscriptionVoice so that
                        // mySubscriptionVoice(false) can mute it again.
                        if (userID.equals(SP.getUserId())) {//自己的流
                            PublicationUtils.closeSpeaker(subscription);
                            mySubscriptionVoice = subscription;
                        }
                        // In "monitoring" layouts, a non-host gives the stream to the monitoring
                        // panel, while a host places it in the surface layout like any other
                        // stream.
                        if ("monitoring".equals(type)) {//监控模式处理
                            String userType = attributes.get("userType");
                            LogUtils.e("后面添加 监控处理  ");
                            if (!ConstUtil.isServer.equals(SP.getUserType())) {//user
                                initMonitoringStream(remoteStream, userType, userID);
                            } else {
                                initShunt(monitorModel, remoteStream);
                            }
                        } else {
                            if (SP.getUserId().equals(userID)) {//自己
                                PublicationUtils.closeSpeaker(subscription);
                            }
                            initShunt(monitorModel, remoteStream);
                        }
                        if (subscription != null) {
                            vSubscription.add(subscription);//添加视频流下麦关闭
                            if (userID.equals(SP.getUserId())) {
                                vVoice.add(subscription);//添加语音流下麦关闭
                            }
                        }
                    } else {
                        // Attribute-less streams with a "-common" or "-wap" id are subscribed and
                        // registered for audio, but they are not placed and not recorded in either
                        // list.
                        if (remoteStream.id().indexOf("-common") <= -1 && remoteStream.id().indexOf("-wap") <= -1) {
                            initShunt(monitorModel, remoteStream);
                            if (subscription != null) {
                                vSubscription.add(subscription);//添加视频流下麦关闭
                                vVoice.add(subscription);//添加语音流下麦关闭
                            }
                        }
                    }
                }
                // Runs after every success, even with a null subscription, so the own stream is
                // muted again each time any stream is subscribed.
                mySubscriptionVoice(false);
            }

            @Override
            public void onFailure(OwtError error) {
                LogUtils.e("后面添加 处理所有的 V 流 error  " + error.errorMessage + "  " + ((HomeActivity) getActivity()).remoteStreamsList.size() + "====播放失败  " + remoteStream.id());
                removeVideo(remoteStream.id());
            }
        });
    }

    /**
     * 处理所有的流播放结束
     */
    public void vSubStop() {
        vStop();
        initMonitoring();
        LogUtils.e("=====关掉流 v  ");
    }

    /**
     * Hides the surface and removes the voice subscriptions from StreamVoiceUtils. It then stops
     * every video subscription and swaps both lists for new empty ones, so later additions start
     * fresh. Seats 0 to 9 in the activity's maps are reset to "" or null, which makes initMapV
     * treat all of them as free. A hashMap key above 9 is left as it is.
     */
    public void vStop() {
        LogUtils.e("====关掉 V 流  stop qq");
        if (surfaceLayoutView != null) {
            surfaceLayoutView.visSurface(false);
        }
        for (int i = 0; i < vVoice.size(); i++) {
            Subscription subscription = vVoice.get(i);
            if (subscription != null) {
                StreamVoiceUtils.getInstance().removeSubscription(subscription);
            }
        }
        if (vSubscription != null && vSubscription.size() > 0) {
            for (int i = 0; i < vSubscription.size(); i++) {
                Subscription subscription = vSubscription.get(i);
                if (subscription != null) {
                    LogUtils.e("====关掉 V 流  stop " + i + "  " + subscription.id + "  ");
                    subscription.stop();
                }
            }
        }
        vSubscription = new ArrayList<>();
        vVoice = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            if ((HomeActivity) getActivity() != null) {
                ((HomeActivity) getContext()).hashMap.put(i, "");//大屏显视流
                ((HomeActivity) getContext()).hashMapUserName.put(i, "");//用户名称
                ((HomeActivity) getContext()).hashMapUserID.put(i, "");//设置用户id
                ((HomeActivity) getContext()).hashMapSeat.put(i, null);//bean
                ((HomeActivity) getContext()).hashMapPtz.put(i, "");//是否支持摄像头控制
            }
        }
    }

    /**
     * On the UI thread, finds the first stream in remoteStreamsList with this id and runs initTurn
     * on it. An unknown id does nothing.
     */
    public void removeVideo(String id) {
        getActivity().runOnUiThread(() -> {
            for (int i = 0; i < ((HomeActivity) getActivity()).remoteStreamsList.size(); i++) {
                if (id.equals(((HomeActivity) getActivity()).remoteStreamsList.get(i).id())) {
                    RemoteStream remoteStream = ((HomeActivity) getActivity()).remoteStreamsList.get(i);
                    initTurn(remoteStream);
                    break;
                }
            }
        });
    }

    /**
     * Always removes the stream from the surface layout. Only regular streams, those with stype
     * "v" or attribute-less streams whose id has neither "-common" nor "-wap", also lose their
     * list entry and seat and trigger initEnd.
     */
    private void initTurn(RemoteStream remoteStream) {
        if (surfaceLayoutView != null) {
            surfaceLayoutView.disappearRemoteStream(remoteStream);
        }
        HashMap<String, String> attributes = remoteStream.getAttributes();
        if (attributes != null) {
            String stype = attributes.get("stype");
            if ("v".equals(stype)) {//音视频常规流
                initEnded(remoteStream);
                initEnd();
            }
        } else {
            if (remoteStream.id().indexOf("-common") <= -1 && remoteStream.id().indexOf("-wap") <= -1) {
                initEnded(remoteStream);
                initEnd();
            }
        }
    }

    /**
     * 流关闭调用
     */
    public void initEnd() {
        if (surfaceLayoutView != null) {
            surfaceLayoutView.initEnd();
        }
    }

    /**
     * 流关闭
     */
    private void initEnded(RemoteStream remoteStream) {
        if ((HomeActivity) getActivity() == null) return;
        LogUtils.e("onStreamRemoved------->size===:" + ((HomeActivity) getActivity()).remoteStreamsList.size());
        for (int i = 0; i < ((HomeActivity) getActivity()).remoteStreamsList.size(); i++) {
            if (((HomeActivity) getActivity()).remoteStreamsList.get(i) == null) continue;
            if (((HomeActivity) getActivity()).remoteStreamsList.get(i).id().equals(remoteStream.id())) {
                ((HomeActivity) getActivity()).remoteStreamsList.remove(i);
                break;
            }
        }
        for (int i = 0; i < ((HomeActivity) getActivity()).hashMap.size(); i++) {
            if (((HomeActivity) getActivity()).hashMap == null)
                continue;
            if (((HomeActivity) getActivity()).hashMap.get(i).equals("")) {
                continue;
            }
            if (((HomeActivity) getActivity()).hashMap.get(i).equals(remoteStream.id())) {
                ((HomeActivity) getActivity()).hashMap.put(i, "");//大屏显视流
                ((HomeActivity) getActivity()).hashMapUserID.put(i, "");//设置用户id
                ((HomeActivity) getActivity()).hashMapUserName.put(i, "");//用户名称
                ((HomeActivity) getActivity()).hashMapSeat.put(i, null);
                ((HomeActivity) getContext()).hashMapPtz.put(i, "");//是否支持摄像头控制
                break;
            }
        }
    }

    /**
     * Set by initOne to "monitoring" when monitorModel is "1" and to "" otherwise, then passed to
     * vSubscribe as the layout type.
     */
    private String monitoring = "";

    /**
     * The most recent subscription to the user's own stream, set in vSubscribe. vStop does not
     * reset it.
     */
    public Subscription mySubscriptionVoice;

    /**
     * false mutes the remembered own subscription again; true leaves its current state. Without a
     * remembered subscription, nothing happens.
     */
    public void mySubscriptionVoice(boolean speaker) {
        if (mySubscriptionVoice != null) {
            if (!speaker) {//true表示保持扬声器的打开状态
                PublicationUtils.closeSpeaker(mySubscriptionVoice);
            }
        }
    }

    /**
     * Every message goes to the chat panel. Only chatType 0 also feeds the floating bubble
     * barrage.
     */
    public void initMsg(int chatType, JSONObject onMessage) {
        if (chatFragment != null) {
            chatFragment.addContent(chatType, onMessage);
        }
        if (chatType == 0) {
            onAppend(onMessage);
        }
    }

    /**
     * Kept until the room settings panel is opened through position 1, which hands it over each
     * time.
     */
    private JSONObject onInit;

    public void initInit(JSONObject onInit) {
        this.onInit = onInit;
    }

    public void initEditRoomInit(JSONObject initRoom) {
        if (setUpTheRoomFragment != null) {
            setUpTheRoomFragment.addEdit(initRoom);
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
     * Stores the list and defers delivery to the member panel through friendFile.
     */
    public void userList(List<UsersBean> list, String modeType) {
        mListUser = list;
        friendFile(list, modeType);
    }

    /**
     * Does not pass the list at once. The list and modeType are captured in a listener, and
     * UserListFragment receives them when it invokes that listener.
     */
    public void friendFile(List<UsersBean> list, String modeType) {
        if (friendListFragment != null) {
            friendListFragment.setFriendListFragmentListener(() -> friendListFragment.friendFile(list, modeType));
        }
    }

    /**
     * Updates the member list and drops the user as a chat recipient. It then refreshes the
     * whiteboard's count status, as onJoin does.
     */
    public void onLeave(UsersBean usersBean) {
        if (friendListFragment != null) {
            friendListFragment.onLeave(usersBean);
        }
        if (chatFragment != null && usersBean != null) {
            chatFragment.removeSomeone(usersBean.getId());
        }
        wbLoadCountStatus();
    }

    public void onJoin(List<UsersBean> userList) {
        if (friendListFragment != null) {
            friendListFragment.onJoin(userList);
        }
        wbLoadCountStatus();
    }

    public void addSomeone() {
        if (chatFragment != null) {
            chatFragment.addSomeone();
        }
    }

    /**
     * Passes the type to the whiteboard and also calls initVisTurnOff on the player.
     */
    public void renewalData(int type) {
        if (whiteBoardFragment != null) {
            whiteBoardFragment.renewalData(type);
        }
        if (playerFragment != null) {
            playerFragment.initVisTurnOff();
        }
    }

    public void editHost() {
        if (whiteBoardFragment != null) {
            whiteBoardFragment.editHost();
        }
    }

    public void presidedOverLimit() {
        if (whiteBoardFragment != null) {
            whiteBoardFragment.presidedOverLimit();
        }
    }

    /**
     * Releases only mixedRenderer and ends the surface layout. bubbleBarrage is set in init, so
     * this expects init to have run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mixedRenderer.release();
        if (surfaceLayoutView != null) {
            surfaceLayoutView.endDestroy();
        }
        bubbleBarrage.destroyView();
        LogUtils.e("   Video  onDestroy   ");
    }

    /**
     * Passes a whiteboard command to the whiteboard fragment; the whiteboard listener in callBack
     * uses it to send setHostID with the user's id.
     */
    @JavascriptInterface
    public void doJs(String cmd, Object... args) {
        if (whiteBoardFragment != null) {
            whiteBoardFragment.doJs(cmd, args);
        }
    }

    public void wbFile(JSONObject response) {
        if (whiteBoardFragment != null) {
            whiteBoardFragment.wbFile(response);
        }
    }

    public void initNote() {
        if (announcementFragment != null) {
            announcementFragment.initNote();
        }
    }

    public void editUser(int position, String content, String acceptName) {
        if (friendListFragment != null) {
            friendListFragment.editUser(position, content, acceptName);
        }
    }

    public void pullStreams() {
        if (surfaceLayoutView != null) {
            surfaceLayoutView.pullStreams();
        }
    }

    private BubbleBarrage bubbleBarrage;

    /**
     * The barrage shows queued chat bubbles every 500 ms, at most 6 at once, 20 apart. Each item
     * becomes the display prefix and message run through Utils.getFaceMsg with the activity's
     * httpsServer, rendered as HTML with images loaded over HTTP. The field chatBeanList is the
     * list it starts with.
     */
    private void initBubbleBarrage() {
        bubbleBarrage = new BubbleBarrage()
                .init(getContext(), ll_bubble_barrage_container, R.layout.mhd_layout_bubble_barrage_item)
                .setIntervalTime(500)
                .setVisibleCount(6)
                .setItemMargin(20)
                .setOnBarrageLoadListener((holder, data, position) -> {
                    Log.e("TAG", "=====index   " + position);
                    ChatBean item = data.get(position);
                    HtmlTextView tv_content = (HtmlTextView) holder.findViewById(R.id.tv_content);
                    tv_content.setHtml(Utils.getFaceMsg(item.getName() + item.getMsg(), ((HomeActivity) getActivity()).httpsServer), new HtmlHttpImageGetter(tv_content));
                    tv_content.setClickable(false);
                }).start(chatBeanList, 500);
    }

    /**
     * Kept across messages: if a message has no acceptUser, the recipient from the previous
     * message is used.
     */
    String acceptUserIdNo, acceptName;

    /**
     * Builds one bubble from a chat message. The JSON text under "o" is parsed, and a prefix is
     * made from the sender name and recipient. The bubble is shown only when limitPopMessage is
     * not "1", SP.getChatBbubbling() is true and the chat panel is not the first visible panel. If
     * parsing fails, the list stays empty, and the append passes nothing on.
     */
    private void onAppend(JSONObject data) {
        ChatBean chatBean = new ChatBean();
        List<ChatBean> chatBeanList = new ArrayList<>();
        try {
            String json = data.getString("o");
            //去掉开头的BOM
            String substring = json.startsWith("\ufeff") ? json.substring(1) : json;
            JSONObject jsonObject = new JSONObject(substring);
            chatBean.setName(data.optString("userName"));
            JSONObject mJSONObject = jsonObject.optJSONObject("sendUser");
            JSONObject acceptUser = jsonObject.optJSONObject("acceptUser");

            if (acceptUser != null) {
                acceptUserIdNo = acceptUser.optString("id");
                acceptName = acceptUser.optString("name");
            }
            chatBean.setWhisper(jsonObject.optString("whisper"));
            chatBean.setAcceptName(acceptName);
            chatBean.setAcceptUserId(acceptUserIdNo);

            chatBean.setId(jsonObject.optString("id"));
            String userName = data.optString("userName");
            String to = "";
            // A whisper to the local user gets the said-to-you-quietly wording, and a whisper to
            // "0" gets the plain say wording. Any other whisper gets an empty prefix. Non-whispers
            // to "0" use name plus say. Those to the local user use name, correct, you, say, and
            // those to anyone else use name, correct, recipient name, say.
            if ("1".equals(chatBean.getWhisper())) {//私聊
                if (SP.getUserId().equals(chatBean.getAcceptUserId())) {
                    to = userName + getContext().getString(R.string.said_to_you_quietly);
                } else if ("0".equals(chatBean.getAcceptUserId())) {
                    to = userName + getContext().getString(R.string.say);
                }
            } else {
                if ("0".equals(chatBean.getAcceptUserId())) {
                    to = userName + getContext().getString(R.string.say);
                } else if (SP.getUserId().equals(chatBean.getAcceptUserId())) {
                    to = userName + getContext().getString(R.string.correct) + " " + getContext().getString(R.string.you) + " " + getContext().getString(R.string.say);
                } else {
                    to = userName + getContext().getString(R.string.correct) + chatBean.getAcceptName() + getContext().getString(R.string.say);
                }
            }
            chatBean.setName(to);
            chatBean.setMsg(jsonObject.optString("msg"));
            chatBeanList.add(chatBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e("========= limitPopMessage " + ((HomeActivity) getActivity()).jsonRoom.optString("limitPopMessage"));
        if (!"1".equals(((HomeActivity) getActivity()).jsonRoom.optString("limitPopMessage"))) {
            if (SP.getChatBbubbling() && (isImmobilization() == null || !isImmobilization().equals(chatFragment))) {
                // Whispers appear as bubbles only when they are addressed to the local user or to
                // "0"; other whispers are dropped, while non-whispers always pass.
                if ("1".equals(chatBean.getWhisper())) {//私聊
                    if (SP.getUserId().equals(chatBean.getAcceptUserId())) {
                        bubbleBarrage.appendBarrages(chatBeanList);
                    } else if ("0".equals(chatBean.getAcceptUserId())) {
                        bubbleBarrage.appendBarrages(chatBeanList);
                    }
                } else {
                    bubbleBarrage.appendBarrages(chatBeanList);
                }
            }
        }
    }

    /**
     * Waits 700 ms on a new thread before passing the URL and flag to the player. Together with
     * the 2.2 s wait in callBack, a restored video starts about three seconds after the listener
     * fires.
     */
    public void initPlayer(String url, boolean isPlaying) {
        if (playerFragment != null) {
            new Thread(() -> {
                try {
                    Thread.sleep(700);
                    playerFragment.initPlayer(url, isPlaying);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * Runs play on a new thread, so it returns before the player acts.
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
        if (screenSharingFragment != null) {
            screenSharingFragment.initScreenSsParams();
        }
    }

    /**
     * Lets the surface layout switch modes first, then resizes both renderers to match
     * SP.getFullScreen().
     */
    public void isFullScreen() {
        if (surfaceLayoutView != null) {
            surfaceLayoutView.isFullScreen();
        }
        initMixed();
    }

    /**
     * On the UI thread, full screen makes both renderers match their parent. Otherwise they wrap
     * their content and are centered. The casts assume mixedRenderer sits in a LinearLayout and
     * sipRenderer in a FrameLayout. Gravity is set only on the non-full-screen path, so it remains
     * CENTER after a later switch to full screen.
     */
    private void initMixed() {
        if (getActivity() == null) return;
        if (mixedRenderer == null) return;
        getActivity().runOnUiThread(() -> {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mixedRenderer.getLayoutParams();
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) sipRenderer.getLayoutParams();
            if (SP.getFullScreen()) {
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams1.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams1.height = LinearLayout.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams1.gravity = Gravity.CENTER;
                layoutParams1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            mixedRenderer.setLayoutParams(layoutParams);
            sipRenderer.setLayoutParams(layoutParams1);
        });
    }

    public void setRoomNavText() {
        if (setUpTheRoomFragment != null) {
            setUpTheRoomFragment.setRoomNavText();
        }
    }

    public void limitWhisper() {
        if (chatFragment != null) {
            chatFragment.limitWhisper();
        }
    }

    /**
     * Called after every join and leave, so the whiteboard can update its load-count state
     * whenever membership changes.
     */
    public void wbLoadCountStatus() {
        if (whiteBoardFragment != null) {
            whiteBoardFragment.wbLoadCountStatus();
        }
    }

    public void loopPlay() {
        if (playerFragment != null) {
            playerFragment.loopPlay();
        }
    }

    /**
     * Passes the speaker state only to the screen sharing panel; slot subscriptions keep the
     * speaker state set in vSubscribe.
     */
    public void ssSpeaker(boolean speaker) {
        if (screenSharingFragment != null) {
            screenSharingFragment.ssSpeaker(speaker);
        }
    }

    /**
     * Hands the SIP server response to the SIP settings panel, which is built in init in every
     * mode.
     */
    public void sipStream(JSONObject response) {
        if (sipSettingFragment != null) {
            sipSettingFragment.sipStream(response);
        }
    }

    public void releasePlayer() {
        if (playerFragment != null) {
            playerFragment.releasePlayer();
        }
    }

}
