/*
 * Shows two handwriting-board video streams from a conference, one tagged userType "isServer" in
 * ssRenderer and one tagged "isUser" in surfaceBottom, both marked with stype "h". Streams are
 * routed by those attributes when the fragment starts, by scanning the streams already listed in
 * HomeActivity's conferenceClient, and later through onStreamAdded and onEnded. A successful
 * subscribe attaches the stream to its renderer and stores the Subscription in
 * subscriptionIsServer or subscriptionIsUser. Other methods read those fields to decide which
 * child of rl_content to show, and onDestroy stops them. UI changes are posted with runOnUiThread
 * so they run on the main thread even when triggered from subscribe callbacks or the delayed
 * helper threads.
 */
package com.valleno.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.utils.DisplayUtils;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.common.EglBaseUtils;
import com.valleno.core.utils.stream.SubscribeUtils;
import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.conference.RemoteStream;
import com.valleno.sdk.conference.Subscription;

import java.util.HashMap;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

/**
 * 手写板界面
 */
public class WriteABoothFragment extends BaseFragment {

    TextView tvTitle;
    RelativeLayout rl_write;
    RelativeLayout rl_content;
    RelativeLayout rlToolbar;
    SurfaceViewRenderer ssRenderer;
    SurfaceViewRenderer surfaceBottom;
    /**
     * Last "isServer" handwriting stream routed to ssRenderer; it is replaced on each new match
     * and is not cleared in onEnded.
     */
    private RemoteStream ssStream;
    /**
     * Last "isUser" handwriting stream routed to surfaceBottom, kept the same way as ssStream.
     */
    private RemoteStream ssStreamBottom;
    /**
     * Set only in showStreamVideo's success callback. Null means no live server subscription,
     * which hides child 0 of rl_content in onHiddenChanged and makes surfaceClick do nothing. It
     * is stopped and nulled in onEnded and onDestroy.
     */
    private Subscription subscriptionIsServer;
    /**
     * Set only in showStream's success callback, and read and cleared like subscriptionIsServer
     * but for child 1 of rl_content.
     */
    private Subscription subscriptionIsUser;
    /**
     * Shared by both click listeners. While true, the next click shrinks ssRenderer to the 150dp
     * corner and makes surfaceBottom fill. While false, the next click does the reverse.
     */
    boolean isSwitchover = true;

    /**
     * Binds the views by id. Every later method dereferences these fields, so init must call this
     * first.
     */
    private void initView(View view) {
        rl_write = view.findViewById(R.id.rl_write);
        tvTitle = view.findViewById(R.id.tv_title);
        rlToolbar = view.findViewById(R.id.rl_toolbar);
        ssRenderer = view.findViewById(R.id.ss_renderer);
        surfaceBottom = view.findViewById(R.id.surfaceBottom);
        rl_content = view.findViewById(R.id.rl_content);
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_write_a_booth;
    }

    @Override
    protected void init(View mView) {
        // Must run before the lines below, which use the views it binds.
        initView(mView);
        tvTitle.setText(R.string.handwriting_booth);
        //添加播放器
        ssRenderer.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
        ssRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        ssRenderer.setEnableHardwareScaler(true);
        // Places this SurfaceView above other surfaces in the window while keeping it behind the
        // window's regular views.
        ssRenderer.setZOrderMediaOverlay(true);

        // Shares the same EGL context as ssRenderer and gets the same scaling and overlay
        // settings.
        surfaceBottom.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
        surfaceBottom.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        surfaceBottom.setEnableHardwareScaler(true);
        surfaceBottom.setZOrderMediaOverlay(true);

        // Child 0 is the server slot and child 1 the user slot. Both stay hidden until a matching
        // stream is subscribed or the fragment is shown again with a live subscription.
        rl_content.getChildAt(0).setVisibility(View.GONE);
        rl_content.getChildAt(1).setVisibility(View.GONE);

        // Runs after both renderers are initialized, because a successful subscribe attaches
        // frames to them.
        subscribeStreams();
    }

    public void surfaceClick(){
        // Returns without installing any click listener unless both subscriptions are live, so
        // swapping needs both streams.
        if(subscriptionIsServer == null || subscriptionIsUser == null){
            return;
        }
        // The -1 values are MATCH_PARENT, then replaced by 150dp each and anchored bottom-right,
        // giving the small corner window.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-1,-1);
        params1.height = DisplayUtils.dp2px(getContext(), 150);
        params1.width = DisplayUtils.dp2px(getContext(), 150);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Both dimensions stay MATCH_PARENT (-1), so this view fills the parent.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1,-1);
        params2.height = -1;
        params2.width = -1;

        // Both listeners reuse the same two LayoutParams objects and swap which view gets which.
        ssRenderer.setOnClickListener(view -> {
            showToast("1111111111"+isSwitchover);
            if(isSwitchover){
                isSwitchover = false;
                // The view moved into the corner is raised with setZOrderOnTop(true) and the full
                // view is lowered, so the small one draws over the large one.
                ssRenderer.setZOrderOnTop(true);
                ssRenderer.setZOrderMediaOverlay(true);
                surfaceBottom.setZOrderOnTop(false);

                ssRenderer.setLayoutParams(params1);
                surfaceBottom.setLayoutParams(params2);
            }else{
                isSwitchover = true;
                ssRenderer.setZOrderOnTop(false);
                surfaceBottom.setZOrderOnTop(true);
                surfaceBottom.setZOrderMediaOverlay(true);

                ssRenderer.setLayoutParams(params2);
                surfaceBottom.setLayoutParams(params1);
            }
        });

        // Mirrors the ssRenderer listener, so clicking either view flips the same isSwitchover and
        // swaps the layout.
        surfaceBottom.setOnClickListener(view -> {
            showToast("1111111111"+isSwitchover);
            if(isSwitchover){
                isSwitchover = false;
                ssRenderer.setZOrderOnTop(true);
                ssRenderer.setZOrderMediaOverlay(true);
                surfaceBottom.setZOrderOnTop(false);

                ssRenderer.setLayoutParams(params1);
                surfaceBottom.setLayoutParams(params2);
            }else{
                isSwitchover = true;
                ssRenderer.setZOrderOnTop(false);
                surfaceBottom.setZOrderOnTop(true);
                surfaceBottom.setZOrderMediaOverlay(true);

                ssRenderer.setLayoutParams(params2);
                surfaceBottom.setLayoutParams(params1);
            }
        });
    }

    private int getViewHeight() {
        return DisplayUtils.getViewHeight(surfaceBottom);
    }

    /**
     * The back button asks the parent to hide this panel. The cast requires the parent fragment to
     * be a VideoNewFragment.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // 返回主页面
        findViewById(R.id.rb_back).setOnClickListener(v -> ((VideoNewFragment) getParentFragment()).initChatShow(false, 7));
    }

    /**
     * Safe to call from a worker thread because the visibility change is posted to the main
     * thread, but getActivity must be non-null.
     */
    public void initShow(boolean state) {
        getActivity().runOnUiThread(() -> {
            if (state) {
                rl_write.setVisibility(View.VISIBLE);
            } else {
                rl_write.setVisibility(View.GONE);
            }
        });
    }

    private void subscribeStreams() {
        // Without a conference client there is nothing to scan, and later streams arrive only
        // through onStreamAdded.
        if (((HomeActivity) getActivity()).conferenceClient == null) {
            return;
        }
        // 订阅远端流
        if (((HomeActivity) getActivity()).conferenceClient.info() != null && ((HomeActivity) getActivity()).conferenceClient.info().getRemoteStreams() != null && ((HomeActivity) getActivity()).conferenceClient.info().getRemoteStreams().size() > 0) {
            for (RemoteStream remoteStream : ((HomeActivity) getActivity()).conferenceClient.info().getRemoteStreams()) {
                // Streams without attributes cannot be classified and are skipped.
                if (remoteStream == null || remoteStream.getAttributes() == null) {
                    continue;
                }

                HashMap<String, String> attrs = remoteStream.getAttributes();
                if (attrs != null) {
                    String stype = attrs.get("stype");
                    String userType = attrs.get("userType");
                    if ("h".equals(stype)) { // 是否手写板源
                        LogUtils.e("===onStreamAdded------->remoteStream.id():" + remoteStream.id() + "  " + attrs);
                        // 开启线程进行 手写板 显示
                        new Thread(() -> {
                            try {
                                // Waits 2150 ms off the main thread, then asks the parent to show
                                // this panel, skipping if the fragment has been detached. One
                                // thread starts per matching stream, so two handwriting streams
                                // cause two calls.
                                Thread.sleep(2150);
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> ((VideoNewFragment) getParentFragment()).initChatShow(true, 7));
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }).start();
                        // The server stream goes to ssRenderer. Once child 0 is shown,
                        // surfaceBottom is raised again so the user view keeps drawing above it.
                        if ("isServer".equals(userType)) {
                            ssStream = remoteStream;
                            // 订阅
                            showStreamVideo(ssStream, ssRenderer);
                            getActivity().runOnUiThread(() -> {
                                rl_content.getChildAt(0).setVisibility(View.VISIBLE);
                                surfaceBottom.setZOrderOnTop(true);
                                surfaceBottom.setZOrderMediaOverlay(true);
                            });
                        } else if ("isUser".equals(userType)) {
                            // The user stream goes to surfaceBottom through showStream, which
                            // records subscriptionIsUser.
                            ssStreamBottom = remoteStream;
                            // 订阅
                            showStream(ssStreamBottom, surfaceBottom);
                            getActivity().runOnUiThread(() -> rl_content.getChildAt(1).setVisibility(View.VISIBLE));
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles one new stream with the same routing as subscribeStreams but without the delayed
     * parent call. Null streams, streams without attributes and streams other than "h" are
     * ignored.
     */
    public void onStreamAdded(RemoteStream remoteStream) {
        if (remoteStream == null) {
            return;
        }

        HashMap<String, String> attrs = remoteStream.getAttributes();
        if (attrs != null) {
            String stype = attrs.get("stype");
            String userType = attrs.get("userType");
            if ("h".equals(stype)) { // 是否手写板源
                LogUtils.e("=====onStreamRemoved------->" + remoteStream.getAttributes() + "  " + remoteStream.id());

                if ("isServer".equals(userType)) {
                    // The server slot is made visible and surfaceBottom raised before the
                    // subscribe call is even issued.
                    getActivity().runOnUiThread(() -> {
                        rl_content.getChildAt(0).setVisibility(View.VISIBLE);
                        surfaceBottom.setZOrderOnTop(true);
                    });
                    ssStream = remoteStream;
                    // 订阅
                    showStreamVideo(ssStream, ssRenderer);
                } else if ("isUser".equals(userType)) {
                    ssStreamBottom = remoteStream;
                    // 订阅
                    showStream(ssStreamBottom, surfaceBottom);
                    getActivity().runOnUiThread(() -> rl_content.getChildAt(1).setVisibility(View.VISIBLE));
                }
            }
        }
    }

    /**
     * Hides the matching slot and stops its subscription. If the subscription is already null,
     * only the slot is hidden. ssStream and ssStreamBottom are left unchanged.
     */
    public void onEnded(RemoteStream remoteStream) {
        if (remoteStream == null) {
            return;
        }

        HashMap<String, String> attrs = remoteStream.getAttributes();
        if (attrs != null) {
            String stype = attrs.get("stype");
            String userType = attrs.get("userType");
            if ("h".equals(stype)) { // 是否手写板源
                LogUtils.e("=====onEnded手写------->" + attrs);

                // 是否是 服务端
                if ("isServer".equals(userType)) {
                    getActivity().runOnUiThread(() -> rl_content.getChildAt(0).setVisibility(View.GONE));
                    if (subscriptionIsServer != null) {
                        subscriptionIsServer.stop();
                        subscriptionIsServer = null;
                    }
                } else if ("isUser".equals(userType)) {
                    getActivity().runOnUiThread(() -> rl_content.getChildAt(1).setVisibility(View.GONE));
                    if (subscriptionIsUser != null) {
                        subscriptionIsUser.stop();
                        subscriptionIsUser = null;
                    }
                }
            }
        }

    }

    // 订阅服务端手写板流
    public void showStreamVideo(RemoteStream remoteStream, SurfaceViewRenderer remoteRenderer) {
        // Returns without subscribing when the stream, the renderer or the conference client is
        // missing.
        if (remoteStream == null) {
            return;
        }
        if (remoteRenderer == null) {
            return;
        }
        if (((HomeActivity) getActivity()).conferenceClient == null) {
            return;
        }
        ((HomeActivity) getActivity()).conferenceClient.subscribe(remoteStream, SubscribeUtils.getSubscribeOptions(remoteStream), new ActionCallback<com.valleno.sdk.conference.Subscription>() {
            @Override
            public void onSuccess(com.valleno.sdk.conference.Subscription subscription) {
                // The result is stored in subscriptionIsServer whatever renderer was passed, so
                // callers use this method only for the server stream.
                remoteStream.attach(remoteRenderer);
                //订阅成功
                subscriptionIsServer = subscription;

                // After 100 ms, the Z order is reapplied on the main thread: ssRenderer is lowered
                // and surfaceBottom is raised. The user slot is shown only if a user subscription
                // already exists, which covers the user stream being subscribed first.
                new Thread(() -> {
                    try {
                        Thread.sleep(100);
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            ssRenderer.setZOrderOnTop(false);
                            surfaceBottom.setZOrderMediaOverlay(true);
                            surfaceBottom.setZOrderOnTop(true);
                            if (subscriptionIsUser != null) {
                                rl_content.getChildAt(1).setVisibility(View.VISIBLE);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();

            }

            @Override
            public void onFailure(OwtError serverError) {
                //订阅失败
                Log.e(this.toString(), "Failed to subscribe " + serverError.errorMessage);
            }
        });
    }

    /**
     * Unlike showStreamVideo, only the conference client is checked before subscribing. A success
     * always fills subscriptionIsUser.
     */
    public void showStream(RemoteStream remoteStream, SurfaceViewRenderer remoteRenderer) {
        if (((HomeActivity) getActivity()).conferenceClient == null) {
            return;
        }
        ((HomeActivity) getActivity()).conferenceClient.subscribe(remoteStream, SubscribeUtils.getSubscribeOptions(remoteStream), new ActionCallback<com.valleno.sdk.conference.Subscription>() {
            @Override
            public void onSuccess(com.valleno.sdk.conference.Subscription subscription) {
                remoteStream.attach(remoteRenderer);
                //订阅成功
                subscriptionIsUser = subscription;

                // Keeps surfaceBottom on top and marked as a media overlay so the user view draws
                // over the server view.
                getActivity().runOnUiThread(() -> {
                    surfaceBottom.setZOrderOnTop(true);
                    surfaceBottom.setZOrderMediaOverlay(true);
                });
            }

            @Override
            public void onFailure(OwtError serverError) {
                //订阅失败
                Log.e(this.toString(), "Failed to subscribe " + serverError.errorMessage);
            }
        });
    }

    private void below(){
    }

    /**
     * When shown, this restores the slots that have live subscriptions and calls the parent's
     * ssScreen(false). When hidden, it hides both slots, lowers surfaceBottom so its on-top
     * surface stops drawing over other content, and calls ssScreen(true).
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){
            if (surfaceBottom != null && rl_content != null) {
                getActivity().runOnUiThread(() -> {
                    if (subscriptionIsServer != null) {
                        rl_content.getChildAt(0).setVisibility(View.VISIBLE);
                    }
                    if (subscriptionIsUser != null) {
                        surfaceBottom.setZOrderOnTop(true);
                        rl_content.getChildAt(1).setVisibility(View.VISIBLE);
                    }
                    ((VideoNewFragment) getParentFragment()).ssScreen(false);
                });
            }
        } else {
            if (surfaceBottom != null && rl_content != null) {
                getActivity().runOnUiThread(() -> {
                    surfaceBottom.setZOrderOnTop(false);
                    rl_content.getChildAt(1).setVisibility(View.GONE);
                    rl_content.getChildAt(0).setVisibility(View.GONE);
                    ((VideoNewFragment) getParentFragment()).ssScreen(true);
                });
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops both subscriptions first, then releases each renderer's GL resources. The null checks
     * cover subscriptions that never succeeded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (subscriptionIsServer != null) {
            subscriptionIsServer.stop();
            subscriptionIsServer = null;
        }
        if (subscriptionIsUser != null) {
            subscriptionIsUser.stop();
            subscriptionIsUser = null;
        }

        if (ssRenderer != null) {
            ssRenderer.release();
        }
        if (surfaceBottom != null) {
            surfaceBottom.release();
        }
    }
}
