/*
 * Shows two remote WebRTC streams whose stype attribute is "h", one with userType "isServer" and
 * one with "isUser", in two SurfaceViewRenderers inside rl_content, where child 0 is shown for the
 * server stream and child 1 for the user stream. subscribeStreams scans the conference's current
 * remote streams at init and on the refresh button, while onStreamAdded and onEnded react to a
 * single stream arriving or ending. Subscribing goes through showServerVideo or showUserVideo,
 * whose success callbacks attach the renderer, store the subscription and adjust z-order and the
 * picture-in-picture layout tracked by hwPip. onHiddenChanged swaps visibility with the parent
 * VideoFragment's own videos, and onDestroy stops both subscriptions and releases the renderers.
 */
package com.valleno.core.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.utils.DisplayUtils;
import com.valleno.core.utils.DoubleClickListener;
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

public class HandwriteFragment extends BaseFragment implements View.OnClickListener {
    TextView tvTitle;
    RadioButton tvRight;
    RelativeLayout rlToolbar;
    SurfaceViewRenderer serverRenderer;
    SurfaceViewRenderer userRenderer;
    RelativeLayout rl_content;
    RelativeLayout rl_write;

    /**
     * Null whenever nothing is subscribed for that role; visibility and pip decisions throughout
     * test these, and stopSubscriptions and onEnded reset them.
     */
    private Subscription serverSubscription, userSubscription;
    private RemoteStream serverStream, userStream;

    private void initView(View view) {
        rl_write = view.findViewById(R.id.rl_write);
        tvTitle = view.findViewById(R.id.tv_title);
        tvRight = (RadioButton) findViewById(R.id.tv_right);
        rlToolbar = view.findViewById(R.id.rl_toolbar);
        //远端视频展示
        serverRenderer = view.findViewById(R.id.server_renderer);
        userRenderer = view.findViewById(R.id.user_renderer);
        rl_content = view.findViewById(R.id.rl_content);
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_handwrite;
    }

    @Override
    protected void init(View view) {
        initView(view);
        tvTitle.setText(R.string.handwriting_booth);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.refresh);
        // Both renderers must be initialized with the shared EGL context before a subscribe
        // callback attaches a stream to them, which is why subscribeStreams runs last in init.
        serverRenderer.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
        serverRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        serverRenderer.setEnableHardwareScaler(true);
        serverRenderer.setZOrderMediaOverlay(true);
        userRenderer.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
        userRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        userRenderer.setEnableHardwareScaler(true);
        userRenderer.setZOrderMediaOverlay(true);
        // Both stream containers start hidden; each becomes visible only when a matching stream is
        // found, added or subscribed.
        rl_content.getChildAt(0).setVisibility(View.GONE);
        rl_content.getChildAt(1).setVisibility(View.GONE);
        tvRight.setOnClickListener(this);
        surfaceDoubleClick();
        subscribeStreams();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            reSubscribeStreams();
        }
    }


    /**
     * After pip() runs, false means the server renderer fills rl_content and the user renderer
     * sits in the corner; true means the reverse.
     */
    boolean hwPip = false;

    /**
     * Both renderers share the same action, so a double tap on either swaps the layout; single
     * taps do nothing.
     */
    public void surfaceDoubleClick() {
        serverRenderer.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                pip();
            }

            @Override
            public void onSingleClick(View view) {
            }
        });
        userRenderer.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                pip();
            }

            @Override
            public void onSingleClick(View view) {
            }
        });
    }

    // Swaps which renderer is full screen and which is the small bottom-right window
    private void pip() {
        // full fills the parent; params is 150 x 100 dp converted to pixels and anchored to the
        // bottom-right corner.
        RelativeLayout.LayoutParams full = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        full.width = ViewGroup.LayoutParams.MATCH_PARENT;
        full.height = ViewGroup.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = DisplayUtils.dp2px(getContext(), 150);
        params.height = DisplayUtils.dp2px(getContext(), 100);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Whichever renderer takes the small params also gets setZOrderMediaOverlay(true), so its
        // surface is drawn over the full-size one.
        if (hwPip) {
            hwPip = false;
            serverRenderer.setZOrderMediaOverlay(false);
            serverRenderer.setLayoutParams(full);
            userRenderer.setZOrderMediaOverlay(true);
            userRenderer.setLayoutParams(params);
        } else {
            hwPip = true;
            serverRenderer.setZOrderMediaOverlay(true);
            serverRenderer.setLayoutParams(params);
            userRenderer.setZOrderMediaOverlay(false);
            userRenderer.setLayoutParams(full);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Back asks the parent VideoFragment to switch with code 7 and false; subscribeStreams
        // uses the same code with true.
        findViewById(R.id.rb_back).setOnClickListener(v -> {
            ((VideoFragment) (getParentFragment())).switchFragment(false, 7, "");
        });
    }

    /**
     * Callable from any thread; the visibility change of rl_write is posted to the UI thread.
     */
    public void initShow(boolean is_show) {
        getActivity().runOnUiThread(() -> {
            if (is_show) {
                rl_write.setVisibility(View.VISIBLE);
            } else {
                rl_write.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stopping and nulling both subscriptions first makes the rescan replace them instead of
     * running beside them; renderers are not detached here.
     */
    private void reSubscribeStreams() {
        stopSubscriptions();
        subscribeStreams();
    }

    private void stopSubscriptions() {
        if (serverSubscription != null) {
            serverSubscription.stop();
            serverSubscription = null;
        }
        if (userSubscription != null) {
            userSubscription.stop();
            userSubscription = null;
        }
    }

    //WebRTC
    private void subscribeStreams() {
        // Without a conference client nothing is subscribed and the containers keep their current
        // state.
        if (((HomeActivity)getActivity()).conferenceClient == null) {
            return;
        }
        if (((HomeActivity)getActivity()).conferenceClient.info() != null) {
            if (((HomeActivity)getActivity()).conferenceClient.info().getRemoteStreams() != null&&((HomeActivity)getActivity()).conferenceClient.info().getRemoteStreams().size() > 0) {
                for (RemoteStream remoteStream : ((HomeActivity)getActivity()).conferenceClient.info().getRemoteStreams()) {
                    if (remoteStream != null && remoteStream.getAttributes() != null) {
                        HashMap attributes = remoteStream.getAttributes();
                        if (attributes != null) {
                            String stype = (String) attributes.get("stype");
                            String userType = (String) attributes.get("userType");
                            // Streams whose stype is not "h" are skipped; the constant-first
                            // equals also covers a missing attribute.
                            if ("h".equals(stype)) {
                                LogUtils.i("===onStreamAdded------->remoteStream.id():" + remoteStream.id() + "  " + attributes);
                                // Each matching stream starts its own thread, so two matching
                                // streams ask the parent twice to switch with (true, 7) after 2150
                                // ms; the getActivity check skips the request if the fragment was
                                // detached meanwhile.
                                new Thread(() -> {
                                    try {
                                        Thread.sleep(2150);
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(() -> ((VideoFragment) (getParentFragment())).switchFragment(true, 7, ""));
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }).start();
                                // A stream with stype "h" but any other userType still triggers
                                // the switch above but is not subscribed.
                                if ("isServer".equals(userType)) {
                                    serverStream = remoteStream;
                                    showServerVideo(remoteStream, serverRenderer);
                                    // The server container is shown before the subscription
                                    // succeeds, and the user renderer is kept as an overlay so it
                                    // stays above the server surface.
                                    getActivity().runOnUiThread(() -> {
                                        rl_content.getChildAt(0).setVisibility(View.VISIBLE);
                                        userRenderer.setZOrderMediaOverlay(true);
                                    });
                                } else if ("isUser".equals(userType)) {
                                    userStream = remoteStream;
                                    showUserVideo(remoteStream, userRenderer);
                                    getActivity().runOnUiThread(() -> rl_content.getChildAt(1).setVisibility(View.VISIBLE));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //WebRTC
    public void onStreamAdded(RemoteStream remoteStream) {
        // Handles one newly added stream with the same matching rules as subscribeStreams, but
        // without the delayed switch request to the parent.
        if (remoteStream == null) {
            return;
        }
        HashMap attributes = remoteStream.getAttributes();
        if (attributes != null) {
            String stype = (String) attributes.get("stype");
            String userType = (String) attributes.get("userType");
            if ("h".equals(stype)) {
                LogUtils.i("=====onStreamAdded------->" + remoteStream.getAttributes() + "  " + remoteStream.id());
                if ("isServer".equals(userType)) {
                    getActivity().runOnUiThread(() -> {
                        rl_content.getChildAt(0).setVisibility(View.VISIBLE);
                        userRenderer.setZOrderMediaOverlay(true);
                    });
                    serverStream = remoteStream;
                    showServerVideo(remoteStream, serverRenderer);
                } else if ("isUser".equals(userType)) {
                    userStream = remoteStream;
                    showUserVideo(remoteStream, userRenderer);
                    getActivity().runOnUiThread(() -> rl_content.getChildAt(1).setVisibility(View.VISIBLE));
                }
            }
        }
    }

    //WebRTC
    public void onEnded(RemoteStream remoteStream) {
        // Only the matching container and subscription are affected; a stream that was never
        // subscribed just hides its container, and the renderer is not detached.
        if (remoteStream == null) {
            return;
        }
        HashMap attributes = remoteStream.getAttributes();
        if (attributes != null) {
            String stype = (String) attributes.get("stype");
            String userType = (String) attributes.get("userType");
            if ("h".equals(stype)) {
                LogUtils.i("=====onEnded手写------->" + attributes);
                if ("isServer".equals(userType)) {
                    // If the user stream is still subscribed when the server ends, pip() swaps the
                    // layout; for example, from hwPip false it becomes true, so the user renderer
                    // takes the full area.
                    getActivity().runOnUiThread(() -> {
                        rl_content.getChildAt(0).setVisibility(View.GONE);
                        if (userSubscription != null) {
                            pip();
                        }
                    });
                    if (serverSubscription != null) {
                        serverSubscription.stop();
                        serverSubscription = null;
                    }
                } else if ("isUser".equals(userType)) {
                    getActivity().runOnUiThread(() -> rl_content.getChildAt(1).setVisibility(View.GONE));
                    if (userSubscription != null) {
                        userSubscription.stop();
                        userSubscription = null;
                    }
                }
            }
        }
    }

    //WebRTC
    public void showServerVideo(RemoteStream remoteStream, SurfaceViewRenderer serverRenderer1) {
        // Returns silently on a null stream, renderer or client, leaving serverSubscription as it
        // was.
        if (remoteStream == null) {
            return;
        }
        if (serverRenderer1 == null) {
            return;
        }
        if (((HomeActivity)getActivity()).conferenceClient == null) {
            return;
        }
        ((HomeActivity)getActivity()).conferenceClient.subscribe(remoteStream, SubscribeUtils.getSubscribeOptions(remoteStream), new ActionCallback<Subscription>() {
            @Override
            public void onSuccess(Subscription result) {
                // The stream is attached to the renderer passed in, and the Subscription is kept
                // so that stopSubscriptions and onEnded can stop it later.
                remoteStream.attach(serverRenderer1);
                serverSubscription = result;
                // After 100 ms, on the UI thread, puts the server surface below and the user
                // surface above, and shows child 1 if the user is subscribed. If the server was in
                // the corner (hwPip true), pip() returns it to full size.
                new Thread(() -> {
                    try {
                        Thread.sleep(100);
                        android.app.Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            serverRenderer.setZOrderMediaOverlay(false);
                            userRenderer.setZOrderMediaOverlay(true);
                            if (userSubscription != null) {
                                rl_content.getChildAt(1).setVisibility(View.VISIBLE);
                            }
                            if (hwPip) {
                                pip();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();
            }

            @Override
            public void onFailure(OwtError err) {
                // Failure is only logged; there is no retry, and the container made visible by the
                // caller stays visible.
                Log.e(this.toString(), "Failed to subscribe " + err.errorMessage);
            }
        });
    }

    //WebRTC
    public void showUserVideo(RemoteStream remoteStream, SurfaceViewRenderer userRenderer1) {
        // Unlike showServerVideo, only the client is checked before subscribing.
        if (((HomeActivity)getActivity()).conferenceClient == null) {
            return;
        }
        ((HomeActivity)getActivity()).conferenceClient.subscribe(remoteStream, SubscribeUtils.getSubscribeOptions(remoteStream), new ActionCallback<Subscription>() {
            @Override
            public void onSuccess(Subscription result) {
                remoteStream.attach(userRenderer1);
                userSubscription = result;
                // If the server is not subscribed and hwPip is false, pip() makes the user
                // renderer full size. Example: user succeeds first, so hwPip goes false to true
                // with user full; when the server later succeeds, its callback sees hwPip true and
                // pip() puts the server back to full with the user in the corner.
                getActivity().runOnUiThread(() -> {
                    userRenderer.setZOrderMediaOverlay(true);
                    if (!hwPip) {
                        if (serverSubscription == null) {
                            pip();
                        }
                    }
                });
            }

            @Override
            public void onFailure(OwtError err) {
                Log.e(this.toString(), "Failed to subscribe " + err.errorMessage);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On show, only containers with a live subscription become visible, and the parent hides
        // its own videos; on hide, both containers go, the user overlay flag is dropped and the
        // parent's videos return.
        if (!hidden) {
            // Guards against calls made before init has looked up the views.
            if (userRenderer != null && rl_content != null) {
                getActivity().runOnUiThread(() -> {
                    if (serverSubscription != null) {
                        rl_content.getChildAt(0).setVisibility(View.VISIBLE);
                    }
                    if (userSubscription != null) {
                        userRenderer.setZOrderMediaOverlay(true);
                        rl_content.getChildAt(1).setVisibility(View.VISIBLE);
                    }
                    ((VideoFragment) (getParentFragment())).showVideos(false);
                });
            }
        } else {
            if (userRenderer != null && rl_content != null) {
                getActivity().runOnUiThread(() -> {
                    userRenderer.setZOrderMediaOverlay(false);
                    rl_content.getChildAt(1).setVisibility(View.GONE);
                    rl_content.getChildAt(0).setVisibility(View.GONE);
                    ((VideoFragment) (getParentFragment())).showVideos(true);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSubscriptions();
        if (serverRenderer != null) {
            serverRenderer.release();
        }
        if (userRenderer != null) {
            userRenderer.release();
        }
    }
}
