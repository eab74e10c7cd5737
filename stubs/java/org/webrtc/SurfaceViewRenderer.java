// Stand-in for org.webrtc.SurfaceViewRenderer (WebRTC's native video renderer, served as io.github.webrtc-sdk:android for Android devices only; its signatures): a plain SurfaceView that draws no frames.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * init, the scaling setters and release do nothing here; WebRTC's renderer sets up EGL drawing and
 * frees it on release.
 */
public class SurfaceViewRenderer extends SurfaceView {

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void release() {
    }
}
