// Stand-in for org.webrtc.RendererCommon (WebRTC's native video renderer, not served here): the types the renderer calls take.
package org.webrtc;

public class RendererCommon {

    public interface RendererEvents {
    }

    public enum ScalingType { SCALE_ASPECT_FIT }
}
