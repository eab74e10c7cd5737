/*
 * Shows two remote video streams, a monitoring feed and the user's own feed, in two WebRTC
 * renderers inflated from a layout. The renderers are initialized with the shared root EGL context
 * at construction, released on detach and initialized again on the next attach. initStream
 * subscribes each given stream through the hosting HomeActivity's conference client. onEnded
 * paints black whichever surface showed a stream that ended.
 */
package com.valleno.core.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.common.EglBaseUtils;
import com.valleno.core.utils.stream.SubscribeUtils;
import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.OwtError;
import com.valleno.sdk.conference.ConferenceClient;
import com.valleno.sdk.conference.RemoteStream;
import com.valleno.sdk.conference.Subscription;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class MonitoringView extends LinearLayout {

    SurfaceViewRenderer surfaceMonitoring;
    SurfaceViewRenderer surfaceOneself;
    /** The subscription that feeds each surface, stopped when the surface gets another. */
    private final Map<SurfaceViewRenderer, Subscription> subscriptions = new ConcurrentHashMap<>();

    public MonitoringView(Context context) {
        super(context);
        initView(context);
    }


    public MonitoringView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MonitoringView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout as this view's children, so the
        // following findViewById calls search them.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mhd_layout_monitoring, this);
        surfaceMonitoring = view.findViewById(R.id.surface_monitoring);
        surfaceOneself = view.findViewById(R.id.surface_oneself);
        initSurface(surfaceMonitoring);
        initSurface(surfaceOneself);
        LogUtils.e("  监控  ");
    }

    /**
     * True between a detach and the next attach. It starts false because the constructor already
     * initialized both renderers, so the first attach skips a second initialization.
     */
    private boolean surfacesReleased;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfacesReleased) {
            initSurface(surfaceMonitoring);
            initSurface(surfaceOneself);
            surfacesReleased = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing frees each renderer's EGL resources. The flag then makes onAttachedToWindow
        // rebuild them, for example when the view is removed and added back.
        surfaceMonitoring.release();
        surfaceOneself.release();
        surfacesReleased = true;
        super.onDetachedFromWindow();
    }

    private void initSurface(SurfaceViewRenderer surface) {
        // The shared root EGL context is passed so frames from that context can be drawn; null
        // means no renderer event listener.
        surface.init(EglBaseUtils.getInstance().rootEglBase.getEglBaseContext(), null);
        surface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        surface.setEnableHardwareScaler(true);
        surface.setZOrderMediaOverlay(true);
    }

    /**
     * A null stream leaves its surface untouched. For a non-null one, getContext() must be a
     * HomeActivity, or the cast throws ClassCastException.
     */
    public void initStream(RemoteStream monitoringStream, RemoteStream oneselfStream) {
        LogUtils.e("  初始化 ");
        if (monitoringStream != null) {
            // Clearing the background lets the video show instead of the black fill that onEnded
            // sets.
            surfaceMonitoring.setBackgroundResource(0);
            showStreamVideo(((HomeActivity) getContext()).conferenceClient, monitoringStream, surfaceMonitoring);
        }
        if (oneselfStream != null) {
            surfaceOneself.setBackgroundResource(0);
            showStreamVideo(((HomeActivity) getContext()).conferenceClient, oneselfStream, surfaceOneself);
        }
    }

    public void onEnded(RemoteStream stream, RemoteStream monitoringStream, RemoteStream oneselfStream) {
        // Streams are matched by id(), so a stream that fed both surfaces turns both black; a null
        // argument matches neither.
        if (stream != null && monitoringStream != null && stream.id().equals(monitoringStream.id())) {
            surfaceMonitoring.setBackgroundResource(R.color.black);
        }

        if (stream != null && oneselfStream != null && stream.id().equals(oneselfStream.id())) {
            surfaceOneself.setBackgroundResource(R.color.black);
        }
    }

    public void showStreamVideo(ConferenceClient conferenceClient, RemoteStream remoteStream, SurfaceViewRenderer remoteRenderer) {

        if (remoteStream == null) {
            return;
        }

        if (remoteRenderer == null) {
            return;
        }
        // Each call opens a new subscription, which stops the one the renderer had once it
        // succeeds. Frames reach the renderer only after that, and failures are only logged.
        conferenceClient.subscribe(remoteStream, SubscribeUtils.getSubscribeOptions(remoteStream), new ActionCallback<Subscription>() {
            @Override
            public void onSuccess(Subscription result) {
                // The map is keyed by renderer, so each surface holds at most one entry. put
                // returns the earlier subscription, if any, for stopping.
                Subscription previous = subscriptions.put(remoteRenderer, result);
                if (previous != null) previous.stop();
                if (remoteRenderer != null) remoteStream.attach(remoteRenderer);

            }

            @Override
            public void onFailure(OwtError error) {
                Log.e(toString(), "Failed to subscribe " + error.errorMessage);
            }
        });
    }


}
