/*
 * Displays a conference screen-share stream inside a child fragment of VideoFragment, reading
 * conferenceClient and attributes from the hosting HomeActivity. On init it scans the streams
 * already in the conference. Afterwards onStream and initEnded receive streams that join or leave.
 * A stream whose attributes hold stype "s" is handled as the share. The strScreen and userID
 * fields hold the current share state, and initScreenBg maps them to one of three layouts: no
 * share (placeholder image), a share from the local user (text only), or a remote share (a
 * renderer fed by showStreamVideo). View changes are posted through runOnUiThread so callers need
 * not be on the UI thread.
 */
package com.valleno.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class ShareScreenFragment extends BaseFragment {

    TextView tvTitle;
    /**
     * Renderer for the remote share; init sets it up with the shared EGL context and onDestroy
     * releases it.
     */
    SurfaceViewRenderer ssRenderer;
    ImageView iv_image;
    RelativeLayout ss_toolbar;
    LinearLayout ll_content;
    TextView tv_content;
    ConferenceClient conferenceClient;
    /**
     * Sharer's id from the stream attribute "userID"; an empty string means no share, and
     * initScreenBg compares it with SP.getUserId().
     */
    String userID = "";

    /**
     * Must run before any other method touches the view fields, which stay null until then.
     */
    private void initView() {
        tvTitle=findViewById(R.id.tv_title);
        ssRenderer=findViewById(R.id.ss_screenSharing);
        ll_content=findViewById(R.id.ll_content);
        tv_content=findViewById(R.id.tv_content);
        iv_image=findViewById(R.id.iv_image);
        ss_toolbar=findViewById(R.id.ss_toolbar);
    }

    /**
     * The arguments bundle is empty; the fragment takes its state from HomeActivity and from
     * stream callbacks.
     */
    public static ShareScreenFragment newInstance() {
        Bundle args = new Bundle();
        ShareScreenFragment fragment = new ShareScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected int setView() {
        return R.layout.mhd_fragment_share_screen;
    }

    /**
     * 发布订阅流
     */
    private Subscription subscription;
    /**
     * The order matters: views are bound first, the client is read before subscribeStreams needs
     * it, and the renderer is initialised with the EGL context before any stream can attach to it.
     */
    @Override
    protected void init(View view) {
        initView();
        tvTitle.setText(getString(R.string.screen_sharing));
        conferenceClient = ((HomeActivity) getActivity()).conferenceClient;
         // This casts getActivity() to HomeActivity, so the fragment can only be hosted by that
         // activity.
         attributes=((HomeActivity) getActivity()).attributes;
        ssRenderer.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
        ssRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        ssRenderer.setEnableHardwareScaler(true);
        ssRenderer.setZOrderMediaOverlay(true);
        ssRenderer.setBackgroundResource(R.color.white);
        initScreenSsParams();
        subscribeStreams();
    }

    /**
     * The cast requires the renderer's parent to be a LinearLayout, or it throws
     * ClassCastException; SP.getScreen() true gives full size, false sizes it to its content.
     */
    public void initScreenSsParams() {
        if(ssRenderer!=null){
            LinearLayout.LayoutParams params;
            params=(LinearLayout.LayoutParams) ssRenderer.getLayoutParams();
            if(SP.getScreen()){
                params.width=ViewGroup.LayoutParams.MATCH_PARENT;
                params.height=ViewGroup.LayoutParams.MATCH_PARENT;
            }else{
                params.width=ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            ssRenderer.setLayoutParams(params);
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The back button hides the renderer and calls switchFragment(false,5,"") on the parent,
        // which the code requires to be a VideoFragment.
        findViewById(R.id.rb_back).setOnClickListener(view -> {
            ssRenderer.setVisibility(View.GONE);
            ((VideoFragment) getParentFragment()).switchFragment(false,5,"");
        });
    }




    /**
     * Child 1 of ll_content is shown when the fragment becomes visible and hidden when it is
     * hidden. The parent's showVideos gets the opposite flag. On show, initScreenBg then reapplies
     * the layout that matches the current share state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.i("===============屏幕共享  "+hidden);
        if(!hidden){
            ((HomeActivity)getActivity()).initSendView(1);//发送消息显示模式
            if(ll_content!=null){
                ll_content.getChildAt(1).setVisibility(View.VISIBLE);
            }
            ((VideoFragment) getParentFragment()).showVideos(false);
            initScreenBg();
        }else{
            if(ll_content!=null){
                ll_content.getChildAt(1).setVisibility(View.GONE);
            }
            ((VideoFragment) getParentFragment()).showVideos(true);
        }
    }


    /**
     * Returns without subscribing if either argument is null. The callback attaches the stream to
     * the renderer, registers the end observer and keeps the subscription for ssSpeaker. If the
     * fragment has lost its context by then, the new subscription is stopped at once.
     */
    public void showStreamVideo(RemoteStream remoteStream, SurfaceViewRenderer remoteRenderer) {
        if(remoteStream==null){
            return;
        }
        if(remoteRenderer==null){
            return;
        }

        conferenceClient.subscribe(remoteStream, SubscribeUtils.getSubscribeOptions(remoteStream), new ActionCallback<Subscription>() {
            @Override
            public void onSuccess(Subscription subscription) {
                remoteStream.attach(remoteRenderer);
                if(remoteStream!=null){
                    initStreamEnd(remoteStream);
                }
                ShareScreenFragment.this.subscription=subscription;
                if(getContext()==null){
                    subscription.stop();
                    return;
                }
                // Passes the inverse of HomeActivity.isSpeaker, so isSpeaker true leads ssSpeaker
                // to call openSpeaker.
                ssSpeaker(!((HomeActivity)getContext()).isSpeaker);
            }
            @Override
            public void onFailure(OwtError error) {
                Log.e(toString(), "Failed to subscribe " + error.errorMessage);
            }
        });
    }


    /**
     * Does nothing until a subscription is stored. true calls closeSpeaker on it and false calls
     * openSpeaker.
     */
    public void ssSpeaker(boolean isChecked){
        if(subscription!=null){
            if(isChecked){
                PublicationUtils.closeSpeaker(subscription);
            }else{
                PublicationUtils.openSpeaker(subscription);
            }
        }
    }


    private RemoteStream ssStream;
    /**
     * Overwritten with the attributes of every stream that onStream or subscribeStreams looks at,
     * not only share streams.
     */
    HashMap<String, String> attributes;
    /**
     * "ss" while a share is active and "" otherwise; initScreenBg branches on this value.
     */
    String strScreen="";
    /**
     * Streams without stype "s" only replace attributes. For a share, a sharer id equal to the
     * local user shows the text and skips subscribing. Any other id subscribes the stream into
     * ssRenderer and switches the parent with true.
     */
    public void onStream(RemoteStream stream) {
        if(stream==null||stream.getAttributes()==null){
            return;
        }
        HashMap attributes1= stream.getAttributes();
        attributes = attributes1;
        //有流进来，判断流类型，进行前端展示效果
        if(attributes1!=null){
            String str = (String) attributes1.get("stype");
            // userID is taken only from a share stream.
            // initScreenBg compares it with SP.getUserId().
            Log.i(toString(),"-------------------->"+str+ attributes1);
            if("s".equals(str)){
                userID=(String) attributes1.get("userID");
                strScreen="ss";
                initScreenBg();
                ((HomeActivity) getActivity()).runOnUiThread(() -> {
                    if(SP.getUserId().equals(userID)){
                        tv_content.setVisibility(View.VISIBLE);
                        ssRenderer.setVisibility(View.GONE);
                    }else{
                        ssRenderer.setVisibility(View.VISIBLE);
                        tv_content.setVisibility(View.GONE);
                        ssRenderer.setBackgroundResource(0);
                        showStreamVideo(stream,ssRenderer);
                        ((VideoFragment) getParentFragment()).switchFragment(true,5,"");
                        LogUtils.i("--------------------> 后上来 "+str+ attributes1);
                    }
                });
            }
        }
    }

    /**
     * Mirrors the observer in initStreamEnd: it clears the share state, restores the white
     * placeholder and switches the parent back with false. It also stops the stored subscription,
     * which the observer does not. Streams whose stype is not "s" are only logged.
     */
    public void initEnded(RemoteStream remoteStream) {
        //流断开
        if(remoteStream==null){
            return;
        }
        HashMap attributes= remoteStream.getAttributes();
        LogUtils.i(" getAttributes  "+attributes);
        if(attributes!=null){
            String stype=(String) attributes.get("stype");
            if("s".equals(stype)){
                strScreen="";
                userID="";
                initScreenBg();
                // Unlike initStreamEnd, there is no getActivity() null check before this call.
                getActivity().runOnUiThread(() -> {
                    ssRenderer.setVisibility(View.GONE);
                    ssRenderer.setBackgroundResource(R.color.white);
                    tv_content.setVisibility(View.GONE);
                    ((VideoFragment) getParentFragment()).switchFragment(false,5,"");
                    LogUtils.i("关掉共享initEnded attributes  "+attributes);
                });
                if(subscription!=null){
                    subscription.stop();
                }
            }
        }
        Log.i(toString(), "onStreamRemoved------->remoteStream.id():" + remoteStream.id() + "  " + attributes);
    }
    /**
     * 刚上来时订阅已有的共享流
     */
    private void subscribeStreams() {
        LogUtil.e("**** 显示视频 进来 ");
        // Each of these guards quietly leaves the fragment in its empty state when the client has
        // no info or no stream list yet.
        if(conferenceClient==null){
            return;
        }
        if(conferenceClient.info()==null){
            return;
        }
        if(conferenceClient.info().getRemoteStreams()==null){
            return;
        }
        for (RemoteStream remoteStream : conferenceClient.info().getRemoteStreams()) {
            if(remoteStream==null||remoteStream.getAttributes()==null){
                continue;
            }
            HashMap attributes1= remoteStream.getAttributes();
            attributes = attributes1;
            if(attributes1==null){
                continue;
            }
            String str = (String) attributes1.get("stype");
            // userID is written for every stream scanned. Because the loop breaks at the first
            // share, it holds that share's id when the posted lambdas run.
            userID=(String) attributes1.get("userID");
            Log.i(toString(), "--------------------> 刚上来  " + str+ attributes1);
            if("s".equals(str)){
                strScreen="ss";
                initScreenBg();
                ((HomeActivity) getActivity()).runOnUiThread(() -> {
                    if(SP.getUserId().equals(userID)){
                        tv_content.setVisibility(View.VISIBLE);
                        ssRenderer.setVisibility(View.GONE);
                        iv_image.setVisibility(View.GONE);
                    }else{
                        // switchFragment(true,...) runs on a background thread after a 2100 ms
                        // sleep, while the renderer setup below runs right away. It is skipped if
                        // the fragment has no activity when the sleep ends.
                        new Thread (() -> {
                            try {
                                Thread.sleep(2100) ;
                                if(getActivity()!=null){
                                    getActivity().runOnUiThread(()
                                            -> {
                                        ((VideoFragment) getParentFragment()).switchFragment(true,5,"");
                                    });
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } ).start();
                        iv_image.setVisibility(View.GONE);
                        ssRenderer.setVisibility(View.VISIBLE);
                        tv_content.setVisibility(View.GONE);
                        ssRenderer.setBackgroundResource(0);
                        ssStream=remoteStream;
                        showStreamVideo(remoteStream,ssRenderer);
                        LogUtils.i("--------------------> 刚上来 "+str+ attributes1);
                    }
                });
                // Only the first share stream in the list is subscribed.
                break;
            }
        }
    }

    /**
     * Called from the subscribe success callback, so only streams that were actually subscribed
     * get this observer. When onEnded fires for a share, it resets the same state as initEnded.
     */
    private void initStreamEnd(RemoteStream remoteStream){
        remoteStream.addObserver(new com.valleno.sdk.base.RemoteStream.StreamObserver() {
            @Override
            public void onEnded() {
                // 流断开
                HashMap attributes=remoteStream.getAttributes();
                LogUtils.i(" getAttributes  "+attributes);
                if(attributes!=null){
                    String stype=(String) attributes.get("stype");
                    if("s".equals(stype)){
                        strScreen="";
                        userID="";
                        initScreenBg();
                        // This check comes after initScreenBg, which makes its own null check, so
                        // a detached fragment skips only the UI reset.
                        if(getActivity()==null){
                            return;
                        }
                        getActivity().runOnUiThread(() -> {
                            ssRenderer.setVisibility(View.GONE);
                            ssRenderer.setBackgroundResource(R.color.white);
                            tv_content.setVisibility(View.GONE);
                            ((VideoFragment) getParentFragment()).switchFragment(false,5,"");
                            LogUtils.i("关掉共享 attributes  "+attributes);
                        });
                    }
                }
                Log.i(toString(), "onStreamRemoved------->remoteStream.id():" + remoteStream.id() + "  " + attributes);
            }
            @Override
            public void onUpdated() {
            }
        });
    }

    /**
     * Example: strScreen "ss" with userID equal to SP.getUserId() shows only tv_content. "ss" with
     * any other id shows ssRenderer and child 1 of ll_content. "" shows iv_image only.
     */
    private void initScreenBg() {
        if(getActivity()!=null){
            getActivity().runOnUiThread(() -> {
                if("ss".equals(strScreen)){
                    iv_image.setVisibility(View.GONE);
                    LogUtils.i("=============AA "+userID+"  AA "+SP.getUserId());
                    if(SP.getUserId().equals(userID)){
                        tv_content.setVisibility(View.VISIBLE);
                        ssRenderer.setVisibility(View.GONE);
                        ll_content.getChildAt(1).setVisibility(View.GONE);
                    }else{
                        tv_content.setVisibility(View.GONE);
                        ssRenderer.setVisibility(View.VISIBLE);
                        ll_content.getChildAt(1).setVisibility(View.VISIBLE);
                    }
                }else{
                    iv_image.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.GONE);
                    ssRenderer.setVisibility(View.GONE);
                    ll_content.getChildAt(1).setVisibility(View.GONE);
                }
            });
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
        //释放资源
        if(ssRenderer!=null){
            ssRenderer.release();
        }
    }
}
