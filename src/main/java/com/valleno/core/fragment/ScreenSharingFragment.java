/*
 * Shows a remote screen-share stream inside a parent video fragment, using the conference client
 * and attribute map held by the hosting HomeActivity. A stream counts as a screen share when its
 * "stype" attribute equals "s", and its "userID" attribute decides whether this device renders the
 * video or shows a text placeholder. On init, subscribeStreams scans the streams already in the
 * conference, while onStream and initEnded are called from outside as streams arrive and leave.
 * showStreamVideo subscribes, attaches the renderer and registers an end observer. The fields
 * strScreen and userID are the shared state that initScreenBg reads to choose which views are
 * visible.
 */
package com.valleno.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.stetho.common.LogUtil;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.base.BaseFragment;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.PublicationUtils;
import com.valleno.core.utils.common.EglBaseUtils;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.stream.SubscribeUtils;
import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.conference.ConferenceClient;
import com.valleno.sdk.conference.RemoteStream;
import com.valleno.sdk.conference.Subscription;

import java.util.HashMap;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class ScreenSharingFragment  extends BaseFragment {

    TextView tvTitle;

    SurfaceViewRenderer ssRenderer;
    LinearLayout ll_content;
    TextView tv_content;
    ImageView iv_image;

    ConferenceClient conferenceClient;
    /**
     * Set only in showStreamVideo's success callback; ssSpeaker and initEnded act on it and do
     * nothing while it is still null.
     */
    private Subscription subscription;
    /**
     * Starts as the activity's map, then is overwritten with the attributes of each stream that
     * onStream or subscribeStreams examines.
     */
    HashMap<String, String> attributes;
    /**
     * Sharer's user id from the latest screen-share stream, or empty when no share is active;
     * compared against SP.getUserId() to decide who sees the video.
     */
    String userID="";
    /**
     * Holds "ss" while a screen share is active and is empty otherwise; initScreenBg branches on
     * exactly this value.
     */
    String strScreen="";
    private RemoteStream ssStream;


    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        ssRenderer = findViewById(R.id.ss_screenSharing);
        ll_content = findViewById(R.id.ll_content);
        tv_content = findViewById(R.id.tv_content);
        iv_image = findViewById(R.id.iv_image);
    }


    /**
     * The argument Bundle is always empty; all state comes from the host activity in init.
     */
    public static ScreenSharingFragment newInstance() {
        Bundle args = new Bundle();
        ScreenSharingFragment fragment = new ScreenSharingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_screen_sharing;
    }

    @Override
    protected void init(View view) {
        initView();
        tvTitle.setText(getString(R.string.screen_sharing));

        // Casts the host to HomeActivity, so this fragment only works inside that activity; both
        // fields are read once here.
        conferenceClient = ((HomeActivity) getActivity()).conferenceClient;
        attributes = ((HomeActivity) getActivity()).attributes;


        // The renderer must be initialised with the shared EGL context before any stream is
        // attached to it; null means no renderer event listener.
        ssRenderer.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
        ssRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        ssRenderer.setEnableHardwareScaler(true);
        // Puts this surface above other media surfaces in the window so the shared screen is not
        // hidden behind other video views.
        ssRenderer.setZOrderMediaOverlay(true);
        ssRenderer.setBackgroundResource(R.color.white);
        // Sizing happens before subscribing, so the first frame already uses the chosen layout.
        initScreenSsParams();
        subscribeStreams();
    }

    // Sizes the renderer to fill its parent or wrap its content depending on the saved screen setting
    public void initScreenSsParams() {
        if (ssRenderer != null) {
            LinearLayout.LayoutParams ssRendererLayoutParams = (LinearLayout.LayoutParams) ssRenderer.getLayoutParams();
            if (SP.getScreen()) {
                ssRendererLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                ssRendererLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            } else {
                ssRendererLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                ssRendererLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            LogUtils.e("getScreen --  " + SP.getScreen());
            // Setting the params back is what applies the new width and height to the view.
            ssRenderer.setLayoutParams(ssRendererLayoutParams);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The back button only asks the parent fragment to switch its view, passing the same 5
        // used by every other initChatShow call here.
        findViewById(R.id.rb_back).setOnClickListener(v -> {
            ((VideoNewFragment) getParentFragment()).initChatShow(false, 5);
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.e("===============\u5c4f\u5e55\u5171\u4eab  " + hidden);
        // When shown, the second child of ll_content is made visible, the parent gets
        // ssScreen(false) and the views are refreshed from the current share state; when hidden,
        // the reverse is applied without a refresh.
        if (!hidden) {
            ((HomeActivity) getActivity()).initSendView(1);

            // ll_content stays null until init has run, so this guards calls that arrive before
            // the view exists.
            if (ll_content != null) {
                ll_content.getChildAt(1).setVisibility(View.VISIBLE);
            }
            ((VideoNewFragment) getParentFragment()).ssScreen(false);

            initScreenBg();
        } else {
            if (ll_content != null) {
                ll_content.getChildAt(1).setVisibility(View.GONE);
            }
            ((VideoNewFragment) getParentFragment()).ssScreen(true);
        }
    }


    // Subscribes to the remote stream and renders it once the subscription succeeds
    public void showStreamVideo(RemoteStream ssStream, SurfaceViewRenderer ssRenderer) {
        if (ssStream == null) {
            return;
        }
        if (ssRenderer == null) return;
        // Subscription options are built from the stream itself by SubscribeUtils; nothing is
        // rendered until the subscription succeeds.
        conferenceClient.subscribe(ssStream, SubscribeUtils.getSubscribeOptions(ssStream), new ActionCallback<Subscription>() {
            @Override
            public void onSuccess(Subscription subscription) {
                ssStream.attach(ssRenderer);
                if (ssStream != null) {

                    initStreamEnd(ssStream);
                }
                // Kept on the fragment so later ssSpeaker and initEnded calls can reach it.
                ScreenSharingFragment.this.subscription = subscription;
                // If the fragment lost its context while the subscription was pending, the
                // subscription is stopped at once and no audio state is applied.
                if (getContext() == null) {
                    subscription.stop();
                    return;
                }
                // Follows the activity's speaker flag: isSpeaker true gives ssSpeaker(false),
                // which opens the speaker; false closes it.
                ssSpeaker(!((HomeActivity) getContext()).isSpeaker);

            }

            @Override
            public void onFailure(OwtError error) {
                Log.e(toString(), "Failed to subscribe " + error.errorMessage);
            }
        });
    }

    // true mutes the subscribed audio, false unmutes it
    public void ssSpeaker(boolean origin) {
        if (subscription != null) {
            if (origin) {
                PublicationUtils.closeSpeaker(subscription);
            } else {
                PublicationUtils.openSpeaker(subscription);
            }
        }
    }


    // Called when a new remote stream is added; shows it if it is a screen share
    public void onStream(RemoteStream remoteStream) {
        if (remoteStream == null || remoteStream.getAttributes() == null) {
            return;
        }
        attributes = remoteStream.getAttributes();
        if (attributes == null) {
            return;
        }
        String streamType = attributes.get("stype");
        Log.i(toString(), "-------------------->" + streamType + attributes);
        // Only "s" streams are handled; any other stype just leaves the new attributes stored.
        if ("s".equals(streamType)) {
            // userID and strScreen are set before initScreenBg so its posted UI update sees the
            // new share.
            userID = attributes.get("userID");
            strScreen = "ss";
            initScreenBg();
            ((HomeActivity) getActivity()).runOnUiThread(() -> {
                // The lambda reads the userID field when it runs on the UI thread; the sharer's
                // own device gets the text placeholder instead of its own screen.
                if (!SP.getUserId().equals(userID)) {
                    ssRenderer.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.GONE);
                    ssRenderer.setBackgroundResource(0);
                    showStreamVideo(remoteStream, ssRenderer);

                    ((VideoNewFragment) getParentFragment()).initChatShow(true, 5);
                    LogUtils.e("--------------------> \u540e\u4e0a\u6765 " + streamType + attributes);
                } else {
                    tv_content.setVisibility(View.VISIBLE);
                    ssRenderer.setVisibility(View.GONE);
                }

            });
        }

    }

    /**
     * Clears share state and stops the subscription when a removed stream is a screen share; other
     * streams are only logged.
     */
    public void initEnded(RemoteStream stream) {
        if (stream == null) {
            return;
        }
        // A local raw map that shadows the field, which is why the value is cast to String before
        // comparing.
        HashMap attributes = stream.getAttributes();
        LogUtils.e(" getAttributes  " + attributes);

        if (attributes != null && "s".equals((String) attributes.get("stype"))) {
            strScreen = "";
            userID = "";
            initScreenBg();
            // View changes are posted to the UI thread because this may be called from a
            // conference callback thread.
            getActivity().runOnUiThread(() -> {
                ssRenderer.setBackgroundResource(R.color.white);

                tv_content.setVisibility(View.GONE);
                ((VideoNewFragment) getParentFragment()).initChatShow(false, 5);
                LogUtils.e("\u5173\u6389\u5171\u4eabinitEnded attributes  " + attributes);
            });
            if (subscription != null) {
                subscription.stop();
            }
        }
        Log.i(toString(), "onStreamRemoved------->remoteStream.id():" + stream.id() + "  " + attributes);

    }


    // Looks for an already running screen share among the conference's remote streams
    private void subscribeStreams() {
        LogUtil.e("**** \u663e\u793a\u89c6\u9891 \u8fdb\u6765 ");
        // Each early return leaves the views as they are until onStream reports a share.
        if (conferenceClient == null) return;
        if (conferenceClient.info() == null) return;
        if (conferenceClient.info().getRemoteStreams() == null) return;

        for (RemoteStream remoteStream : conferenceClient.info().getRemoteStreams()) {
            if (remoteStream == null || remoteStream.getAttributes() == null) {
                continue;
            }
            attributes = remoteStream.getAttributes();
            if (attributes == null) {
                continue;
            }
            String streamType = attributes.get("stype");
            // Assigned for every examined stream, so if no share is found userID keeps the last
            // stream's id while strScreen stays unchanged.
            userID = attributes.get("userID");
            Log.i(toString(), "--------------------> \u521a\u4e0a\u6765  " + streamType + attributes);
            if ("s".equals(streamType)) {
                strScreen = "ss";
                initScreenBg();
                ((HomeActivity) getActivity()).runOnUiThread(() -> {

                    if (SP.getUserId().equals(userID)) {
                        tv_content.setVisibility(View.VISIBLE);
                        ssRenderer.setVisibility(View.GONE);
                        iv_image.setVisibility(View.GONE);

                    } else {

                        // A background thread waits 2100 ms, then switches the parent view on the
                        // UI thread, skipping the switch if the fragment has lost its activity by
                        // then.
                        new Thread(() -> {
                            try {
                                Thread.sleep(2100);
                                if (getActivity() != null)
                                    getActivity().runOnUiThread(() -> ((VideoNewFragment) getParentFragment()).initChatShow(true, 5));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }).start();


                        iv_image.setVisibility(View.GONE);
                        ssRenderer.setVisibility(View.VISIBLE);
                        tv_content.setVisibility(View.GONE);
                        ssRenderer.setBackgroundResource(0);
                        // Only this path records the stream in ssStream.
                        ssStream = remoteStream;
                        showStreamVideo(remoteStream, ssRenderer);

                        LogUtils.e("--------------------> \u521a\u4e0a\u6765 " + streamType + attributes);
                    }

                });
                // Only the first screen-share stream in the list is handled.
                break;
            }
        }
    }

    /**
     * Registered once per successful subscription; when the stream ends it resets share state and
     * the parent view like initEnded, but it does not stop the subscription.
     */
    private void initStreamEnd(RemoteStream remoteStream) {
        remoteStream.addObserver(new com.valleno.sdk.base.RemoteStream.StreamObserver() {
            @Override
            public void onEnded() {
                HashMap attributes = remoteStream.getAttributes();
                LogUtils.e(" getAttributes  " + attributes);
                if (attributes != null && "s".equals((String) attributes.get("stype"))) {
                    strScreen = "";
                    userID = "";
                    initScreenBg();
                    // Share state is already cleared before this check, so a detached fragment
                    // still ends with empty userID and strScreen.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(() -> {
                        ssRenderer.setBackgroundResource(R.color.white);
                        tv_content.setVisibility(View.GONE);

                        ((VideoNewFragment) getParentFragment()).initChatShow(false, 5);
                        LogUtils.e("\u5173\u6389\u5171\u4eab attributes  " + attributes);
                    });
                }
                Log.i(toString(), "onStreamRemoved------->remoteStream.id():" + remoteStream.id() + "  " + attributes);
            }

            @Override
            public void onUpdated() {

            }
        });
    }


    /**
     * Picks one of three layouts on the UI thread: with strScreen "ss", userID "A" and local id
     * "B" the renderer and second child show; with local id "A" only the text shows; with no share
     * only the placeholder image shows.
     */
    private void initScreenBg() {
        // Without an activity nothing is posted, so the views keep their previous state.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                if ("ss".equals(strScreen)) {
                    iv_image.setVisibility(View.GONE);
                    LogUtils.e("=============AA " + userID + "  AA " + SP.getUserId());
                    if (SP.getUserId().equals(userID)) {
                        tv_content.setVisibility(View.VISIBLE);
                        ssRenderer.setVisibility(View.GONE);
                        ll_content.getChildAt(1).setVisibility(View.GONE);
                    } else {
                        tv_content.setVisibility(View.GONE);
                        ssRenderer.setVisibility(View.VISIBLE);
                        ll_content.getChildAt(1).setVisibility(View.VISIBLE);
                    }

                } else {
                    iv_image.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.GONE);
                    ssRenderer.setVisibility(View.GONE);
                    ll_content.getChildAt(1).setVisibility(View.GONE);

                }
            });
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

        // Frees the renderer's EGL resources taken in init; the null check covers a fragment
        // destroyed before init ran.
        if (ssRenderer != null) {
            ssRenderer.release();
        }

    }

}
